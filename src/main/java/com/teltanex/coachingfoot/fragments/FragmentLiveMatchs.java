/*
 * Shows the current live matches in a pull-to-refresh list and opens a team or match detail screen
 * when part of a row is tapped. onCreateView connects the views and the adapter to the shared
 * mLiveMatchs list. onViewCreated and every swipe then call getLiveMatchs, which queries the
 * live-match endpoint using the manager's access token and language. The response handler empties
 * the list and shows a modal progress dialog when the request starts. On success it rebuilds the
 * list as matchday-type and date header entries, each followed by its match entries, and refreshes
 * the live-match count badge in the host activity. The other lifecycle callbacks set the toolbar
 * title, log in again through the manager when it holds no user, and show or hide the activity's
 * loading overlay.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.teltanex.coachingfoot.DetailsTeams;
import com.teltanex.coachingfoot.OneMatch;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.RecyclerCalendarPoolAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.SectionMatch;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLiveMatchs extends NavigationFragment {
    private RecyclerView mRecyclerViewPool;
    private RecyclerCalendarPoolAdapter mAdapterPool;
    /**
     * Backing list shared by reference with the adapter: it is passed to the adapter's constructor
     * and later to setNewData. Clearing or filling it changes what the adapter shows once it is
     * notified.
     */
    private ArrayList<SectionMatch> mLiveMatchs = new ArrayList<>();
    private String tag;
    private CFManager mManager;
    private View rootView;
    private ShimmerTextView txt_aucunmatch;
    private TextView txt_matchDay;
    /**
     * Loading overlay that belongs to the host activity, not to this fragment's layout. It is
     * hidden in onStart and briefly shown again in onDestroyView.
     */
    private RelativeLayout ly_loading;
    private Shimmer shimmer;
    private String value;
    private SwipeRefreshLayout mySwipeRefreshLayout;//Pull to refresh
    private String refGame;
    private String type;
    private String homeTeam;
    private String awayTeam;
    private String dateGame;
    private String title;
    private TextView toolbar_title;
    private String body;
    SharedPreferences sharedpreferences;
    public final String mypreference = "mypref";
    private String nameHomeTeam_Fr;
    private String nameHomeTeam_Ar;
    private String nameAwayTeam_Fr;
    private String nameAwayTeam_Ar;
    private LinearLayout Linear_txt_matchDay;
    /**
     * These hold the email and password read from Prefs in onResume, and are only filled when the
     * manager has no user.
     */
    public String storedEmail;
    public String storedPassword;
    public String storedToken;
    public String storedRefUser;
    Intent intent;

    public FragmentLiveMatchs() {
        // Required empty public constructor
        this.tag = "FragmentLiveMatchs";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        // The manager is fetched once per view creation and is used later for the access token,
        // API language, warnings, the badge count and login.
        mManager = CFManager.getInstance(getActivity());

        // ly_loading and toolbar_title are looked up in the activity, so they must exist in the
        // host activity's layout for the later lifecycle callbacks to work.
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);

        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        txt_matchDay = (TextView) rootView.findViewById(R.id.txt_matchDay);
        txt_aucunmatch = (ShimmerTextView) rootView.findViewById(R.id.txt_aucunmatch);
        Linear_txt_matchDay = (LinearLayout) rootView.findViewById(R.id.Linear_txt_matchDay);
        txt_aucunmatch.setText(R.string.aucun_live_match);
        mRecyclerViewPool = (RecyclerView) rootView.findViewById(R.id.recycler_view_pool);
        mRecyclerViewPool.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter gets both a row layout and a header layout, so mLiveMatchs can mix match
        // entries and header entries.
        mAdapterPool = new RecyclerCalendarPoolAdapter(getActivity(), R.layout.row_pool_calendar, R.layout.row_header_pool_calender, mLiveMatchs);
        mRecyclerViewPool.setAdapter(mAdapterPool);

        txt_aucunmatch.setTypeface(CFFonts.getOpenSansRegular());
        txt_matchDay.setTypeface(CFFonts.getOpenSansBold());
        // The "no live match" text starts hidden and only appears when a response reports status
        // false.
        txt_aucunmatch.setVisibility(View.GONE);

        sharedpreferences = getActivity().getSharedPreferences(mypreference, getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Each time the view is created, "notifType" is reset to "0" in the private "mypref"
        // preferences. commit writes synchronously before the method continues.
        editor.putString("notifType", "0");
        editor.commit();
        shimmer = new Shimmer();
        shimmer.setDuration(900)
                .setStartDelay(300)
                .setDirection(1);
        // The shimmer keeps running on the text even while it is hidden, so it is already
        // animating whenever the text becomes visible.
        shimmer.start(txt_aucunmatch);
        mAdapterPool.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into mLiveMatchs, the list the adapter
                // displays, so .t is the Match behind the tapped row.
                switch (view.getId()) {
                    case R.id.linearLayoutHome:
                        // The home and away branches both open DetailsTeams with only the team's
                        // short name under the "TeamName" extra.
                        Intent intent = new Intent(getActivity(), DetailsTeams.class);
                        intent.putExtra("TeamName", mLiveMatchs.get(position).t.getName_team_home());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        break;
                    case R.id.linearLayoutAway:
                        Intent intent1 = new Intent(getActivity(), DetailsTeams.class);
                        intent1.putExtra("TeamName", mLiveMatchs.get(position).t.getName_team_away());
                        startActivity(intent1);
                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                        break;
                    case R.id.relative_txt_status:
                        Intent intent2 = new Intent(getActivity(), OneMatch.class);
                        // The whole Match object is put in the intent, which Android only accepts
                        // if Match is Serializable or Parcelable.
                        intent2.putExtra("match", mLiveMatchs.get(position).t);
                        Log.e(tag, " mLiveMatchs.get(i).t " + String.valueOf(mLiveMatchs.get(position).t));

                        startActivity(intent2);
                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                        break;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The security exceptions declared by getLiveMatchs are only printed. If one is thrown, no
        // request is sent and the list keeps its previous content.
        try {
            getLiveMatchs();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Each pull-to-refresh runs the same fetch as the first load. The handler itself resets
        // the spinner in onStart.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            getLiveMatchs();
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
                }
        );
    }

    public void getLiveMatchs() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // A new client is built on every call from the manager's current access token, so each
        // refresh uses whatever token the manager holds at that moment.
        final CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        mClient.get(CFRestClient.getAPI_LIVE_MATCHS(mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {

            // The dialog is created in onStart and dismissed in both failure callbacks and in
            // onFinish, so it closes whatever the outcome.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                Log.e(tag, "LIVE MATCH API " + CFRestClient.getAPI_LIVE_MATCHS(mManager.getLanguageForAPI()));
                // The swipe spinner is stopped right away because the modal progress dialog below
                // takes over as the loading indicator.
                mySwipeRefreshLayout.setRefreshing(false);
                // The list is emptied before each request so a refresh does not append duplicates
                // to the previous rows; the adapter is told, so no row outlives its entry.
                mLiveMatchs.clear();
                mAdapterPool.notifyDataSetChanged();
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_data));
                loading.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.redCoaching));
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The title view can only be styled once the dialog is shown, which is why
                        // the lookup happens in the show listener rather than right after
                        // construction.
                        TextView text = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject responseString) {
                super.onFailure(statusCode, headers, e, responseString);
                Log.e(tag, "response LIVE " + responseString);
                // The dialog is dismissed before the attachment check, so it closes even when the
                // fragment has already left its activity.
                loading.dismiss();
                // The response may arrive after the fragment is detached. getString and
                // showWarning need an attached fragment, so the handler returns early instead.
                if (getActivity() == null) return;
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(tag, "response LIVE " + responseString);
                loading.dismiss();
                if (getActivity() == null) return;
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(tag, "response LIVE " + response);
                // Same guard as in the failure callbacks: if the fragment is detached, the
                // response is dropped without touching any view.
                if (getActivity() == null) return;
                try {
                    boolean status = response.getBoolean("status");
                    int nb_live_match = response.getInt("nb_live_match");

                    // The badge is updated before status is checked, so a status-false response
                    // still sets the count, usually to zero.
                    updateNotifLiveMatchs(nb_live_match);
                    // With status false the list is left empty and only the "no live match" text
                    // is shown. A later answer with matches hides it again.
                    if (!status) {
                        txt_aucunmatch.setVisibility(View.VISIBLE);
                    } else {
                        txt_aucunmatch.setVisibility(View.GONE);
                        JSONArray matchArray = response.getJSONArray("data");
                        for (int i = 0; i < matchArray.length(); i++) {
                            Match liveMatch = new Match();
                            liveMatch.setId(matchArray.getJSONObject(i).getString("id_game"));
                            liveMatch.setFull_name_team_home(matchArray.getJSONObject(i).getString("full_name_team_home"));
                            liveMatch.setFull_name_team_away(matchArray.getJSONObject(i).getString("full_name_team_away"));

                            liveMatch.setName_team_home(matchArray.getJSONObject(i).getString("name_team_home"));
                            liveMatch.setName_team_away(matchArray.getJSONObject(i).getString("name_team_away"));
                            liveMatch.setGoal_home_team(matchArray.getJSONObject(i).getString("goal_home_team"));
                            liveMatch.setGoal_away_team(matchArray.getJSONObject(i).getString("goal_away_team"));
                            liveMatch.setStatus_game(matchArray.getJSONObject(i).getString("status_game"));
                            // The Arabic matchday name is used unless the "isFrench" pref is true.
                            // A missing pref counts as false, which selects Arabic.
                            if (!Prefs.getBoolean("isFrench", false))
                                liveMatch.setName_matchday_type(matchArray.getJSONObject(i).getString("name_matchday_type_ar"));
                            else
                                liveMatch.setName_matchday_type(matchArray.getJSONObject(i).getString("name_matchday_type"));
                            Date date = new Date();
                            try {
                                // The date string must match "yyyy-MM-dd HH:mm:ss". If it does
                                // not, date_game stays unset and only the stack trace is printed,
                                // while the display date below is still produced by the manager
                                // from the same raw string.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
                                liveMatch.setDate_game(sdf.parse(matchArray.getJSONObject(i).getString("date_game")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            liveMatch.setDate(mManager.formatMultiLanguageDate(matchArray.getJSONObject(i).getString("date_game")));
                            Log.e(tag, "DATE MATCH " + liveMatch.getDate());
                            // The grouping adds a type header and a date header whenever the
                            // matchday type changes, and only a date header when just the date
                            // changes. For example, matches A (J1, d1), B (J1, d1) and C (J1, d2)
                            // produce [header J1, header d1, A, B, header d2, C].
                            if (i == 0) {
                                SectionMatch section0 = new SectionMatch(true, liveMatch.getName_matchday_type());
                                mLiveMatchs.add(section0);
                                SectionMatch section2 = new SectionMatch(true, liveMatch.getDate());
                                mLiveMatchs.add(section2);
                                SectionMatch sectionMatch1 = new SectionMatch(liveMatch);
                                mLiveMatchs.add(sectionMatch1);
                            } else {
                                // The type and date are compared with the last entry's match.
                                // String comparisons ignore case, so "J1" and "j1" fall in the
                                // same group.
                                if (mLiveMatchs.get(mLiveMatchs.size() - 1).t.getName_matchday_type().equalsIgnoreCase(liveMatch.getName_matchday_type())) {
                                    Match lastObject = mLiveMatchs.get(mLiveMatchs.size() - 1).t;
                                    if (liveMatch.getDate().equalsIgnoreCase(lastObject.getDate())) {
                                        SectionMatch sectionMatch1 = new SectionMatch(liveMatch);
                                        mLiveMatchs.add(sectionMatch1);
                                    } else {
                                        SectionMatch section2 = new SectionMatch(true, liveMatch.getDate());
                                        mLiveMatchs.add(section2);
                                        SectionMatch sectionMatch1 = new SectionMatch(liveMatch);
                                        mLiveMatchs.add(sectionMatch1);
                                    }

                                } else {
                                    SectionMatch section0 = new SectionMatch(true, liveMatch.getName_matchday_type());
                                    mLiveMatchs.add(section0);
                                    SectionMatch section2 = new SectionMatch(true, liveMatch.getDate());
                                    mLiveMatchs.add(section2);
                                    SectionMatch sectionMatch1 = new SectionMatch(liveMatch);
                                    mLiveMatchs.add(sectionMatch1);
                                }
                            }
                            // Only match entries are compared, in descending order of matchday
                            // type name (for example "J2" before "J1"). Any pair that includes a
                            // header compares as equal. Collections.sort is stable, so equal
                            // entries keep their insertion order. The sort runs again after every
                            // match is added.
                            Collections.sort(mLiveMatchs, new Comparator<SectionMatch>() {
                                public int compare(SectionMatch teamA_, SectionMatch teamB) {
                                    if (teamA_.t != null && teamB.t != null)
                                        return teamB.t.getName_matchday_type().compareTo(teamA_.t.getName_matchday_type());
                                    else
                                        return 0;
                                }
                            });


                        }


                        // The same list instance is handed back to the adapter, and the notify
                        // call then redraws every row.
                        mAdapterPool.setNewData(mLiveMatchs);
                        mAdapterPool.notifyDataSetChanged();
                        Linear_txt_matchDay.setVisibility(View.VISIBLE);

                        // The day header text comes from the "CurrentMatchDay" pref rather than
                        // from the response, and is empty if that pref was never stored.
                        txt_matchDay.setText(getString(R.string.journey) + " " + Prefs.getString("CurrentMatchDay", ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A missing or mistyped key ends the loop early. Entries added before the
                    // failure stay in mLiveMatchs, and only a connection warning is shown.
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                }

            }

            @Override
            public void onFinish() {
                Log.e(tag, "RESPONSE finish ");
                // onFinish runs after success or failure, so the dialog is dismissed here even
                // when onSuccess returned early or threw.
                loading.dismiss();
            }
        });
    }

    private void updateNotifLiveMatchs(int nb_live_match) {
        // notif_live_matchs is a badge view in the activity layout. The count is stored in the
        // manager first and then read back for display.
        TextView notif_live_matchs = (TextView) getActivity().findViewById(R.id.notif_live_matchs);
        mManager.setNotif_live_match_nb(nb_live_match);
        notif_live_matchs.setText("" + mManager.getNotif_live_match_nb());
        // A count of zero hides the badge. Any other count leaves its visibility as it was.
        if (mManager.getNotif_live_match_nb() == 0)
            notif_live_matchs.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume because other screens share and overwrite the
        // same activity toolbar.
        Log.e(tag, "resume" + getActivity().getIntent().getExtras());
        toolbar_title.setText(getString(R.string.live_matchs));
        // When the manager holds no user, it logs in again with the email and password from Prefs.
        // A missing pref falls back to the empty default.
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
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onCreateView runs, while toolbar_title is still null, which
        // is why the null check guards the call.
        if (isVisibleToUser && toolbar_title != null) {
            toolbar_title.setText(getString(R.string.live_matchs));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity overlay is hidden once this fragment starts, so it does not cover the list.
        ly_loading.setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The overlay is shown while the view is torn down, then hidden 200 ms later. The Handler
        // posts to the main thread's looper, since this callback runs on the main thread.
        ly_loading.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ly_loading.setVisibility(View.GONE);
            }
        }, 200);


    }
}
