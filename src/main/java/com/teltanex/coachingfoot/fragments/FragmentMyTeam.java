/*
 * Shows the signed-in user's fantasy team in a two-page pager, and loads that team from the server
 * when the shared CFManager doesn't hold it yet. onCreateView takes one of three paths. With no
 * user in the manager, it logs in again with the email and password kept in Prefs, and the login's
 * success handler stores the user and then calls getMyTeamPlayers. With a user but an empty
 * official team, it calls getMyTeamPlayers directly; otherwise it copies the manager's team and
 * builds the pager at once. The login and team requests share one progress dialog field, and the
 * fromLogin flag keeps the team request from opening a second dialog.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.User;
import com.teltanex.coachingfoot.utils.ContentFragmentAdapter;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only per-screen state; the team itself lives in CFManager, which this fragment reads and
 * rewrites.
 */
public class FragmentMyTeam extends NavigationFragment {

    /**
     * Tag for every Log.e call in this class: the fully qualified class name.
     */
    String tag = FragmentMyTeam.class.getName();

    public Player capitaine, capitaineSecours;
    /**
     * Per-fragment copy of mManager.chosenOfficialTeam with the same five keys. Each list is a new
     * ArrayList, so adding or removing players here leaves the manager's lists unchanged, though
     * both hold the same Player objects. It stays null until a team is available.
     */
    public ConcurrentHashMap<Integer, ArrayList<Player>> temporaryChosenOfficialTeam; //chosenOfficialTeam 0 = rempl / 1 = gardiens / 2 = def / 3 = mid / 4 = att
    /**
     * Filled from Prefs: email and password in onCreateView and onStart when no user is held, user
     * id and token at the start of getMyTeamPlayers.
     */
    public String storedToken, storedPassword, storedEmail, storedRefUser;
    /**
     * Progress dialog shared by both requests. loginForFcm creates it, and when the team load
     * follows a login that same dialog stays up until getMyTeamPlayers' onFinish dismisses it.
     */
    private SweetAlertDialog loading;
    private FrameLayout content_frame;

    private TextView toolbar_title;

    private CFManager mManager;

    private ViewPager viewpager;

    /**
     * Spinner image inside the activity-level loading overlay; onDestroyView starts its rotation.
     */
    private ImageView img_loading;

    /**
     * Found through getActivity() rather than this fragment's view, so it outlives this view;
     * onCreateView shows it and onDestroyView hides it again after a delay.
     */
    private RelativeLayout ly_loading;

    /**
     * Set to true by loginForFcm before its request; getMyTeamPlayers reads it in onStart to skip
     * creating its own dialog and keep the login's dialog on screen.
     */
    public Boolean fromLogin = false;

    /**
     * The three branches below are exclusive. Only the last one builds the pager synchronously;
     * the other two build it later, from getMyTeamPlayers, once the server answers with a complete
     * team.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myteam, container, false);
        // CFManager.getInstance gives the manager whose user and chosenOfficialTeam decide the
        // branch below.
        mManager = CFManager.getInstance(getActivity());
        toolbar_title = getActivity().findViewById(R.id.toolbar_title);

        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        content_frame = getActivity().findViewById(R.id.content_frame);

        ly_loading = getActivity().findViewById(R.id.ly_loading);
        img_loading = getActivity().findViewById(R.id.img_loading);

        // The overlay is shown before any branch runs, and nothing in this method hides it.
        ly_loading.setVisibility(View.VISIBLE);

        // No user in memory, for example after the process restarted: log in again with the
        // credentials saved by an earlier successful login.
        if (mManager.getUser() == null) {
            storedEmail = Prefs.getString("email", "");
            storedPassword = Prefs.getString("password", "");
            Log.e(tag, "storedEmail" + storedEmail);
            try {
                // Calls this fragment's own loginForFcm, whose success handler goes on to load the
                // team; onStart later calls the manager's loginForFcm under the same null-user
                // test. The four checked exceptions come from the signature and are only printed.
                loginForFcm(getActivity(), storedEmail, storedPassword, mManager.getLanguageForAPI());
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

        } else {

            // User known but the official team map is empty: fetch the team. The false argument
            // marks that this call doesn't follow a save.
            if (mManager.getUser() != null && mManager.chosenOfficialTeam.size() == 0) {


                try {
                    getMyTeamPlayers(false);
                } catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }

            }else {

                // Team already cached: copy each of the five lists into a new map, so this screen
                // works on its own lists. If any key from 0 to 4 is missing, get returns null,
                // addAll throws, the catch below swallows it, and the pager is never set up.
                try {
                    ArrayList<Player> arrayList0 = new ArrayList<>();
                    arrayList0.clear();
                    arrayList0.addAll(mManager.chosenOfficialTeam.get(0));
                    ArrayList<Player> arrayList1 = new ArrayList<>();
                    arrayList1.clear();
                    arrayList1.addAll(mManager.chosenOfficialTeam.get(1));
                    ArrayList<Player> arrayList2 = new ArrayList<>();
                    arrayList2.clear();
                    arrayList2.addAll(mManager.chosenOfficialTeam.get(2));
                    ArrayList<Player> arrayList3 = new ArrayList<>();
                    arrayList3.clear();
                    arrayList3.addAll(mManager.chosenOfficialTeam.get(3));
                    ArrayList<Player> arrayList4 = new ArrayList<>();
                    arrayList4.clear();
                    arrayList4.addAll(mManager.chosenOfficialTeam.get(4));

                    temporaryChosenOfficialTeam = new ConcurrentHashMap<>();
                    temporaryChosenOfficialTeam.clear();
                    temporaryChosenOfficialTeam.put(0, arrayList0);
                    temporaryChosenOfficialTeam.put(1, arrayList1);
                    temporaryChosenOfficialTeam.put(2, arrayList2);
                    temporaryChosenOfficialTeam.put(3, arrayList3);
                    temporaryChosenOfficialTeam.put(4, arrayList4);

                    setupViewPager();
                    // Logs the same counts from the manager's map and from the copy; right after
                    // the copy each pair matches.
                    Log.e(tag, "chosenOfficialTeam defs" + mManager.chosenOfficialTeam.get(2).size());
                    Log.e(tag, "chosenOfficialTeam midf" + mManager.chosenOfficialTeam.get(3).size());
                    Log.e(tag, "chosenOfficialTeam atts" + mManager.chosenOfficialTeam.get(4).size());

                    Log.e(tag, "temporaryChosenOfficialTeam defs" + temporaryChosenOfficialTeam.get(2).size());
                    Log.e(tag, "temporaryChosenOfficialTeam midf" + temporaryChosenOfficialTeam.get(3).size());
                    Log.e(tag, "temporaryChosenOfficialTeam atts" + temporaryChosenOfficialTeam.get(4).size());

                }catch (Exception e) {
                    // Any failure in the copy, including a missing key, is only printed, which
                    // leaves the overlay up and the pager without an adapter.
                    e.printStackTrace();
                }


            }

        }



        return view;
    }

    /**
     * Creates two fresh page fragments in the child fragment manager, so they are nested in this
     * fragment. Each call installs a new adapter, which replaces the pages from an earlier call.
     */
    private void setupViewPager() {
        ContentFragmentAdapter.Holder holder = new ContentFragmentAdapter.Holder(getChildFragmentManager());
        holder.add(new FragmentMyTeam_Part1());
        holder.add(new FragmentMyTeam_Part2());

        viewpager.setAdapter(holder.set());
        // Always draws the overscroll effect at either end of the two pages.
        viewpager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    /**
     * Restores the toolbar title each time this screen resumes, since the toolbar belongs to the
     * activity and other screens can change it.
     */
    @Override
    public void onResume() {
        super.onResume();
        toolbar_title.setText(getString(R.string.my_team));
    }

    /**
     * This can be called before onCreateView has run, while toolbar_title is still null, hence the
     * null check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && toolbar_title != null) {
            toolbar_title.setText(getString(R.string.my_team));
        }
    }

    /**
     * Runs after onCreateView. If the user is still null, for example because the login started
     * there hasn't answered yet, the manager's loginForFcm is also called with the same stored
     * credentials. The content frame is made visible in every case.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mManager.getUser() == null) {
            storedEmail = Prefs.getString("email", "");
            storedPassword = Prefs.getString("password", "");
            try {
                mManager.loginForFcm(getActivity(), storedEmail, storedPassword, mManager.getLanguageForAPI());
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
            content_frame.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the activity's loading overlay with an endlessly rotating image for 2000 ms, then
     * hides it. The overlay belongs to the activity, so it stays valid after this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ly_loading.setVisibility(View.VISIBLE);
        img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));
        // new Handler() binds to the calling thread's looper, here the main thread, so the hide
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ly_loading.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Posts email, password and language to the login endpoint with the manager's current access
     * token. On success it stores the user, budget, money and flags in the manager, and saves the
     * credentials and user id in Prefs. It then sends the Firebase token if one is stored and
     * calls getMyTeamPlayers(false). The dialog opened here stays up through that team request;
     * failures, a JSON error and a false status dismiss it here instead.
     */
    public void loginForFcm(Context context, String mEmail, String mPassword, String lang) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // Must be set before the request, so that the getMyTeamPlayers call made from onSuccess
        // already sees it.
        fromLogin = true; //pour ne pas relancer le loading au cas ou on ait deja givemyTeamPlayers fromLogin


        RequestParams params = new RequestParams();
        params.put("email", mEmail);
        params.put("password", mPassword);
        params.put("lang", lang);
        // A new client for each request, carrying the token held before login; the key from the
        // response replaces that token in the manager.
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_LOGIN, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Assigned to the shared field, not a local, because getMyTeamPlayers' onFinish
                // later dismisses this same dialog.
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                // Not cancelable, so the back key doesn't close it; only the handlers here and in
                // getMyTeamPlayers dismiss it.
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                // Restyles the title once the dialog is shown, because its view exists only then:
                // 14 sp, centered, in the light font.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface mdial) {
                        TextView text = (TextView) ((SweetAlertDialog) mdial).findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();
            }

            // Failure with a JSON body: it is logged and the dialog closed, and no retry or team
            // load follows.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Log.e(tag, "RESPONSErerr failure with msg : " + errorResponse);
                loading.dismiss();

            }

            // Same handling when the error body is not JSON.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);

                Log.e(tag, "RESPONSEee failure with msg : " + res + " / statusCode : " + statusCode);
                loading.dismiss();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e(tag, "RESPONSE " + statusCode);
                try {
                    // Throws a JSONException, caught below, when "data" is absent.
                    JSONObject data = response.getJSONObject("data");
                    // The token is stored before the status check, so it changes even when status
                    // is not true.
                    mManager.setAccessToken(data.getString("key"));

                    // status is compared as text, so a JSON true and the string "true" in any
                    // letter case both pass.
                    if (response.getString("status").equalsIgnoreCase("true")) {

                        // Every key must be present with a usable type; a missing one throws
                        // JSONException and takes the warning path below.
                        String id = data.getString("id");
                        String first_name = data.getString("first_name");
                        String last_name = data.getString("last_name");
                        String username = data.getString("username");
                        String email = data.getString("email");
                        String phone = data.getString("phone");
                        String pays = data.getString("pays");
                        String ville = data.getString("ville");
                        String avatar = data.getString("avatar");
                        String birthday = data.getString("birthday");
                        String gender = data.getString("gender");
                        String key = data.getString("key");

                        String n_matchday = data.getString("n_matchday");
                        int pts_matchday = data.getInt("pts_matchday");
                        int pts_glob = data.getInt("pts_glob");
                        int moy = data.getInt("moy");

                        int token = data.getInt("token");

                        boolean team_exists = data.getBoolean("team_exists"); //pour savoir si l'user a une equipe deja ou pas
                        mManager.setTeamCreated(team_exists);
                        String budget_sup = data.getString("budget");
                        // budget starts at 0. The server text "null" keeps it at 0; any other text
                        // is parsed as a float and passed to CFManager.round with 2.
                        float budget = 0;

                        if (!budget_sup.equalsIgnoreCase("null")) {
                            budget = CFManager.round(Float.valueOf(budget_sup), 2);
                        }

                        // Example: budget "null" with team_exists false gives main_budget 100.00,
                        // and budget "null" with a team gives 0. A nonzero parsed budget is used
                        // whatever team_exists is.
                        if (budget == 0 && !team_exists) {
                            mManager.main_budget = 100.00f;
                        } else {
                            mManager.main_budget = budget;
                        }

                        // The integer token field from the response is stored as main_money,
                        // separate from the key used as the access token.
                        mManager.main_money = token;

                        String name_favorite_team = data.getString("name_favorite_team");
                        String full_name_team = data.getString("full_name_team");
                        String name_team = data.getString("name_team");
                        boolean secure_captain = data.getBoolean("secure_captain");
                        boolean unlimited_transfers = data.getBoolean("unlimited_transfers");
                        int matchday_ranking = data.getInt("matchday_ranking");
                        int user_penalty = data.getInt("user_penalty");
                        int nb_invitation_challenge = data.getInt("nb_invitation_challenge");
                        boolean end_season = data.getBoolean("end_season");

                        int caculated_matchday = data.getInt("caculated_matchday");
                        String resgistred_matchday = data.getString("resgistred_matchday");
                        int currentMatchday = data.getInt("current_matchday");

                        int nb_live_match = data.getInt("nb_live_match");
                        mManager.setNotif_live_match_nb(nb_live_match);

                        mManager.setNotif_icon_nb(nb_invitation_challenge);

                        mManager.setEndSeason(end_season);

                        // The User receives budget, the parsed server value, while main_budget may
                        // hold the 100.00 default set above.
                        User user = new User(id, first_name, last_name, username, email, phone, pays, ville, avatar, birthday, gender, key, n_matchday, pts_matchday, matchday_ranking, user_penalty, pts_glob, moy, token, budget, name_favorite_team, full_name_team, name_team, secure_captain, unlimited_transfers, end_season, nb_invitation_challenge, nb_live_match, caculated_matchday, resgistred_matchday, currentMatchday);

                        mManager.setUser(user);

                        // Credentials and id are saved only after a successful login.
                        // getMyTeamPlayers reads user_id to build its URL, so it must be written
                        // before the call below.
                        Prefs.putString("email", mEmail);
                        Prefs.putString("password", mPassword);
                        Prefs.putString("user_id", id);

                        Prefs.putString("close_matchday", data.getString("date_close_matchday"));

                        if (!Prefs.getString("firebase_token", "").equalsIgnoreCase("")) { //on envoie le token de firebase a chaque connexion
                            mManager.storeFirebaseRefreshedToken(id, Prefs.getString("firebase_token", ""));
                        }

                        // Continues into the team request. fromLogin is already true, so that
                        // request keeps this dialog and its onFinish closes it.
                        getMyTeamPlayers(false);


                    } else {
                        // A status other than true: close the dialog and warn, but only while the
                        // fragment is still attached.
                        loading.dismiss();
                        if (getActivity() != null)
                            mManager.showWarning(getActivity(), getString(R.string.connexion_problem_my_team));
                    }
                } catch (JSONException e) {
                    // A missing or mistyped key gives the same outcome as a false status.
                    e.printStackTrace();
                    loading.dismiss();
                    if (getActivity() != null)
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem_my_team));
                } catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }

            }

            // Runs after success or failure. It leaves the dialog alone because, on success, the
            // dialog must stay up for the team request.
            @Override
            public void onFinish() {

                Log.e(tag, "RESPONSE finish ");

            }
        });

    }

    /**
     * Loads the user's team with a GET built from the stored user id and language, using the Prefs
     * token. A team is accepted only with exactly 2 goalkeepers, 5 defenders, 5 midfielders and 3
     * attackers, counted over all players with substitutes included. Then it becomes the manager's
     * official team, listeners are notified and the pager is rebuilt. A false status, an
     * incomplete team or a failed request shows a warning instead.
     */
    public void getMyTeamPlayers(final boolean fromSave) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // user_id is written by a successful login, so after loginForFcm this is the id just
        // received.
        storedRefUser = Prefs.getString("user_id", "");
        storedToken = Prefs.getString("token", "");

        CFRestClient client = new CFRestClient(storedToken);
        String API_URL = CFRestClient.APIMyTeam(storedRefUser, mManager.getLanguageForAPI());

        client.get(API_URL, null, new JsonHttpResponseHandler() {

            // Fields of the anonymous handler, so each call gets its own lists; after success the
            // manager's map holds these very lists.
            ArrayList<Player> mySubstitutes = new ArrayList<>();
            ArrayList<Player> myGoals = new ArrayList<>();
            ArrayList<Player> myDefs = new ArrayList<>();
            ArrayList<Player> myMidfs = new ArrayList<>();
            ArrayList<Player> myAtts = new ArrayList<>();


            @Override
            public void onStart() {
                super.onStart();
                // The manager's four position lists are emptied as the request starts, so
                // everywhere they read as empty until the response is parsed.
                mySubstitutes.clear();
                myGoals.clear();
                myDefs.clear();
                myMidfs.clear();
                myAtts.clear();
                mManager.getChosenGoals().clear();
                mManager.getChosenDefs().clear();
                mManager.getChosenMidfs().clear();
                mManager.getChosenAtts().clear();
                // After a login, the login's dialog is still showing in the shared field;
                // otherwise a new dialog is created here.
                if (!fromLogin) {
                    loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                    loading.setCancelable(false);
                    loading.setTitleText(getString(R.string.loading_execution));
                    loading.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    loading.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface mdial) {
                            TextView text = (TextView) ((SweetAlertDialog) mdial).findViewById(R.id.title_text);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            text.setTypeface(CFFonts.getOpenSansLight());
                            text.setGravity(Gravity.CENTER);
                        }
                    });
                    loading.show();
                }
            }

            // Failure: warn only if still attached. onFinish still runs afterwards and closes the
            // dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Log.e(tag, "RES getMyTeamPlayers failure with msg : " + errorResponse);

                if (getActivity() == null) return;
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem_my_team));

            }

            // Same handling for a non-JSON error body.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);

                Log.e(tag, "RES getMyTeamPlayers failure with msg : " + res + " / statusCode : " + statusCode);

                if (getActivity() == null) return;
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem_my_team));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e(tag, "RES getMyTeamPlayers " + response);
                // The screen may have been left while the team loaded; onFinish still closes the dialog.
                if (getActivity() == null) return;
                try {
                    // A status other than true gives a warning and leaves the manager's position
                    // lists empty, as cleared in onStart.
                    if (!response.getString("status").equalsIgnoreCase("true")) {

                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem_my_team));

                    } else {
                        // Players sit in the data.team array; each element becomes one Player.
                        JSONArray data = response.getJSONObject("data").getJSONArray("team");

                        for (int i = 0; i < data.length(); i++) {

                            JSONObject mPlayer = data.getJSONObject(i);

                            Player mJoueur = new Player();
                            mJoueur.setId(mPlayer.getString("ref_player"));
                            mJoueur.setLast_name(mPlayer.getString("lastname"));
                            mJoueur.setFirst_name(mPlayer.getString("firstname"));
                            mJoueur.setName_team(mPlayer.getString("name_team"));
                            mJoueur.setFull_name_team(mPlayer.getString("full_name_team"));
                            mJoueur.setRef_position(mPlayer.getString("ref_position"));
                            mJoueur.setId_team(mPlayer.getString("id_team"));
                            mJoueur.setPrice(mPlayer.getString("amount_price"));
                            mJoueur.setPrice_ref_matchday(mPlayer.getString("price_ref_matchday"));

                            // ref_status and minutes_played may be absent: the error is printed
                            // and parsing goes on. If ref_status is missing, minutes_played is
                            // skipped too, since both share this try.
                            try {
                                mJoueur.setRef_status(mPlayer.getString("ref_status"));
                                mJoueur.setMinutesPlayed(mPlayer.getString("minutes_played").replaceAll("null", "0"));
                            } catch (
                                    JSONException e) {
                                e.printStackTrace();
                            }

                            // Each stat has the text "null" replaced by "0", so "null" becomes "0"
                            // while "3" stays "3". replaceAll acts on every occurrence, not only
                            // on the whole string.
                            mJoueur.setAssists(mPlayer.getString("assists").replaceAll("null", "0"));
                            mJoueur.setGoals_scored(mPlayer.getString("goals_scored").replaceAll("null", "0"));
                            mJoueur.setGoals_conceded(mPlayer.getString("goals_conceded").replaceAll("null", "0"));
                            mJoueur.setOwn_goals(mPlayer.getString("own_goals").replaceAll("null", "0"));
                            mJoueur.setPenalities_saved(mPlayer.getString("penalities_saved").replaceAll("null", "0"));
                            mJoueur.setPenalities_missed(mPlayer.getString("penalities_missed").replaceAll("null", "0"));
                            mJoueur.setYellow_cards(mPlayer.getString("yellow_cards").replaceAll("null", "0"));
                            mJoueur.setRed_cards(mPlayer.getString("red_cards").replaceAll("null", "0"));
                            mJoueur.setPenalties_caused(mPlayer.getString("penalties_caused").replaceAll("null", "0"));
                            mJoueur.setClean_sheets(mPlayer.getString("clean_sheets").replaceAll("null", "0"));
                            mJoueur.setPenalties_committed(mPlayer.getString("penalties_committed").replaceAll("null", "0"));
                            mJoueur.setPlayer_points(mPlayer.getString("player_points").replaceAll("null", "0"));
                            // Both photo URLs are built from the same photo value.
                            mJoueur.setPhoto(CFRestClient.getPlayerPhoto(mPlayer.getString("photo")));
                            mJoueur.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(mPlayer.getString("photo")));

                            mJoueur.setHeight(mPlayer.getString("height").replaceAll("null", "0"));
                            // Expects year-month-day. "1995-07-12" splits into 3 parts, so 1995, 7
                            // and 12 go to getAge and " ans" is appended; "null" gives a single
                            // part and the unavailable text.
                            String date_birth = mPlayer.getString("date_birth");
                            if (date_birth.split("-").length < 3) {
                                mJoueur.setAge(getString(R.string.unavailable));
                            } else {
                                int yearJ = Integer.valueOf(date_birth.split("-")[0]);;
                                int monthJ = Integer.valueOf(date_birth.split("-")[1]);;
                                int dayJ = Integer.valueOf(date_birth.split("-")[2]);;
                                mJoueur.setAge(mManager.getAge(yearJ, monthJ, dayJ)+ " ans");
                            }

                            boolean isCaptain = false;
                            // Only the exact text "1" counts as true; "0" or "true" give false.
                            // The same holds for the two flags below.
                            isCaptain = "1".equalsIgnoreCase(mPlayer.getString("is_captain")) ? true : false;
                            mJoueur.setCaptain(isCaptain);

                            boolean isCaptainSecours = false;
                            isCaptainSecours = "1".equalsIgnoreCase(mPlayer.getString("captain_secoure")) ? true : false;
                            mJoueur.setCaptainSecours(isCaptainSecours);

                            boolean isSubstitute = false;
                            isSubstitute = "1".equalsIgnoreCase(mPlayer.getString("substitute")) ? true : false;
                            // isSubstitute is not stored on the Player; it only decides which list
                            // the player joins below.
                            mJoueur.setSubstitute_position(mPlayer.getString("substitute_position"));

                            mJoueur.setSelected(true);

                            // First split: every player, substitute or not, goes into the
                            // manager's list for its position, so those lists count the whole
                            // squad. A position outside "1" to "4" matches no case, and that
                            // player ends up in no list at all.
                            switch (mJoueur.getRef_position()) {
                                case "1":
                                    mManager.getChosenGoals().add(mJoueur);
                                    Log.e(tag, "MY GOAL RETRIEVED " + mJoueur.getFirst_name() + " " + mJoueur.getLast_name() + " / " + mJoueur.getId());
                                    break;
                                case "2":
                                    mManager.getChosenDefs().add(mJoueur);
                                    Log.e(tag, "MY DEF RETRIEVED " + mJoueur.getFirst_name() + " " + mJoueur.getLast_name() + " / " + mJoueur.getId());
                                    break;
                                case "3":
                                    mManager.getChosenMidfs().add(mJoueur);
                                    Log.e(tag, "MY MIDF RETRIEVED " + mJoueur.getFirst_name() + " " + mJoueur.getLast_name() + " / " + mJoueur.getId());
                                    break;
                                case "4":
                                    mManager.getChosenAtts().add(mJoueur);
                                    Log.e(tag, "MY ATTK RETRIEVED " + mJoueur.getFirst_name() + " " + mJoueur.getLast_name() + " / " + mJoueur.getId());
                                    break;
                            }


                            // Second split, for the official team: substitutes go in one list
                            // whatever their position, and starters go by position.
                            if (isSubstitute) {
                                mySubstitutes.add(mJoueur);
                            } else {
                                switch (mJoueur.getRef_position()) {
                                    case "1":
                                        myGoals.add(mJoueur);
                                        break;
                                    case "2":
                                        myDefs.add(mJoueur);
                                        break;
                                    case "3":
                                        myMidfs.add(mJoueur);
                                        break;
                                    case "4":
                                        myAtts.add(mJoueur);
                                        break;
                                }

                            }

                        }

                        Log.e(tag, "myGoals " + mManager.getChosenGoals().size());
                        Log.e(tag, "myDefs " + mManager.getChosenDefs().size());
                        Log.e(tag, "myMidfs " + mManager.getChosenMidfs().size());
                        Log.e(tag, "myAtts " + mManager.getChosenAtts().size());

                        // Bound to the looper of the thread running this callback. Example for the
                        // check below: 2, 5, 5 and 3 passes, while 2, 5, 5 and 2 goes to the else
                        // branch and its warning.
                        Handler mHandler0 = new Handler();
                        // Complete team
                        if (mManager.getChosenGoals().size() == 2 && mManager.getChosenDefs().size() == 5 && mManager.getChosenMidfs().size() == 5 && mManager.getChosenAtts().size() == 3) {
                            // The numberOf fields get the same 2, 5, 5 and 3 that the check
                            // required.
                            mManager.numberOfGoals = 2;
                            mManager.numberOfDefenders = 5;
                            mManager.numberOfMidfs = 5;
                            mManager.numberOfAttakers = 3;

                            // Replaces the whole official team. The map now holds this handler's
                            // lists themselves, not copies.
                            mManager.chosenOfficialTeam.clear();
                            mManager.chosenOfficialTeam.put(0, mySubstitutes);
                            mManager.chosenOfficialTeam.put(1, myGoals);
                            mManager.chosenOfficialTeam.put(2, myDefs);
                            mManager.chosenOfficialTeam.put(3, myMidfs);
                            mManager.chosenOfficialTeam.put(4, myAtts);

                            // repair, free_transfert and count_transferts are read only for a
                            // complete team. A missing key throws and leads to the connection
                            // warning, after the official team was already replaced.
                            boolean shouldRepair = response.getJSONObject("data").getBoolean("repair");
                            mManager.setShouldRepair(shouldRepair);

                            //on recupere les transferts FREE
                            boolean free_transfert = response.getJSONObject("data").getBoolean("free_transfert");
                            int count_transferts = response.getJSONObject("data").getInt("count_transferts");
                            mManager.setFree_transfert(free_transfert);
                            mManager.setCount_transferts(count_transferts);

                                // Same copy as in onCreateView, so this screen's map and the
                                // manager's map hold separate lists over the same players.
                                ArrayList<Player> arrayList0 = new ArrayList<>();
                                arrayList0.clear();
                                arrayList0.addAll(mManager.chosenOfficialTeam.get(0));
                                ArrayList<Player> arrayList1 = new ArrayList<>();
                                arrayList1.clear();
                                arrayList1.addAll(mManager.chosenOfficialTeam.get(1));
                                ArrayList<Player> arrayList2 = new ArrayList<>();
                                arrayList2.clear();
                                arrayList2.addAll(mManager.chosenOfficialTeam.get(2));
                                ArrayList<Player> arrayList3 = new ArrayList<>();
                                arrayList3.clear();
                                arrayList3.addAll(mManager.chosenOfficialTeam.get(3));
                                ArrayList<Player> arrayList4 = new ArrayList<>();
                                arrayList4.clear();
                                arrayList4.addAll(mManager.chosenOfficialTeam.get(4));

                                temporaryChosenOfficialTeam = new ConcurrentHashMap<>();
                                temporaryChosenOfficialTeam.clear();
                                temporaryChosenOfficialTeam.put(0, arrayList0);
                                temporaryChosenOfficialTeam.put(1, arrayList1);
                                temporaryChosenOfficialTeam.put(2, arrayList2);
                                temporaryChosenOfficialTeam.put(3, arrayList3);
                                temporaryChosenOfficialTeam.put(4, arrayList4);

                                Log.e(tag, "chosenOfficialTeam defs" + mManager.chosenOfficialTeam.get(2).size());
                                Log.e(tag, "chosenOfficialTeam midf" + mManager.chosenOfficialTeam.get(3).size());
                                Log.e(tag, "chosenOfficialTeam atts" + mManager.chosenOfficialTeam.get(4).size());

                                Log.e(tag, "temporaryChosenOfficialTeam defs" + temporaryChosenOfficialTeam.get(2).size());
                                Log.e(tag, "temporaryChosenOfficialTeam midf" + temporaryChosenOfficialTeam.get(3).size());
                                Log.e(tag, "temporaryChosenOfficialTeam atts" + temporaryChosenOfficialTeam.get(4).size());

                            // The pages register these listeners when created: on a first load,
                            // as from a notification in a new process, they don't exist yet.
                            if (fragMyTeamExists() && mManager.getListnerMyTeamReady() != null) {
                                mManager.getListnerMyTeamReady().onTeamReady();
                            }

                            if (fragMyTeamExists() && mManager.getListnerMyTeamReady2() != null) {
                                mManager.getListnerMyTeamReady2().onTeamReady();
                            }

                            // Runs when a FragmentTransfers instance is in the activity's fragment
                            // manager, and calls the third listener directly.
                            if (fragTransfersExists()) {
                                mManager.getListnerMyTeamReady3().onTeamReady();
                            }

                            // The pager is rebuilt last, after the manager's team, the copy and
                            // the listeners are all updated; when the team is incomplete it isn't
                            // rebuilt at all.
                            setupViewPager();

                            if (fromSave) {
                                mHandler0.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 600);
                            }

                        } else {
                            // Incomplete team: the warning comes 600 ms later, and the attached
                            // check is repeated because the fragment can be detached during that
                            // delay. The manager's position lists keep the partial counts just
                            // parsed, and chosenOfficialTeam keeps its earlier content.
                            mHandler0.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    mManager.showWarning(getActivity(), getString(R.string.error_fatal_team));
                                }
                            }, 600);
                        }
                    }
                } catch (
                        JSONException e) {
                    // A missing or mistyped key anywhere in parsing ends here with the connection
                    // warning; players added before the error stay in the manager's position
                    // lists.
                    e.printStackTrace();
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem_my_team));
                }

            }

            @Override
            public void onFinish() {

                // Closes the shared dialog after success or failure, whether it was created in
                // onStart or came from loginForFcm.
                loading.dismiss();

                Log.e(tag, "RESPONSE finish ");
            }
        });

    }

    /**
     * True when any fragment held directly by the activity's fragment manager is a FragmentMyTeam.
     * A null list gives false, and the loop doesn't stop at the first match, though the result is
     * the same.
     */
    private boolean fragMyTeamExists() {
        boolean frag = false;
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        if (fragments != null) {

            for (int i = 0; i < fragments.size(); i++) {
                if (getActivity().getSupportFragmentManager().getFragments().get(i) instanceof FragmentMyTeam) {
                    frag = true;
                }

            }
        }

        return frag;
    }

    /**
     * Same scan for FragmentTransfers; it decides whether the third team-ready listener is called.
     */
    private boolean fragTransfersExists() {
        boolean frag = false;
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (getActivity().getSupportFragmentManager().getFragments().get(i) instanceof FragmentTransfers) {
                    frag = true;
                }

            }
        }

        return frag;
    }

}
