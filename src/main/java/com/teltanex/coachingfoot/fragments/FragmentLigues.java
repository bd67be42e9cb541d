/*
 * Builds the leagues screen, which shows the user's global rank with an up, down or equal marker
 * and three panels that open the global league, the default leagues list or the user's private
 * leagues. onCreateView reads the leagues cached in CFManager when its stored default list is
 * non-empty; otherwise getLigues fetches them from the API. The success callback fills the same
 * three fields, draws the rank views and writes the results back to the cache. The click listeners
 * read those fields only when tapped, so they pass whatever the latest load left. Lifecycle hooks
 * show or hide a loading overlay owned by the activity and reset the toolbar title.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.ListLigues;
import com.teltanex.coachingfoot.OneLigue;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Ligue;
import com.teltanex.coachingfoot.models.TypeLigues;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen fragment hosted by a navigation activity; it relies on that activity owning the
 * toolbar_title and ly_loading views.
 */
public class FragmentLigues extends NavigationFragment {
    /*************************************************************************************
     * **********************											**********************
     * **********************    Déclarations         **********************
     * **********************											**********************
     **************************************************************************************/

    private static final int LIGUE_GLOBALE = 1;
    private static final int LIGUE_NEW = 2;
    private static final int LIGUE_DEFAULT = 3;
    private static final int LIGUE_USER = 4;

    //SharedPreferences
    public static final String mypreference = "mypref";
    /**
     * Assigned only inside setSharedPrefsValueForFCM, so it is null until that method runs.
     */
    private SharedPreferences sharedpreferences;
    private TextView txv_actualRank;
    private TextView txv_lastRank;
    private TextView dernier_classement;
    private TextView actuel_classement;

    private PercentRelativeLayout ly_2;
    private PercentRelativeLayout ly_3;
    private PercentRelativeLayout ly_4;
    private TextView toolbar_title;
    private RelativeLayout ly_loading;

    private TextView txt_ligue;
    private TextView title_mes_ligues;
    private TextView title_default_league;

    /**
     * Comes from the cache in onCreateView, or is replaced by a new Ligue when a request starts
     * and filled when it succeeds; ly_2's click passes the current reference as it is.
     */
    private Ligue globalLeague;
    /**
     * This list and usersligues are cleared and refilled rather than replaced, so the objects the
     * click listeners pass are always these same instances.
     */
    private ArrayList<Ligue> defaultLeagues  = new ArrayList<>();
    private ArrayList<Ligue> usersligues  = new ArrayList<>();
    private ImageView img_middle;
    private CFManager mManager;

    String tag = FragmentLigues.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,    Bundle savedInstanceState) {

        // Inflated into container without attaching, as onCreateView must return an unattached
        // view.
        View view = inflater.inflate(R.layout.fragment_ligues3, container, false);
        mManager = CFManager.getInstance(getActivity());
        //View1
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        // Looked up on the activity, not the fragment view, because the overlay is shared; onStart
        // hides it and onDestroyView shows it briefly.
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);
        img_middle = (ImageView) view.findViewById(R.id.img_middle);
        txv_lastRank = (TextView) view.findViewById(R.id.txv_dernier_classement);
        txv_actualRank = (TextView) view.findViewById(R.id.txv_actuel_classement);
        title_mes_ligues = (TextView)view.findViewById(R.id.title_mes_ligues);
        title_default_league = (TextView)view.findViewById(R.id.title_default_league);
        txt_ligue = (TextView)view.findViewById(R.id.txt_ligue);
        dernier_classement = (TextView)view.findViewById(R.id.dernier_classement);
        actuel_classement = (TextView)view.findViewById(R.id.actuel_classement);


        txv_lastRank.setTypeface(CFFonts.getOpenSansBold());
        txv_actualRank.setTypeface(CFFonts.getOpenSansBold());
        txt_ligue.setTypeface(CFFonts.getOpenSansBold());
        actuel_classement.setTypeface(CFFonts.getOpenSansBold());
        dernier_classement.setTypeface(CFFonts.getOpenSansBold());
        title_mes_ligues.setTypeface(CFFonts.getOpenSansBold());
        title_default_league.setTypeface(CFFonts.getOpenSansBold());


        //View2
        ly_2 =(PercentRelativeLayout) view.findViewById(R.id.ly_2);

        //View3
        ly_3 =(PercentRelativeLayout) view.findViewById(R.id.ly_3);

        //View4
        ly_4 =(PercentRelativeLayout) view.findViewById(R.id.ly_4);

        // Opens the private leagues list, which is tagged with type code 2.
        ly_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ListLigues.class);
                    intent.putExtra("mType", new TypeLigues(2 , getString(R.string.my_leagues), usersligues));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        // Opens the default leagues list, which is tagged with type code 1.
        ly_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ListLigues.class);
                intent.putExtra("mType", new TypeLigues( 1 , getString(R.string.txt_ligues_par_default),  defaultLeagues) );
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        // Opens the detail screen for the global league alone.
        ly_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), OneLigue.class);
                intent.putExtra("mLigue",  globalLeague);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        // The cache counts as empty only when its default league list is empty, so a cache holding
        // global or private leagues but no default ones still triggers a fetch.
        if (mManager.getStoredUserDefaultLigues().size() == 0){
            try {
                // Any of the four security exceptions getLigues declares is printed and dropped,
                // which leaves the screen showing no ranks.
                getLigues();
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
        else {
            // Cleared before refilling so that recreating the view does not duplicate entries that
            // were added on an earlier pass.
            defaultLeagues.clear();
            usersligues.clear();

            globalLeague = mManager.getStoredLigueGlobal();
            defaultLeagues.addAll(mManager.getStoredUserDefaultLigues());
            usersligues.addAll(mManager.getStoredUserPrivateLigues());

            // The private leagues panel is hidden when the user belongs to none, so ly_4 cannot
            // open an empty list.
            if (usersligues.size() == 0){
                ly_4.setVisibility(View.GONE);
            }
            //Compare current and previous global rank
            txv_actualRank.setText(globalLeague.getCurrentrank());
            txv_lastRank.setText(globalLeague.getPreviousrank());

            // A lower rank number is better: current "3" and previous "7" give 3 < 7, so the rank
            // turns green with the up circle; "9" after "4" turns it red with the down circle.
            // Both ranks must be numeric strings, since Integer.valueOf parses them here with no
            // catch.
            if (Integer.valueOf(globalLeague.getCurrentrank()) < Integer.valueOf(globalLeague.getPreviousrank())) {
                txv_actualRank.setTextColor(ContextCompat.getColor(getActivity(), R.color.txv_ligue_green));
                img_middle.setImageResource(R.drawable.circle_up);
            } else if (Integer.valueOf(globalLeague.getCurrentrank())  > Integer.valueOf(globalLeague.getPreviousrank())) {
                txv_actualRank.setTextColor(ContextCompat.getColor(getActivity(), R.color.txv_ligue_red));
                img_middle.setImageResource(R.drawable.circle_down);
            } else if (Integer.valueOf(globalLeague.getCurrentrank()).equals(Integer.valueOf(globalLeague.getPreviousrank()))) {
                txv_actualRank.setTextColor(ContextCompat.getColor(getActivity(), R.color.txv_ligue_yellow));
                img_middle.setImageResource(R.drawable.circle_eq);
            }
            XLog.Log.e(tag, "defaultLeagues size " + defaultLeagues.size());
            XLog.Log.e(tag, "usersligues size " + usersligues.size());
        }
        return view;
    }

    /**
     * Asynchronous: it returns as soon as the request is queued, and all state changes happen in
     * the handler callbacks below.
     */
    public void getLigues() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {


       // The client is built with the stored access token, so the request is authenticated as the
       // current user.
       final CFRestClient client = new CFRestClient(mManager.getAccessToken()) ;

        XLog.Log.e(tag, "API LEAGUES " + CFRestClient.getAPI_LEAGUES(Prefs.getString("user_id",""), mManager.getLanguageForAPI()));

        // The URL combines the stored user_id, or an empty string if none is stored, with the
        // manager's API language; no query parameters are sent.
        client.get(CFRestClient.getAPI_LEAGUES(Prefs.getString("user_id",""),mManager.getLanguageForAPI()), null, new  JsonHttpResponseHandler() {

            // Created in onStart and dismissed by the failure and finish callbacks, so it is
            // shared by every callback of this one request.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();

                // Not cancelable, so the progress dialog blocks the screen until onFinish
                // dismisses it.
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_data));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));

                // The title is styled in the show listener because the dialog's title view exists
                // only once the dialog is displayed.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView text = (TextView) ((SweetAlertDialog)dialog).findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity( Gravity.CENTER|Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                    }
                });
                loading.show();

                // State is reset when the request starts so that a response replaces earlier
                // results instead of adding to them.
                globalLeague = new Ligue();
                defaultLeagues.clear();
                usersligues.clear();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(tag, "RESPONSE failure with msg : "+ errorResponse);
                // The failure path shows a connection warning; onFinish also dismisses the dialog
                // afterwards.
                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // The expected response is an object whose "data" holds a "default_league"
                    // array, a "user_leagues" array, and "global_rank" and "global_previous"
                    // objects that each carry a "rank".
                    JSONArray array = response.getJSONObject("data").getJSONArray("default_league");

                    for (int i=0; i <array.length() ; i++){

                        Ligue league = new Ligue();

                        JSONObject item = array.getJSONObject(i);
                        // Default leagues have no server id, so they all share the id "0", the
                        // same id as the global league.
                        league.setId_league("0");
                        league.setPreviousrank(item.getString("prev_ranking"));
                        league.setCurrentrank(item.getString("current_ranking"));
                        league.setVal(item.getString("val"));
                        league.setType(item.getString("type"));
                        // The avatar is derived from type and val as read from the item, before
                        // the matchday handling below strips val.
                        league.setLeague_avatar(CFRestClient.getAvatarDefaultLigue(league.getType(), league.getVal()));

                        league.setLeague_name(item.getString("default_league_name"));

                        // For matchday leagues every character except digits and dots is removed,
                        // so "matchday 12" becomes "12". Outside French mode the name is rebuilt
                        // as the localized journey word followed by that number.
                        if (league.getType().contains("matchday")){
                            if (!Prefs.getBoolean("isFrench", false))
                                league.setLeague_name(getString(R.string.journey) + " " + item.getString("default_league_name").replaceAll("[^\\.0123456789]",""));

                            league.setVal(item.getString("val").replaceAll("[^\\.0123456789]",""));

                        }

                        // Entries whose val is empty, for example a matchday val with no digits,
                        // are skipped and never reach the list or the cache.
                        if (!league.getVal().equalsIgnoreCase(""))
                            defaultLeagues.add(league);
                    }

                    // Private leagues keep the id_league sent by the server, which is what sets
                    // them apart from the default ones.
                    JSONArray array1 = response.getJSONObject("data").getJSONArray("user_leagues");
                    for (int j=0; j <array1.length() ; j++){

                        Ligue league = new Ligue();
                        JSONObject user_item = array1.getJSONObject(j);
                        league.setPreviousrank(user_item.getString("prev_ranking"));
                        league.setCurrentrank(user_item.getString("current_ranking"));
                        league.setLeague_name(user_item.getString("league_name"));
                        league.setLeague_avatar(CFRestClient.getAvatarLigue(user_item.getString("league_avatar")));
                        league.setId_league(user_item.getString("id_league"));

                        usersligues.add(league);
                    }

                    // ly_4 is only ever hidden here, never made visible again; if the list is
                    // non-empty it keeps its visibility from the layout.
                    if (usersligues.size() == 0){
                        ly_4.setVisibility(View.GONE);
                    }

                    // The global league is built locally and only its two ranks come from the
                    // response.
                    globalLeague.setId_league("0");
                    globalLeague.setLeague_name(getString(R.string.global_ligue));
                    globalLeague.setLeague_avatar(CFRestClient.URL_DEFAULT_LEAGUE);
                    globalLeague.setType("global");
                    globalLeague.setVal("global");
                    globalLeague.setCurrentrank(response.getJSONObject("data").getJSONObject("global_rank").getString("rank"));
                    globalLeague.setPreviousrank(response.getJSONObject("data").getJSONObject("global_previous").getString("rank"));



                    //Compare current and previous global rank
                    txv_actualRank.setText(globalLeague.getCurrentrank());
                    txv_lastRank.setText(globalLeague.getPreviousrank());

                    // Unlike the cached branch, a non-numeric rank here raises a
                    // NumberFormatException that the catch below handles, which also skips the
                    // cache writes that follow.
                    if (Integer.valueOf(globalLeague.getCurrentrank()) < Integer.valueOf(globalLeague.getPreviousrank())) {
                        txv_actualRank.setTextColor(getResources().getColor(R.color.txv_ligue_green));
                        img_middle.setImageResource(R.drawable.circle_up);
                    } else if (Integer.valueOf(globalLeague.getCurrentrank())  > Integer.valueOf(globalLeague.getPreviousrank())) {
                        txv_actualRank.setTextColor(getResources().getColor(R.color.txv_ligue_red));
                        img_middle.setImageResource(R.drawable.circle_down);
                    } else if (Integer.valueOf(globalLeague.getCurrentrank()).equals(Integer.valueOf(globalLeague.getPreviousrank()))) {
                        txv_actualRank.setTextColor(getResources().getColor(R.color.txv_ligue_yellow));
                        img_middle.setImageResource(R.drawable.circle_eq);
                    }

                    XLog.Log.e(tag, "defaultLeagues size " + defaultLeagues.size());
                    XLog.Log.e(tag, "usersligues size " + usersligues.size());

                    // The cached global league is replaced outright, whereas the cached lists are
                    // modified in place below.
                    mManager.setStoredLigueGlobal(globalLeague);
                    // Appends to the default list returned by the manager; the stored private list
                    // is cleared first so a repeated load does not add its entries again.
                    mManager.getStoredUserDefaultLigues().addAll(defaultLeagues);
                    mManager.getStoredUserPrivateLigues().clear();
                    mManager.getStoredUserPrivateLigues().addAll(usersligues);

                } catch (JSONException e) {
                    // On a parse error the partly filled fields stay as they are and nothing
                    // reaches the cache, so the next onCreateView fetches again.
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFinish() {

                XLog.Log.e(tag, "RESPONSE finish ");
                // Runs after success and after failure alike, so the dialog is always closed once
                // the request ends.
                loading.dismiss();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reset on resume because the toolbar belongs to the activity and other
        // screens may have changed it.
        toolbar_title.setText(getString(R.string.ligues));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The null check is needed because this hint can arrive before onCreateView has looked up
        // toolbar_title.
        if (isVisibleToUser && toolbar_title != null){
            this.toolbar_title.setText(getString(R.string.ligues));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Hides the shared overlay once this screen starts.
        ly_loading.setVisibility(View.GONE);

    }

    /**
     * Resets the notification fields in the "mypref" file: notifType becomes "0" and the match,
     * team and year fields become null.
     */
    public void setSharedPrefsValueForFCM(){
        sharedpreferences = getActivity().getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString("notifType", "0");
        editor.putString("matchId", null);
        editor.putString("homeTeam", null);
        editor.putString("awayTeam", null);
        editor.putString("year", null);

        // commit writes synchronously and returns whether the write succeeded, so the values are
        // on disk when this method returns.
        editor.commit();//Saves the new set of values..
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The overlay is shown while the view is torn down and hidden 200 ms later by a Handler
        // bound to the calling thread's looper.
        ly_loading.setVisibility(View.VISIBLE);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ly_loading.setVisibility(View.GONE);
            }
        }, 200);
    }
}
