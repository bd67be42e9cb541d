/*
 * Shows one league's screen: a ranked list of top users, the current user's own rank row and, for
 * a league whose id is not "0", a pager of recent transfers. onCreate binds the views, reads the
 * serialized Ligue and the "notifValue" extra, and wires the listeners; onResume then calls
 * getSingleLigue. getSingleLigue builds the endpoint from notifValue or from the league's id, type
 * and value, empties topusers and userLigueTransferts, and refills both from the JSON reply.
 * Challenge buttons in the list call sendChalange, deleteChalange or refuseChalange, chosen by
 * each user's type_challenge; these POST to the server and then update the row in place. Tapping a
 * transfer photo calls getPlayerInfos, which builds a Player and opens a details dialog.
 */
package com.teltanex.coachingfoot;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.adapters.RecyclerLigueTopUserAdapter;
import com.teltanex.coachingfoot.fragments.DialogFragPlayerDetails;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Ligue;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.User;
import com.teltanex.coachingfoot.models.UserLigueTransfert;
import com.teltanex.coachingfoot.utils.CircleImageView;
import com.teltanex.coachingfoot.utils.ResizableImageView;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity2;
import com.yarolegovich.lovelydialog.LovelyCustomDialogChallenge1;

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

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate looks up views right after super.onCreate, so it relies on the base class having set
 * the content view from getLayoutResourceId before then.
 */
public class OneLigue extends StadiumBaseActivity2 {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout app_bar_layout;
    /**
     * calculateValues fills these once, on the first app bar offset event. maxOffset is the
     * divisor of the title fade, so it stays 0 until that event.
     */
    private float collapsedHeight, expandedHeight, maxOffset;
    private ImageView img_avatar_team, img_rec, backdrop, img_external;
    private CircleImageView img_avatar_user;
    private ResizableImageView transfers_img;
    private TextView toolbar_title, txv_external, txv_joueur_myuser, txv_points_myuser, txv_rank_myuser, title_card_performance, title_card_users, no_data, txv_joueur, txv_rank, txv_type, Points;
    private CFManager mManager;
    private Ligue mLigue;
    private RecyclerView mRecycler;
    private CardView cardLigueUsers, cardViewPager;
    private RecyclerLigueTopUserAdapter mAdapter;
    private RelativeLayout relative_myuser;

    private CircleIndicator perfPagerIndicator;
    private ViewPager perfViewPager;
    /**
     * Log tag passed to every XLog call in this activity.
     */
    String tag = OneLigue.class.getSimpleName();
    /**
     * userId is sent with every request and is compared with the top users' ids. link_website is
     * set from "link_web" by a successful fetch and stays null before one. A non-empty notifValue
     * switches getSingleLigue to the global league endpoint.
     */
    private String userId, link_website, notifValue;
    private Button btn_firstChalenge, btn_amateur, btn_pro, btn_exit_popup_amateur_pro;

    RelativeLayout relative_amateur_pro;
    private TextView textDeuxDefis, txv_amateur, txv_amateur_desc, txv_pro, txv_pro_desc;
    LovelyCustomDialogChallenge1 lovelyCustomDialogChallenge1;


    /**
     * sendChalange creates loading1, and it is dismissed either there or in the onFinish of the
     * refresh fetch that sendChalange starts. All three challenge calls reuse loadingSuccess for
     * their success alert.
     */
    public SweetAlertDialog loading1, loadingSuccess;
    public static final String mypreference = "mypref";
    private SharedPreferences sharedpreferences;
    /**
     * Shared by both offset listeners, so whichever one runs first reads the heights, and it does
     * so once, after layout has given the views real sizes.
     */
    private boolean valuesCalculatedAlready = false;
    /**
     * Start alpha of each title fade. It begins at 1f, so the first animation starts from a fully
     * visible title, and both listeners overwrite it on every offset event.
     */
    private float oldPercentage = 1f;

    /**
     * Backs the top-user adapter and is indexed by adapter position in every button callback.
     * Every fetch empties it in onStart and refills it in onSuccess.
     */
    private ArrayList<User> topusers = new ArrayList<>();
    /**
     * Only filled for a league whose id is not "0" that was not opened through notifValue. Each
     * LigueTransfertPagerAdapter receives this same list object.
     */
    private ArrayList<UserLigueTransfert> userLigueTransferts = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CFManager is obtained as a shared instance. It supplies the user, token, language, the
        // fromSplash flag and the mirrored top-user list used across this screen.
        mManager = CFManager.getInstance(OneLigue.this);

        relative_amateur_pro = (RelativeLayout) findViewById(R.id.relative_amateur_pro);
        btn_amateur = (Button) findViewById(R.id.button_amateur);
        btn_pro = (Button) findViewById(R.id.button_pro);
        btn_exit_popup_amateur_pro = (Button) findViewById(R.id.exit_popup_amateur_pro);

        txv_amateur_desc = (TextView) findViewById(R.id.txv_amateur_desc);
        txv_amateur = (TextView) findViewById(R.id.txv_amateur);
        txv_pro_desc = (TextView) findViewById(R.id.txv_pro_desc);
        txv_pro = (TextView) findViewById(R.id.txv_pro);
        textDeuxDefis = (TextView) findViewById(R.id.text_deux_defis);

        txv_amateur_desc.setTypeface(CFFonts.getOpenSansLight());
        txv_amateur.setTypeface(CFFonts.getOpenSansSemiBold());
        txv_pro_desc.setTypeface(CFFonts.getOpenSansLight());
        txv_pro.setTypeface(CFFonts.getOpenSansSemiBold());
        textDeuxDefis.setTypeface(CFFonts.getOpenSansSemiBold());

        // The league arrives as a Serializable extra under "mLigue". A failed cast is printed and
        // leaves mLigue null, and the non-notification paths below call mLigue.getId_league()
        // without a null check, so callers are expected to pass it.
        Intent in = getIntent();
        try {
            mLigue = (Ligue) in.getSerializableExtra("mLigue");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before the navigation listener and before getSingleLigue, because it assigns
        // toolbar and toolbar_title, which both of them use.
        setToolBar();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A "bodyMobile" extra marks a launch from a notification; in that case
                // MainActivity is started instead of going back.
                if (opnedFromNotifWhenResume()) {
                    Intent intent = new Intent(OneLigue.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                } else {
                    onBackPressed();
                }

                // This check runs after either branch above, so with no user in the manager
                // MainActivity is started even after onBackPressed has been called.
                if (mManager.getUser() == null) {
                    Intent intent = new Intent(OneLigue.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }

            }
        });

        // fromSplash() == 0 takes the id from Prefs "user_id", with "" as the default; any other
        // value takes it from the manager's user. The avatar, the team image and the own-name text
        // below follow the same choice.
        if (mManager.fromSplash() == 0) {
            userId = Prefs.getString("user_id", "");
        } else {
            userId = mManager.getUser().getUserId();
        }

        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size and stable ids let the RecyclerView skip some relayout and rebinding work.
        // The load animation calls configure BaseQuickAdapter's item entry animation; the int
        // argument picks which animation to use.
        mRecycler.setHasFixedSize(true);
        mAdapter = new RecyclerLigueTopUserAdapter(this, topusers);
        mAdapter.setHasStableIds(true);
        mAdapter.openLoadAnimation();
        mAdapter.openLoadAnimation(3);
        // With isFirstOnly(true) each row animates only the first time it is shown, not again when
        // it scrolls back into view.
        mAdapter.isFirstOnly(true);
        mRecycler.setAdapter(mAdapter);

        cardLigueUsers = (CardView) findViewById(R.id.card_ligue_users);
        txv_joueur_myuser = (TextView) findViewById(R.id.txv_joueur_myuser);
        txv_points_myuser = (TextView) findViewById(R.id.Points_myuser);
        Points = (TextView) findViewById(R.id.Points);
        txv_rank_myuser = (TextView) findViewById(R.id.txv_rank_myuser);
        title_card_performance = (TextView) findViewById(R.id.title_card_performance);
        title_card_users = (TextView) findViewById(R.id.title_card_users);
        txv_rank = (TextView) findViewById(R.id.txv_rank);
        txv_joueur = (TextView) findViewById(R.id.txv_joueur);
        txv_type = (TextView) findViewById(R.id.txv_type);

        perfViewPager = (ViewPager) findViewById(R.id.perf_viewpager);
        perfPagerIndicator = (CircleIndicator) findViewById(R.id.perf_indicator);

        relative_myuser = (RelativeLayout) findViewById(R.id.relative_myuser);
        cardViewPager = (CardView) findViewById(R.id.card_ligue_transfers);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        app_bar_layout = (AppBarLayout) findViewById(R.id.appbar);
        img_avatar_team = (ImageView) findViewById(R.id.img_avatar_team);
        img_rec = (ImageView) findViewById(R.id.img_rec);
        img_avatar_user = (CircleImageView) findViewById(R.id.img_avatar_user);
        backdrop = (ImageView) findViewById(R.id.backdrop);
        transfers_img = (ResizableImageView) findViewById(R.id.transfers_img);
        img_external = (ImageView) findViewById(R.id.img_external);
        txv_external = (TextView) findViewById(R.id.txv_external);
        // Raises img_rec above its siblings in the same parent so it draws on top of the
        // overlapping header views.
        img_rec.bringToFront();
        txv_external.setTypeface(CFFonts.getOpenSansBold());


        title_card_performance.setTypeface(CFFonts.getOpenSansBold());
        txv_joueur_myuser.setTypeface(CFFonts.getOpenSansBold());
        txv_points_myuser.setTypeface(CFFonts.getOpenSansBold());
        txv_rank_myuser.setTypeface(CFFonts.getOpenSansBold());
        title_card_users.setTypeface(CFFonts.getOpenSansBold());
        txv_rank.setTypeface(CFFonts.getOpenSansBold());
        txv_joueur.setTypeface(CFFonts.getOpenSansBold());
        txv_type.setTypeface(CFFonts.getOpenSansBold());
        Points.setTypeface(CFFonts.getOpenSansBold());

        // A TextView only scrolls a marquee while it is selected, so this lets long rank and name
        // text scroll if the layout sets marquee ellipsizing.
        txv_rank_myuser.setSelected(true);
        txv_joueur_myuser.setSelected(true);
        no_data = (TextView) findViewById(R.id.no_data);
        no_data.setTypeface(CFFonts.getOpenSansSemiBold());

        if (mManager.fromSplash() == 0) {
            // Glide shows the placeholder while loading and the same drawable on error, so an
            // empty Prefs value still leaves an image in place.
            Glide.with(OneLigue.this).load(Prefs.getString("Avatar", "")).placeholder(R.drawable.placeholder_user_photo).dontAnimate().error(R.drawable.placeholder_user_photo).dontAnimate().into(img_avatar_user);
            Glide.with(OneLigue.this).load(CFRestClient.getImageTeamBig(Prefs.getString("NameFavoriteTeam", ""))).placeholder(R.drawable.placeeholder_teams).dontAnimate().error(R.drawable.placeeholder_teams).dontAnimate().into(img_avatar_team);
        } else {
            Glide.with(OneLigue.this).load(mManager.getUser().getAvatar()).placeholder(R.drawable.placeholder_user_photo).dontAnimate().error(R.drawable.placeholder_user_photo).dontAnimate().into(img_avatar_user);
            Glide.with(OneLigue.this).load(CFRestClient.getImageTeamBig(mManager.getUser().getNameFavoriteTeam())).placeholder(R.drawable.placeeholder_teams).dontAnimate().error(R.drawable.placeeholder_teams).dontAnimate().into(img_avatar_team);
        }

        // getString returns null when the key is absent, so notifValue stays null for normal
        // launches. onResume reads it again on every resume.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            notifValue = bundle.getString("notifValue", null);
            XLog.Log.e(tag, "notifValueuu" + notifValue);
        }
        XLog.Log.e(tag, "notifValueuu" + notifValue);

        try {
            // The league's own backdrop, unless a notification opens the global league. Anything
            // thrown here is caught below and leaves the backdrop without a loaded image.
            if (notifValue == null || notifValue.isEmpty() || notifValue.equals("0")) {
                // A league id of "0" marks a default league, whose backdrop comes from its type
                // and value rather than from a league avatar. Unlike getSingleLigue, a notifValue
                // of "0" still reaches this branch.
                if (!mLigue.getId_league().equals("0")) {
                    Glide.with(OneLigue.this).load(CFRestClient.getAvatarLigue(mLigue.getLeague_avatar())).placeholder(R.drawable.placeholder_ligue).error(R.drawable.placeholder_ligue).dontAnimate().into(backdrop);
                } else {
                    Glide.with(OneLigue.this).load(CFRestClient.getAvatarDefaultLigue(mLigue.getType(), mLigue.getVal())).placeholder(R.drawable.placeholder_ligue).dontAnimate().error(R.drawable.placeholder_ligue).into(backdrop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        collapsingToolbarLayout.setBackgroundColor(Color.WHITE);
        // When the bar collapses, the scrims cover the header image and status bar with the
        // primary color.
        collapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.colorPrimary));
        collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorPrimary));

        // Starting expanded gives offset 0, which the fade maps to a title alpha of 0.
        app_bar_layout.setExpanded(true);
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The heights are read on the first event, after layout has run; read in onCreate
                // they would still be 0.
                if (!valuesCalculatedAlready) {
                    calculateValues();
                    valuesCalculatedAlready = true;
                }

                float newPercentage = 1 - (1 - (-i / maxOffset));


                oldPercentage = newPercentage;
            }
        });


        // fades the toolbar title in as the app bar collapses
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (!valuesCalculatedAlready) {
                    calculateValues();
                    valuesCalculatedAlready = true;
                }

                // The formula reduces to -i / maxOffset. i is 0 when expanded and negative when
                // scrolled, so with maxOffset 450 an offset of -90 gives 0.2 and -450 gives 1. The
                // title therefore goes from transparent to opaque as the bar collapses.
                float newPercentage = 1 - (1 - (-i / maxOffset));
                // The 10 ms animation moves the alpha from the previous percentage to the new one,
                // so the title tracks the scroll closely.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toolbar_title, View.ALPHA, oldPercentage, newPercentage);
                objectAnimator.setDuration(10).start();
                oldPercentage = newPercentage;
            }
        });

        img_external.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // link_website comes from the last successful fetch. Until one arrives, a tap on
                // the external icon does nothing.
                if (link_website != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_website));
                    startActivity(browserIntent);
                }
            }
        });
        // A single child-click listener serves every row; the clicked view's id tells the
        // challenge button apart from a tap on the row body.
        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {


                switch (view.getId()) {
                    case R.id.btn_defier:

                        // type_challenge comes from the server. "0" opens the amateur/pro chooser,
                        // "1" deletes the challenge this user sent (id_sent_challenge), and "2"
                        // refuses the one received (id_received_challenge). Any other value does
                        // nothing.
                        switch (topusers.get(position).getType_challenge()) {

                            case "0":
                                relative_amateur_pro.setVisibility(View.VISIBLE);
                                // Opening the chooser replaces all three button listeners with
                                // ones bound to this row's position, so a choice applies to the
                                // row tapped most recently. Amateur sends type 1 and pro sends
                                // type 2.
                                btn_amateur.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            sendChalange(topusers.get(position).getUserId(), position, 1);
                                        } catch (UnrecoverableKeyException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        } catch (KeyStoreException e) {
                                            e.printStackTrace();
                                        } catch (KeyManagementException e) {
                                            e.printStackTrace();
                                        }
                                        // The amateur path hides the chooser right away. The pro
                                        // path leaves it visible until sendChalange's result-1
                                        // branch hides it.
                                        relative_amateur_pro.setVisibility(View.GONE);
                                    }
                                });

                                btn_pro.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            sendChalange(topusers.get(position).getUserId(), position, 2);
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

                                btn_exit_popup_amateur_pro.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        relative_amateur_pro.setVisibility(View.GONE);
                                    }
                                });
                                break;
                            case "1":
                                try {
                                    deleteChalange(topusers.get(position).getId_sent_challenge(), userId, position);
                                } catch (UnrecoverableKeyException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (KeyStoreException e) {
                                    e.printStackTrace();
                                } catch (KeyManagementException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "2":
                                try {
                                    refuseChalange(topusers.get(position).getId_received_challenge(), position);
                                } catch (UnrecoverableKeyException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (KeyStoreException e) {
                                    e.printStackTrace();
                                } catch (KeyManagementException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }


                        break;

                    case R.id.relative_layout:
                        // Tapping the row body opens that user's profile, passing the id and the
                        // display name built during the fetch.
                        Intent intent1 = new Intent(OneLigue.this, UsersProfile.class);
                        intent1.putExtra("UserId", topusers.get(position).getUserId());
                        intent1.putExtra("UserName", topusers.get(position).getUserName());
                        startActivity(intent1);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        break;

                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // notifValue is read again because onResume runs on the first start and on every return.
        // Each resume reloads the league with fromRefresh false, so the progress dialog is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            notifValue = bundle.getString("notifValue", null);

        }

        try {
            getSingleLigue(false);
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

    /**
     * Example: an app bar 600 px tall with a 150 px toolbar gives expandedHeight 450, and
     * maxOffset takes that value for the fade.
     */
    private void calculateValues() {
        collapsedHeight = toolbar.getHeight();
        expandedHeight = app_bar_layout.getHeight() - toolbar.getHeight();
        maxOffset = expandedHeight;
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar_title = (TextView) findViewById(R.id.txv_title);
        toolbar_title.setTypeface(CFFonts.getOpenSansSemiBold());
        // The home-as-up arrow shows the navigation icon set below, and its clicks go to the
        // listener added in onCreate.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    /**
     * Chooses the endpoint, then fetches and renders the league. A non-empty notifValue uses the
     * default-league endpoint with fixed "global" segments. Id "0" uses type and value, e.g. type
     * T and value V give API_SINGLE_DEFAULT_LEAGUE + "T/value/V/ref_user/" + userId + "/lang/" +
     * language; any other id uses API_SINGLE_LEAGUE + id. With fromRefresh true no dialog is
     * created here, and onFinish dismisses loading1 instead.
     */
    public void getSingleLigue(final boolean fromRefresh) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // A new client is built per call with the manager's current access token.
        CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        String APISingleLigue;
        if ((notifValue != null) && !notifValue.isEmpty()) {

            APISingleLigue = CFRestClient.API_SINGLE_DEFAULT_LEAGUE + "global/value/global/ref_user/" + userId + "/lang/" + mManager.getLanguageForAPI();

            XLog.Log.e(tag, "APISingleLigue:::::::" + APISingleLigue);
            toolbar_title.setText(getString(R.string.global_ligue));
        } else {
            if (mLigue.getId_league().equals("0")) {
                // Default leagues have no transfers section, so the card and its image are hidden
                // before the request is sent.
                cardViewPager.setVisibility(View.GONE);
                transfers_img.setVisibility(View.GONE);
                toolbar_title.setText(mLigue.getLeague_name());

                toolbar_title.setText(mLigue.getLeague_name());
                APISingleLigue = CFRestClient.API_SINGLE_DEFAULT_LEAGUE + mLigue.getType() + "/value/" + mLigue.getVal() + "/ref_user/" + userId + "/lang/" + mManager.getLanguageForAPI();
            } else {
                toolbar_title.setText(mLigue.getLeague_name());
                APISingleLigue = CFRestClient.API_SINGLE_LEAGUE + mLigue.getId_league() + "/ref_user/" + userId + "/lang/" + mManager.getLanguageForAPI();
            }
        }
        // Copied into a final local so the anonymous handler can log it in onStart.
        final String finalAPISingleLigue = APISingleLigue;
        mClient.get(APISingleLigue, null, new JsonHttpResponseHandler() {
            // Created in onStart only when fromRefresh is false and null otherwise; the failure
            // handlers check it for that reason.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                if (!fromRefresh) {
                    loading = new SweetAlertDialog(OneLigue.this, SweetAlertDialog.PROGRESS_TYPE);
                    loading.setCancelable(true);
                    loading.setTitleText(getString(R.string.loading_data));
                    loading.getProgressHelper().setBarColor(OneLigue.this.getResources().getColor(R.color.redCoaching));
                    loading.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                            TextView textTitle = (TextView) alertDialog.findViewById(R.id.content_text);
                            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            textTitle.setTypeface(CFFonts.getOpenSansLight());
                            textTitle.setGravity(Gravity.CENTER);

                            TextView text = (TextView) alertDialog.findViewById(R.id.title_text);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            text.setTypeface(CFFonts.getOpenSansLight());
                            text.setGravity(Gravity.CENTER);

                            Button btnDismiss = (Button) alertDialog.findViewById(R.id.confirm_button);
                            btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            btnDismiss.setTypeface(CFFonts.getOpenSansLight());
                            btnDismiss.setGravity(Gravity.CENTER);

                            Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel_button);
                            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            btnCancel.setTypeface(CFFonts.getOpenSansLight());
                            btnCancel.setGravity(Gravity.CENTER);

                        }
                    });
                    loading.show();
                }
                // Before the reply arrives, every result section is hidden and both lists are
                // emptied, and the adapter is told. A failed request then leaves only no_data
                // visible, with no stale rows.
                no_data.setVisibility(View.GONE);
                cardLigueUsers.setVisibility(View.GONE);
                cardViewPager.setVisibility(View.GONE);
                transfers_img.setVisibility(View.GONE);
                XLog.Log.e(tag, finalAPISingleLigue);

                topusers.clear();
                userLigueTransferts.clear();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null) {
                    loading.dismiss();
                }
                mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));
                no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loading != null) {
                    loading.dismiss();
                }
                mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));

                no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    // getString throws JSONException on any missing key. That jumps to the outer
                    // catch, leaving topusers with whatever rows were parsed before the bad entry.
                    JSONArray jsonArrayUser = response.getJSONObject("data").getJSONArray("top_users");

                    if (jsonArrayUser.length() > 0) {
                        cardLigueUsers.setVisibility(View.VISIBLE);

                        for (int i = 0; i < jsonArrayUser.length(); i++) {
                            User u = new User();
                            JSONObject jsonObjectTeam = jsonArrayUser.getJSONObject(i);
                            u.setFirstName(jsonObjectTeam.getString("first_name"));
                            u.setUserId(jsonObjectTeam.getString("user_id"));
                            u.setLastName(jsonObjectTeam.getString("last_name"));
                            u.setUser_points(jsonObjectTeam.getString("user_points"));
                            u.setAvatar(jsonObjectTeam.getString("avatar"));
                            u.setRank(jsonObjectTeam.getString("rank"));
                            u.setNameFavoriteTeam(jsonObjectTeam.getString("name_team"));
                            u.setRank(jsonObjectTeam.getString("rank"));
                            u.setType_challenge(jsonObjectTeam.getString("type_challenge"));
                            u.setId_received_challenge(jsonObjectTeam.getString("id_received_challenge"));
                            u.setId_sent_challenge(jsonObjectTeam.getString("id_sent_challenge"));
                            // The display name is first_name and last_name joined by one space;
                            // the profile screen receives it under "UserName".
                            u.setUserName(jsonObjectTeam.getString("first_name") + " " + jsonObjectTeam.getString("last_name"));
                            topusers.add(u);
                        }

                        // Mirrors the list into CFManager; the own-row check below loops over this
                        // mirror, not over topusers.
                        mManager.setUsersOneLigue(topusers);
                        mAdapter.setNewData(topusers);
                        mAdapter.notifyDataSetChanged();
                        // my_rank and link_web are only read when top_users is non-empty. An empty
                        // my_rank object or a rank of "0" hides the own row; rank "7" is shown as
                        // "7.".
                        JSONObject jsonObject = response.getJSONObject("data").getJSONObject("my_rank");
                        link_website = response.getJSONObject("data").getString("link_web");
                        if (jsonObject.length() == 0) {
                            relative_myuser.setVisibility(View.GONE);
                        } else {
                            if (jsonObject.getString("rank").equalsIgnoreCase("0")) {
                                relative_myuser.setVisibility(View.GONE);
                            } else {
                                relative_myuser.setVisibility(View.VISIBLE);
                                txv_rank_myuser.setText(jsonObject.getString("rank") + ".");
                                txv_points_myuser.setText(jsonObject.getString("user_points"));
                                // The name shown follows the same fromSplash choice used for
                                // userId in onCreate.
                                if (mManager.fromSplash() == 0) {
                                    txv_joueur_myuser.setText(Prefs.getString("FirstName", "") + " " + Prefs.getString("LastName", ""));
                                } else {
                                    txv_joueur_myuser.setText(mManager.getUser().getFirstName() + " " + mManager.getUser().getLastName());
                                }
                            }
                        }

                    } else {

                        cardLigueUsers.setVisibility(View.GONE);
                    }

                    // hide the own-rank row when the user already appears in the top list
                    for (int i = 0; i < mManager.getUsersOneLigue().size(); i++) {
                        XLog.Log.e(tag, "eeeeeeee" + mManager.getUsersOneLigue().get(i).getUserId() + "/" + userId);
                        // The check compares the server's user_id with userId by string equality;
                        // a match hides the row even if my_rank made it visible above.
                        if (mManager.getUsersOneLigue().get(i).getUserId().equals(userId)) {
                            relative_myuser.setVisibility(View.GONE);
                        }
                    }


                    // Starts empty so the no-data test below still works when the transfers are
                    // not read, as for default or global leagues.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        XLog.Log.e(tag, "notifValuebbb" + notifValue);
                        // Transfers are read only for a non-notification launch of a league whose
                        // id is not "0"; a missing "transfert" key goes to the inner catch.
                        if (notifValue == null || notifValue.isEmpty()) {
                            if (!mLigue.getId_league().equalsIgnoreCase("0")) {
                                jsonArray = response.getJSONObject("data").getJSONArray("transfert");
                                if (jsonArray.length() > 0) {
                                    cardViewPager.setVisibility(View.VISIBLE);
                                    // INVISIBLE keeps the image's space in the layout while the
                                    // card is shown, unlike GONE in the empty case.
                                    transfers_img.setVisibility(View.INVISIBLE);


                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        UserLigueTransfert u = new UserLigueTransfert();
                                        JSONObject jsonObjectTeam = jsonArray.getJSONObject(k);
                                        u.setFirst_name(jsonObjectTeam.getString("first_name"));
                                        u.setLast_name(jsonObjectTeam.getString("last_name"));
                                        u.setUser_avatar(jsonObjectTeam.getString("user_avatar"));
                                        u.setFirstname_playerIn(jsonObjectTeam.getString("firstname_playerIn"));
                                        u.setLastname_playerIn(jsonObjectTeam.getString("lastname_playerIn"));
                                        u.setFirstname_playerOut(jsonObjectTeam.getString("firstname_playerOut"));
                                        u.setLastname_playerOut(jsonObjectTeam.getString("lastname_playerOut"));
                                        // Photo values are turned into full URLs by
                                        // CFRestClient.getPlayerPhoto before they are stored.
                                        u.setPhoto_playerIn(CFRestClient.getPlayerPhoto(jsonObjectTeam.getString("photo_playerIn")));
                                        u.setPhoto_playerOut(CFRestClient.getPlayerPhoto(jsonObjectTeam.getString("photo_playerOut")));
                                        u.setPlayer_in_cost(jsonObjectTeam.getString("player_in_cost"));
                                        u.setPlayer_abroad_cost(jsonObjectTeam.getString("player_abroad_cost"));
                                        u.setRef_player_in(jsonObjectTeam.getString("ref_player_in"));
                                        u.setRef_player_out(jsonObjectTeam.getString("ref_player_out"));
                                        userLigueTransferts.add(u);
                                    }
                                    // A new adapter is built on each fetch over the shared list.
                                    // The indicator is bound after the adapter is set so it can
                                    // read the page count.
                                    perfViewPager.setAdapter(new LigueTransfertPagerAdapter(userLigueTransferts));
                                    perfPagerIndicator.setViewPager(perfViewPager);


                                } else {
                                    cardViewPager.setVisibility(View.GONE);
                                    transfers_img.setVisibility(View.GONE);
                                }
                                // On the refresh path loading is null; the exception this throws
                                // is caught and printed here.
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // no_data shows only when neither array has entries, e.g. a global league with
                    // no top users, where jsonArray was never replaced.
                    if (jsonArray.length() == 0 && jsonArrayUser.length() == 0) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                XLog.Log.e(tag, "RESPONSE finish ");

                // onFinish runs after success or failure. It closes this handler's dialog, or on a
                // refresh the loading1 dialog that sendChalange opened.
                if (!fromRefresh) {
                    loading.dismiss();
                } else {
                    loading1.dismiss();
                }
            }
        });
    }


    /**
     * One page per transfer, each inflated from ligue_last_transfert. The list passed in is the
     * activity's userLigueTransferts, so clearing it in getSingleLigue shrinks getCount.
     */
    public class LigueTransfertPagerAdapter extends PagerAdapter {
        private ArrayList<UserLigueTransfert> userLigueTransferts;

        public LigueTransfertPagerAdapter(ArrayList<UserLigueTransfert> userLigueTransferts) {
            this.userLigueTransferts = userLigueTransferts;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(OneLigue.this);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.ligue_last_transfert, container, false);

            TextView textPlayerIn = (TextView) layout.findViewById(R.id.player_in_name);
            TextView textPlayerOut = (TextView) layout.findViewById(R.id.player_out_name);
            TextView textPriceIn = (TextView) layout.findViewById(R.id.player_in_price);
            TextView textPriceOut = (TextView) layout.findViewById(R.id.player_out_price);
            ImageView imagePlayerIn = (ImageView) layout.findViewById(R.id.player_in_photo);
            ImageView imagePlayerOut = (ImageView) layout.findViewById(R.id.player_out_photo);

            // Each page shows the incoming and outgoing player names; the in price comes from
            // player_in_cost and the out price from player_abroad_cost.
            textPlayerIn.setText(userLigueTransferts.get(position).getFirstname_playerIn() + " " + userLigueTransferts.get(position).getLastname_playerIn());
            textPlayerOut.setText(userLigueTransferts.get(position).getFirstname_playerOut() + " " + userLigueTransferts.get(position).getLastname_playerOut());
            textPriceIn.setText(userLigueTransferts.get(position).getPlayer_in_cost());
            textPriceOut.setText(userLigueTransferts.get(position).getPlayer_abroad_cost());

            textPlayerIn.setTypeface(CFFonts.getOpenSansBold());
            textPlayerOut.setTypeface(CFFonts.getOpenSansBold());
            textPriceIn.setTypeface(CFFonts.getOpenSansBold());
            textPriceOut.setTypeface(CFFonts.getOpenSansBold());


            Glide.with(OneLigue.this).load(userLigueTransferts.get(position).getPhoto_playerIn()).placeholder(R.drawable.placeholder_player).dontAnimate().error(R.drawable.placeholder_player).into(imagePlayerIn);
            Glide.with(OneLigue.this).load(userLigueTransferts.get(position).getPhoto_playerOut()).placeholder(R.drawable.placeholder_player).dontAnimate().error(R.drawable.placeholder_player).into(imagePlayerOut);


            XLog.Log.e(tag, "photo player in " + userLigueTransferts.get(position).getPhoto_playerIn());
            XLog.Log.e(tag, "photo player out " + userLigueTransferts.get(position).getPhoto_playerOut());


            // Each photo tap fetches that player's details by ref_player_in or ref_player_out,
            // using the position captured when the page was built.
            imagePlayerIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        getPlayerInfos(userLigueTransferts.get(position).getRef_player_in());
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
            imagePlayerOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        getPlayerInfos(userLigueTransferts.get(position).getRef_player_out());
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
            // The inflated view itself is returned as the page key. isViewFromObject compares by
            // identity and destroyItem removes that same view, so the three methods must stay
            // consistent.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return userLigueTransferts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * GETs one player by id in the API language. On status "true" it builds a Player from "data"
     * and shows DialogFragPlayerDetails under the tag "dialog"; any other status shows the
     * connection warning.
     */
    public void getPlayerInfos(final String id) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        final CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        mClient.get(mClient.APISinglePlayer(id, mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                // The URL is rebuilt with the same arguments only so it can be logged.
                XLog.Log.e(tag, "PLAYER URL " + mClient.APISinglePlayer(id, mManager.getLanguageForAPI()));

                loading = new SweetAlertDialog(OneLigue.this, SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(true);
                loading.setTitleText(getString(R.string.loading_player_infos));
                loading.getProgressHelper().setBarColor(OneLigue.this.getResources().getColor(R.color.redCoaching));
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                        TextView textTitle = (TextView) alertDialog.findViewById(R.id.content_text);
                        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textTitle.setTypeface(CFFonts.getOpenSansLight());
                        textTitle.setGravity(Gravity.CENTER);

                        TextView text = (TextView) alertDialog.findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);

                        Button btnDismiss = (Button) alertDialog.findViewById(R.id.confirm_button);
                        btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btnDismiss.setTypeface(CFFonts.getOpenSansLight());
                        btnDismiss.setGravity(Gravity.CENTER);

                        Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel_button);
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btnCancel.setTypeface(CFFonts.getOpenSansLight());
                        btnCancel.setGravity(Gravity.CENTER);

                    }
                });
                loading.show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(tag, "RESPONSE failure with msg : " + errorResponse);
                loading.dismiss();
                mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
                XLog.Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
                mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Dismissed before parsing, so the dialog closes even when parsing fails.
                loading.dismiss();
                try {
                    String success = response.getString("status");

                    if (success.equalsIgnoreCase("true")) {
                        XLog.Log.e(tag, "RESPONSE TRUE" + response);
                        JSONObject jsonPlayer = response.getJSONObject("data");
                        Player p = new Player();
                        p.setId(jsonPlayer.getString("id_player"));
                        p.setLast_name(jsonPlayer.getString("lastname"));
                        p.setFirst_name(jsonPlayer.getString("firstname"));
                        p.setName_team(jsonPlayer.getString("name_team"));
                        p.setFull_name_team(jsonPlayer.getString("full_name_team"));
                        p.setRef_position(jsonPlayer.getString("ref_position"));
                        p.setPrice(jsonPlayer.getString("amount_price"));
                        // ref_status may be missing; that JSONException is caught locally so the
                        // rest of the player still loads.
                        try {
                            p.setRef_status(jsonPlayer.getString("ref_status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A JSON null read with getString comes back as the text "null", and
                        // replaceAll turns it into "0", so "null" becomes "0" for each statistic.
                        p.setMinutesPlayed(jsonPlayer.getJSONObject("player_statistic").getString("minutes_played").replaceAll("null", "0"));
                        p.setAssists(jsonPlayer.getJSONObject("player_statistic").getString("assists").replaceAll("null", "0"));

                        p.setGoals_scored(jsonPlayer.getJSONObject("player_statistic").getString("goals_scored").replaceAll("null", "0"));
                        p.setGoals_conceded(jsonPlayer.getJSONObject("player_statistic").getString("goals_conceded").replaceAll("null", "0"));
                        p.setOwn_goals(jsonPlayer.getJSONObject("player_statistic").getString("own_goals").replaceAll("null", "0"));

                        p.setPenalities_saved(jsonPlayer.getJSONObject("player_statistic").getString("penalities_saved").replaceAll("null", "0"));
                        p.setPenalities_missed(jsonPlayer.getJSONObject("player_statistic").getString("penalities_missed").replaceAll("null", "0"));
                        p.setYellow_cards(jsonPlayer.getJSONObject("player_statistic").getString("yellow_cards").replaceAll("null", "0"));
                        p.setRed_cards(jsonPlayer.getJSONObject("player_statistic").getString("red_cards").replaceAll("null", "0"));
                        p.setPenalties_caused(jsonPlayer.getJSONObject("player_statistic").getString("penalties_caused").replaceAll("null", "0"));
                        p.setClean_sheets(jsonPlayer.getJSONObject("player_statistic").getString("clean_sheets").replaceAll("null", "0"));
                        p.setPenalties_committed(jsonPlayer.getJSONObject("player_statistic").getString("penalties_committed").replaceAll("null", "0"));
                        p.setPlayer_points(jsonPlayer.getString("total_point"));
                        p.setPhoto(CFRestClient.getPlayerPhoto(jsonPlayer.getString("photo")));
                        p.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(jsonPlayer.getString("photo")));

                        // A height of "null", "0" or "0.0" is shown as the unavailable string; any
                        // other value is kept as sent.
                        if (!jsonPlayer.getString("height").equalsIgnoreCase("null") && !jsonPlayer.getString("height").equalsIgnoreCase("0") && !jsonPlayer.getString("height").equalsIgnoreCase("0.0")) {
                            p.setHeight(jsonPlayer.getString("height").replaceAll("null", getString(R.string.unavailable)));
                        } else {
                            p.setHeight(getString(R.string.unavailable));
                        }

                        // date_birth is split on "-" as year-month-day, so "1990-05-12" gives
                        // 1990, 5 and 12. A null date becomes "0", which splits into one part;
                        // reading index 1 then throws ArrayIndexOutOfBoundsException and the age
                        // becomes unavailable.
                        String date_birth = jsonPlayer.getString("date_birth").replaceAll("null", "0");
                        try {
                            int anne = Integer.valueOf(date_birth.split("-")[0]);
                            int mois = Integer.valueOf(date_birth.split("-")[1]);
                            int jours = Integer.valueOf(date_birth.split("-")[2]);
                            // Ages over 40 count as unavailable; an age of 25 is shown as 25
                            // followed by the years string.
                            if (mManager.getAge(anne, mois, jours) > 40) {
                                p.setAge(getString(R.string.unavailable));
                            } else {
                                p.setAge(mManager.getAge(anne, mois, jours) + getString(R.string.years));
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            p.setAge(getString(R.string.unavailable));
                        }
                        p.setLast_performance(jsonPlayer.getString("last_performance"));

                        // Match dates use "yyyy-MM-dd HH:mm:ss". When parsing fails, the Date
                        // created just before is kept, so the match shows the current time.
                        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

                        // Only the first previous match is used, and it includes the score. Up to
                        // two next matches become next_match_1 and next_match_2, without goals.
                        JSONArray prev_match = jsonPlayer.getJSONArray("prev_match");
                        if (prev_match.length() > 0) {
                            Match m1 = new Match();
                            m1.setId(prev_match.getJSONObject(0).getString("id_game"));
                            m1.setName_team_home(prev_match.getJSONObject(0).getString("name_team_home"));
                            m1.setName_team_away(prev_match.getJSONObject(0).getString("name_team_away"));
                            m1.setFull_name_team_home(prev_match.getJSONObject(0).getString("full_name_team_home"));
                            m1.setFull_name_team_away(prev_match.getJSONObject(0).getString("full_name_team_away"));
                            m1.setGoal_home_team(prev_match.getJSONObject(0).getString("goal_home_team"));
                            m1.setGoal_away_team(prev_match.getJSONObject(0).getString("goal_away_team"));

                            Date date1 = new Date();
                            try {
                                date1 = formatter2.parse(prev_match.getJSONObject(0).getString("date_game"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            m1.setDate_game(date1);

                            p.setLast_match(m1);
                        }

                        JSONArray next_match = jsonPlayer.getJSONArray("next_match");
                        if (next_match.length() > 0) {

                            Match m2 = new Match();
                            m2.setId(next_match.getJSONObject(0).getString("id_game"));
                            m2.setName_team_home(next_match.getJSONObject(0).getString("name_team_home"));
                            m2.setName_team_away(next_match.getJSONObject(0).getString("name_team_away"));
                            m2.setFull_name_team_home(next_match.getJSONObject(0).getString("full_name_team_home"));
                            m2.setFull_name_team_away(next_match.getJSONObject(0).getString("full_name_team_away"));

                            Date date2 = new Date();
                            try {
                                date2 = formatter2.parse(next_match.getJSONObject(0).getString("date_game"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            m2.setDate_game(date2);
                            p.setNext_match_1(m2);

                            if (next_match.length() > 1) {

                                Match m3 = new Match();
                                m3.setId(next_match.getJSONObject(1).getString("id_game"));
                                m3.setName_team_home(next_match.getJSONObject(1).getString("name_team_home"));
                                m3.setName_team_away(next_match.getJSONObject(1).getString("name_team_away"));
                                m3.setFull_name_team_home(next_match.getJSONObject(1).getString("full_name_team_home"));
                                m3.setFull_name_team_away(next_match.getJSONObject(1).getString("full_name_team_away"));

                                Date date3 = new Date();
                                try {
                                    date3 = formatter2.parse(next_match.getJSONObject(1).getString("date_game"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                m3.setDate_game(date3);
                                p.setNext_match_2(m3);
                            }
                        }

                        DialogFragPlayerDetails dialogFragment = DialogFragPlayerDetails.newInstance(p);
                        dialogFragment.show(getSupportFragmentManager(), "dialog");

                    } else {
                        mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSONException outside the inner catches, such as a missing stats key,
                    // shows the player_expired warning.
                    mManager.showWarning(OneLigue.this, getString(R.string.player_expired));

                }
            }

            @Override
            public void onFinish() {
                XLog.Log.e(tag, "RESPONSE finish ");
            }
        });
    }


    /**
     * POSTs a challenge from userId to id_user2 with type 1 (amateur) or 2 (pro). Reply "result" 1
     * marks the row and refreshes; 2, 3 and 4 show purchase warnings; 5 calls proceedAchat; any
     * other value only dismisses the dialog.
     */
    public void sendChalange(final String id_user2, final int position, final int type_defi) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestParams params = new RequestParams();
        params.put("id_user1", userId);
        params.put("id_user2", id_user2);
        params.put("type", type_defi);
        CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        mClient.post(CFRestClient.API_SEND_CHALENGE, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Stored in a field, not on the handler, so the refresh started on result 1 can
                // dismiss it from its own onFinish.
                loading1 = new SweetAlertDialog(OneLigue.this, SweetAlertDialog.PROGRESS_TYPE);
                loading1.setCancelable(true);
                loading1.setTitleText(getString(R.string.loading_execution));
                loading1.getProgressHelper().setBarColor(OneLigue.this.getResources().getColor(R.color.redCoaching));

                loading1.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                        TextView textTitle = (TextView) alertDialog.findViewById(R.id.content_text);
                        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textTitle.setTypeface(CFFonts.getOpenSansLight());
                        textTitle.setGravity(Gravity.CENTER);

                        TextView text = (TextView) alertDialog.findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);

                        Button btnDismiss = (Button) alertDialog.findViewById(R.id.confirm_button);
                        btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btnDismiss.setTypeface(CFFonts.getOpenSansLight());
                        btnDismiss.setGravity(Gravity.CENTER);

                        Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel_button);
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btnCancel.setTypeface(CFFonts.getOpenSansLight());
                        btnCancel.setGravity(Gravity.CENTER);

                    }
                });

                loading1.show();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(tag, "RESPONSE failure with msg : " + errorResponse);
                loading1.dismiss();
                mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The string-body failure path only closes the dialog and shows no warning.
                loading1.dismiss();
                XLog.Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    switch (result)
                    {
                        case 1:
                            loadingSuccess = new SweetAlertDialog(OneLigue.this, SweetAlertDialog.SUCCESS_TYPE);
                            loadingSuccess.setTitleText("").setContentText(getString(R.string.success_operation)).setConfirmText(getString(R.string.ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            loadingSuccess.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                                    TextView textTitle = (TextView) alertDialog.findViewById(R.id.content_text);
                                    textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    textTitle.setTypeface(CFFonts.getOpenSansLight());
                                    textTitle.setGravity(Gravity.CENTER);

                                    TextView text = (TextView) alertDialog.findViewById(R.id.title_text);
                                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    text.setTypeface(CFFonts.getOpenSansLight());
                                    text.setGravity(Gravity.CENTER);

                                    Button btnDismiss = (Button) alertDialog.findViewById(R.id.confirm_button);
                                    btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    btnDismiss.setTypeface(CFFonts.getOpenSansLight());
                                    btnDismiss.setGravity(Gravity.CENTER);

                                    Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel_button);
                                    btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    btnCancel.setTypeface(CFFonts.getOpenSansLight());
                                    btnCancel.setGravity(Gravity.CENTER);
                                }
                            });


                            relative_amateur_pro.setVisibility(View.GONE);
                            // A pro challenge (type 2) subtracts getFixedAPIMoneyDefis from
                            // main_money; a balance of 1000 with a cost of 200 leaves 800. Any
                            // exception from updating the static MainActivity.txv_money is caught.
                            if (type_defi == 2) {
                                try {
                                    mManager.main_money = mManager.main_money - mManager.getFixedAPIMoneyDefis();
                                    MainActivity.txv_money.setText(String.valueOf(mManager.main_money));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            loadingSuccess.show();
                            // The row is marked as sent ("1") so its button changes at once.
                            // getSingleLigue(true) then reloads the list without a dialog of its
                            // own, and its onStart clears topusers again.
                            topusers.get(position).setType_challenge("1");
                            topusers.get(position).setId_sent_challenge(userId);
                            mAdapter.setNewData(topusers);
                            mAdapter.notifyDataSetChanged();

                            getSingleLigue(true);
                            break;
                        case 2:
                            // Case 2 passes the literal "endSeasson" as the message, while cases 3
                            // and 4 pass string resources.
                            mManager.showWarningAchat(OneLigue.this, "endSeasson");

                            break;
                        case 3:
                            mManager.showWarningAchat(OneLigue.this, getString(R.string.ne_possede_pas_equipe));

                            break;
                        case 4:
                            mManager.showWarningAchat(OneLigue.this, getString(R.string.vous_avez_deja_defier));

                            break;
                        case 5:
                            mManager.proceedAchat(OneLigue.this);
                            break;
                    }


                    // Reached after every result branch, but skipped when a JSONException leaves
                    // the try early.
                    loading1.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
                XLog.Log.e(tag, "RESPONSE success with msg : " + response);

            }

            @Override
            public void onFinish() {
                XLog.Log.e(tag, "RESPONSE finish ");

            }
        });


    }


    /**
     * POSTs id_challenge and id_user; the list passes id_sent_challenge and userId. On status
     * "true" the row is reset to "0" locally with no refetch; "false" shows the warning and any
     * other status does nothing.
     */
    public void deleteChalange(final String id_chalenge, final String Ref_user_1, final int position) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestParams params = new RequestParams();
        params.put("id_challenge", id_chalenge);
        params.put("id_user", Ref_user_1);
        CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        mClient.post(CFRestClient.API_DELETE_CHALENGE, params, new JsonHttpResponseHandler() {
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                // The logged path is assembled only for the log; the request itself sends these
                // values as POST params.
                XLog.Log.e(tag, "API_DELETE_CHALENGE" + CFRestClient.API_DELETE_CHALENGE + "/" + "id_chalenge/" + id_chalenge + "/id_user/" + Ref_user_1);

                loading = new SweetAlertDialog(OneLigue.this, SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(true);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(OneLigue.this.getResources().getColor(R.color.redCoaching));

                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                        TextView textTitle = (TextView) alertDialog.findViewById(R.id.content_text);
                        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textTitle.setTypeface(CFFonts.getOpenSansLight());
                        textTitle.setGravity(Gravity.CENTER);

                        TextView text = (TextView) alertDialog.findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);

                        Button btnDismiss = (Button) alertDialog.findViewById(R.id.confirm_button);
                        btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btnDismiss.setTypeface(CFFonts.getOpenSansLight());
                        btnDismiss.setGravity(Gravity.CENTER);

                        Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel_button);
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btnCancel.setTypeface(CFFonts.getOpenSansLight());
                        btnCancel.setGravity(Gravity.CENTER);

                    }
                });
                loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loading.dismiss();
                mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // As in sendChalange, the string-body failure path only closes the dialog.
                loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                loading.dismiss();
                try {
                    String success = response.getString("status");
                    if (success.equals("true")) {
                        loadingSuccess = new SweetAlertDialog(OneLigue.this, SweetAlertDialog.SUCCESS_TYPE);
                        loadingSuccess.setTitleText("").setContentText(getString(R.string.success_operation)).setConfirmText(getString(R.string.ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        loadingSuccess.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                                TextView textTitle = (TextView) alertDialog.findViewById(R.id.content_text);
                                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                textTitle.setTypeface(CFFonts.getOpenSansLight());
                                textTitle.setGravity(Gravity.CENTER);

                                TextView text = (TextView) alertDialog.findViewById(R.id.title_text);
                                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                text.setTypeface(CFFonts.getOpenSansLight());
                                text.setGravity(Gravity.CENTER);

                                Button btnDismiss = (Button) alertDialog.findViewById(R.id.confirm_button);
                                btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                btnDismiss.setTypeface(CFFonts.getOpenSansLight());
                                btnDismiss.setGravity(Gravity.CENTER);

                                Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel_button);
                                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                btnCancel.setTypeface(CFFonts.getOpenSansLight());
                                btnCancel.setGravity(Gravity.CENTER);
                            }
                        });
                        loadingSuccess.show();
                        // Resetting to "0" makes the next tap on this row open the amateur/pro
                        // chooser again.
                        topusers.get(position).setType_challenge("0");
                        mAdapter.setNewData(topusers);
                        mAdapter.notifyDataSetChanged();

                    }

                    if (success.equals("false")) {
                        mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * POSTs id_user and id_challenge for a received challenge; the list passes
     * id_received_challenge. Status handling matches deleteChalange, including the local reset to
     * "0" on "true".
     */
    public void refuseChalange(final String id_chalenge, final int position) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestParams params = new RequestParams();
        params.put("id_user", userId);
        params.put("id_challenge", id_chalenge);
        CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        mClient.post(CFRestClient.API_REFUSE_CHALENGE, params, new JsonHttpResponseHandler() {
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();

                loading = new SweetAlertDialog(OneLigue.this, SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(true);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(OneLigue.this.getResources().getColor(R.color.redCoaching));

                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                        TextView textTitle = (TextView) alertDialog.findViewById(R.id.content_text);
                        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textTitle.setTypeface(CFFonts.getOpenSansLight());
                        textTitle.setGravity(Gravity.CENTER);

                        TextView text = (TextView) alertDialog.findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);

                        Button btnDismiss = (Button) alertDialog.findViewById(R.id.confirm_button);
                        btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btnDismiss.setTypeface(CFFonts.getOpenSansLight());
                        btnDismiss.setGravity(Gravity.CENTER);

                        Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel_button);
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btnCancel.setTypeface(CFFonts.getOpenSansLight());
                        btnCancel.setGravity(Gravity.CENTER);

                    }
                });
                loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loading.dismiss();
                mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                loading.dismiss();
                try {
                    String success = response.getString("status");
                    if (success.equals("true")) {
                        loadingSuccess = new SweetAlertDialog(OneLigue.this, SweetAlertDialog.SUCCESS_TYPE);
                        loadingSuccess.setTitleText("").setContentText(getString(R.string.success_operation)).setConfirmText(getString(R.string.ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        loadingSuccess.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                                TextView textTitle = (TextView) alertDialog.findViewById(R.id.content_text);
                                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                textTitle.setTypeface(CFFonts.getOpenSansLight());
                                textTitle.setGravity(Gravity.CENTER);

                                TextView text = (TextView) alertDialog.findViewById(R.id.title_text);
                                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                text.setTypeface(CFFonts.getOpenSansLight());
                                text.setGravity(Gravity.CENTER);

                                Button btnDismiss = (Button) alertDialog.findViewById(R.id.confirm_button);
                                btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                btnDismiss.setTypeface(CFFonts.getOpenSansLight());
                                btnDismiss.setGravity(Gravity.CENTER);

                                Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel_button);
                                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                btnCancel.setTypeface(CFFonts.getOpenSansLight());
                                btnCancel.setGravity(Gravity.CENTER);
                            }
                        });
                        loadingSuccess.show();
                        // The row returns to "0" without refetching, so its rank and points stay
                        // as loaded.
                        topusers.get(position).setType_challenge("0");
                        mAdapter.setNewData(topusers);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (success.equals("false")) {
                        mManager.showWarning(OneLigue.this, getString(R.string.connexion_problem));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                XLog.Log.e(tag, "RESPONSE finish ");

            }
        });
    }


    @Override
    protected int getLayoutResourceId() {
        // Layout the base activity inflates for this screen; onCreate's findViewById calls depend
        // on these view ids.
        return R.layout.activity_one_ligue;
    }


    /**
     * Returns true only when the extras hold a non-null "bodyMobile" string; a value stored under
     * another type reads as null from getString. Every extra key is logged first.
     */
    public boolean opnedFromNotifWhenResume() {
        final Bundle bundle = this.getIntent().getExtras();
        boolean isBodyNull = false;
        if (bundle != null) {

            for (String key : getIntent().getExtras().keySet()) {
                XLog.Log.d("&&&&valuevalue", "valuevalue" + key + "/::/" + getIntent().getExtras().getString(key));
            }

            String body = getIntent().getExtras().getString("bodyMobile");

            XLog.Log.e(tag, "isBodyNull" + body);


            if (body != null) {
                isBodyNull = true;
            }
        }

        return isBodyNull;

    }

    /**
     * On back, an activity opened from a notification starts MainActivity and passes notifValue
     * along. The event still goes to super, so back also closes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back without "bodyMobile", and every other key, goes straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && opnedFromNotifWhenResume()) {
            XLog.Log.e(tag, "notifValue:::!" + notifValue);
            Intent intent = new Intent(OneLigue.this, MainActivity.class);
            intent.putExtra("notifValue", notifValue);
            startActivity(intent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

        return super.onKeyDown(keyCode, event);


    }


}
