/*
 * Builds a status screen of cards from one JSON request and keeps the parsed result for reuse. On
 * its first creation the fragment calls the status endpoint and turns the `data` object into a
 * list of StatusMultipleItem, tagged with item types 1 (performances), 2 (cumulated points), 3
 * (news), 4 (statistics), 9 (best ranking), 5 (last transfers) and 6 (last challenge). It stores
 * that list in the CFManager singleton, so a later creation finds the cached list and skips the
 * network. populateScrollData then shows the ViewStubCompat for each type present and fills its
 * views. The loading overlay and toolbar title belong to the host activity and are shared with
 * other screens. The snap-helper flags link populateScrollData with the onPause/onResume pair.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.OneLigue;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.UsersProfile;
import com.teltanex.coachingfoot.adapters.StatusPerfRecyclerAdapter;
import com.teltanex.coachingfoot.adapters.StatusRecyclerNewsAdapter;
import com.teltanex.coachingfoot.adapters.StatusStatisticsRecyclerAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.AlertNews;
import com.teltanex.coachingfoot.models.Challenge;
import com.teltanex.coachingfoot.models.Ligue;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.StatusLigueRanking;
import com.teltanex.coachingfoot.models.StatusMultipleItem;
import com.teltanex.coachingfoot.models.User;
import com.teltanex.coachingfoot.utils.CircleImageView;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation fragment whose lifecycle drives the screen: onCreateView looks up views,
 * onActivityCreated chooses cached data or a request, onResume restores the toolbar title and snap
 * helpers, and onDestroyView briefly shows the shared overlay.
 */
public class FragmentStatus extends NavigationFragment {

    /**
     * Inflated fragment layout; every card view in populateScrollData is looked up from it after
     * its stub has been made visible.
     */
    private View rootView;
    /**
     * Singleton from CFManager.getInstance; this class uses it for the cached status items, the
     * API language, the fromSplash value, warnings and country names.
     */
    private CFManager mManager;
    /**
     * Title view of the host activity's toolbar, not of this fragment's layout; onResume and
     * setUserVisibleHint write the screen title into it.
     */
    private TextView toolbar_title;
    /**
     * Loading overlay owned by the activity and shared with other screens; this fragment only
     * toggles its visibility.
     */
    private RelativeLayout ly_loading;
    private ImageView img_loading;
    private TextView txv_loading;
    private NestedScrollView ly_content;

    /**
     * One stub per card. Setting a ViewStubCompat to VISIBLE inflates it the first time, so the
     * views inside a card exist only after populateScrollData has shown that card.
     */
    private ViewStubCompat status_performance;
    private ViewStubCompat status_points;
    private ViewStubCompat status_news;
    private ViewStubCompat status_statistics;
    private ViewStubCompat status_best_ranking;
    private ViewStubCompat status_last_transfers;
    private ViewStubCompat status_last_defis;

    /**
     * Wrappers around the cards, in the same order as the stubs: ly_1 performances, ly_2 points,
     * ly_3 news, ly_4 statistics, ly_5 best ranking, ly_6 last transfers and ly_7 last challenge.
     */
    private PercentRelativeLayout ly_1;
    private PercentRelativeLayout ly_2;
    private PercentRelativeLayout ly_3;
    private PercentRelativeLayout ly_4;
    private PercentRelativeLayout ly_5;
    private PercentRelativeLayout ly_6;
    private PercentRelativeLayout ly_7;

    private TextView points_best_ranking;
    private TextView matchday_best_ranking;

    private TextView player_in_name;
    private TextView player_out_name;
    private TextView player_in_price;
    private TextView player_out_price;

    private TextView defis_vs;
    private TextView defis_result;

    private CircleImageView me_photo;
    private TextView me_name;
    private CircleImageView player_vs_photo;
    private TextView player_vs_name;

    private TextView title_card_ranking;
    private TextView title_card_points;
    private TextView title_card_news;
    private TextView title_card_statistics;
    private TextView title_card_last_transfers;
    private TextView title_card_last_defis;

    private ImageView player_in_photo;
    private ImageView player_out_photo;

    /**
     * Adapter of the horizontal performance carousel; the right-arrow listener reads its item
     * count.
     */
    private StatusPerfRecyclerAdapter perfAdapter;


    private StatusRecyclerNewsAdapter mAdapterNews;
    private RecyclerView mRecyclerNews;

    private RecyclerView perfRecycler;
    private RecyclerView statisticsRecycler;

    /**
     * Items shown on screen, in the order they were added; filled by getStatus or copied from the
     * manager cache in onActivityCreated.
     */
    private ArrayList<StatusMultipleItem> myItems = new ArrayList<StatusMultipleItem>();

    //Datas
    public String storedEmail;
    /**
     * Read from Prefs in onFinish and passed to mManager.loginForFcm together with storedEmail.
     */
    public String storedPassword;
    /**
     * Read from Prefs in getStatus and given to CFRestClient for the status request.
     */
    public String storedToken;
    /**
     * User id read from Prefs in getStatus; it forms part of the status URL.
     */
    public String storedRefUser;

    /**
     * Items for each card type, rebuilt on each successful response; a field stays null when its
     * JSON section is empty.
     */
    private StatusMultipleItem perfItem;
    private StatusMultipleItem cumItem;
    private StatusMultipleItem newsItem;
    private StatusMultipleItem statisticsItem;
    private StatusMultipleItem bestRankingItem;
    private StatusMultipleItem lastTransfersItem;
    private StatusMultipleItem lastChallengeItem;
    /**
     * False until the first onResume finishes. This keeps the first resume from attaching snap
     * helpers, which populateScrollData attaches itself when it first builds the carousels.
     */
    private boolean notFirstOpen = false;

    /**
     * Arrow buttons over the performance carousel; populateScrollData sets their click listeners.
     */
    private ImageView perf_arrow_left;
    private ImageView perf_arrow_right;

    /**
     * Arrow buttons over the statistics carousel, wired the same way as the performance arrows.
     */
    private ImageView stat_arrow_left;
    private ImageView stat_arrow_right;

    private LinearSnapHelper snapHelperPerf;
    /**
     * Set true when populateScrollData attaches the helper, cleared in onPause and onDestroy.
     * onResume attaches the helper (made once) again when it is false.
     */
    private boolean snapPerfSettled;

    /**
     * Statistics counterpart of snapHelperPerf and snapPerfSettled: populateScrollData creates and
     * attaches it once, the lifecycle methods clear the flag, and onResume attaches it again.
     */
    private LinearSnapHelper snapHelperStats;
    private boolean snapStatsSettled;

    /**
     * Log tag for every XLog call in this class.
     */
    String tag = "FragmentStatus";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_status, container, false);
        // CFManager.getInstance is called with the activity, so a manager can be fetched only once
        // the fragment is attached.
        mManager = CFManager.getInstance(getActivity());

        // These lookups go through getActivity(), so the host activity's layout must contain
        // toolbar_title, ly_loading, img_loading and txv_loading, or the casts below get null.
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);

        ly_content = (NestedScrollView) rootView.findViewById(R.id.ly_content);

        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);
        // Starts hidden; getStatus's onStart shows the overlay only when a request actually
        // begins.
        ly_loading.setVisibility(View.GONE);

        img_loading = (ImageView) getActivity().findViewById(R.id.img_loading);
        txv_loading = (TextView) getActivity().findViewById(R.id.txv_loading);

        status_performance = (ViewStubCompat) rootView.findViewById(R.id.status_performance);

        // Starts the endless rotation on the spinner even while the overlay is hidden, so it is
        // already turning when the overlay appears.
        img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));

        status_points = (ViewStubCompat) rootView.findViewById(R.id.status_points);
        status_news = (ViewStubCompat) rootView.findViewById(R.id.status_news);
        status_statistics = (ViewStubCompat) rootView.findViewById(R.id.status_statistics);
        status_best_ranking = (ViewStubCompat) rootView.findViewById(R.id.status_best_ranking);
        status_last_transfers = (ViewStubCompat) rootView.findViewById(R.id.status_last_transfers);
        status_last_defis = (ViewStubCompat) rootView.findViewById(R.id.status_last_defis);

        // The card wrappers are looked up here, but their visibility is decided later, in
        // populateScrollData.
        ly_1 = (PercentRelativeLayout) rootView.findViewById(R.id.ly_1);
        ly_2 = (PercentRelativeLayout) rootView.findViewById(R.id.ly_2);
        ly_3 = (PercentRelativeLayout) rootView.findViewById(R.id.ly_3);
        ly_4 = (PercentRelativeLayout) rootView.findViewById(R.id.ly_4);
        ly_5 = (PercentRelativeLayout) rootView.findViewById(R.id.ly_5);
        ly_6 = (PercentRelativeLayout) rootView.findViewById(R.id.ly_6);
        ly_7 = (PercentRelativeLayout) rootView.findViewById(R.id.ly_7);

        txv_loading.setTypeface(CFFonts.getOpenSansRegular());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mManager.getStatusItems().size() > 0) {
            // Content is hidden while the cards are shown and bound, then shown again in one step.
            ly_content.setVisibility(View.GONE);
            myItems.addAll(mManager.getStatusItems());
            populateScrollData(myItems);
            ly_content.setVisibility(View.VISIBLE);
            ly_loading.setVisibility(View.GONE);
        } else {
            // getStatus declares the key-store and SSL exceptions raised by the CFRestClient
            // constructor. Each is only printed, so in that case the screen stays without data and
            // no warning is shown.
            try {
                getStatus();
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

    /**
     * Sends the status request and, on success, turns the response into card items. It reads the
     * token and user id from Prefs, builds a CFRestClient with the token and issues a GET to the
     * status URL for that user and the manager's API language. The response handler's callbacks
     * run in this order: onStart, then either onSuccess or one of the onFailure methods, then
     * onFinish.
     */
    public void getStatus() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // An empty string is the fallback when no token or user id has been stored.
        storedToken = Prefs.getString("token", "");
        storedRefUser = Prefs.getString("user_id", "");
        final CFRestClient mClient = new CFRestClient(storedToken);
        mClient.get(CFRestClient.getAPI_STATUS(storedRefUser, mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // Hides the content and shows the shared overlay with a fresh rotation for as long
                // as the request is running.
                super.onStart();
                XLog.Log.e(tag, "STATUS URL "+CFRestClient.getAPI_STATUS("124934", "french"));
                ly_content.setVisibility(View.GONE);
                ly_loading.setVisibility(View.VISIBLE);
                img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(tag, "RESPONS STATUS failure with msg : " + errorResponse);
                if (getActivity() != null) mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                ly_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                XLog.Log.e(tag, "RESPONSE STATUS failure with msg : " + responseString + " / statusCode : " + statusCode);
                ly_loading.setVisibility(View.GONE);
                if (getActivity() != null) mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                XLog.Log.e(tag, "RESPONSE STATUS " + response);
                ly_content.setVisibility(View.VISIBLE);
                ly_loading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                try {
                    // Only a status value equal to "true", in any case, leads to parsing; any
                    // other value shows the connection warning.
                    String responseStatut = response.getString("status");
                    if (responseStatut.equalsIgnoreCase("true")) {

                        // Every getJSONObject/getString below throws JSONException when a key is
                        // missing. That aborts the whole build: items added so far stay in
                        // myItems, but setStatusItems and populateScrollData are not reached, and
                        // the catch at the end shows the warning.
                        final JSONObject jsonObject = response.getJSONObject("data");

                        perfItem = new StatusMultipleItem();
                        ArrayList<StatusLigueRanking> mLigues = new ArrayList<>();

                        JSONObject jsonLigues = jsonObject.getJSONObject("user_leagues");
                        XLog.Log.e(tag, "jsonLigues length : " + jsonLigues.length());

                        // An empty user_leagues object, or an empty current_matchday or
                        // prev_matchday array, leaves mLigues empty, so the placeholder leagues
                        // below are used instead.
                        if (jsonLigues.length() > 0) {

                            if (jsonLigues.getJSONArray("current_matchday").length() > 0 && jsonLigues.getJSONArray("prev_matchday").length() > 0) {

                                // Entries are paired by index: current_matchday[i] is matched with
                                // prev_matchday[i]. If prev_matchday has fewer entries,
                                // getJSONObject(i) throws and the JSONException path above is
                                // taken.
                                for (int i = 0; i < jsonLigues.getJSONArray("current_matchday").length(); i++) {

                                    StatusLigueRanking mRankLigue = new StatusLigueRanking();
                                    mRankLigue.setCurr_name_matchday(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(i).getString("name_matchday"));
                                    mRankLigue.setCurr_points(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(i).getString("user_points"));
                                    mRankLigue.setCurr_rank(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(i).getString("rank"));
                                    mRankLigue.setCurr_ref_matchday(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(i).getString("ref_matchday"));

                                    mRankLigue.setPrev_name_matchday(jsonObject.getJSONObject("user_leagues").getJSONArray("prev_matchday").getJSONObject(i).getString("name_matchday"));
                                    mRankLigue.setPrev_points(jsonObject.getJSONObject("user_leagues").getJSONArray("prev_matchday").getJSONObject(i).getString("user_points"));
                                    mRankLigue.setPrev_rank(jsonObject.getJSONObject("user_leagues").getJSONArray("prev_matchday").getJSONObject(i).getString("rank"));
                                    mRankLigue.setPrev_ref_matchday(jsonObject.getJSONObject("user_leagues").getJSONArray("prev_matchday").getJSONObject(i).getString("ref_matchday"));

                                    mRankLigue.setTypeLigue(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(i).getString("type"));
                                    mRankLigue.setRef_league(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(i).getString("ref_league"));
                                    mRankLigue.setVal(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(i).getString("val"));
                                    mRankLigue.setLeague_name(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(i).getString("league_name"));

                                    // Any type containing "matchday" is normalised to exactly
                                    // "matchday", and val keeps only digits and dots; for example,
                                    // "Journée 12" becomes "12". When isFrench is false, the
                                    // league name is rebuilt from the translated journey word plus
                                    // the digits of the original name.
                                    if (mRankLigue.getTypeLigue().contains("matchday")) {
                                        mRankLigue.setVal(mRankLigue.getVal().replaceAll("[^\\.0123456789]", ""));
                                        mRankLigue.setTypeLigue("matchday");
                                        if (!Prefs.getBoolean("isFrench", false)) {
                                            mRankLigue.setLeague_name(getString(R.string.journey) + " " + mRankLigue.getLeague_name().replaceAll("[^\\.0123456789]", ""));
                                        }
                                    }

                                    // A type containing "global" gets a fixed translated name, the
                                    // default league avatar and the val "global".
                                    if (mRankLigue.getTypeLigue().contains("global")) {
                                        mRankLigue.setLeague_name(getString(R.string.global_ligue));
                                        mRankLigue.setLeague_avatar(CFRestClient.URL_DEFAULT_LEAGUE);
                                        mRankLigue.setTypeLigue("global");
                                        mRankLigue.setVal("global");
                                    }

                                    mLigues.add(mRankLigue);
                                }
                            }
                            // Moves league types toward the slots global 0, favteam 1, matchday 2,
                            // country 3 and city 4. For each index m, each check reads whatever
                            // element sits at m after any earlier swap in the same step, so one
                            // step can move several elements. Lists of 4 use the same pass without
                            // city, and lists of fewer than 4 keep the server order.
                            if (mLigues.size() > 4) {
                                for (int m = 0; m < mLigues.size(); m++) {

                                    if (mLigues.get(m).getTypeLigue().contains("global")) {
                                        Collections.swap(mLigues, m, 0);
                                    }
                                    if (mLigues.get(m).getTypeLigue().contains("favteam")) {
                                        Collections.swap(mLigues, m, 1);
                                    }
                                    if (mLigues.get(m).getTypeLigue().contains("matchday")) {
                                        Collections.swap(mLigues, m, 2);
                                    }
                                    if (mLigues.get(m).getTypeLigue().contains("country")) {
                                        Collections.swap(mLigues, m, 3);
                                    }
                                    if (mLigues.get(m).getTypeLigue().contains("city")) {
                                        Collections.swap(mLigues, m, 4);
                                    }

                                }
                            } else if (mLigues.size() == 4) {
                                for (int m = 0; m < mLigues.size(); m++) {
                                    if (mLigues.get(m).getTypeLigue().contains("global")) {
                                        Collections.swap(mLigues, m, 0);
                                    }
                                    if (mLigues.get(m).getTypeLigue().contains("favteam")) {
                                        Collections.swap(mLigues, m, 1);
                                    }
                                    if (mLigues.get(m).getTypeLigue().contains("matchday")) {
                                        Collections.swap(mLigues, m, 2);
                                    }
                                    if (mLigues.get(m).getTypeLigue().contains("country")) {
                                        Collections.swap(mLigues, m, 3);
                                    }
                                }
                            }
                        }
                        // Placeholder leagues when the user has no ranking yet
                        if (mLigues.size() == 0) {

                            // Five placeholder rankings with "-" in every numeric field. Their
                            // order is global, country, city, favteam, matchday, which is not the
                            // slot order used for real data above. The "-" in ref_league later
                            // stops the league click handler from opening them.
                            for (int m = 0; m < 5; m++) {
                                StatusLigueRanking mRankLigue = new StatusLigueRanking();
                                mRankLigue.setCurr_name_matchday("-");
                                mRankLigue.setCurr_points("-");
                                mRankLigue.setCurr_rank("-");
                                mRankLigue.setCurr_ref_matchday("-");
                                mRankLigue.setPrev_name_matchday("-");
                                mRankLigue.setPrev_points("-");
                                mRankLigue.setPrev_rank("-");
                                mRankLigue.setPrev_ref_matchday("-");
                                mRankLigue.setRef_league("-");

                                switch (m) {
                                    case 0:
                                        mRankLigue.setTypeLigue("global");
                                        break;
                                    case 1:
                                        mRankLigue.setTypeLigue("country");
                                        break;
                                    case 2:
                                        mRankLigue.setTypeLigue("city");
                                        break;
                                    case 3:
                                        mRankLigue.setTypeLigue("favteam");
                                        break;
                                    case 4:
                                        mRankLigue.setTypeLigue("matchday");
                                        break;
                                }

                                // Placeholder names come from locally stored values. The matchday
                                // one is the journey word plus the stored NumberMatchday; favteam,
                                // city and country use stored profile values, and the country code
                                // is turned into a name by mManager.getCountryByCode.
                                if (mRankLigue.getTypeLigue().equalsIgnoreCase("league")) {
                                    mRankLigue.setLeague_name(jsonObject.getJSONObject("user_leagues").getJSONArray("current_matchday").getJSONObject(m).getString("league_name"));
                                } else if (mRankLigue.getTypeLigue().contains("matchday")) {
                                    mRankLigue.setLeague_name(getString(R.string.journey) + " " + Prefs.getString("NumberMatchday", ""));
                                } else if (mRankLigue.getTypeLigue().contains("favteam")) {
                                    mRankLigue.setLeague_name(Prefs.getString("FullNameFavoriteTeam", ""));
                                } else if (mRankLigue.getTypeLigue().contains("city")) {
                                    mRankLigue.setLeague_name(Prefs.getString("City", ""));
                                } else if (mRankLigue.getTypeLigue().contains("country")) {
                                    mRankLigue.setLeague_name(mManager.getCountryByCode(Prefs.getString("Country", "")));
                                } else if (mRankLigue.getTypeLigue().contains("global")) {
                                    mRankLigue.setLeague_name(getString(R.string.global_ligue));
                                }
                                mLigues.add(mRankLigue);
                            }
                        }
                        // Item type 1 ties this list to the performance card in
                        // populateScrollData.
                        perfItem.setmPerformances(mLigues);
                        perfItem.setItemType(1);
                        myItems.add(perfItem);

                        cumItem = new StatusMultipleItem();
                        cumItem.setCumPointsTotal(jsonObject.getString("user_points_glob"));
                        cumItem.setCumPointsMatchday(jsonObject.getString("user_points_matchday"));
                        // Only digits and dots of matchday_name are kept; for example, "Journée 9"
                        // becomes "9".
                        cumItem.setCumMatchday(jsonObject.getString("matchday_name").replaceAll("[^\\.0123456789]",""));
                        cumItem.setItemType(2);
                        myItems.add(cumItem);

                        ArrayList<AlertNews> mAlerts = new ArrayList<>();

                        // Each news entry keeps its id, site title, site description, type and
                        // date; the description is later shown as HTML in a dialog.
                        for (int n = 0; n < jsonObject.getJSONArray("news").length(); n++) {
                            AlertNews mAlert = new AlertNews();
                            mAlert.setId(jsonObject.getJSONArray("news").getJSONObject(n).getString("id"));
                            mAlert.setTitle(jsonObject.getJSONArray("news").getJSONObject(n).getString("title_news_site"));
                            mAlert.setDescription(jsonObject.getJSONArray("news").getJSONObject(n).getString("description_news_site"));
                            mAlert.setType(jsonObject.getJSONArray("news").getJSONObject(n).getString("type"));
                            mAlert.setDate(jsonObject.getJSONArray("news").getJSONObject(n).getString("date"));
                            mAlerts.add(mAlert);
                        }

                        newsItem = new StatusMultipleItem();
                        newsItem.setMyAlerts(mAlerts);
                        newsItem.setItemType(3);
                        myItems.add(newsItem);

                        statisticsItem = new StatusMultipleItem();

                        // An empty captain, top_transfer_in or top_transfer_out object leaves its
                        // player null, and the check below then drops the whole statistics card.
                        if (jsonObject.getJSONObject("captain").length() > 0) {

                            Player mCaptain = new Player();
                            mCaptain.setId(jsonObject.getJSONObject("captain").getString("id_player"));
                            mCaptain.setLast_name(jsonObject.getJSONObject("captain").getString("lastname"));
                            mCaptain.setFirst_name(jsonObject.getJSONObject("captain").getString("firstname"));
                            mCaptain.setRef_position(jsonObject.getJSONObject("captain").getString("ref_position"));
                            mCaptain.setId_team(jsonObject.getJSONObject("captain").getString("ref_team"));
                            // The photo string gives two URLs, a main one and a backup; Glide
                            // falls back to the backup when the main load fails.
                            mCaptain.setPhoto(CFRestClient.getPlayerPhoto(jsonObject.getJSONObject("captain").getString("photo")));
                            mCaptain.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(jsonObject.getJSONObject("captain").getString("photo")));
                            mCaptain.setName_team(jsonObject.getJSONObject("captain").getString("name_team"));
                            mCaptain.setFull_name_team(jsonObject.getJSONObject("captain").getString("full_name_team"));
                            mCaptain.setPrice(jsonObject.getJSONObject("captain").getString("amount_price"));

                            statisticsItem.setStatMostCaptain(mCaptain);
                        }

                        if (jsonObject.getJSONObject("top_transfer_in").length() > 0) {
                            Player mStatTransferIn = new Player();
                            mStatTransferIn.setId(jsonObject.getJSONObject("top_transfer_in").getString("id_player"));
                            mStatTransferIn.setLast_name(jsonObject.getJSONObject("top_transfer_in").getString("lastname"));
                            mStatTransferIn.setFirst_name(jsonObject.getJSONObject("top_transfer_in").getString("firstname"));
                            mStatTransferIn.setRef_position(jsonObject.getJSONObject("top_transfer_in").getString("ref_position"));
                            mStatTransferIn.setId_team(jsonObject.getJSONObject("top_transfer_in").getString("ref_team"));
                            mStatTransferIn.setPhoto(CFRestClient.getPlayerPhoto(jsonObject.getJSONObject("top_transfer_in").getString("photo")));
                            mStatTransferIn.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(jsonObject.getJSONObject("top_transfer_in").getString("photo")));
                            mStatTransferIn.setName_team(jsonObject.getJSONObject("top_transfer_in").getString("name_team"));
                            mStatTransferIn.setFull_name_team(jsonObject.getJSONObject("top_transfer_in").getString("full_name_team"));
                            mStatTransferIn.setPrice(jsonObject.getJSONObject("top_transfer_in").getString("amount_price"));

                            statisticsItem.setStatMostTransferIn(mStatTransferIn);
                        }

                        if (jsonObject.getJSONObject("top_transfer_out").length() > 0) {
                            Player mStatTransferOut = new Player();
                            mStatTransferOut.setId(jsonObject.getJSONObject("top_transfer_out").getString("id_player"));
                            mStatTransferOut.setLast_name(jsonObject.getJSONObject("top_transfer_out").getString("lastname"));
                            mStatTransferOut.setFirst_name(jsonObject.getJSONObject("top_transfer_out").getString("firstname"));
                            mStatTransferOut.setRef_position(jsonObject.getJSONObject("top_transfer_out").getString("ref_position"));
                            mStatTransferOut.setId_team(jsonObject.getJSONObject("top_transfer_out").getString("ref_team"));
                            mStatTransferOut.setPhoto(CFRestClient.getPlayerPhoto(jsonObject.getJSONObject("top_transfer_out").getString("photo")));
                            mStatTransferOut.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(jsonObject.getJSONObject("top_transfer_out").getString("photo")));
                            mStatTransferOut.setName_team(jsonObject.getJSONObject("top_transfer_out").getString("name_team"));
                            mStatTransferOut.setFull_name_team(jsonObject.getJSONObject("top_transfer_out").getString("full_name_team"));
                            mStatTransferOut.setPrice(jsonObject.getJSONObject("top_transfer_out").getString("amount_price"));

                            statisticsItem.setStatMostTransferOut(mStatTransferOut);

                        }
                        // Statistics are listed only when all three players are present, so type 4
                        // is either complete or absent.
                        if (statisticsItem.getStatMostCaptain() != null && statisticsItem.getStatMostTransferIn() != null && statisticsItem.getStatMostTransferOut() != null) {
                            statisticsItem.setItemType(4);
                            myItems.add(statisticsItem);
                        }

                        bestRankingItem = new StatusMultipleItem();
                        // Added on every successful parse with type 9; a rank_glob of "0" is later
                        // shown as "-". A missing best_rank_point object throws JSONException
                        // instead.
                        bestRankingItem.setBestRankingPoints(jsonObject.getJSONObject("best_rank_point").getString("rank_glob"));
                        bestRankingItem.setItemType(9);
                        bestRankingItem.setBestRankingMatchday(jsonObject.getJSONObject("best_rank_point").getString("name_matchday"));
                        myItems.add(bestRankingItem);

                        // Both last transfers are needed: if either object is empty, the card is
                        // left out entirely.
                        if (jsonObject.getJSONObject("last_transfer_in").length() > 0 && jsonObject.getJSONObject("last_transfer_out").length() > 0) {
                            lastTransfersItem = new StatusMultipleItem();

                            Player mLastTransferIn = new Player();
                            mLastTransferIn.setId(jsonObject.getJSONObject("last_transfer_in").getString("id_player"));
                            mLastTransferIn.setLast_name(jsonObject.getJSONObject("last_transfer_in").getString("lastname"));
                            mLastTransferIn.setFirst_name(jsonObject.getJSONObject("last_transfer_in").getString("firstname"));
                            mLastTransferIn.setRef_position(jsonObject.getJSONObject("last_transfer_in").getString("ref_position"));
                            mLastTransferIn.setPhoto(CFRestClient.getPlayerPhoto(jsonObject.getJSONObject("last_transfer_in").getString("photo")));
                            mLastTransferIn.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(jsonObject.getJSONObject("last_transfer_in").getString("photo")));
                            mLastTransferIn.setName_team(jsonObject.getJSONObject("last_transfer_in").getString("name_team"));
                            mLastTransferIn.setFull_name_team(jsonObject.getJSONObject("last_transfer_in").getString("full_name_team"));
                            mLastTransferIn.setPrice(jsonObject.getJSONObject("last_transfer_in").getString("amount_price"));

                            lastTransfersItem.setLastTransferIn(mLastTransferIn);

                            Player mLastTransferOut = new Player();
                            mLastTransferOut.setId(jsonObject.getJSONObject("last_transfer_out").getString("id_player"));
                            mLastTransferOut.setLast_name(jsonObject.getJSONObject("last_transfer_out").getString("lastname"));
                            mLastTransferOut.setFirst_name(jsonObject.getJSONObject("last_transfer_out").getString("firstname"));
                            mLastTransferOut.setRef_position(jsonObject.getJSONObject("last_transfer_out").getString("ref_position"));
                            mLastTransferOut.setPhoto(CFRestClient.getPlayerPhoto(jsonObject.getJSONObject("last_transfer_out").getString("photo")));
                            mLastTransferOut.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(jsonObject.getJSONObject("last_transfer_out").getString("photo")));
                            mLastTransferOut.setName_team(jsonObject.getJSONObject("last_transfer_out").getString("name_team"));
                            mLastTransferOut.setFull_name_team(jsonObject.getJSONObject("last_transfer_out").getString("full_name_team"));
                            mLastTransferOut.setPrice(jsonObject.getJSONObject("last_transfer_out").getString("amount_price"));

                            lastTransfersItem.setLastTransferOut(mLastTransferOut);
                            lastTransfersItem.setItemType(5);
                            myItems.add(lastTransfersItem);
                        }

                        if (jsonObject.getJSONObject("last_challenge").length() > 0) {
                            User mChallenger = new User();
                            mChallenger.setUserId(jsonObject.getJSONObject("last_challenge").getString("id"));
                            mChallenger.setUserName(jsonObject.getJSONObject("last_challenge").getString("username"));
                            mChallenger.setEmail(jsonObject.getJSONObject("last_challenge").getString("email"));
                            mChallenger.setFirstName(jsonObject.getJSONObject("last_challenge").getString("first_name"));
                            mChallenger.setLastName(jsonObject.getJSONObject("last_challenge").getString("last_name"));
                            mChallenger.setNameTeam(jsonObject.getJSONObject("last_challenge").getString("name_team"));
                            mChallenger.setSex(jsonObject.getJSONObject("last_challenge").getString("gender"));
                            mChallenger.setNameFavoriteTeam(jsonObject.getJSONObject("last_challenge").getString("name_favorite_team"));
                            mChallenger.setAvatar(jsonObject.getJSONObject("last_challenge").getString("avatar"));

                            // The challenge keeps its status and result strings;
                            // populateScrollData matches result against "1", "2" and "3".
                            Challenge mChallenge = new Challenge(mChallenger,
                                    jsonObject.getJSONObject("last_challenge").getString("status"),
                                    jsonObject.getJSONObject("last_challenge").getString("result")
                            );

                            lastChallengeItem = new StatusMultipleItem();
                            lastChallengeItem.setLastChallenged(mChallenge);
                            lastChallengeItem.setItemType(6);
                            myItems.add(lastChallengeItem);
                        }

                        // The list is cached before drawing, so the next onActivityCreated draws
                        // from the cache and skips the request.
                        mManager.setStatusItems(myItems);

                        populateScrollData(myItems);
                    } else {
                        // A status other than "true" adds no items and leaves the cache empty, so
                        // the next creation requests again.
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mManager.showWarning(getActivity(),getString(R.string.connexion_problem));
                }
            }

            @Override
            public void onFinish() {
                if (mManager.fromSplash() == 0) {
                    storedEmail = Prefs.getString("email", "");
                    storedPassword = Prefs.getString("password", "");
                    XLog.Log.e(tag, "&&&imheretttt" + mManager.fromSplash());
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
                XLog.Log.e(tag, "RESPONSE finish ");
            }
        });
    }


    /**
     * Shows the cards present in myItems and fills each one with its data.
     *
     * @param myItems items to display, one per card type
     */
    private void populateScrollData(ArrayList<StatusMultipleItem> myItems) {
        // The first pass only decides visibility: each type found makes its stub and wrapper
        // VISIBLE, which inflates the stub, and each type missing hides both. The switch below
        // then finds views only inside inflated cards, so a type must be shown here before its
        // case runs. The on-screen order of cards comes from the layout, not from the list order.
        if (containsItemType(myItems, 1)) { //Si Perf
            XLog.Log.e(tag, "exist perfItem ");
            ly_1.setVisibility(View.VISIBLE);
            status_performance.setVisibility(View.VISIBLE);

        } else {
            XLog.Log.e(tag, "not exist perfItem ");
            status_performance.setVisibility(View.GONE);
            ly_1.setVisibility(View.GONE);
        }

        if (containsItemType(myItems, 2)) { //Si Points Cumul
            XLog.Log.e(tag, "exist cumItem ");
            ly_2.setVisibility(View.VISIBLE);
            status_points.setVisibility(View.VISIBLE);
        } else {
            XLog.Log.e(tag, "not exist cumItem ");
            status_points.setVisibility(View.GONE);
            ly_2.setVisibility(View.GONE);
        }

        if (containsItemType(myItems, 3)) { //Si MyNews
            ly_3.setVisibility(View.VISIBLE);
            status_news.setVisibility(View.VISIBLE);
        } else {
            status_news.setVisibility(View.GONE);
            ly_3.setVisibility(View.GONE);
        }

        if (containsItemType(myItems, 4)) { //Si Statistics
            ly_4.setVisibility(View.VISIBLE);
            status_statistics.setVisibility(View.VISIBLE);
        } else {
            status_statistics.setVisibility(View.GONE);
            ly_4.setVisibility(View.GONE);
        }

        if (containsItemType(myItems, 9)) { //Si BestRank
            ly_5.setVisibility(View.VISIBLE);
            status_best_ranking.setVisibility(View.VISIBLE);
        } else {
            status_best_ranking.setVisibility(View.GONE);
            ly_5.setVisibility(View.GONE);
        }

        if (containsItemType(myItems, 5)) { //Si LastTransfers
            ly_6.setVisibility(View.VISIBLE);
            status_last_transfers.setVisibility(View.VISIBLE);
        } else {
            status_last_transfers.setVisibility(View.GONE);
            ly_6.setVisibility(View.GONE);
        }

        if (containsItemType(myItems, 6)) { // Si LastChallenged
            ly_7.setVisibility(View.VISIBLE);
            status_last_defis.setVisibility(View.VISIBLE);
        } else {
            status_last_defis.setVisibility(View.GONE);
            ly_7.setVisibility(View.GONE);
        }

        // The second pass binds each item to the card of its type. Types with no case are ignored.
        for (int i = 0; i < myItems.size(); i++) {

            final StatusMultipleItem mItem = myItems.get(i);
            switch (mItem.getItemType()) {

                case 6: // last challenge

                    // The last-challenge card puts the user on one side and the opponent on the
                    // other; the result text and the photo border colours show who won.
                    title_card_last_defis = (TextView) rootView.findViewById(R.id.title_card_last_defis);
                    title_card_last_defis.setTypeface(CFFonts.getOpenSansSemiBold());
                    title_card_last_defis.setText(getString(R.string.last_challenges));

                    defis_vs = (TextView) rootView.findViewById(R.id.defis_vs);
                    defis_vs.setTypeface(CFFonts.getOpenSansLight());

                    defis_result = (TextView) rootView.findViewById(R.id.defis_result);
                    defis_result.setTypeface(CFFonts.getOpenSansBold());

                    // Any exception while binding names or loading photos is printed, and binding
                    // goes on with the click listener and the result colours.
                    try {
                        player_vs_name = (TextView) rootView.findViewById(R.id.player_vs_name);
                        player_vs_name.setTypeface(CFFonts.getOpenSansSemiBold());
                        player_vs_name.setText(mItem.getLastChallenged().getChallenger().getFirstName() + " " + mItem.getLastChallenged().getChallenger().getLastName());

                        me_name = (TextView) rootView.findViewById(R.id.me_name);
                        me_name.setTypeface(CFFonts.getOpenSansSemiBold());
                        me_photo = (CircleImageView) rootView.findViewById(R.id.me_photo);
                        player_vs_photo = (CircleImageView) rootView.findViewById(R.id.player_vs_photo);

                        // Both branches fill the user's name and avatar from Prefs and the
                        // opponent's avatar from the challenge. When an image load fails, Glide
                        // shows the user placeholder.
                        if (mManager.fromSplash() == 0) {

                            me_name.setText(Prefs.getString("FirstName", "") + " " + Prefs.getString("LastName", ""));

                            Glide.with(getActivity())
                                    .load(Prefs.getString("Avatar", "")).error(R.drawable.placeholder_user_photo)
                                    .into(me_photo);

                            Glide.with(getActivity())
                                    .load(mItem.getLastChallenged().getChallenger().getAvatar()).error(R.drawable.placeholder_user_photo)
                                    .into(player_vs_photo);

                            XLog.Log.e(tag, "CHALLENGER PHOTO " + mItem.getLastChallenged().getChallenger().getAvatar());

                        } else {
                            me_name.setText(Prefs.getString("FirstName", "") + " " + Prefs.getString("LastName", ""));

                            Glide.with(getActivity())
                                    .load(Prefs.getString("Avatar", "")).error(R.drawable.placeholder_user_photo)
                                    .into(me_photo);

                            Glide.with(getActivity())
                                    .load(mItem.getLastChallenged().getChallenger().getAvatar()).error(R.drawable.placeholder_user_photo)
                                    .into(player_vs_photo);
                            XLog.Log.e(tag, "CHALLENGER PHOTO" + mItem.getLastChallenged().getChallenger().getAvatar());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Tapping the opponent's photo opens UsersProfile with the opponent's id and
                    // full name, using a fade transition.
                    player_vs_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profile = new Intent(getActivity(), UsersProfile.class);
                            profile.putExtra("UserId", mItem.getLastChallenged().getChallenger().getUserId());
                            profile.putExtra("UserName", mItem.getLastChallenged().getChallenger().getFirstName() + " " + mItem.getLastChallenged().getChallenger().getLastName());
                            startActivity(profile);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    });

                    // "1" shows victory, with the user's border in the victory colour and the
                    // opponent's in the defeat colour. "2" reverses both colours. "3" uses the
                    // waiting colour everywhere. Any other value leaves the result text and
                    // borders unchanged.
                    switch (mItem.getLastChallenged().getResult()) {
                        case "1": //Victoire
                            defis_result.setText(getString(R.string.victory));
                            defis_result.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_victory));
                            player_vs_photo.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_defeat));
                            me_photo.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_victory));
                            break;

                        case "2": //Defaite
                            defis_result.setText(getString(R.string.defeat));
                            defis_result.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_defeat));
                            player_vs_photo.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_victory));
                            me_photo.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_defeat));

                            break;

                        case "3": //Nul
                            defis_result.setText(getString(R.string.match_nul));
                            defis_result.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_wait));
                            player_vs_photo.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_wait));
                            me_photo.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_wait));
                            break;
                    }

                    break;

                case 5: // last transfers

                    // The last-transfers card shows the player brought in and the player sent out,
                    // each with name, price and photo.
                    title_card_last_transfers = (TextView) rootView.findViewById(R.id.title_card_last_transfers);
                    title_card_last_transfers.setTypeface(CFFonts.getOpenSansSemiBold());
                    title_card_last_transfers.setText(getString(R.string.last_transfers));

                    player_in_name = (TextView) rootView.findViewById(R.id.player_in_name);
                    player_in_name.setTypeface(CFFonts.getOpenSansSemiBold());
                    player_in_name.setText(mItem.getLastTransferIn().getFirst_name() + " " + mItem.getLastTransferIn().getLast_name());

                    player_out_name = (TextView) rootView.findViewById(R.id.player_out_name);
                    player_out_name.setTypeface(CFFonts.getOpenSansSemiBold());
                    player_out_name.setText(mItem.getLastTransferOut().getFirst_name() + " " + mItem.getLastTransferOut().getLast_name());

                    player_in_price = (TextView) rootView.findViewById(R.id.player_in_price);
                    player_in_price.setTypeface(CFFonts.getOpenSansSemiBold());
                    player_in_price.setText(mItem.getLastTransferIn().getPrice());

                    player_out_price = (TextView) rootView.findViewById(R.id.player_out_price);
                    player_out_price.setTypeface(CFFonts.getOpenSansSemiBold());
                    player_out_price.setText(mItem.getLastTransferOut().getPrice());

                    player_in_photo = (ImageView) rootView.findViewById(R.id.player_in_photo);
                    // If the main photo fails, onException starts a second load of the backup URL
                    // into the same view. Returning true tells Glide the failure is handled, so
                    // this request does not put its error drawable over the backup load.
                    // onResourceReady returns false, so a successful image is set as usual.
                    Glide.with(getActivity())
                            .load(mItem.getLastTransferIn().getPhoto()).placeholder(R.drawable.placeholder_player).dontAnimate()
                            .error(R.drawable.placeholder_player)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    Glide.with(getActivity())
                                            .load(mItem.getLastTransferIn().getPhotoBackup()).dontAnimate()
                                            .placeholder(R.drawable.placeholder_player)
                                            .error(R.drawable.placeholder_player)
                                            .into(player_in_photo);
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(player_in_photo);
                    XLog.Log.e(tag, "photo PLAYER " + mItem.getLastTransferIn().getPhoto());

                    player_out_photo = (ImageView) rootView.findViewById(R.id.player_out_photo);
                    Glide.with(getActivity())
                            .load(mItem.getLastTransferOut().getPhoto()).placeholder(R.drawable.placeholder_player).dontAnimate()
                            .error(R.drawable.placeholder_player)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    Glide.with(getActivity())
                                            .load(mItem.getLastTransferOut().getPhotoBackup()).dontAnimate()
                                            .placeholder(R.drawable.placeholder_player)
                                            .error(R.drawable.placeholder_player)
                                            .into(player_out_photo);
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(player_out_photo);

                    // The host activity is cast to MainActivity to open player details, so these
                    // taps need MainActivity as host. The key-store/SSL exceptions from
                    // getPlayerInfos are only printed.
                    player_out_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ((MainActivity) getActivity()).getPlayerInfos(mItem.getLastTransferOut());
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
                    });

                    player_in_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ((MainActivity) getActivity()).getPlayerInfos(mItem.getLastTransferIn());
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
                    });

                    break;

                case 9: // best ranking

                    // The best-ranking card shows the best global rank and the matchday it was
                    // reached on.
                    title_card_ranking = (TextView) rootView.findViewById(R.id.title_card_ranking);
                    title_card_ranking.setTypeface(CFFonts.getOpenSansSemiBold());
                    title_card_ranking.setText(getString(R.string.my_best_rank));

                    points_best_ranking = (TextView) rootView.findViewById(R.id.points_best_ranking);
                    points_best_ranking.setTypeface(CFFonts.getOpenSansBold());

                    matchday_best_ranking = (TextView) rootView.findViewById(R.id.matchday_best_ranking);
                    matchday_best_ranking.setTypeface(CFFonts.getOpenSansLight());

                    // A rank of "0" is shown as dashes in both fields. Otherwise the matchday line
                    // is the "pendant" word plus the digits of the matchday name; for example,
                    // "Journée 14" gives the word followed by " 14".
                    if (!mItem.getBestRankingPoints().equalsIgnoreCase("0")) {
                        points_best_ranking.setText(mItem.getBestRankingPoints());
                        matchday_best_ranking.setText(getString(R.string.pendant) + " " + mItem.getBestRankingMatchday().replaceAll("[^\\.0123456789]","") );
                    } else {
                        points_best_ranking.setText("-");
                        matchday_best_ranking.setText("-");
                    }

                    break;

                case 4: // statistics

                    // The statistics card is a horizontal, snapping carousel with arrow buttons.
                    title_card_statistics = (TextView) rootView.findViewById(R.id.title_card_statistics);
                    title_card_statistics.setTypeface(CFFonts.getOpenSansSemiBold());
                    title_card_statistics.setText(getString(R.string.statistics));

                    statisticsRecycler = (RecyclerView) rootView.findViewById(R.id.statistics_viewpager);

                    stat_arrow_left = (ImageView) rootView.findViewById(R.id.stat_arrow_left);
                    stat_arrow_right = (ImageView) rootView.findViewById(R.id.stat_arrow_right);

                    // The list holds the same item three times, so the adapter has three
                    // positions, all reading the same statistics item.
                    ArrayList<StatusMultipleItem> statItems = new ArrayList<>();
                    statItems.add(mItem);
                    statItems.add(mItem);
                    statItems.add(mItem);

                    final LinearLayoutManager statManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    statisticsRecycler.setLayoutManager(statManager);

                    final StatusStatisticsRecyclerAdapter statAdapter = new StatusStatisticsRecyclerAdapter(getActivity(), statItems);
                    statisticsRecycler.setAdapter(statAdapter);

                    // A snap helper is created and attached only when none exists yet; later
                    // reattachment is left to onResume, while snapStatsSettled records that it was
                    // attached here.
                    if (snapHelperStats == null) {
                        snapHelperStats = new LinearSnapHelper();
                        snapHelperStats.attachToRecyclerView(statisticsRecycler);
                        snapStatsSettled = true;
                    }

                    // The arrows are brought to the front so they draw above the carousel inside
                    // the relative layout and receive taps.
                    stat_arrow_left.bringToFront();
                    stat_arrow_right.bringToFront();

                    stat_arrow_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves one page right from the first fully visible position; for
                            // example, 0 gives 1. When no item is fully visible, the
                            // LinearLayoutManager returns -1, and the scroll goes to position 0.
                            int getLayoutPosition = statManager.findFirstCompletelyVisibleItemPosition();
                            XLog.Log.e(tag, "getLayoutPosition STAT " + getLayoutPosition);

                            if (getLayoutPosition < statAdapter.getItemCount()) {
                                int goingPosition = getLayoutPosition + 1;
                                XLog.Log.e(tag, "goingPosition STAT " + goingPosition);

                                statisticsRecycler.smoothScrollToPosition(goingPosition);

                            }
                        }
                    });

                    stat_arrow_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves one page left only from position 1 or higher; for example, 2
                            // gives 1. At 0, or at -1 when nothing is fully visible, nothing
                            // happens.
                            int getLayoutPosition = statManager.findFirstCompletelyVisibleItemPosition();
                            XLog.Log.e(tag, "getLayoutPosition STAT " + getLayoutPosition);
                            if (getLayoutPosition > 0) {
                                int goingPosition = getLayoutPosition - 1;
                                XLog.Log.e(tag, "goingPosition STAT " + goingPosition);
                                statisticsRecycler.smoothScrollToPosition(goingPosition);
                            }
                        }
                    });

                    break;

                case 3: // news

                    // The news card is a vertical list of alerts; tapping a child view opens the
                    // full text in a dialog.
                    title_card_news = (TextView) rootView.findViewById(R.id.title_card_news);
                    title_card_news.setTypeface(CFFonts.getOpenSansSemiBold());
                    title_card_news.setText(getString(R.string.my_news));

                    mRecyclerNews = (RecyclerView) rootView.findViewById(R.id.recycler);
                    mRecyclerNews.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // setHasFixedSize(true) tells the RecyclerView that changes in adapter content
                    // do not change its own size.
                    mRecyclerNews.setHasFixedSize(true);

                    mAdapterNews = new StatusRecyclerNewsAdapter(getActivity(), mItem.getMyAlerts());
                    mAdapterNews.setHasStableIds(true);
                    // The load animation is set twice; the second call picks preset 3, and
                    // isFirstOnly(true) plays it only on the first display of each row.
                    mAdapterNews.openLoadAnimation();
                    mAdapterNews.openLoadAnimation(3);
                    mAdapterNews.isFirstOnly(true);

                    mRecyclerNews.setAdapter(mAdapterNews);

                    // The dialog takes its title and HTML message from the tapped alert at the
                    // adapter position. The message is left-aligned when isFrench is true and
                    // right-aligned otherwise.
                    mAdapterNews.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                            LovelyInfoDialog lovelyInfoDialog = new LovelyInfoDialog(getActivity())
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setTitle(mItem.getMyAlerts().get(position).getTitle())
                                    .setTitleGravity(Gravity.CENTER);

                            if (Prefs.getBoolean("isFrench", false)) {
                                lovelyInfoDialog
                                        .setTypeface(CFFonts.getOpenSansLight())
                                        .setMessageGravity(Gravity.LEFT)
                                        .setMessageHTML(mItem.getMyAlerts().get(position).getDescription())
                                        .show();
                            } else {
                                lovelyInfoDialog
                                        .setTypeface(CFFonts.getOpenSansLight())
                                        .setMessageGravity(Gravity.RIGHT)
                                        .setMessageHTML(mItem.getMyAlerts().get(position).getDescription())
                                        .show();
                            }
                        }
                    });

                    break;

                case 1: // performances

                    // title_card_points is reused here for the performance title; case 2 later
                    // points the same field at the points title.
                    title_card_points = (TextView) rootView.findViewById(R.id.title_card_performance);
                    perf_arrow_left = (ImageView) rootView.findViewById(R.id.perf_arrow_left);
                    perf_arrow_right = (ImageView) rootView.findViewById(R.id.perf_arrow_right);

                    title_card_points.setTypeface(CFFonts.getOpenSansSemiBold());
                    title_card_points.setText(getString(R.string.my_performances));

                    perfRecycler = (RecyclerView) rootView.findViewById(R.id.perf_viewpager);

                    final LinearLayoutManager perfManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    perfRecycler.setLayoutManager(perfManager);

                    // The adapter, snap helper, arrows and league click are set up only for a
                    // non-empty ranking list; an empty list leaves the carousel without an
                    // adapter.
                    if (mItem.getmPerformances().size() > 0) {
                        perfAdapter = new StatusPerfRecyclerAdapter(getActivity(), mItem.getmPerformances());
                        perfRecycler.setAdapter(perfAdapter);

                        // As with statistics, the helper is made and attached only once here, and
                        // snapPerfSettled records it for the lifecycle methods.
                        if (snapHelperPerf == null) {
                            snapHelperPerf = new LinearSnapHelper();
                            snapHelperPerf.attachToRecyclerView(perfRecycler);
                            snapPerfSettled = true;
                        }

                        perf_arrow_left.bringToFront();
                        perf_arrow_right.bringToFront();

                        perf_arrow_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same stepping as the statistics arrows: the first fully visible
                                // position plus one, bounded by the adapter count.
                                int getLayoutPosition = perfManager.findFirstCompletelyVisibleItemPosition();
                                XLog.Log.e(tag, "getLayoutPosition PERF " + getLayoutPosition);
                                if (getLayoutPosition < perfAdapter.getItemCount()) {
                                    int goingPosition = getLayoutPosition + 1;
                                    XLog.Log.e(tag, "goingPosition PERF t" + goingPosition);
                                    perfRecycler.smoothScrollToPosition(goingPosition);
                                }
                            }
                        });

                        perf_arrow_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Steps back one position only when the first fully visible
                                // position is above 0.
                                int getLayoutPosition = perfManager.findFirstCompletelyVisibleItemPosition();
                                XLog.Log.e(tag, "getLayoutPosition PERF " + getLayoutPosition);
                                if (getLayoutPosition > 0) {
                                    int goingPosition = getLayoutPosition - 1;
                                    XLog.Log.e(tag, "goingPosition PERF " + goingPosition);
                                    perfRecycler.smoothScrollToPosition(goingPosition);
                                }
                            }
                        });

                        perfAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // Placeholder rankings have ref_league "-" and do nothing on tap.
                                // Real ones are copied into a Ligue, with id, name, avatar, type,
                                // val and current/previous rank, and opened in OneLigue under the
                                // extra key "mLigue".
                                StatusLigueRanking mRanking = mItem.getmPerformances().get(position);

                                if (!mRanking.getRef_league().equalsIgnoreCase("-")) {

                                    Ligue mLigue = new Ligue();
                                    mLigue.setId_league(mRanking.getRef_league());
                                    mLigue.setLeague_name(mRanking.getLeague_name());
                                    mLigue.setLeague_avatar(mRanking.getLeague_avatar());
                                    mLigue.setType(mRanking.getTypeLigue());
                                    mLigue.setVal(mRanking.getVal());
                                    mLigue.setCurrentrank(mRanking.getCurr_rank());
                                    mLigue.setPreviousrank(mRanking.getPrev_rank());

                                    Intent intent = new Intent(getActivity(), OneLigue.class);
                                    intent.putExtra("mLigue", mLigue);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                }
                            }
                        });

                    }

                    break;

                case 2: // cumulated points

                    // The points card shows the points for the current matchday, that matchday's
                    // number and the season total.
                    title_card_points = (TextView) rootView.findViewById(R.id.title_card_points);
                    title_card_points.setTypeface(CFFonts.getOpenSansSemiBold());
                    title_card_points.setText(getString(R.string.points_cumul));

                    TextView points_matchday = (TextView) rootView.findViewById(R.id.points_matchday);
                    TextView matchday = (TextView) rootView.findViewById(R.id.matchday);
                    TextView pts = (TextView) rootView.findViewById(R.id.pts);
                    TextView journey = (TextView) rootView.findViewById(R.id.journey);
                    TextView pts2 = (TextView) rootView.findViewById(R.id.pts2);
                    TextView total_points = (TextView) rootView.findViewById(R.id.total_points);
                    TextView points_total = (TextView) rootView.findViewById(R.id.points_total);

                    points_matchday.setTypeface(CFFonts.getOpenSansSemiBold());
                    matchday.setTypeface(CFFonts.getOpenSansSemiBold());
                    pts.setTypeface(CFFonts.getOpenSansSemiBold());
                    journey.setTypeface(CFFonts.getOpenSansRegular());
                    pts2.setTypeface(CFFonts.getOpenSansSemiBold());
                    total_points.setTypeface(CFFonts.getOpenSansRegular());
                    points_total.setTypeface(CFFonts.getOpenSansSemiBold());

                    // Dashes replace all three values only when both the matchday points and the
                    // total are "0". If just one is "0", the real numbers are shown.
                    if (mItem.getCumPointsMatchday().equalsIgnoreCase("0") && mItem.getCumPointsTotal().equalsIgnoreCase("0")) {
                        points_matchday.setText("-");
                        matchday.setText("-");
                        points_total.setText("-");
                    } else {
                        points_matchday.setText(mItem.getCumPointsMatchday());
                        matchday.setText(mItem.getCumMatchday());
                        points_total.setText(mItem.getCumPointsTotal());
                    }
                    break;
            }
        }
    }


    /**
     * Check if the input itemType already exists in the input items
     *
     * @param myItems   list of items check for itemType
     * @param itemType  item type to search for
     * @return true if a StatusMultipleItem with itemType already exsits in myItems
     */
    private boolean containsItemType(ArrayList<StatusMultipleItem> myItems, int itemType) {
        // Linear scan that stops at the first item of the requested type; an empty list gives
        // false.
        boolean mExists = false;
        for (int m = 0; m < myItems.size(); m++) {
            if (myItems.get(m).getItemType() == itemType) {
                mExists = true;
                break;
            }
        }
        return mExists;
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.Log.e(tag, "onPause");
        // Cleared so the next onResume attaches the snap helpers again (to the current lists).
        snapPerfSettled = false;
        snapStatsSettled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.Log.e(tag, "&&&onDestroy");
        snapPerfSettled = false;
        snapStatsSettled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.Log.e(tag, "&&&resumestat");
        // The toolbar belongs to the activity and other screens can change its title, so the title
        // is set again on each resume.
        toolbar_title.setText(getString(R.string.status));
        XLog.Log.e(tag, "&&&valueeeetsTATUS" + getActivity().getIntent().getExtras());
        XLog.Log.e(tag, "&&&valueeeetsTATUS" + getActivity().getIntent().getExtras());

        if (getActivity().getIntent().getExtras() != null) {
            // Logs each extra of the activity intent via getString; extras that are not strings
            // are logged as null.
            for (String keys : getActivity().getIntent().getExtras().keySet()) {
                String strings = getActivity().getIntent().getExtras().getString(keys);
                XLog.Log.e(tag, "&&&valueeeetyy" + strings);
            }
        }

        // Hides the shared overlay on resume, even if a request is still in progress; getStatus's
        // onStart shows it only when a request starts.
        ly_loading.setVisibility(View.GONE);
        img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));

        // Reattaches a helper only after the first resume and only when onPause or onDestroy has
        // cleared its flag. Attaching to the RecyclerView it is already on has no effect in
        // LinearSnapHelper. These calls do not set the flags back to true, so this runs on every
        // resume that follows a pause.
        if (!snapPerfSettled) {
            if (notFirstOpen) {
                if (snapHelperPerf == null) snapHelperPerf = new LinearSnapHelper();
                snapHelperPerf.attachToRecyclerView(perfRecycler);
                XLog.Log.e(tag, "&&&snapHelperPerf");
            }
        }
        if (!snapStatsSettled) {
            if (notFirstOpen) {
                if (snapHelperStats == null) snapHelperStats = new LinearSnapHelper();
                snapHelperStats.attachToRecyclerView(statisticsRecycler);
            }
        }
        // Set after the checks, so the very first resume never attaches helpers;
        // populateScrollData handles that first attachment.
        notFirstOpen = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && toolbar_title != null) {
            toolbar_title.setText(getString(R.string.status));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        XLog.Log.e(tag, "onDestroyView");
        super.onDestroyView();
        // The activity's shared loading overlay is shown while this view is torn down and hidden
        // 200 ms later, so it does not stay over the next screen.
        ly_loading.setVisibility(View.VISIBLE);
        // The Handler is created on the main thread and posts to its looper. The Runnable keeps
        // its own reference to the activity's overlay, so it runs after this view is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ly_loading.setVisibility(View.GONE);
            }
        }, 200);
    }
}
