/*
 * Shows one football match page inside a WebView and lets that page call back into native screens.
 * onCreate takes the match either from separate intent extras (refGame, team slugs, date) or from
 * a serialized Match, builds a mobile page address and a share address from them, sets the title,
 * and loads the page while a progress dialog stays up until a page finishes. Through the
 * JSInterface bridge the page's JavaScript can open a player dialog (fetched from the REST API by
 * getPlayerInfos), a team screen, or another instance of this activity for a different match. Back
 * navigation starts MainActivity when the current intent carries a notification body, and
 * onNewIntent swaps in the intent that this check reads.
 */
package com.teltanex.coachingfoot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.fragments.DialogFragPlayerDetails;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity2;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mManager, used throughout, is not declared in this class and so is inherited from
 * StadiumBaseActivity2.
 */
public class OneMatch extends StadiumBaseActivity2 {


    private AppBarLayout app_bar_layout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Written once by calculateValues; for an app bar 300 px tall with a 56 px toolbar,
     * expandedHeight and maxOffset become 244 and collapsedHeight 56.
     */
    private float maxOffset;
    float oldPercentage = 1;
    private float expandedHeight;
    private float collapsedHeight;
    private ImageView backdrop;
    private WebView mWebView;
    private SweetAlertDialog loadingWebView;
    private TextView txv_title, txv_date;
    /**
     * urlMatch is the address loaded into the WebView, with the mobile query appended; its host
     * and scheme also decide which links stay in the WebView (see isMatchSiteUrl).
     */
    private String urlMatch;
    /**
     * Same address as urlMatch without the query string; this is what the share button sends.
     */
    private String urlShare;
    private FloatingActionButton fab_share;
    private Match mMatch;

    /**
     * Filled from intent extras; when refGame is null or empty, onCreate ignores these and builds
     * everything from mMatch instead.
     */
    private String refGame;
    private String homeTeam;
    private String awayTeam;
    private String dateGame;
    public static final String mypreference = "mypref";
    private SharedPreferences sharedpreferences;
    /**
     * Reassigned from the "token" preference on every getPlayerInfos call.
     */
    private String storedToken;
    private SwipeRefreshLayout mySwipeRefreshLayout;

    private JavaScriptInterface JSInterface;
    private String tag = "OneMatch";
    /**
     * Keeps calculateValues to a single run, on the first app bar offset callback rather than on
     * every scroll step.
     */
    private boolean valuesCalculatedAlready = false;
    public SweetAlertDialog loadingg;
    private String nameAwayTeam_Fr;
    private String nameHomeTeam_Fr;
    private String nameHomeTeam_Ar;
    private String nameAwayTeam_Ar;

    /**
     * Set as a side effect of opnedFromNotifWhenResume, so it is current only right after that
     * method has run.
     */
    String notifValue;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_one_match;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Views are looked up only after super.onCreate returns.
        super.onCreate(savedInstanceState);

        // Null when the activity was started with the separate extras; it is dereferenced only on
        // the branches where refGame is null or empty, so those callers must pass "match".
        mMatch = (Match) getIntent().getSerializableExtra("match");
        // Must run before the listener below, because it assigns toolbar; the navigation listener
        // set there is replaced by the one set here.
        setToolBar();
        txv_title = findViewById(R.id.txv_title);
        txv_date = findViewById(R.id.txv_date);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        app_bar_layout = (AppBarLayout) findViewById(R.id.appbar);


        backdrop = (ImageView) findViewById(R.id.backdrop);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From a notification, MainActivity is started with notifValue instead of going
                // back; the user check after this is independent, so with no user MainActivity is
                // also started after onBackPressed.
                if (opnedFromNotifWhenResume()) {
                    Log.e(tag , "notifValue:::!" + notifValue) ;

                    Intent i = new Intent(OneMatch.this, MainActivity.class);
                    i.putExtra("notifValue" , notifValue);
                    startActivity(i);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
                else  {
                    onBackPressed();
                }

                if (mManager.getUser() == null){
                    Intent intent = new Intent(OneMatch.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }
        });



        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        mWebView = (WebView) findViewById(R.id.webview);

        fab_share = (FloatingActionButton) findViewById(R.id.fab_share);

        // Shown before the first load and dismissed in onPageFinished; cancelable so the user can
        // close it if the page never finishes.
        loadingWebView = new SweetAlertDialog(OneMatch.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingWebView.setCancelable(true);
        loadingWebView.getProgressHelper().setBarColor(ContextCompat.getColor(OneMatch.this, R.color.colorPrimary));
        loadingWebView.setTitleText(getString(R.string.loading_data));

        loadingWebView.show();

        mWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript must be on for the page to reach the JSInterface bridge added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        JSInterface = new JavaScriptInterface(this);
        // The page sees this object as window.JSInterface; only its @JavascriptInterface methods
        // are callable from the page.
        mWebView.addJavascriptInterface(JSInterface, "JSInterface");

        // Used only to take the four-digit year from mMatch's date when refGame is absent, e.g. a
        // game date in 2019 gives "2019".
        final SimpleDateFormat formatYear = new SimpleDateFormat("yyyy", Locale.FRANCE);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all, refGame stays null and the mMatch branch is taken.
        if(bundle != null){
            refGame = bundle.getString("refGame", null);
            homeTeam = bundle.getString("homeTeam", null);
            awayTeam = bundle.getString("awayTeam", null);
            dateGame = bundle.getString("dateGame", null);
            nameHomeTeam_Fr = bundle.getString("nameHomeTeam_Fr", null);
            nameAwayTeam_Fr = bundle.getString("nameAwayTeam_Fr", null);

            nameHomeTeam_Ar = bundle.getString("nameHomeTeam_Ar", null);
            nameAwayTeam_Ar = bundle.getString("nameAwayTeam_Ar", null);

            Log.e(tag,"nameHomeTeam_Ar "+nameHomeTeam_Ar);
            Log.e(tag,"nameAwayTeam_Ar "+nameAwayTeam_Ar);

        }

        // The "isFrench" preference defaults to false, so the first branch runs unless it was set
        // true; both branches build the same addresses and differ only in which team names go into
        // the title.
        if (!Prefs.getBoolean("isFrench" , false)){
            //lang AR
            if (refGame != null && !refGame.isEmpty()) {
                // The path is home-away-date-ref.html, e.g. homeTeam "a", awayTeam "b", dateGame
                // "2019" and refGame "12" give a-b-2019-12.html followed by "?version=mobile".
                urlMatch = "https://ar.livegames.example/games/" + homeTeam + "-" + awayTeam + "-" + dateGame + "-" + refGame + ".html?version=mobile";
                urlShare = "https://ar.livegames.example/games/" + homeTeam + "-" + awayTeam + "-" + dateGame + "-" + refGame + ".html";
                txv_title.setText(nameHomeTeam_Ar + "   (Vs)   " + nameAwayTeam_Ar);
            } else {
                // getDate_game must be set on mMatch here, since the year is taken from it.
                String year = formatYear.format(mMatch.getDate_game());
                urlMatch = "https://ar.livegames.example/games/" + mMatch.getName_team_home() + "-" + mMatch.getName_team_away() + "-"  + year + "-" + mMatch.getId()  + ".html?version=mobile";
                urlShare = "https://ar.livegames.example/games/" + mMatch.getName_team_home() + "-" + mMatch.getName_team_away() + "-"  + year + "-" + mMatch.getId()  + ".html";
                txv_title.setText(mMatch.getFull_name_team_home() + "   (Vs)   " + mMatch.getFull_name_team_away());
            }
            Log.e(tag, "URL MATCH "+urlMatch);

        }
        else {
            //lang FR
            if (refGame != null && !refGame.isEmpty()) {
                urlMatch = "https://ar.livegames.example/games/" + homeTeam + "-" + awayTeam + "-" + dateGame + "-" + refGame + ".html?version=mobile";
                urlShare = "https://ar.livegames.example/games/" + homeTeam + "-" + awayTeam + "-" + dateGame + "-" + refGame + ".html";
                txv_title.setText(nameHomeTeam_Fr + "   (Vs)   " + nameAwayTeam_Fr);
            } else {
                String year = formatYear.format(mMatch.getDate_game());
                urlMatch = "https://ar.livegames.example/games/" + mMatch.getName_team_home() + "-" + mMatch.getName_team_away() + "-"  + year + "-" + mMatch.getId()  + ".html?version=mobile";
                urlShare = "https://ar.livegames.example/games/" + mMatch.getName_team_home() + "-" + mMatch.getName_team_away() + "-"  + year + "-" + mMatch.getId()  + ".html";
                txv_title.setText(mMatch.getFull_name_team_home() + "   (Vs)   " + mMatch.getFull_name_team_away());
            }
        }
        Log.e(tag, "URL MATCH "+urlMatch);


        mWebView.setBackgroundColor(0); // transparent background
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Every navigation returns true, so the WebView never follows a link by itself: same-site
        // links are loaded explicitly and all others are handed to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri target = request.getUrl();
                // Host and scheme must both match urlMatch; a link on the same host but over plain
                // http is sent to an external app.
                if (isMatchSiteUrl(target)) {
                    view.loadUrl(target.toString());
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                Log.e(tag, "PAGE started "+url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                Log.e(tag, "PAGE finished "+url);
                // Undoes what onRefresh did: stops the swipe spinner and shows the WebView again.
                mySwipeRefreshLayout.setRefreshing(false);

                mWebView.setVisibility(View.VISIBLE);

                // onPageFinished fires for each page load, so dismiss runs again after the first
                // one; any exception from it is only logged.
                try {
                    loadingWebView.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

        });

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Loaded only after the clients and the bridge are attached, so the first page already has
        // link handling and JSInterface.
        mWebView.loadUrl(urlMatch);

        collapsingToolbarLayout.setBackgroundColor(Color.WHITE);
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(OneMatch.this, R.color.colorPrimary));
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(OneMatch.this, R.color.colorPrimary));
        // The page starts with the app bar collapsed.
        app_bar_layout.setExpanded(false);

        txv_title.setTypeface(CFFonts.getOpenSansRegular());
        txv_date.setTypeface(CFFonts.getOpenSansLight());
        // Selection is what lets a TextView with marquee ellipsizing scroll a long title.
        txv_title.setSelected(true);


//      APP BAR STUFF
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


                // Measuring waits for the first offset callback instead of onCreate, when the app
                // bar and toolbar heights are not yet laid out.
                if (valuesCalculatedAlready == false)
                {
                    calculateValues();
                    valuesCalculatedAlready = true;
                }

            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends urlShare, the address without the mobile query, with R.string.live as
                // subject.
                shareTextUrl(getString(R.string.live), urlShare);
            }
        });


        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // The WebView is hidden during reload; onPageFinished makes it visible
                        // again and stops the spinner.
                        mWebView.reload();
                        mWebView.setVisibility(View.GONE);
                    }
                }
        );



    }

    /**
     * Always opens a chooser, so the user picks the target app even if one is set as default;
     * subject and text go in the standard extras.
     */
    private void shareTextUrl(String title, String text) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(share, getString(R.string.share_live_match)));
    }


    /**
     * Compares only host and scheme against urlMatch, case-insensitively, ignoring path and port;
     * e.g. HTTPS with the same host in upper case matches. A null uri, or one without a host,
     * gives false.
     */
    private boolean isMatchSiteUrl(Uri uri) {
        Uri base = Uri.parse(urlMatch);
        return uri != null && base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Derives the collapsed and expanded heights from the toolbar and app bar heights at the
     * moment of the first offset callback.
     */
    private void calculateValues() {
        collapsedHeight = toolbar.getHeight();
        expandedHeight = app_bar_layout.getHeight() - toolbar.getHeight();
        maxOffset = expandedHeight; // when collapsed, offset = expandedHeight
    }

    /**
     * All items, including the home item, are passed on to the superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the toolbar as action bar with an empty title, so only txv_title shows the match
     * name, and sets the white back arrow.
     */
    private void setToolBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Non-static inner class so that its bridge methods can start activities and reach
     * getPlayerInfos on the enclosing activity.
     */
    public class JavaScriptInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        /**
         * The page passes just the numeric player id; a Player holding only that id is handed to
         * getPlayerInfos, which fills the rest from the API. Key and TLS setup exceptions are only
         * logged.
         */
        @JavascriptInterface
        public void ShowPlayerInfo(int playerID) {

            final Player mPlayer = new Player();
            mPlayer.setId(String.valueOf(playerID));

            // The page calls this on WebView's bridge thread; the request's dialogs belong on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getPlayerInfos(mPlayer);
                    } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Opens DetailsTeams with the page's team name as the "TeamName" extra.
         */
        @JavascriptInterface
        public void ShowTeamInfo(String teamName){
            Intent intento = new Intent(OneMatch.this, DetailsTeams.class);
            intento.putExtra("TeamName", teamName);
            startActivity(intento);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

        /**
         * Expects at least six comma-separated fields: id, date, home slug, away slug, home full
         * name, away full name, e.g. "12,2019-05-01 20:00:00,a,b,Alpha,Beta"; fewer parts make the
         * array indexing throw, and a comma inside a name shifts the later fields.
         */
        @JavascriptInterface
        public void ShowMatchInfo(String data){
            Log.e(tag, "param "+data);

            String[] parts = data.split(",");
            String id_match = parts[0];
            String date_game = parts[1];
            String name_team_home = parts[2];
            String name_team_away = parts[3];
            String full_name_team_home = parts[4];
            String full_name_team_away = parts[5];

            // Local object that shadows the field; the new activity receives it without refGame
            // extras, so its onCreate takes the mMatch branch and, from the example above, loads
            // a-b-2019-12.html.
            Match mMatch = new Match();
            mMatch.setId(id_match);
            mMatch.setName_team_home(name_team_home);
            mMatch.setName_team_away(name_team_away);
            mMatch.setFull_name_team_home(full_name_team_home);
            mMatch.setFull_name_team_away(full_name_team_away);
            // setDate gets the text form from mManager, while setDate_game below gets the parsed
            // Date that the new activity takes the year from.
            mMatch.setDate(mManager.formatMultiLanguageDate(date_game));

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
            // The date must match "yyyy-MM-dd HH:mm:ss". On a parse error date_game falls back to
            // the time of parsing.
            try {
                date = sdf.parse(date_game);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mMatch.setDate_game(date);

            // Starts a new instance of this same activity on top of the current one rather than
            // reloading this one.
            Intent i = new Intent(OneMatch.this, com.teltanex.coachingfoot.OneMatch.class);
            i.putExtra("match", mMatch);
            startActivity(i);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

    }



    /**
     * Fetches one player's details and shows them in DialogFragPlayerDetails. The token comes from
     * the "token" preference (empty by default) when mManager.fromSplash() is 0, otherwise from
     * mManager.getAccessToken(). Every response path dismisses the dialog opened in onStart;
     * failures and a false status show the connection warning.
     */
    public void getPlayerInfos(final Player mPlayer) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        storedToken = Prefs.getString("token" , "");

        Log.e(tag, "storedToken present " + (storedToken != null && !storedToken.isEmpty()));


        final CFRestClient mClient;

        if (mManager.fromSplash() == 0){
            mClient = new CFRestClient(storedToken);
        }
        else {
            mClient = new CFRestClient(mManager.getAccessToken());
        }

        // No request parameters are passed; everything the request needs is in the address built
        // by APISinglePlayer.
        mClient.get(mClient.APISinglePlayer(mPlayer.getId(), mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {
            // Created in onStart, which the handler receives before any result callback, so the
            // failure and success paths can dismiss it.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();

                Log.e(tag , "PLAYER URL "+mClient.APISinglePlayer(mPlayer.getId(), mManager.getLanguageForAPI()));
                loading = new SweetAlertDialog(OneMatch.this, SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(true);
                loading.setTitleText(getString(R.string.loading_player_infos));
                loading.getProgressHelper().setBarColor(ContextCompat.getColor(OneMatch.this, R.color.colorPrimary));
                // The title is restyled in onShow, once the dialog's views exist.
                loading.setOnShowListener(new DialogInterface.OnShowListener(){

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        TextView tv = (TextView) ((SweetAlertDialog) dialogInterface).findViewById(R.id.title_text);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tv.setTypeface(CFFonts.getOpenSansLight());

                        tv.setGravity(Gravity.CENTER);
                    }
                });

                loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(tag, "RESPONSE failure with msg : " + errorResponse);

                loading.dismiss();

                mManager.showWarning(OneMatch.this, getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
                Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);

                mManager.showWarning(OneMatch.this, getString(R.string.connexion_problem));
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                loading.dismiss();

                try {
                    // The status is compared as text, so both a JSON boolean true and the string
                    // "true" pass; any other value shows the connection warning.
                    if (response.getString("status").equalsIgnoreCase("true")) {
                        Log.e(tag, "RESPONSE TRUE " + response);

                        JSONObject data = response.getJSONObject("data");

                        mPlayer.setId(data.getString("id_player"));
                        mPlayer.setLast_name(data.getString("lastname"));
                        mPlayer.setFirst_name(data.getString("firstname"));
                        mPlayer.setName_team(data.getString("name_team"));
                        mPlayer.setFull_name_team(data.getString("full_name_team"));
                        mPlayer.setRef_position(data.getString("ref_position"));
                        mPlayer.setPrice(data.getString("amount_price"));

                        // ref_status is the one optional key here: if it is missing the player
                        // keeps no status, while any other missing key throws to the outer catch.
                        try {
                            mPlayer.setRef_status(data.getString("ref_status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // A JSON null read through getString comes back as "null", which
                        // replaceAll turns into "0"; each line reads player_statistic again, and a
                        // missing object throws to the outer catch.
                        mPlayer.setMinutesPlayed(data.getJSONObject("player_statistic").getString("minutes_played").replaceAll("null", "0"));
                        mPlayer.setAssists(data.getJSONObject("player_statistic").getString("assists").replaceAll("null", "0"));
                        mPlayer.setGoals_scored(data.getJSONObject("player_statistic").getString("goals_scored").replaceAll("null", "0"));
                        mPlayer.setGoals_conceded(data.getJSONObject("player_statistic").getString("goals_conceded").replaceAll("null", "0"));
                        mPlayer.setOwn_goals(data.getJSONObject("player_statistic").getString("own_goals").replaceAll("null", "0"));
                        mPlayer.setPenalities_saved(data.getJSONObject("player_statistic").getString("penalities_saved").replaceAll("null", "0"));
                        mPlayer.setPenalities_missed(data.getJSONObject("player_statistic").getString("penalities_missed").replaceAll("null", "0"));
                        mPlayer.setYellow_cards(data.getJSONObject("player_statistic").getString("yellow_cards").replaceAll("null", "0"));
                        mPlayer.setRed_cards(data.getJSONObject("player_statistic").getString("red_cards").replaceAll("null", "0"));
                        mPlayer.setPenalties_caused(data.getJSONObject("player_statistic").getString("penalties_caused").replaceAll("null", "0"));
                        mPlayer.setClean_sheets(data.getJSONObject("player_statistic").getString("clean_sheets").replaceAll("null", "0"));
                        mPlayer.setPenalties_committed(data.getJSONObject("player_statistic").getString("penalties_committed").replaceAll("null", "0"));

                        mPlayer.setPlayer_points(data.getString("total_point"));
                        mPlayer.setPhoto(CFRestClient.getPlayerPhoto(data.getString("photo")));
                        mPlayer.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(data.getString("photo")));

                        // "null", "0" and "0.0" show as unavailable; any other text, e.g. "1.82",
                        // is kept as sent.
                        if (data.getString("height").equalsIgnoreCase("null") || data.getString("height").equalsIgnoreCase("0") || data.getString("height").equalsIgnoreCase("0.0"))
                            mPlayer.setHeight(getString(R.string.unavailable));
                        else
                            mPlayer.setHeight(data.getString("height").replaceAll("null", getString(R.string.unavailable)));

                        // The birth date is split on "-" and the first three parts are parsed as
                        // ints, so the day part must contain digits only. For example "yyyy-MM-dd"
                        // gives year, month and day; a date without all three shows as unavailable.
                        String date_birth = data.getString("date_birth").replaceAll("null", "0");

                        if (date_birth.split("-").length < 3) {
                            mPlayer.setAge(getString(R.string.unavailable));
                        } else {
                            int year = Integer.valueOf(date_birth.split("-")[0]);
                            int month = Integer.valueOf(date_birth.split("-")[1]);
                            int day = Integer.valueOf(date_birth.split("-")[2]);

                            // Ages above 40 show as unavailable; otherwise the age is followed by
                            // the years string, e.g. 29 then R.string.years.
                            if (mManager.getAge(year, month, day) > 40)
                                mPlayer.setAge(getString(R.string.unavailable));
                            else
                                mPlayer.setAge(mManager.getAge(year, month, day) + getString(R.string.years));
                        }

                        //*************prev matches
                        mPlayer.setLast_performance(data.getString("last_performance"));



                        // Shared by the previous and next match parsing; a date that fails to
                        // parse leaves the time at which the parse was attempted.
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

                        // Only the first previous match is used; a missing "prev_match" key throws
                        // to the outer catch.
                        JSONArray jsonArrayTeams_prev_matches = data.getJSONArray("prev_match");
                        if (jsonArrayTeams_prev_matches.length() > 0){
                            Match matchPrev = new Match();
                            matchPrev.setId(jsonArrayTeams_prev_matches.getJSONObject(0).getString("id_game"));
                            matchPrev.setName_team_home(jsonArrayTeams_prev_matches.getJSONObject(0).getString("name_team_home"));
                            matchPrev.setName_team_away(jsonArrayTeams_prev_matches.getJSONObject(0).getString("name_team_away"));
                            matchPrev.setFull_name_team_home(jsonArrayTeams_prev_matches.getJSONObject(0).getString("full_name_team_home"));
                            matchPrev.setFull_name_team_away(jsonArrayTeams_prev_matches.getJSONObject(0).getString("full_name_team_away"));
                            matchPrev.setGoal_home_team(jsonArrayTeams_prev_matches.getJSONObject(0).getString("goal_home_team"));
                            matchPrev.setGoal_away_team(jsonArrayTeams_prev_matches.getJSONObject(0).getString("goal_away_team"));

                            Date date = new Date();
                            try {
                                date = sdf.parse(jsonArrayTeams_prev_matches.getJSONObject(0).getString("date_game"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            matchPrev.setDate_game(date);
                            mPlayer.setLast_match(matchPrev);

                        }

                        //next matches
                        JSONArray jsonArrayTeams_next_matches = data.getJSONArray("next_match");
                        // At most two upcoming matches are used: index 0 becomes next_match_1 and
                        // index 1 next_match_2, so with three entries the third is ignored.
                        int size = jsonArrayTeams_next_matches.length();

                        if (jsonArrayTeams_next_matches.length()>0){

                            Match matchNext = new Match();
                            matchNext.setId(jsonArrayTeams_next_matches.getJSONObject(0).getString("id_game"));
                            matchNext.setName_team_home(jsonArrayTeams_next_matches.getJSONObject(0).getString("name_team_home"));
                            matchNext.setName_team_away(jsonArrayTeams_next_matches.getJSONObject(0).getString("name_team_away"));
                            matchNext.setFull_name_team_home(jsonArrayTeams_next_matches.getJSONObject(0).getString("full_name_team_home"));
                            matchNext.setFull_name_team_away(jsonArrayTeams_next_matches.getJSONObject(0).getString("full_name_team_away"));

                            Date date = new Date();
                            try {
                                date = sdf.parse(jsonArrayTeams_next_matches.getJSONObject(0).getString("date_game"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            matchNext.setDate_game(date);

                            mPlayer.setNext_match_1(matchNext);
                        }


                        if (size>1){

                            Match matchNext2 = new Match();
                            matchNext2.setId(jsonArrayTeams_next_matches.getJSONObject(1).getString("id_game"));
                            matchNext2.setName_team_home(jsonArrayTeams_next_matches.getJSONObject(1).getString("name_team_home"));
                            matchNext2.setName_team_away(jsonArrayTeams_next_matches.getJSONObject(1).getString("name_team_away"));
                            matchNext2.setFull_name_team_home(jsonArrayTeams_next_matches.getJSONObject(1).getString("full_name_team_home"));
                            matchNext2.setFull_name_team_away(jsonArrayTeams_next_matches.getJSONObject(1).getString("full_name_team_away"));

                            Date date2 = new Date();
                            try {
                                date2 = sdf.parse(jsonArrayTeams_next_matches.getJSONObject(1).getString("date_game"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            matchNext2.setDate_game(date2);

                            mPlayer.setNext_match_2(matchNext2);

                        }

                        // Shown only after all fields have been read, so any parse error earlier
                        // means no dialog.
                        DialogFragPlayerDetails dialogFragPlayerDetails = DialogFragPlayerDetails.newInstance(mPlayer);
                        dialogFragPlayerDetails.show(getSupportFragmentManager(), "dialog");

                    } else {
                        mManager.showWarning(OneMatch.this, getString(R.string.connexion_problem));
                    }
                } catch (JSONException e) {
                    // Any JSONException, including a missing key, shows the player_expired message
                    // rather than the connection warning.
                    e.printStackTrace();
                    mManager.showWarning(OneMatch.this, getString(R.string.player_expired));
                }
            }

            @Override
            public void onFinish() {
                Log.e(tag, "RESPONSE finish ");
            }
        });
    }


    /**
     * Returns true when the current intent's extras hold a non-null "bodyMobile" string; it also
     * stores the "notifValue" extra in notifValue, which may be null.
     */
    public boolean opnedFromNotifWhenResume(){

        boolean isBodyNull = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only logs every extra; the result depends on the lookups that follow.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                Log.d(tag, "valuevalue"+key+"/::/"+value);
            }

            String body = getIntent().getExtras().getString("bodyMobile");
            notifValue = getIntent().getExtras().getString("notifValue");
            Log.e(tag , "isBodyNull"+body);

            if (body != null)
                isBodyNull = true;

        }


        return isBodyNull;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On back, when the intent came from a notification, MainActivity is started. The key is
        // still passed to super afterwards, so default handling also happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && opnedFromNotifWhenResume()){
            Log.e(tag , "notifValue:::!" + notifValue) ;

            Intent i = new Intent(OneMatch.this, MainActivity.class);
            i.putExtra("notifValue" , notifValue);
            startActivity(i);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
