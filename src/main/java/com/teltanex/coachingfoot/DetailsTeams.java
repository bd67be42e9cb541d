/*
 * Shows the details of one football team, named by the "TeamName" intent extra, across a
 * collapsing header and seven swipeable tabs. onCreate finds the views and styles the header, then
 * starts one authenticated GET through CFRestClient. While that request runs, a blocking progress
 * dialog is shown. On success the JSON "data" object is parsed into the activity's list fields,
 * each list is wrapped in a TeamsDetailsType, and every tab gets a FragmentTeamsDetails with its
 * wrapper under the "type" key. The tabs therefore exist only after the response arrives.
 */
package com.teltanex.coachingfoot;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.fragments.FragmentTeamsDetails;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.TeamsDetails;
import com.teltanex.coachingfoot.models.TeamsDetailsType;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity2;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list field below starts empty and is only appended to in the success callback, so a second
 * call to getTeamsDetails would add each entry again on top of the first result.
 */
public class DetailsTeams extends StadiumBaseActivity2 {

    private Toolbar toolbar;
    private AppBarLayout app_bar_layout;
    private CollapsingToolbarLayout collapsingToolbarLayout;


    /**
     * Filled once by calculateValues from measured view heights and zero until then.
     */
    private float collapsedHeight;
    private float expandedHeight;
    private ViewPager viewpager;
    private SmartTabLayout smartTabLayout;

    private float maxOffset;
    private ImageView backdrop;
    private TextView txv_title;
    /**
     * Guards the offset listener so calculateValues runs on the first offset event only, when the
     * app bar and toolbar have real heights.
     */
    private boolean valuesCalculatedAlready = false;
    float oldPercentage = 1f;

    private CFManager mManager;
    /**
     * Full squad from "list_player"; unlike the lineup lists it keeps stats, birth date and photo.
     */
    private ArrayList<Player> listPlayers = new ArrayList<>();
    private ArrayList<Player> topScorers = new ArrayList<>();
    private ArrayList<Player> bestPassers = new ArrayList<>();
    private ArrayList<Player> myGoals = new ArrayList<>();
    private ArrayList<Player> myDefs = new ArrayList<>();
    private ArrayList<Player> myMidfs = new ArrayList<>();
    private ArrayList<Player> myAtts = new ArrayList<>();
    /**
     * Every "linup" entry in response order, including any whose position code matches none of the
     * four per-position lists.
     */
    private ArrayList<Player> allLinupPlayer = new ArrayList<>();

    private ArrayList<Match> nextMatchdays = new ArrayList<>();
    private ArrayList<Match> precMatchdays = new ArrayList<>();
    private ArrayList<TeamsDetails> statTeams = new ArrayList<>();
    private ArrayList<TeamsDetails> listInfo = new ArrayList<>();
    /**
     * Team name from the launching intent; it picks the API path, fills name_team on parsed
     * players and is appended to the share link.
     */
    public String mCurrentTeam;
    String tag = "DetailsTeams";
    public SweetAlertDialog loading;
    private FloatingActionButton fab_share;



    /**
     * The launching intent must carry "TeamName", since toString is called on the extra and a
     * missing extra would throw here. setToolBar must run before the offset listener can fire
     * because calculateValues reads the toolbar's height.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mManager = CFManager.getInstance(this);
        mCurrentTeam = this.getIntent().getSerializableExtra("TeamName").toString();

        setToolBar();

        getVariableDeclaration();

        // Plain white while expanded; the primary-colour scrims take over as the header collapses.
        collapsingToolbarLayout.setBackgroundColor(Color.WHITE);
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // The action bar title is emptied in setToolBar, so this text view is the only visible
        // title.
        txv_title.setText(getString(R.string.teams_details));
        txv_title.setTypeface(CFFonts.getOpenSansSemiBold());

        // Heights are zero before layout, so they are measured on the first offset callback
        // instead of in onCreate.
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!valuesCalculatedAlready) {
                    calculateValues();
                    valuesCalculatedAlready = true;
                }
            }
        });
        // The checked exceptions come from building the client; if one is thrown, only its stack
        // trace is printed, no request is made and no tabs are created.
        try {
            getTeamsDetails();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is a fixed team page address ending in the current team name,
                // with the app name as subject.
                shareTextUrl(getString(R.string.app_name), "https://www.sportsapp.example/teams/" + mCurrentTeam);
            }
        });

    }

    /**
     * Binds the header, pager, tab strip and share button; every view used later is looked up once
     * here.
     */
    private void getVariableDeclaration() {
        txv_title = (TextView) findViewById(R.id.txv_title);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        app_bar_layout = (AppBarLayout) findViewById(R.id.appbar);
        backdrop = (ImageView) findViewById(R.id.backdrop);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        smartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);

        fab_share = (FloatingActionButton) findViewById(R.id.fab_share);

    }

    /**
     * Sends the URL as plain text through a system chooser titled with share_live_match.
     * FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET asks for the chosen target to be cleared from this task
     * when the task is reset.
     */
    private void shareTextUrl(String subject, String url) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_live_match)));
    }


    /**
     * The adapter must be attached before setViewPager, because the tab strip builds one tab per
     * adapter page. The cast holds only while the tabs are the strip's default TextView tabs.
     */
    private void setupViewPager(FragmentPagerItemAdapter fragmentPagerItemAdapter) {

        viewpager.setAdapter(fragmentPagerItemAdapter);
        smartTabLayout.setViewPager(viewpager);
        int tabCount = viewpager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView customView = (TextView) smartTabLayout.getTabAt(i);
            customView.setTypeface(CFFonts.getOpenSansSemiBold());
        }
    }

    /**
     * The URL comes from the team name and the API language in CFManager, and the access token
     * goes to the client. All parsing and tab creation happen in the callbacks below.
     */
    public void getTeamsDetails() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        String api_listPlayers = CFRestClient.getAPI_DetailsTeam(mCurrentTeam, mManager.getLanguageForAPI());
        client.get(api_listPlayers, null, new JsonHttpResponseHandler() {
            // This anonymous class has its own dialog field, separate from the activity's field of
            // the same name; every callback below uses this one.
            public SweetAlertDialog loading;

            // Called before request is started
            @Override
            public void onStart() {
                // Initiated the progress dialog
                super.onStart();

                // Non-cancelable, so the user waits until onFinish or a failure callback dismisses
                // it.
                loading = new SweetAlertDialog(DetailsTeams.this, SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_data));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                // The title view exists only once the dialog is shown, so its size, font and
                // centring are set in the show listener.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        TextView text = (TextView) ((SweetAlertDialog) dialogInterface).findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    }
                });
                loading.show();
            }

            // A failure with a JSON body also warns the user about the connection; the text-body
            // failure below only closes the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loading.dismiss();
                mManager.showWarning(DetailsTeams.this, getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
            }

            // Reads the blocks "info", "list_player", "top_scorers", "best_passers", "linup",
            // "next_matchdays", "prec_matchdays" and "stat_team" in that order. The first missing
            // key or wrong type throws JSONException, which skips every later block and the tab
            // setup. Lists filled before that point keep their entries.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.e(tag, " response " + response);

                    JSONObject data = response.getJSONObject("data");
                    JSONArray listInfos = data.getJSONArray("info");
                    for (int i = 0; i < listInfos.length(); i++) {
                        TeamsDetails match = new TeamsDetails();

                        JSONObject list_infos = listInfos.getJSONObject(i);

                        match.setName_team(list_infos.getString("name_team"));
                        match.setFull_name_team(list_infos.getString("full_name_team"));
                        match.setHistoric(list_infos.getString("historic"));
                        match.setFounded(list_infos.getString("founded"));
                        match.setPresident(list_infos.getString("president"));
                        match.setCoach(list_infos.getString("coach"));
                        // A missing "isFrench" pref counts as false, so by default the name is
                        // read from "stadiums_ar". "stadiums_name" is read only when the pref is
                        // true.
                        if (!Prefs.getBoolean("isFrench", false))
                            match.setStadiums_name(list_infos.getString("stadiums_ar"));
                        else
                            match.setStadiums_name(list_infos.getString("stadiums_name"));
                        match.setStadiums_capacity(list_infos.getString("stadiums_capacity"));
                        listInfo.add(match);
                    }

                    JSONArray listPlayer = response.getJSONObject("data").getJSONArray("list_player");
                    Log.e(tag, " listPlayer " + listPlayer.length());

                    for (int i = 0; i < listPlayer.length(); i++) {
                        Player player = new Player();
                        JSONObject list_players = listPlayer.getJSONObject(i);
                        player.setFirst_name(list_players.getString("firstname"));
                        player.setLast_name(list_players.getString("lastname"));
                        player.setId(list_players.getString("id_player"));
                        player.setRef_position(list_players.getString("ref_position"));
                        // getString turns a JSON null into the text "null", so it is rewritten to
                        // "0". For example, a null goals_scored becomes "0" rather than "null".
                        player.setGoals_scored(list_players.getString("goals_scored").replace("null", "0"));
                        player.setAssists(list_players.getString("assists").replace("null", "0"));
                        player.setMinutesPlayed(list_players.getString("minutes_played").replace("null", "0"));
                        // setAge is given the raw "date_birth" string exactly as the server sends
                        // it.
                        player.setAge(list_players.getString("date_birth"));
                        player.setPhoto(list_players.getString("photo"));


                        listPlayers.add(player);
                    }

                    // In this block "goals" is the ranked count, and the assists field holds the
                    // buts label so that one Player shape can carry both the number and its
                    // caption.
                    JSONArray topScorer = response.getJSONObject("data").getJSONArray("top_scorers");
                    Log.e(tag, "  top_scorers" + topScorer.length());

                    for (int i = 0; i < topScorer.length(); i++) {
                        Player player = new Player();
                        JSONObject top_scorer = topScorer.getJSONObject(i);

                        player.setFirst_name(top_scorer.getString("firstname"));
                        player.setLast_name(top_scorer.getString("lastname"));
                        player.setId(top_scorer.getString("ref_player"));
                        player.setPhoto(top_scorer.getString("photo"));
                        player.setGoals_scored(top_scorer.getString("goals"));
                        player.setName_team(mCurrentTeam);
                        player.setFull_name_team(top_scorer.getString("full_name_team"));
                        player.setAssists(getString(R.string.buts));

                        topScorers.add(player);

                    }

                    // Same shape as the top scorers: "goals" holds the count and assists holds the
                    // passe label.
                    JSONArray bestPasser = response.getJSONObject("data").getJSONArray("best_passers");
                    Log.e(tag, "best_passers  " + bestPasser.length());

                    for (int i = 0; i < bestPasser.length(); i++) {
                        Player player = new Player();
                        JSONObject best_passer = bestPasser.getJSONObject(i);

                        player.setFirst_name(best_passer.getString("firstname"));
                        player.setLast_name(best_passer.getString("lastname"));
                        player.setPhoto(best_passer.getString("photo"));
                        player.setId(best_passer.getString("ref_player"));
                        player.setGoals_scored(best_passer.getString("goals"));
                        player.setName_team(mCurrentTeam);
                        player.setFull_name_team(best_passer.getString("full_name_team"));
                        player.setAssists(getString(R.string.passe));

                        bestPassers.add(player);
                    }

                    // Each lineup player goes into allLinupPlayer, then by ref_position into one
                    // bucket: "1" to myGoals, "2" to myDefs, "3" to myMidfs, "4" to myAtts. Any
                    // other code, such as "5", stays only in allLinupPlayer.
                    JSONArray allPlayer = response.getJSONObject("data").getJSONArray("linup");
                    Log.e(tag, " linup " + allPlayer.length());

                    for (int i = 0; i < allPlayer.length(); i++) {
                        Player players = new Player();
                        JSONObject listPlayer1 = allPlayer.getJSONObject(i);

                        players.setFirst_name(listPlayer1.getString("firstname"));
                        players.setLast_name(listPlayer1.getString("lastname"));
                        players.setId(listPlayer1.getString("id_player"));
                        players.setRef_position(listPlayer1.getString("ref_position"));
                        players.setName_team(mCurrentTeam);

                        allLinupPlayer.add(players);

                        switch (players.getRef_position()) {
                            case "1":
                                myGoals.add(players);
                                break;
                            case "2":
                                myDefs.add(players);
                                break;
                            case "3":
                                myMidfs.add(players);
                                break;
                            case "4":
                                myAtts.add(players);
                                break;
                        }
                    }

                    // Upcoming matches. date_game is stored twice, once as display text from
                    // formatMultiLanguageDate and once as a parsed Date.
                    JSONArray next_matchdays = response.getJSONObject("data").getJSONArray("next_matchdays");
                    Log.e(tag, " next_matchdays " + next_matchdays.length());

                    for (int i = 0; i < next_matchdays.length(); i++) {
                        Match match = new Match();

                        JSONObject list_matches = next_matchdays.getJSONObject(i);
                        match.setName_team_home(list_matches.getString("name_home_team"));
                        match.setName_team_away(list_matches.getString("name_away_team"));
                        match.setFull_name_team_home(list_matches.getString("full_name_home_team"));
                        match.setFull_name_team_away(list_matches.getString("full_name_away_team"));
                        match.setGoal_away_team(list_matches.getString("goal_away_team"));
                        match.setGoal_home_team(list_matches.getString("goal_home_team"));
                        match.setDate(mManager.formatMultiLanguageDate(list_matches.getString("date_game")));
                        match.setId(list_matches.getString("id_game"));
                        match.setStatus_game(list_matches.getString("status"));
                        // The new Date() default is never stored. If date_game does not match
                        // "yyyy-MM-dd HH:mm:ss", only the stack trace is printed and the match
                        // keeps no parsed date.
                        Date serializedNewsDate = new Date();
                        try {
                            serializedNewsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).parse(list_matches.getString("date_game"));
                            match.setDate_game(serializedNewsDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // When not French, the word "Journée" inside the matchday name is replaced
                        // with the journey string and the rest of the text is kept; a name without
                        // that word passes through unchanged.
                        if (!Prefs.getBoolean("isFrench", false)) {
                            String name_matchday_type = list_matches.getString("name_matchday").replace("Journ\u00e9e", getString(R.string.journey));
                            match.setName_matchday_type(name_matchday_type);
                        } else {
                            match.setName_matchday_type(list_matches.getString("name_matchday"));
                        }
                        nextMatchdays.add(match);
                    }
                    // Past matches, parsed exactly as the upcoming ones above with the same date
                    // and matchday-name handling.
                    JSONArray prec_matchdays = response.getJSONObject("data").getJSONArray("prec_matchdays");
                    Log.e(tag, " prec_matchdays " + prec_matchdays.length());

                    for (int i = 0; i < prec_matchdays.length(); i++) {
                        Match match = new Match();

                        JSONObject list_matches = prec_matchdays.getJSONObject(i);
                        match.setName_team_home(list_matches.getString("name_home_team"));
                        match.setName_team_away(list_matches.getString("name_away_team"));
                        match.setFull_name_team_home(list_matches.getString("full_name_home_team"));
                        match.setFull_name_team_away(list_matches.getString("full_name_away_team"));
                        match.setGoal_away_team(list_matches.getString("goal_away_team"));
                        match.setGoal_home_team(list_matches.getString("goal_home_team"));
                        match.setDate(mManager.formatMultiLanguageDate(list_matches.getString("date_game")));
                        match.setId(list_matches.getString("id_game"));
                        match.setStatus_game(list_matches.getString("status"));
                        Date serializedNewsDate = new Date();
                        try {
                            serializedNewsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).parse(list_matches.getString("date_game"));
                            match.setDate_game(serializedNewsDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (!Prefs.getBoolean("isFrench", false)) {
                            String name_matchday_type = list_matches.getString("name_matchday").replace("Journ\u00e9e", getString(R.string.journey));
                            match.setName_matchday_type(name_matchday_type);
                        } else {
                            match.setName_matchday_type(list_matches.getString("name_matchday"));
                        }

                        precMatchdays.add(match);
                    }

                    // "stat_team" is a single object, not an array, so statTeams ends up holding
                    // exactly one entry per successful response.
                    JSONObject stat_team = response.getJSONObject("data").getJSONObject("stat_team");
                    Log.e(tag, " stat_team " + stat_team.length());

                    TeamsDetails teamsDetails = new TeamsDetails();
                    teamsDetails.setYcard(stat_team.getString("ycard"));
                    teamsDetails.setRcard(stat_team.getString("rcard"));
                    teamsDetails.setGoals_scored(stat_team.getString("goals_scored"));
                    teamsDetails.setBcontre(stat_team.getString("bcontre"));
                    teamsDetails.setMatch_played(stat_team.getString("match_played"));

                    statTeams.add(teamsDetails);

                    //******************************* Passing and list to the fragments*******************************************

                    TeamsDetailsType teamsDetailsTypeInfo = new TeamsDetailsType(0, listInfo, 0);
                    // Each wrapper gets a different leading number, 0 to 6, and these do not
                    // follow tab order. Infos uses 0, squad 1, top scorers 2, best passers 3,
                    // stats 4, next matches 5 and previous matches 6, while the tab order runs
                    // infos, squad, previous, next, scorers, passers, stats.
                    TeamsDetailsType teamsDetailsTypeListPlayer = new TeamsDetailsType(1, listPlayers, myGoals, myDefs, myMidfs, myAtts, allLinupPlayer);
                    TeamsDetailsType teamsDetailsTypeStatTeams = new TeamsDetailsType(4, statTeams, 0);
                    TeamsDetailsType teamsDetailsTypeTopSuts = new TeamsDetailsType(3, bestPassers);
                    TeamsDetailsType teamsDetailsTypeTopScore = new TeamsDetailsType(2, topScorers);
                    TeamsDetailsType teamsDetailsTypeNextMatchs = new TeamsDetailsType(5, nextMatchdays, mCurrentTeam);
                    TeamsDetailsType teamsDetailsTypePrecMatchs = new TeamsDetailsType(6, precMatchdays, mCurrentTeam);


                    // Seven tabs, all showing FragmentTeamsDetails; only the TeamsDetailsType
                    // stored under "type" tells each page what to show. The titles are added in
                    // the order that sets the tab positions.
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(DetailsTeams.this.getApplicationContext())
                            .add(getString(R.string.infos), FragmentTeamsDetails.class, new Bundler().putSerializable("type", teamsDetailsTypeInfo).get())
                            .add(getString(R.string.effectifs), FragmentTeamsDetails.class, new Bundler().putSerializable("type", teamsDetailsTypeListPlayer).get())
                            .add(getString(R.string.derniers_resultats), FragmentTeamsDetails.class, new Bundler().putSerializable("type", teamsDetailsTypePrecMatchs).get())
                            .add(getString(R.string.prochain_match), FragmentTeamsDetails.class, new Bundler().putSerializable("type", teamsDetailsTypeNextMatchs).get())
                            .add(getString(R.string.meilleurs_buteurs), FragmentTeamsDetails.class, new Bundler().putSerializable("type", teamsDetailsTypeTopScore).get())
                            .add(getString(R.string.meilleurs_passeurs), FragmentTeamsDetails.class, new Bundler().putSerializable("type", teamsDetailsTypeTopSuts).get())
                            .add(getString(R.string.statistiques), FragmentTeamsDetails.class, new Bundler().putSerializable("type", teamsDetailsTypeStatTeams).get())

                            .create());

                    // setupViewPager first gives each tab the semi-bold font; the loop below then
                    // sets every tab to regular, so regular is what stays.
                    setupViewPager(adapter);

                    int tabCount = adapter.getCount();
                    for (int i = 0; i < tabCount; i++) {
                        TextView customView = (TextView) smartTabLayout.getTabAt(i);
                        customView.setTypeface(CFFonts.getOpenSansRegular());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mManager.showWarning(DetailsTeams.this, getString(R.string.connexion_problem));
                }
            }

            // Runs after success or failure, so the dialog is closed even when parsing threw.
            @Override
            public void onFinish() {
                loading.dismiss();
            }
        });
    }


    /**
     * For example, with a 256 px app bar and a 56 px toolbar, collapsedHeight is 56, and
     * expandedHeight and maxOffset are both 200.
     */
    private void calculateValues() {
        collapsedHeight = toolbar.getHeight();
        expandedHeight = app_bar_layout.getHeight() - toolbar.getHeight();
        maxOffset = expandedHeight;
    }

    /**
     * Must run before the offset listener fires, since calculateValues reads this toolbar's
     * height.
     */
    private void setToolBar() {
        // Get the Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting the inset to zero removes the gap the toolbar would otherwise leave between the
        // navigation icon and its content.
        toolbar.setContentInsetStartWithNavigation(0);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow does the same as the system back press.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The ids looked up in setToolBar and getVariableDeclaration are expected in this layout.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_teams_details;
    }

}
