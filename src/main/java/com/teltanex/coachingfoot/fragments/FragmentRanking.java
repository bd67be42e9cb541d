/*
 * Fetches league and player rankings from the API and shows them as swipeable tabs, one
 * FragmentRankingModel page per ranking. onCreateView reuses the RankingType list cached in
 * CFManager when it holds entries, and otherwise calls getRanking; pull-to-refresh always calls
 * getRanking. getRanking sends one GET request, and its handler parses each array under "data"
 * into Ranking rows, groups team tables by group name into header-plus-rows sections, and wraps
 * each non-empty result in a RankingType. The shared mRankings list collects those tabs while
 * parsing and is copied into the CFManager cache. setupViewPager then binds a fresh adapter to the
 * pager and the tab strip.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.Ranking;
import com.teltanex.coachingfoot.models.RankingType;
import com.teltanex.coachingfoot.models.SectionRanking;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a host activity whose layout holds toolbar_title, ly_loading and img_loading, because
 * those three views are looked up on the activity rather than in this fragment's own layout.
 */
public class FragmentRanking extends NavigationFragment {

    // ---***** PARAMS *****---
    private CFManager mManager;
    /**
     * Tabs in display order. The cache branch of onCreateView fills it by copying from the
     * manager, each request's onStart clears it, and onSuccess refills it one tab at a time before
     * copying it back into the manager cache.
     */
    private ArrayList<RankingType> mRankings      = new ArrayList<>();

    // ---***** WIDGET *****---
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Belongs to the activity, not to this fragment's view, so it stays non-null across this
     * fragment's view recreation once first assigned.
     */
    private TextView toolbar_title;
    /**
     * Made visible on either network failure, on a JSON parsing error, or when a successful
     * response yields no tab at all; hidden only when at least one tab was built.
     */
    private TextView no_data;
    private SmartTabLayout smartTabLayout;
    private ViewPager viewpager;

    /**
     * Activity-level loading overlay and its image, used only by onDestroyView to show a short
     * spinner while this fragment's view goes away.
     */
    private RelativeLayout ly_loading;
    private ImageView img_loading;


    // Tag for logs
    String tag = "FragmentRanking";

    /**
     * Inflates the layout, caches widget references, then fills the pager either from the manager
     * cache or from a new request, and installs the refresh listener that always re-requests.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_ranking, container, false);

        // Get an instance of CFManager
        mManager = CFManager.getInstance(getActivity());

        // Get components to the view
        toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        mySwipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        no_data = view.findViewById(R.id.no_data);
        no_data.setTypeface(CFFonts.getOpenSansSemiBold());
        viewpager = view.findViewById(R.id.viewpager);
        smartTabLayout = view.findViewById(R.id.viewpagertab);

        ly_loading = getActivity().findViewById(R.id.ly_loading);
        img_loading = getActivity().findViewById(R.id.img_loading);

        // A non-empty cache means an earlier onSuccess parsed every array, so the tabs are rebuilt
        // from those RankingType objects without any network call.
        if (mManager.getmRankings().size() > 0) {
            // Cleared before copying so that recreating the view several times does not append the
            // cached tabs again and duplicate them.
            mRankings.clear();
            mRankings.addAll(mManager.getmRankings());

            FragmentPagerItems.Creator creator = FragmentPagerItems.with(getActivity());

            // Each page gets the RankingType under the "type" key as a Serializable argument, and
            // the tab title comes from its getName_ranking(); the order is the cached order.
            for (int i = 0; i < mRankings.size(); i++) {
                creator.add(mRankings.get(i).getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", mRankings.get(i)).get());
            }

            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getChildFragmentManager(), creator.create());
            setupViewPager(adapter);



        } else {
            // getRanking declares four checked security exceptions; each is only printed, and the
            // view is still returned with whatever the layout shows by default.
            try {
                getRanking();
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


        // The refresh listener ignores the cache and always requests again; getRanking's onStart
        // stops the refresh spinner at once, and a modal dialog shows progress instead.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            getRanking();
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

        return view;
    }

    /**
     * Attaches the adapter to the pager, builds the tab strip from it, then applies the semi-bold
     * font to every tab. The cast requires each tab view to be a TextView; a custom tab view of
     * another type would throw ClassCastException.
     */
    private void setupViewPager(FragmentPagerItemAdapter adapter) {

        adapter.notifyDataSetChanged();
        viewpager.setAdapter(adapter);
        // Must follow setAdapter, because the tab strip creates one tab per page of the pager's
        // current adapter.
        smartTabLayout.setViewPager(viewpager);

        // Read after the tab strip is built so that getTabAt(i) returns a tab for every index from
        // 0 to nb - 1.
        int nb = viewpager.getAdapter().getCount();

        for (int i = 0; i < nb; i++) {
            TextView tab = (TextView) smartTabLayout.getTabAt(i);
            tab.setTypeface(CFFonts.getOpenSansSemiBold());
        }
    }

    // -------- API_RANKING METHODS -------

    /**
     * CALL API TO RETRIEVE RANKING
     */
    public void getRanking() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {


        // The client carries the manager's access token, and the endpoint is chosen by the
        // language the manager reports; no query parameters are sent.
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        // The handler's callbacks arrive in this order: onStart first, then one of onSuccess or
        // onFailure, then onFinish. Several of them update views of this fragment directly.
        client.get(CFRestClient.getAPI_RANKING(mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {

            // One progress dialog per request, created in onStart; each failure path and both
            // exits of onSuccess dismiss it, and onFinish does not.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                // The pull-to-refresh spinner is stopped immediately because the modal dialog
                // below replaces it as the progress indicator.
                mySwipeRefreshLayout.setRefreshing(false);
                // Emptied before the response arrives so that onSuccess builds the new tab list
                // from nothing; the manager cache is only overwritten once parsing has finished.
                mRankings.clear();
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                // Not cancelable, so the user cannot dismiss it while loading; only the callbacks
                // close it.
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_data));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                // The title view is looked up once the dialog is shown, when its content exists,
                // and is then given a 17sp light centred style.
                loading.setOnShowListener(new DialogInterface.OnShowListener(){
                    @Override
                    public void onShow(DialogInterface dialog){
                        SweetAlertDialog pDialog = (SweetAlertDialog) dialog;
                        TextView text = pDialog.findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(tag, "RESPONSE failure with msg : " + errorResponse);
                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                ArrayList<Ranking> dataAllTeams = new ArrayList<>();
                ArrayList<Ranking> domicileRanking;
                ArrayList<Ranking> exterieurRanking;
                ArrayList<Ranking> pointsRanking;
                ArrayList<Ranking> gAttackRanking;
                ArrayList<Ranking> fairPlayRanking;
                ArrayList<Ranking> sTopGoalRanking;
                ArrayList<Ranking> sAssistRanking;
                try {
                    // getJSONObject and getJSONArray throw JSONException when "data" or "teams" is
                    // absent, so a response without them goes straight to the catch block.
                    JSONArray array = response.getJSONObject("data").getJSONArray("teams");
                    // optJSONObject(0) returns null for an empty array instead of throwing, so
                    // this log line is safe even when no team is returned.
                    XLog.Log.e(tag, "dataAllTeams " + array.length() + " " + array.optJSONObject(0));

                    for (int i = 0; i < array.length(); i++) {

                        Ranking ranking = new Ranking();
                        JSONObject jsonObject = array.getJSONObject(i);
                        // Every field is read with getString, which turns a JSON number into its
                        // text form and throws when the key is missing, so all Ranking fields hold
                        // strings.
                        ranking.setName_team(jsonObject.getString("name_team"));
                        ranking.setFull_name_team(jsonObject.getString("full_name_team"));
                        // The literal group names "Poule A" and "Poule B" are swapped for
                        // localized strings; for example "Poule A" becomes the value of
                        // R.string.poule_a. This localized label is both the section header and
                        // the grouping key used below.
                        ranking.setName_matchday_type(jsonObject.getString("name_group").replaceAll("Poule A", getString(R.string.poule_a)).replaceAll("Poule B", getString(R.string.poule_b)));
                        ranking.setMatach_played(jsonObject.getString("matach_played"));
                        ranking.setPts(jsonObject.getString("pts"));
                        ranking.setBP(jsonObject.getString("BP"));
                        ranking.setBC(jsonObject.getString("BC"));
                        ranking.setDiff(jsonObject.getString("diff"));
                        ranking.setG(jsonObject.getString("G"));
                        ranking.setP(jsonObject.getString("P"));
                        ranking.setN(jsonObject.getString("N"));
                        ranking.setPts_home(jsonObject.getString("pts_home"));
                        ranking.setPts_away(jsonObject.getString("pts_away"));
                        ranking.setStatus(jsonObject.getString("ranking_status"));
                        ArrayList<Match> arrayList = new ArrayList<>();
                        // Each team in this array must carry a latest_match array, even an empty
                        // one, or the whole parse stops.
                        JSONArray jsonArray = jsonObject.getJSONArray("latest_match");

                        // Only the two goal counts and the game status of each recent match are
                        // kept.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Match match = new Match();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            match.setGoal_home_team(jsonObject1.getString("goal_home_team"));
                            match.setGoal_away_team(jsonObject1.getString("goal_away_team"));
                            match.setStatus_game(jsonObject1.getString("status_game"));
                            arrayList.add(match);
                        }

                        ranking.setLatestmatchs(arrayList);

                        dataAllTeams.add(ranking);
                    }

                    // Tabs appear in the order of the creator.add calls below, which does not
                    // follow the numeric last argument passed to each RankingType.
                    FragmentPagerItems.Creator creator = FragmentPagerItems.with(getActivity());

                    // set all teams Ranking model
                    if (dataAllTeams.size() > 0) {
                        // Keys run from 0 to the number of distinct groups minus 1, in the order
                        // each group first appears in the response.
                        ConcurrentHashMap<Integer, ArrayList<SectionRanking>> rankingConcurrentHashMap = new ConcurrentHashMap<>();
                        ArrayList<String> sectionData = new ArrayList<>();
                        // Seeding with element 0 and then looping from 0 is harmless, because the
                        // contains check skips the name that is already present.
                        sectionData.add(dataAllTeams.get(0).getName_matchday_type());
                        // Collects the distinct group names in first-seen order. For example,
                        // groups [A, B, A] give sectionData [A, B].
                        for (int i = 0; i < dataAllTeams.size(); i++) {
                            if (!sectionData.contains(dataAllTeams.get(i).getName_matchday_type()))
                                sectionData.add(dataAllTeams.get(i).getName_matchday_type());
                        }

                        // For each group, builds a header entry and then that group's teams in
                        // response order. For example, [t1:A, t2:B, t3:A] gives {0: [header A, t1,
                        // t3], 1: [header B, t2]}. The distinct check above is case-sensitive
                        // while this match ignores case, so names differing only in case form
                        // separate sections that each list both sets of teams.
                        for (int i = 0; i < sectionData.size(); i++) {
                            ArrayList<SectionRanking> sectionRankings = new ArrayList<>();
                            sectionRankings.add(new SectionRanking(true, sectionData.get(i)));
                            for (int j = 0; j < dataAllTeams.size(); j++) {
                                if (dataAllTeams.get(j).getName_matchday_type().equalsIgnoreCase(sectionData.get(i))) {
                                    sectionRankings.add(new SectionRanking(dataAllTeams.get(j)));
                                }
                            }
                            rankingConcurrentHashMap.put(i, sectionRankings);
                        }

                        // RankingType is given the tab title, the section map and a type number.
                        // It is stored in mRankings and passed to its page as a Serializable
                        // argument, so its contents must stay serializable.
                        RankingType rankingType = new RankingType(getString(R.string.general), rankingConcurrentHashMap, 1);
                        creator.add(rankingType.getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", rankingType).get());
                        mRankings.add(rankingType);
                    }

                    // Begin loop for DOMICILE Ranking model
                    JSONArray domicil = response.getJSONObject("data").getJSONArray("domicil");
                    domicileRanking = new ArrayList<>();
                    for (int i = 0; i < domicil.length(); i++) {
                        Ranking ranking = new Ranking();
                        JSONObject jsonObject = domicil.getJSONObject(i);
                        ranking.setName_team(jsonObject.getString("name_team"));
                        ranking.setFull_name_team(jsonObject.getString("full_name_team"));
                        ranking.setName_matchday_type(jsonObject.getString("name_group").replaceAll("Poule A", getString(R.string.poule_a)).replaceAll("Poule B", getString(R.string.poule_b)));
                        ranking.setMatach_played(jsonObject.getString("matach_played"));
                        ranking.setPts(jsonObject.getString("pts"));
                        ranking.setBP(jsonObject.getString("BP"));
                        ranking.setBC(jsonObject.getString("BC"));
                        ranking.setDiff(jsonObject.getString("diff"));
                        ranking.setG(jsonObject.getString("G"));
                        ranking.setP(jsonObject.getString("P"));
                        ranking.setN(jsonObject.getString("N"));
                        ranking.setPts_home(jsonObject.getString("pts_home"));
                        ArrayList<Match> arrayList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("latest_match");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Match match = new Match();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            match.setGoal_home_team(jsonObject1.getString("goal_home_team"));
                            match.setGoal_away_team(jsonObject1.getString("goal_away_team"));
                            match.setStatus_game(jsonObject1.getString("status_game"));
                            arrayList.add(match);
                        }

                        ranking.setLatestmatchs(arrayList);
                        domicileRanking.add(ranking);
                    }

                    // Grouped into sections exactly as the general table is.
                    if (domicileRanking.size() > 0) {
                        ConcurrentHashMap<Integer, ArrayList<SectionRanking>> rankingConcurrentHashMap = new ConcurrentHashMap<>();
                        ArrayList<String> sectionData = new ArrayList<>();
                        sectionData.add(domicileRanking.get(0).getName_matchday_type());
                        for (int i = 0; i < domicileRanking.size(); i++) {
                            if (!sectionData.contains(domicileRanking.get(i).getName_matchday_type()))
                                sectionData.add(domicileRanking.get(i).getName_matchday_type());
                        }

                        for (int i = 0; i < sectionData.size(); i++) {
                            ArrayList<SectionRanking> sectionRankings = new ArrayList<>();
                            sectionRankings.add(new SectionRanking(true, sectionData.get(i)));
                            for (int j = 0; j < domicileRanking.size(); j++) {
                                if (domicileRanking.get(j).getName_matchday_type().equalsIgnoreCase(sectionData.get(i))) {
                                    sectionRankings.add(new SectionRanking(domicileRanking.get(j)));
                                }
                            }
                            rankingConcurrentHashMap.put(i, sectionRankings);
                        }

                        RankingType rankingType = new RankingType(getString(R.string.domicile), rankingConcurrentHashMap, 2);
                        // Logs the built home-table tab with its toString output.
                        XLog.Log.e(tag, "domicileRanking " + rankingType.toString());
                        creator.add(rankingType.getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", rankingType).get());
                        mRankings.add(rankingType);
                    }

                    // Begin loop for EXTERIEUR Ranking model
                    JSONArray exterieur = response.getJSONObject("data").getJSONArray("exterieur");
                    // Each team must include latest_match here as well.
                    exterieurRanking = new ArrayList<>();
                    for (int i = 0; i < exterieur.length(); i++) {
                        Ranking ranking = new Ranking();
                        JSONObject jsonObject = exterieur.getJSONObject(i);
                        ranking.setName_team(jsonObject.getString("name_team"));
                        ranking.setFull_name_team(jsonObject.getString("full_name_team"));
                        ranking.setName_matchday_type(jsonObject.getString("name_group").replaceAll("Poule A", getString(R.string.poule_a)).replaceAll("Poule B", getString(R.string.poule_b)));
                        ranking.setMatach_played(jsonObject.getString("matach_played"));
                        ranking.setPts(jsonObject.getString("pts"));
                        ranking.setBP(jsonObject.getString("BP"));
                        ranking.setBC(jsonObject.getString("BC"));
                        ranking.setDiff(jsonObject.getString("diff"));
                        ranking.setG(jsonObject.getString("G"));
                        ranking.setP(jsonObject.getString("P"));
                        ranking.setN(jsonObject.getString("N"));
                        ranking.setPts_away(jsonObject.getString("pts_away"));
                        ArrayList<Match> arrayList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("latest_match");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Match match = new Match();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            match.setGoal_home_team(jsonObject1.getString("goal_home_team"));
                            match.setGoal_away_team(jsonObject1.getString("goal_away_team"));
                            match.setStatus_game(jsonObject1.getString("status_game"));
                            arrayList.add(match);
                        }

                        ranking.setLatestmatchs(arrayList);
                        exterieurRanking.add(ranking);
                    }

                    // Same first-seen grouping by group name.
                    if (exterieurRanking.size() > 0) {
                        ConcurrentHashMap<Integer, ArrayList<SectionRanking>> rankingConcurrentHashMap = new ConcurrentHashMap<>();
                        ArrayList<String> sectionData = new ArrayList<>();
                        sectionData.add(exterieurRanking.get(0).getName_matchday_type());
                        for (int i = 0; i < exterieurRanking.size(); i++) {
                            if (!sectionData.contains(exterieurRanking.get(i).getName_matchday_type()))
                                sectionData.add(exterieurRanking.get(i).getName_matchday_type());
                        }

                        for (int i = 0; i < sectionData.size(); i++) {
                            ArrayList<SectionRanking> sectionRankings = new ArrayList<>();
                            sectionRankings.add(new SectionRanking(true, sectionData.get(i)));
                            for (int j = 0; j < exterieurRanking.size(); j++) {
                                if (exterieurRanking.get(j).getName_matchday_type().equalsIgnoreCase(sectionData.get(i))) {
                                    sectionRankings.add(new SectionRanking(exterieurRanking.get(j)));
                                }
                            }
                            rankingConcurrentHashMap.put(i, sectionRankings);
                        }

                        RankingType rankingType = new RankingType(getString(R.string.exterieur), rankingConcurrentHashMap, 3);
                        creator.add(rankingType.getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", rankingType).get());
                        mRankings.add(rankingType);
                    }

                    // Begin loop for BEST ATTACK Ranking model
                    JSONArray best_attaque = response.getJSONObject("data").getJSONArray("best_attaque");
                    pointsRanking = new ArrayList<>();
                    for (int i = 0; i < best_attaque.length(); i++) {
                        Ranking ranking = new Ranking();
                        JSONObject jsonObject = best_attaque.getJSONObject(i);
                        ranking.setName_team(jsonObject.getString("name_team"));
                        ranking.setFull_name_team(jsonObject.getString("full_name_team"));
                        // The group-name swap depends on the stored "isFrench" preference, which
                        // defaults to false. When false, "Poule A"/"Poule B" are replaced with the
                        // localized strings; when true, the server's group name is kept as sent.
                        if (!Prefs.getBoolean("isFrench", false)) {
                            ranking.setName_matchday_type(jsonObject.getString("name_group").replaceAll("Poule A", getString(R.string.poule_a)).replaceAll("Poule B", getString(R.string.poule_b)));
                        } else {
                            ranking.setName_matchday_type(jsonObject.getString("name_group"));
                        }

                        ranking.setMatach_played(jsonObject.getString("matach_played"));
                        ranking.setPts(jsonObject.getString("pts"));
                        ranking.setBP(jsonObject.getString("BP"));
                        ranking.setBC(jsonObject.getString("BC"));
                        ranking.setDiff(jsonObject.getString("diff"));
                        ranking.setG(jsonObject.getString("G"));
                        ranking.setP(jsonObject.getString("P"));
                        ranking.setN(jsonObject.getString("N"));
                        ranking.setPts_home(jsonObject.getString("pts_home"));
                        ranking.setPts_away(jsonObject.getString("pts_away"));
                        pointsRanking.add(ranking);
                    }

                    // Grouped into sections like the team tables.
                    if (pointsRanking.size() > 0) {
                        ConcurrentHashMap<Integer, ArrayList<SectionRanking>> rankingConcurrentHashMap = new ConcurrentHashMap<>();
                        ArrayList<String> sectionData = new ArrayList<>();
                        sectionData.add(pointsRanking.get(0).getName_matchday_type());
                        for (int i = 0; i < pointsRanking.size(); i++) {
                            if (!sectionData.contains(pointsRanking.get(i).getName_matchday_type()))
                                sectionData.add(pointsRanking.get(i).getName_matchday_type());
                        }

                        for (int i = 0; i < sectionData.size(); i++) {
                            ArrayList<SectionRanking> sectionRankings = new ArrayList<>();
                            sectionRankings.add(new SectionRanking(true, sectionData.get(i)));
                            for (int j = 0; j < pointsRanking.size(); j++) {
                                if (pointsRanking.get(j).getName_matchday_type().equalsIgnoreCase(sectionData.get(i))) {
                                    sectionRankings.add(new SectionRanking(pointsRanking.get(j)));
                                }
                            }
                            rankingConcurrentHashMap.put(i, sectionRankings);
                        }

                        RankingType rankingType = new RankingType(getString(R.string.best_attack), rankingConcurrentHashMap, 5);
                        creator.add(rankingType.getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", rankingType).get());
                        mRankings.add(rankingType);
                    }

                    // Begin loop for BEST DEFENSE Ranking model
                    JSONArray best_defense = response.getJSONObject("data").getJSONArray("best_defense");
                    gAttackRanking = new ArrayList<>();
                    for (int i = 0; i < best_defense.length(); i++) {
                        Ranking ranking = new Ranking();
                        JSONObject jsonObject = best_defense.getJSONObject(i);
                        ranking.setName_team(jsonObject.getString("name_team"));
                        ranking.setFull_name_team(jsonObject.getString("full_name_team"));
                        ranking.setName_matchday_type(jsonObject.getString("name_group").replaceAll("Poule A", getString(R.string.poule_a)).replaceAll("Poule B", getString(R.string.poule_b)));
                        ranking.setMatach_played(jsonObject.getString("matach_played"));
                        ranking.setPts(jsonObject.getString("pts"));
                        ranking.setBP(jsonObject.getString("BP"));
                        ranking.setBC(jsonObject.getString("BC"));
                        ranking.setDiff(jsonObject.getString("diff"));
                        ranking.setG(jsonObject.getString("G"));
                        ranking.setP(jsonObject.getString("P"));
                        ranking.setN(jsonObject.getString("N"));
                        ranking.setPts_home(jsonObject.getString("pts_home"));
                        ranking.setPts_home(jsonObject.getString("pts_home"));
                        ranking.setPts_away(jsonObject.getString("pts_away"));
                        gAttackRanking.add(ranking);
                    }

                    // Same grouping by group name.
                    if (gAttackRanking.size() > 0) {
                        ConcurrentHashMap<Integer, ArrayList<SectionRanking>> rankingConcurrentHashMap = new ConcurrentHashMap<>();
                        ArrayList<String> sectionData = new ArrayList<>();
                        sectionData.add(gAttackRanking.get(0).getName_matchday_type());
                        for (int i = 0; i < gAttackRanking.size(); i++) {
                            if (!sectionData.contains(gAttackRanking.get(i).getName_matchday_type()))
                                sectionData.add(gAttackRanking.get(i).getName_matchday_type());
                        }

                        for (int i = 0; i < sectionData.size(); i++) {
                            ArrayList<SectionRanking> sectionRankings = new ArrayList<>();
                            sectionRankings.add(new SectionRanking(true, sectionData.get(i)));
                            for (int j = 0; j < gAttackRanking.size(); j++) {
                                if (gAttackRanking.get(j).getName_matchday_type().equalsIgnoreCase(sectionData.get(i))) {
                                    sectionRankings.add(new SectionRanking(gAttackRanking.get(j)));
                                }
                            }
                            rankingConcurrentHashMap.put(i, sectionRankings);
                        }

                        RankingType rankingType = new RankingType(getString(R.string.best_defense), rankingConcurrentHashMap, 6);
                        creator.add(rankingType.getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", rankingType).get());
                        mRankings.add(rankingType);
                    }

                    // Fair-play rows keep only team names, the group name and the two card counts
                    // read from ycard and rcard.
                    JSONArray fair_play = response.getJSONObject("data").getJSONArray("FairPlay");
                    fairPlayRanking = new ArrayList<>();
                    for (int i = 0; i < fair_play.length(); i++) {
                        Ranking ranking = new Ranking();
                        JSONObject jsonObject = fair_play.getJSONObject(i);
                        ranking.setName_team(jsonObject.getString("name_team"));
                        ranking.setFull_name_team(jsonObject.getString("full_name_team"));
                        ranking.setName_matchday_type(jsonObject.getString("name_group").replaceAll("Poule A", getString(R.string.poule_a)).replaceAll("Poule B", getString(R.string.poule_b)));
                        ranking.setYcards(jsonObject.getString("ycard"));
                        ranking.setRcards(jsonObject.getString("rcard"));
                        fairPlayRanking.add(ranking);
                    }

                    // Same grouping by group name.
                    if (fairPlayRanking.size() > 0) {
                        ConcurrentHashMap<Integer, ArrayList<SectionRanking>> rankingConcurrentHashMap = new ConcurrentHashMap<>();
                        ArrayList<String> sectionData = new ArrayList<>();
                        sectionData.add(fairPlayRanking.get(0).getName_matchday_type());
                        for (int i = 0; i < fairPlayRanking.size(); i++) {
                            if (!sectionData.contains(fairPlayRanking.get(i).getName_matchday_type()))
                                sectionData.add(fairPlayRanking.get(i).getName_matchday_type());
                        }

                        for (int i = 0; i < sectionData.size(); i++) {
                            ArrayList<SectionRanking> sectionRankings = new ArrayList<>();
                            sectionRankings.add(new SectionRanking(true, sectionData.get(i)));
                            for (int j = 0; j < fairPlayRanking.size(); j++) {
                                if (fairPlayRanking.get(j).getName_matchday_type().equalsIgnoreCase(sectionData.get(i))) {
                                    sectionRankings.add(new SectionRanking(fairPlayRanking.get(j)));
                                }
                            }
                            rankingConcurrentHashMap.put(i, sectionRankings);
                        }

                        RankingType rankingType = new RankingType(getString(R.string.fair_play), rankingConcurrentHashMap, 4);
                        creator.add(rankingType.getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", rankingType).get());
                        mRankings.add(rankingType);
                    }
                    // Begin loop for TOP SCORERS Ranking model
                    JSONArray topGoal = response.getJSONObject("data").getJSONArray("goalscorer");
                    sTopGoalRanking = new ArrayList<>();
                    for (int i = 0; i < topGoal.length(); i++) {
                        Ranking ranking = new Ranking();
                        JSONObject jsonObject = topGoal.getJSONObject(i);
                        ranking.setPlayer_id(jsonObject.getString("ref_player"));
                        ranking.setPlayer_firstname(jsonObject.getString("firstname"));
                        ranking.setPlayer_lastname(jsonObject.getString("lastname"));
                        ranking.setName_team(jsonObject.getString("name_team"));
                        ranking.setFull_name_team(jsonObject.getString("full_name_team"));
                        ranking.setPlayer_photo(CFRestClient.getPlayerPhoto(jsonObject.getString("photo")));
                        ranking.setPlayer_photoBackup(CFRestClient.getPlayerPhotoBackup(jsonObject.getString("photo")));
                        ranking.setPlayer_goals(jsonObject.getString("goals"));
                        ranking.setPlayer_nb_matchs(jsonObject.getString("nb_match"));
                        ranking.setPlayer_assists(jsonObject.getString("assists"));
                        // Stored as the player ratio; the assists array below fills the same field
                        // from assists_ratio.
                        ranking.setPlayer_ratio(jsonObject.getString("goal_ratio"));
                        sTopGoalRanking.add(ranking);
                    }

                    if (sTopGoalRanking.size() > 0) {
                        // Player tables are not grouped, so this RankingType receives the flat
                        // list of rows rather than a section map.
                        RankingType rankingType = new RankingType(getString(R.string.scorers), sTopGoalRanking, 7);
                        creator.add(rankingType.getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", rankingType).get());
                        mRankings.add(rankingType);
                    }

                    JSONArray topAssist = response.getJSONObject("data").getJSONArray("player_assist");
                    sAssistRanking = new ArrayList<>();
                    for (int i = 0; i < topAssist.length(); i++) {
                        Ranking ranking = new Ranking();
                        JSONObject jsonObject = topAssist.getJSONObject(i);
                        ranking.setPlayer_id(jsonObject.getString("ref_player"));
                        ranking.setPlayer_firstname(jsonObject.getString("firstname"));
                        ranking.setPlayer_lastname(jsonObject.getString("lastname"));
                        ranking.setName_team(jsonObject.getString("name_team"));
                        ranking.setFull_name_team(jsonObject.getString("full_name_team"));
                        ranking.setPlayer_photo(CFRestClient.getPlayerPhoto(jsonObject.getString("photo")));
                        ranking.setPlayer_photoBackup(CFRestClient.getPlayerPhotoBackup(jsonObject.getString("photo")));
                        ranking.setPlayer_goals(jsonObject.getString("goals"));
                        ranking.setPlayer_nb_matchs(jsonObject.getString("nb_match"));
                        ranking.setPlayer_assists(jsonObject.getString("assists"));
                        // Same fields as the scorers array, except that the ratio comes from
                        // assists_ratio.
                        ranking.setPlayer_ratio(jsonObject.getString("assists_ratio"));
                        sAssistRanking.add(ranking);
                    }

                    if (sAssistRanking.size() > 0) {
                        // Also built from a flat player list, without sections.
                        RankingType rankingType = new RankingType(getString(R.string.assists), sAssistRanking, 8);
                        creator.add(rankingType.getName_ranking(), FragmentRankingModel.class, new Bundler().putSerializable("type", rankingType).get());
                        mRankings.add(rankingType);
                    }

                    // The parsed tabs replace the CFManager cache only after every array
                    // has parsed. This is what lets onCreateView skip the request next time. If a
                    // JSONException is thrown earlier, the manager cache is left as it was.
                    mManager.getmRankings().clear();
                    mManager.getmRankings().addAll(mRankings);

                    // Decided from the whole set of tabs parsed in this response, not from any
                    // single array.
                    if (mRankings.size() == 0) {
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        no_data.setVisibility(View.GONE);
                    }


                    // The previous pages, shown or detached, are removed from the child manager
                    // so the new adapter creates fresh pages instead of reattaching the old ones
                    // under the same tags ("android:switcher:" + pager id + ":" + position).
                    int previousPages = viewpager.getAdapter() == null ? 0 : viewpager.getAdapter().getCount();
                    viewpager.setAdapter(null);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    for (int i = 0; i < previousPages; i++) {
                        // Pages that were never created have no fragment under their tag, so a
                        // null result is skipped.
                        Fragment page = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewpager.getId() + ":" + i);
                        if (page != null) {
                            transaction.remove(page);
                        }
                    }
                    // Committed at once, so the removals are finished before the new adapter
                    // creates its pages. The state-loss variant avoids IllegalStateException when
                    // the response arrives after the fragment's state has been saved.
                    transaction.commitNowAllowingStateLoss();

                    // A new adapter is built from every tab added to the creator during this
                    // parse.
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                            getChildFragmentManager(), creator.create());
                    setupViewPager(adapter);

                    // The dialog is closed only after the pager has been rebuilt, so the user
                    // never sees the stale tabs without the dialog.
                    loading.dismiss();


                } catch (JSONException e) {
                    // mRankings may already hold the tabs parsed before the failing array, but
                    // neither the manager cache nor the pager is updated with them.
                    e.printStackTrace();
                    no_data.setVisibility(View.VISIBLE);
                    loading.dismiss();
                }
            }

            @Override
            public void onFinish() {
                // Only logs; the dialog has already been dismissed in onSuccess or onFailure.
                XLog.Log.e(tag, "RESPONSE finish ");
            }
        });
    }

    // -------- OVERRIDED METHODS -------

    @Override
    public void onResume() {
        super.onResume();
        // The shared activity title is set again each time this fragment resumes.
        toolbar_title.setText(getString(R.string.classement));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView has run, while toolbar_title is still null, so
        // the null check is required.
        if(isVisibleToUser && toolbar_title != null){
            toolbar_title.setText(getString(R.string.classement));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The activity's loading overlay is shown with an endlessly rotating image as this
        // fragment's view is destroyed.
        ly_loading.setVisibility(View.VISIBLE);
        img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));
        // The Handler is created here on the main thread, so the delayed runnable runs on the main
        // thread and may touch views.
        final Handler handler = new Handler();
        // After 200 ms only the overlay layout is hidden; the rotation started above is not
        // cleared in this method.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ly_loading.setVisibility(View.GONE);
            }
        }, 200);



    }
}
