/*
 * Shows one challenge between two users. onCreate reads the challenge id from the launching
 * intent, binds and styles the header and both pitch layouts, and calls getDetailsDefis. That
 * method's POST response fills mChallenge, the header texts, the points and score, and eight
 * per-position player lists. Unless the response marks the challenge locked, placePlayersOnStadium
 * and placePlayersOnStadium2 then copy those lists onto fixed pitch slots and tag each used slot
 * with its Player. onTouch turns a finger lift on a tagged slot into getPlayerInfos, which fetches
 * that player's statistics, writes them into the same Player object and opens a detail dialog.
 */
package com.teltanex.coachingfoot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.teltanex.coachingfoot.fragments.DialogFragPlayerDetails;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Challenge;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.utils.CircleImageView;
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
 * One activity both builds the screen and acts as the View.OnTouchListener for all 28 pitch slots,
 * 14 per team. A single onTouch therefore handles taps on either pitch and tells them apart only
 * by the Player stored in each slot's tag.
 */
public class DetailsDefis extends StadiumBaseActivity2 implements View.OnTouchListener{

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout app_bar_layout;
    private ImageView backdrop;
    private Toolbar toolbar;
    /**
     * collapsedHeight, expandedHeight and maxOffset hold pixel heights measured by
     * calculateValues. They stay at 0 until the app bar reports its first offset change, because
     * view heights are known only after layout.
     */
    private float collapsedHeight;
    private float expandedHeight;
    private float maxOffset ;
    /**
     * Set to true right after the first calculateValues call. Offset callbacks arrive on every
     * scroll step, so the flag stops them from measuring again, and the stored values reflect the
     * first layout pass only.
     */
    private boolean valuesCalculatedAlready = false;
    private float oldPercentage = 1.0f;
    /**
     * Header texts: the two users' full names, the formatted confirmation date and the result
     * label. The success handler of getDetailsDefis writes the result label from the signed-in
     * user's point of view.
     */
    private TextView me_name,player_vs_name,defis_date,defis_result;
    /**
     * txv_user1Point and txv_user2Point show each user's total with a pts suffix and receive
     * victory or defeat backgrounds. defis_score2 shows the win and lose values joined by a
     * hyphen. All three are written only when the response's calculated flag is 0 or 1.
     */
    private TextView txv_title,txv_defis_result2,txv_user1Point,txv_user2Point,defis_score2;
    private CircleImageView me_photo,player_vs_photo;
    private TextView txv_equipe1,txv_equipe2;
    /**
     * The two locked layouts are overlays made visible for calculated status 2. stadium_layout and
     * stadium_layout2 are the pitches that are dimmed to half opacity in that case.
     */
    private RelativeLayout stadium_layout1locked,stadium_layout2locked,stadium_layout,stadium_layout2;

    /**
     * Labels animated from onCreate. The success handler hides both when the result code is 1, 2
     * or 3 and leaves them shimmering for any other code.
     */
    private ShimmerTextView txv_provesoire1,txv_provesoire2;
    private Shimmer shimmer;
    /**
     * Shared helper from CFManager.getInstance. It is read for the user id, access token, API
     * language, date formatting, SVG image loading and warning dialogs.
     */
    private CFManager mManager;
    public SweetAlertDialog loading;
    /**
     * Id of the signed-in user. It is compared with ref_user_1 and ref_user_2 to choose team
     * labels, result wording and which avatar opens a profile. equals is called on it, so it must
     * be set before any response or click arrives; onCreate sets it before sending the request.
     */
    private String userId;
    /**
     * Used by onTouch for a 100 ms pulse when the finger lifts from a tagged slot.
     */
    private Vibrator mVibrator;

    /**
     * Team 1 players, split by ref_position 1 to 4 as they arrive from the team1 array; entries
     * with other positions are dropped. The success handler appends to these lists, and
     * placePlayersOnStadium reads their sizes to decide which slots to fill.
     */
    private ArrayList<Player> myGoals = new ArrayList<>();
    private ArrayList<Player> myDefs = new ArrayList<>();
    private ArrayList<Player> myMidfs = new ArrayList<>();
    private ArrayList<Player> myAtts = new ArrayList<>();

    /**
     * The same split for the team2 array, read by placePlayersOnStadium2.
     */
    private ArrayList<Player> myGoals2 = new ArrayList<>();
    private ArrayList<Player> myDefs2 = new ArrayList<>();
    private ArrayList<Player> myMidfs2 = new ArrayList<>();
    private ArrayList<Player> myAtts2 = new ArrayList<>();


    /**
     * Team 1 slot images. mManager.loadSVGWithGlideInto fills each one from the Player placed in
     * that slot.
     */
    private ImageView img_goal_1;
    private ImageView img_def_1,img_def_2,img_def_3,img_def_4,img_def_5;
    private ImageView img_midf_1,img_midf_2,img_midf_3,img_midf_4,img_midf_5;
    private ImageView img_att_1,img_att_2,img_att_3;

    private TextView txv_joueur_name;
    /**
     * Name and points labels of team 1's slots. A name reads as the last name's first letter, a
     * period, a space and the first name. Points read as the player's points, a space and the pts
     * string.
     */
    private TextView txv_goal_1_name,txv_goal_1_note;
    private TextView txv_def_1_name,txv_def_2_name,txv_def_3_name,txv_def_4_name,txv_def_5_name;
    private TextView txv_def_1_note,txv_def_2_note,txv_def_3_note,txv_def_4_note,txv_def_5_note;
    private TextView txv_midf_1_name,txv_midf_2_name,txv_midf_3_name,txv_midf_4_name,txv_midf_5_name;
    private TextView txv_midf_1_note,txv_midf_2_note,txv_midf_3_note,txv_midf_4_note,txv_midf_5_note;
    private TextView txv_att_1_name,txv_att_2_name,txv_att_3_name;
    private TextView txv_att_1_note,txv_att_2_note,txv_att_3_note;
    private LinearLayout layout_goals,layout_defenders,layout_midf,layout_att;
    /**
     * Touch targets of team 1's slots. Placement stores the Player in each used slot with setTag,
     * and onTouch opens details only for slots that carry such a tag.
     */
    private LinearLayout ly_goal_1,ly_def_1,ly_def_2,ly_def_3,ly_def_4,ly_def_5;
    private LinearLayout ly_midf_1,ly_midf_2,ly_midf_3,ly_midf_4,ly_midf_5;
    private LinearLayout ly_att_1,ly_att_2,ly_att_3;

    private ImageView img_avatar_team;
    private ImageView img_avatar_teamShirt;


    /************************** team 2 **************************/
    private TextView txv2_joueur_name;
    /**
     * Team 2 labels, which repeat the team 1 naming with a 2 after the prefix and are filled by
     * placePlayersOnStadium2.
     */
    private TextView txv2_goal_1_name,txv2_goal_1_note;
    private TextView txv2_def_1_name,txv2_def_2_name,txv2_def_3_name,txv2_def_4_name,txv2_def_5_name;
    private TextView txv2_def_1_note,txv2_def_2_note,txv2_def_3_note,txv2_def_4_note,txv2_def_5_note;
    private TextView txv2_midf_1_name,txv2_midf_2_name,txv2_midf_3_name,txv2_midf_4_name,txv2_midf_5_name;
    private TextView txv2_midf_1_note,txv2_midf_2_note,txv2_midf_3_note,txv2_midf_4_note,txv2_midf_5_note;
    private TextView txv2_att_1_name,txv2_att_2_name,txv2_att_3_name;
    private TextView txv2_att_1_note,txv2_att_2_note,txv2_att_3_note;
    private LinearLayout layout2_goals,layout2_defenders,layout2_midf,layout2_att;
    /**
     * Team 2 slots, registered with the same onTouch listener as team 1.
     */
    private LinearLayout ly2_goal_1,ly2_def_1,ly2_def_2,ly2_def_3,ly2_def_4,ly2_def_5;
    private LinearLayout ly2_midf_1,ly2_midf_2,ly2_midf_3,ly2_midf_4,ly2_midf_5;
    private LinearLayout ly2_att_1,ly2_att_2,ly2_att_3;

    private ImageView img2_goal_1;
    private ImageView img2_def_1,img2_def_2,img2_def_3,img2_def_4,img2_def_5;
    private ImageView img2_midf_1,img2_midf_2,img2_midf_3,img2_midf_4,img2_midf_5;
    private ImageView img2_att_1,img2_att_2,img2_att_3;

    private ImageView img2_avatar_team;
    private ImageView img2_avatar_teamShirt;

    /**
     * Created with the activity, so the avatar click listeners have an object to read even before
     * the response. The success handler of getDetailsDefis fills its fields.
     */
    Challenge mChallenge = new Challenge();
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_details_defis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first. This class never calls setContentView itself, and every findViewById below
        // comes after this call.
        super.onCreate(savedInstanceState);
        mManager = CFManager.getInstance(this);
        // Stays null when the extra is missing. A value that is not a String makes the cast throw;
        // the catch below only prints it, so null is still passed on to getDetailsDefis.
        String Id_Challenge  = null;
        try {
                Id_Challenge = (String) this.getIntent().getSerializableExtra("Id_Challenge");
                XLog.Log.e("Id_Challenge","Id_Challenge" + Id_Challenge);

        }catch (Exception e)
        {
                e.printStackTrace();
        }
        // Called before the offset listener is registered, because calculateValues reads the
        // toolbar field that setToolBar assigns.
        setToolBar();
                txv_title  = (TextView) findViewById(R.id.txv_title);
                me_name    = (TextView) findViewById(R.id.me_name);
                player_vs_name = (TextView) findViewById(R.id.player_vs_name);
                txv_user1Point = (TextView) findViewById(R.id.txv_user1Point);
                txv_user2Point = (TextView) findViewById(R.id.txv_user2Point);
                defis_date = (TextView) findViewById(R.id.defis_date);
                defis_result = (TextView) findViewById(R.id.defis_result);
                txv_defis_result2 = (TextView) findViewById(R.id.txv_defis_result2);
                txv_equipe1 = (TextView) findViewById(R.id.txv_equipe1);
                txv_equipe2 = (TextView) findViewById(R.id.txv_equipe2);
                defis_score2 = (TextView) findViewById(R.id.defis_score2);

                txv_provesoire1 = (ShimmerTextView) findViewById(R.id.txv_provesoire1);
                txv_provesoire2 = (ShimmerTextView) findViewById(R.id.txv_provesoire2);
                // Two Shimmer instances run the same animation, one on each provisional label: 900
                // ms long after a 300 ms delay, right to left. After the second assignment the
                // shimmer field holds the instance on txv_provesoire2.
                shimmer = new Shimmer();
                shimmer.setDuration(900).setStartDelay(300).setDirection(Shimmer.ANIMATION_DIRECTION_RTL).start(txv_provesoire1);
                shimmer = new Shimmer();
                shimmer.setDuration(900).setStartDelay(300).setDirection(Shimmer.ANIMATION_DIRECTION_RTL).start(txv_provesoire2);

                stadium_layout1locked = (RelativeLayout) findViewById(R.id.stadium_layout1locked);
                stadium_layout2locked = (RelativeLayout) findViewById(R.id.stadium_layout2locked);
                stadium_layout = (RelativeLayout) findViewById(R.id.stadium_layout);
                stadium_layout2 = (RelativeLayout) findViewById(R.id.stadium_layout2);
                collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
                app_bar_layout  = (AppBarLayout) findViewById(R.id.appbar);
                backdrop        = (ImageView) findViewById(R.id.backdrop);
                me_photo        = (CircleImageView) findViewById(R.id.me_photo);
                player_vs_photo = (CircleImageView) findViewById(R.id.player_vs_photo);
                mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Typefaces come from CFFonts: semi-bold for the secondary labels and provisional
                // labels, bold for the result label, regular for the title.
                txv_defis_result2.setTypeface(CFFonts.getOpenSansSemiBold());
                defis_date.setTypeface(CFFonts.getOpenSansSemiBold());
                txv_equipe1.setTypeface(CFFonts.getOpenSansSemiBold());
                txv_equipe2.setTypeface(CFFonts.getOpenSansSemiBold());
                defis_result.setTypeface(CFFonts.getOpenSansBold());
                txv_title.setTypeface(CFFonts.getOpenSansRegular());
                txv_provesoire1.setTypeface(CFFonts.getOpenSansSemiBold());
                txv_provesoire2.setTypeface(CFFonts.getOpenSansSemiBold());

                // The collapsing area is white behind its content. colorPrimary is the scrim that
                // CollapsingToolbarLayout draws over the status bar and content once the bar
                // collapses.
                collapsingToolbarLayout.setBackgroundColor(Color.WHITE);
                collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(DetailsDefis.this,R.color.colorPrimary));
                collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(DetailsDefis.this,R.color.colorPrimary));
                txv_title.setText(this.getString(R.string.detail_defis));
                // calculateValues runs on the first offset change, which comes after layout, so
                // the toolbar and app bar already have real heights. Calling it directly in
                // onCreate would read 0 for both.
                app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        if (!valuesCalculatedAlready){
                            calculateValues();
                            valuesCalculatedAlready = true;
                        }
                    }
                });
                // When fromSplash() returns 0, the user id comes from the preferences key user_id
                // and defaults to an empty string. Otherwise it comes from the manager's current
                // user. An empty id matches neither challenge user, so both sides get the
                // equipe_de label and result code 1 reads as a defeat.
                if (mManager.fromSplash() == 0) {
                        userId = Prefs.getString("user_id", "");
                }
                else
                {
                        userId = mManager.getUser().getUserId();
                }
                // Team 1 lookup: 14 slot containers, the four row layouts, and an image, a name
                // view and a points view per slot.
                ly_goal_1 = (LinearLayout) findViewById(R.id.ly_goal_1);
                ly_def_1  = (LinearLayout) findViewById(R.id.ly_def_1);
                ly_def_2  = (LinearLayout) findViewById(R.id.ly_def_2);
                ly_def_3  = (LinearLayout) findViewById(R.id.ly_def_3);
                ly_def_4  = (LinearLayout) findViewById(R.id.ly_def_4);
                ly_def_5  = (LinearLayout) findViewById(R.id.ly_def_5);
                ly_midf_1 = (LinearLayout) findViewById(R.id.ly_midf_1);
                ly_midf_2 = (LinearLayout) findViewById(R.id.ly_midf_2);
                ly_midf_3 = (LinearLayout) findViewById(R.id.ly_midf_3);
                ly_midf_4 = (LinearLayout) findViewById(R.id.ly_midf_4);
                ly_midf_5 = (LinearLayout) findViewById(R.id.ly_midf_5);
                ly_att_1  = (LinearLayout) findViewById(R.id.ly_att_1);
                ly_att_2  = (LinearLayout) findViewById(R.id.ly_att_2);
                ly_att_3  = (LinearLayout) findViewById(R.id.ly_att_3);
                layout_goals      = (LinearLayout) findViewById(R.id.layout_goals);
                layout_defenders  = (LinearLayout) findViewById(R.id.layout_defenders);
                layout_midf       = (LinearLayout) findViewById(R.id.layout_midf);
                layout_att        = (LinearLayout) findViewById(R.id.layout_att);
                img_goal_1        = (ImageView) findViewById(R.id.img_goal_1);
                img_def_1         = (ImageView) findViewById(R.id.img_def_1);
                img_def_2         = (ImageView) findViewById(R.id.img_def_2);
                img_def_3         = (ImageView) findViewById(R.id.img_def_3);
                img_def_4         = (ImageView) findViewById(R.id.img_def_4);
                img_def_5         = (ImageView) findViewById(R.id.img_def_5);
                img_midf_1        = (ImageView) findViewById(R.id.img_midf_1);
                img_midf_2        = (ImageView) findViewById(R.id.img_midf_2);
                img_midf_3        = (ImageView) findViewById(R.id.img_midf_3);
                img_midf_4        = (ImageView) findViewById(R.id.img_midf_4);
                img_midf_5        = (ImageView) findViewById(R.id.img_midf_5);
                img_att_1         = (ImageView) findViewById(R.id.img_att_1);
                img_att_2         = (ImageView) findViewById(R.id.img_att_2);
                img_att_3         = (ImageView) findViewById(R.id.img_att_3);
                txv_goal_1_name   = (TextView) findViewById(R.id.txv_goal_1_name);
                txv_def_1_name    = (TextView) findViewById(R.id.txv_def_1_name);
                txv_def_2_name    = (TextView) findViewById(R.id.txv_def_2_name);
                txv_def_3_name    = (TextView) findViewById(R.id.txv_def_3_name);
                txv_def_4_name    = (TextView) findViewById(R.id.txv_def_4_name);
                txv_def_5_name    = (TextView) findViewById(R.id.txv_def_5_name);
                txv_midf_1_name   = (TextView) findViewById(R.id.txv_midf_1_name);
                txv_midf_2_name   = (TextView) findViewById(R.id.txv_midf_2_name);
                txv_midf_3_name   = (TextView) findViewById(R.id.txv_midf_3_name);
                txv_midf_4_name   = (TextView) findViewById(R.id.txv_midf_4_name);
                txv_midf_5_name   = (TextView) findViewById(R.id.txv_midf_5_name);
                txv_att_1_name    = (TextView) findViewById(R.id.txv_att_1_name);
                txv_att_2_name    = (TextView) findViewById(R.id.txv_att_2_name);
                txv_att_3_name    = (TextView) findViewById(R.id.txv_att_3_name);



                txv_goal_1_note   = (TextView) findViewById(R.id.txv_goal_1_note);
                txv_def_1_note    = (TextView) findViewById(R.id.txv_def_1_note);
                txv_def_2_note    = (TextView) findViewById(R.id.txv_def_2_note);
                txv_def_3_note    = (TextView) findViewById(R.id.txv_def_3_note);
                txv_def_4_note    = (TextView) findViewById(R.id.txv_def_4_note);
                txv_def_5_note    = (TextView) findViewById(R.id.txv_def_5_note);
                txv_midf_1_note   = (TextView) findViewById(R.id.txv_midf_1_note);
                txv_midf_2_note   = (TextView) findViewById(R.id.txv_midf_2_note);
                txv_midf_3_note   = (TextView) findViewById(R.id.txv_midf_3_note);
                txv_midf_4_note   = (TextView) findViewById(R.id.txv_midf_4_note);
                txv_midf_5_note   = (TextView) findViewById(R.id.txv_midf_5_note);
                txv_att_1_note    = (TextView) findViewById(R.id.txv_att_1_note);
                txv_att_2_note    = (TextView) findViewById(R.id.txv_att_2_note);
                txv_att_3_note    = (TextView) findViewById(R.id.txv_att_3_note);

                // Names use the regular weight and points use bold, for every team 1 slot.
                txv_goal_1_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_def_1_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_def_2_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_def_3_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_def_4_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_def_5_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_midf_1_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_midf_2_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_midf_3_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_midf_4_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_midf_5_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_att_1_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_att_2_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_att_3_name.setTypeface(CFFonts.getOpenSansRegular());
                txv_goal_1_note.setTypeface(CFFonts.getOpenSansBold());
                txv_def_1_note.setTypeface(CFFonts.getOpenSansBold());
                txv_def_2_note.setTypeface(CFFonts.getOpenSansBold());
                txv_def_3_note.setTypeface(CFFonts.getOpenSansBold());
                txv_def_4_note.setTypeface(CFFonts.getOpenSansBold());
                txv_def_5_note.setTypeface(CFFonts.getOpenSansBold());
                txv_midf_1_note.setTypeface(CFFonts.getOpenSansBold());
                txv_midf_2_note.setTypeface(CFFonts.getOpenSansBold());
                txv_midf_3_note.setTypeface(CFFonts.getOpenSansBold());
                txv_midf_4_note.setTypeface(CFFonts.getOpenSansBold());
                txv_midf_5_note.setTypeface(CFFonts.getOpenSansBold());
                txv_att_1_note.setTypeface(CFFonts.getOpenSansBold());
                txv_att_2_note.setTypeface(CFFonts.getOpenSansBold());
                txv_att_3_note.setTypeface(CFFonts.getOpenSansBold());

                // Each name view is selected so that a marquee ellipsize, if the layout sets one,
                // can scroll long names.
                txv_goal_1_name.setSelected(true);
                txv_def_1_name.setSelected(true);
                txv_def_2_name.setSelected(true);
                txv_def_3_name.setSelected(true);
                txv_def_4_name.setSelected(true);
                txv_def_5_name.setSelected(true);
                txv_midf_1_name.setSelected(true);
                txv_midf_2_name.setSelected(true);
                txv_midf_3_name.setSelected(true);
                txv_midf_4_name.setSelected(true);
                txv_midf_5_name.setSelected(true);
                txv_att_1_name.setSelected(true);
                txv_att_2_name.setSelected(true);
                txv_att_3_name.setSelected(true);

                // Every team 1 slot sends its touches to this activity's onTouch, which ignores
                // slots whose tag is still null.
                ly_goal_1.setOnTouchListener(this);
                ly_def_1.setOnTouchListener(this);
                ly_def_2.setOnTouchListener(this);
                ly_def_3.setOnTouchListener(this);
                ly_def_4.setOnTouchListener(this);
                ly_def_5.setOnTouchListener(this);
                ly_midf_1.setOnTouchListener(this);
                ly_midf_2.setOnTouchListener(this);
                ly_midf_3.setOnTouchListener(this);
                ly_midf_4.setOnTouchListener(this);
                ly_midf_5.setOnTouchListener(this);
                ly_att_1.setOnTouchListener(this);
                ly_att_2.setOnTouchListener(this);
                ly_att_3.setOnTouchListener(this);

                /****************************** TEAM 2 ELEMENTS *********************************/

                ly2_goal_1 = (LinearLayout) findViewById(R.id.ly2_goal_1);
                // Team 2 lookup follows the same pattern with ly2_, img2_ and txv2_ ids, so both
                // pitches can be filled by near-identical placement code.
                ly2_def_1  = (LinearLayout) findViewById(R.id.ly2_def_1);
                ly2_def_2  = (LinearLayout) findViewById(R.id.ly2_def_2);
                ly2_def_3  = (LinearLayout) findViewById(R.id.ly2_def_3);
                ly2_def_4  = (LinearLayout) findViewById(R.id.ly2_def_4);
                ly2_def_5  = (LinearLayout) findViewById(R.id.ly2_def_5);
                ly2_midf_1 = (LinearLayout) findViewById(R.id.ly2_midf_1);
                ly2_midf_2 = (LinearLayout) findViewById(R.id.ly2_midf_2);
                ly2_midf_3 = (LinearLayout) findViewById(R.id.ly2_midf_3);
                ly2_midf_4 = (LinearLayout) findViewById(R.id.ly2_midf_4);
                ly2_midf_5 = (LinearLayout) findViewById(R.id.ly2_midf_5);
                ly2_att_1  = (LinearLayout) findViewById(R.id.ly2_att_1);
                ly2_att_2  = (LinearLayout) findViewById(R.id.ly2_att_2);
                ly2_att_3  = (LinearLayout) findViewById(R.id.ly2_att_3);
                layout2_goals      = (LinearLayout) findViewById(R.id.layout2_goals);
                layout2_defenders  = (LinearLayout) findViewById(R.id.layout2_defenders);
                layout2_midf       = (LinearLayout) findViewById(R.id.layout2_midf);
                layout2_att        = (LinearLayout) findViewById(R.id.layout2_att);
                img2_goal_1        = (ImageView) findViewById(R.id.img2_goal_1);
                img2_def_1         = (ImageView) findViewById(R.id.img2_def_1);
                img2_def_2         = (ImageView) findViewById(R.id.img2_def_2);
                img2_def_3         = (ImageView) findViewById(R.id.img2_def_3);
                img2_def_4         = (ImageView) findViewById(R.id.img2_def_4);
                img2_def_5         = (ImageView) findViewById(R.id.img2_def_5);
                img2_midf_1        = (ImageView) findViewById(R.id.img2_midf_1);
                img2_midf_2        = (ImageView) findViewById(R.id.img2_midf_2);
                img2_midf_3        = (ImageView) findViewById(R.id.img2_midf_3);
                img2_midf_4        = (ImageView) findViewById(R.id.img2_midf_4);
                img2_midf_5        = (ImageView) findViewById(R.id.img2_midf_5);
                img2_att_1         = (ImageView) findViewById(R.id.img2_att_1);
                img2_att_2         = (ImageView) findViewById(R.id.img2_att_2);
                img2_att_3         = (ImageView) findViewById(R.id.img2_att_3);
                txv2_goal_1_name   = (TextView) findViewById(R.id.txv2_goal_1_name);
                txv2_def_1_name    = (TextView) findViewById(R.id.txv2_def_1_name);
                txv2_def_2_name    = (TextView) findViewById(R.id.txv2_def_2_name);
                txv2_def_3_name    = (TextView) findViewById(R.id.txv2_def_3_name);
                txv2_def_4_name    = (TextView) findViewById(R.id.txv2_def_4_name);
                txv2_def_5_name    = (TextView) findViewById(R.id.txv2_def_5_name);
                txv2_midf_1_name   = (TextView) findViewById(R.id.txv2_midf_1_name);
                txv2_midf_2_name   = (TextView) findViewById(R.id.txv2_midf_2_name);
                txv2_midf_3_name   = (TextView) findViewById(R.id.txv2_midf_3_name);
                txv2_midf_4_name   = (TextView) findViewById(R.id.txv2_midf_4_name);
                txv2_midf_5_name   = (TextView) findViewById(R.id.txv2_midf_5_name);
                txv2_att_1_name    = (TextView) findViewById(R.id.txv2_att_1_name);
                txv2_att_2_name    = (TextView) findViewById(R.id.txv2_att_2_name);
                txv2_att_3_name    = (TextView) findViewById(R.id.txv2_att_3_name);


                txv2_goal_1_note   = (TextView) findViewById(R.id.txv2_goal_1_note);
                txv2_def_1_note    = (TextView) findViewById(R.id.txv2_def_1_note);
                txv2_def_2_note    = (TextView) findViewById(R.id.txv2_def_2_note);
                txv2_def_3_note    = (TextView) findViewById(R.id.txv2_def_3_note);
                txv2_def_4_note    = (TextView) findViewById(R.id.txv2_def_4_note);
                txv2_def_5_note    = (TextView) findViewById(R.id.txv2_def_5_note);
                txv2_midf_1_note   = (TextView) findViewById(R.id.txv2_midf_1_note);
                txv2_midf_2_note   = (TextView) findViewById(R.id.txv2_midf_2_note);
                txv2_midf_3_note   = (TextView) findViewById(R.id.txv2_midf_3_note);
                txv2_midf_4_note   = (TextView) findViewById(R.id.txv2_midf_4_note);
                txv2_midf_5_note   = (TextView) findViewById(R.id.txv2_midf_5_note);
                txv2_att_1_note    = (TextView) findViewById(R.id.txv2_att_1_note);
                txv2_att_2_note    = (TextView) findViewById(R.id.txv2_att_2_note);
                txv2_att_3_note    = (TextView) findViewById(R.id.txv2_att_3_note);


                // Same typefaces as team 1: regular names and bold points.
                txv2_goal_1_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_def_1_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_def_2_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_def_3_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_def_4_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_def_5_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_midf_1_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_midf_2_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_midf_3_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_midf_4_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_midf_5_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_att_1_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_att_2_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_att_3_name.setTypeface(CFFonts.getOpenSansRegular());
                txv2_goal_1_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_def_1_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_def_2_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_def_3_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_def_4_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_def_5_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_midf_1_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_midf_2_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_midf_3_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_midf_4_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_midf_5_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_att_1_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_att_2_note.setTypeface(CFFonts.getOpenSansBold());
                txv2_att_3_note.setTypeface(CFFonts.getOpenSansBold());

                // Team 2 names are selected for the same marquee behaviour as team 1.
                txv2_goal_1_name.setSelected(true);
                txv2_def_1_name.setSelected(true);
                txv2_def_2_name.setSelected(true);
                txv2_def_3_name.setSelected(true);
                txv2_def_4_name.setSelected(true);
                txv2_def_5_name.setSelected(true);
                txv2_midf_1_name.setSelected(true);
                txv2_midf_2_name.setSelected(true);
                txv2_midf_3_name.setSelected(true);
                txv2_midf_4_name.setSelected(true);
                txv2_midf_5_name.setSelected(true);
                txv2_att_1_name.setSelected(true);
                txv2_att_2_name.setSelected(true);
                txv2_att_3_name.setSelected(true);

                // Team 2 slots share the onTouch listener. Because the Player travels in the tag,
                // nothing here records which team a slot belongs to.
                ly2_goal_1.setOnTouchListener(this);
                ly2_def_1.setOnTouchListener(this);
                ly2_def_2.setOnTouchListener(this);
                ly2_def_3.setOnTouchListener(this);
                ly2_def_4.setOnTouchListener(this);
                ly2_def_5.setOnTouchListener(this);
                ly2_midf_1.setOnTouchListener(this);
                ly2_midf_2.setOnTouchListener(this);
                ly2_midf_3.setOnTouchListener(this);
                ly2_midf_4.setOnTouchListener(this);
                ly2_midf_5.setOnTouchListener(this);
                ly2_att_1.setOnTouchListener(this);
                ly2_att_2.setOnTouchListener(this);
                ly2_att_3.setOnTouchListener(this);

                /****************************************** OPEN USER PROFILE *******************************/
                me_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens user 1's profile with UserId and UserName extras, but only when
                        // user 1 is not the signed-in user, so tapping one's own avatar does
                        // nothing. The id and name come from mChallenge as it stands at tap time.
                        if (mChallenge != null) {
                            if (!userId.equals(mChallenge.getRef_user_1())) {
                                Intent i = new Intent(DetailsDefis.this, UsersProfile.class);
                                i.putExtra("UserId", mChallenge.getRef_user_1());
                                i.putExtra("UserName", mChallenge.getFull_name1());
                                startActivity(i);
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            }
                        }
                    }
                });
                player_vs_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mChallenge != null) {
                            // Same rule for user 2's avatar, using ref_user_2 and full_name2.
                            if (!userId.equals(mChallenge.getRef_user_2())) {
                                Intent i = new Intent(DetailsDefis.this, UsersProfile.class);
                                i.putExtra("UserId", mChallenge.getRef_user_2());
                                i.putExtra("UserName", mChallenge.getFull_name2());
                                startActivity(i);
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            }
                        }
                    }
                });
                // getDetailsDefis declares four key and algorithm exceptions. Each one is only
                // printed, and the screen keeps its views as laid out.
                try {
                        getDetailsDefis(Id_Challenge);
                }
            catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                }
            catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            catch (KeyStoreException e) {
                    e.printStackTrace();
                }
            catch (KeyManagementException e) {
                    e.printStackTrace();
                }
    }


    /**
     * POSTs the challenge id and the API language with the user's access token, then fills the
     * header, points, score and both lineups from the JSON reply. A progress dialog is shown from
     * onStart until onFinish. The success path ends by either locking both pitches or calling the
     * two placement methods, so the placement methods run only after the team lists are filled.
     */
    public void getDetailsDefis(String Id_Challenge) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException{
        RequestParams params = new RequestParams();
        params.put("id_challenge",Id_Challenge);
        params.put("lang",mManager.getLanguageForAPI());
                Log.e("id_challenge", "id_challenge " + Id_Challenge);
        // A new client is built for each call with the current access token from mManager.
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_DETAILS_CHALENGE, params, new JsonHttpResponseHandler() {
            // Handler-local dialog that shadows the activity's public loading field, so the dialog
            // shown here is reachable only inside this handler.
            public SweetAlertDialog loading;
            @Override
            public void onStart() {
                super.onStart();
                loading = new SweetAlertDialog(DetailsDefis.this, SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_data));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                // The title is restyled to 17 sp, light and centered from the show callback, after
                // the dialog's views have been created and title_text can be found.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        TextView tx = (TextView) ((SweetAlertDialog) dialogInterface).findViewById(R.id.title_text);
                        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tx.setTypeface(CFFonts.getOpenSansLight());
                        tx.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure with a JSON body dismisses the dialog and shows the connexion_problem
                // warning.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loading.dismiss();
                mManager.showWarning(DetailsDefis.this,getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                // A failure with a plain-text body dismisses the dialog without a warning and
                // leaves the screen as laid out.
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, final JSONObject response) {
                try {
                    // Challenge fields live under data.details. calculated, the two point objects,
                    // win, lose and the team arrays sit directly under data.
                    JSONObject details = response.getJSONObject("data").getJSONObject("details");

                    // Each full name is the first name, a space and the last name, read from
                    // fisrtname1/lastname1 and fisrtname2/lastname2. The names are stored in
                    // mChallenge for the profile extras and team labels.
                    mChallenge.setFull_name1(details.getString("fisrtname1") + " " + details.getString("lastname1"));
                    mChallenge.setFull_name2(details.getString("fisrtname2") + " " + details.getString("lastname2"));
                    mChallenge.setId_challenge(details.getString("id_challenge"));
                    // ref_user_1 and ref_user_2 are the ids compared with userId here and in the
                    // avatar click listeners.
                    mChallenge.setRef_user_1(details.getString("ref_user_1"));
                    mChallenge.setRef_user_2(details.getString("ref_user_2"));
                    mChallenge.setResult(details.getString("result"));
                    mChallenge.setAvatar1(details.getString("avatar1"));
                    mChallenge.setAvatar2(details.getString("avatar2"));
                    mChallenge.setResult(details.getString("result"));
                    mChallenge.setStatus(details.getString("status"));
                    mChallenge.setAvatar2(details.getString("avatar2"));

                    // date_confirmation is passed through mManager.formatMultiLanguageDate before
                    // it is stored, so defis_date shows the formatted form rather than the raw
                    // server string.
                    String dateChall     = details.getString("date_confirmation");
                    String formattedDate = mManager.formatMultiLanguageDate(dateChall);
                    mChallenge.setDate_confirmation(formattedDate);

                    // My name
                    me_name.setText(details.getString("fisrtname1") + " " + details.getString("lastname1"));
                    // Player Name
                    player_vs_name.setText(details.getString("fisrtname2") + " " + details.getString("lastname2"));
                    // Date
                    defis_date.setText(mChallenge.getDate_confirmation());
                    // Team name
                    if (userId.equals(mChallenge.getRef_user_1()))
                    {
                        // Side 1 reads my_team for the signed-in user. For anyone else it reads
                        // equipe_de, a space and user 1's full name. Side 2 below follows the same
                        // rule with user 2.
                        txv_equipe1.setText(getString(R.string.my_team));
                    }
                    else
                    {
                        txv_equipe1.setText(getString(R.string.equipe_de) + " " + mChallenge.getFull_name1());
                    }
                    // Team2 name
                    if (userId.equals(mChallenge.getRef_user_2()))
                    {
                        txv_equipe2.setText(getString(R.string.my_team));
                    }
                    else
                    {
                        txv_equipe2.setText(getString(R.string.equipe_de) + " " + mChallenge.getFull_name2());
                    }
                    // Result
                    switch (mChallenge.getResult())
                    {
                        // Result codes as handled here: 0 and 5 show en_cours in white; 1 and 2
                        // show victory or defeat depending on the viewer's side; 3 shows nul in
                        // white; 4 shows pas_encore_joue in white. Any other code leaves the label
                        // untouched. Codes 1, 2 and 3 also hide both provisional labels.
                        case "0":
                            defis_result.setText(getString(R.string.en_cours));
                            defis_result.setTextColor(ContextCompat.getColor(DetailsDefis.this,R.color.mdtp_white));
                            break;
                        // Code 1: the viewer sees victory in the victory color when they are user
                        // 1. Anyone else, including a viewer who is neither user, sees defeat.
                        case "1":
                            txv_provesoire1.setVisibility(View.GONE);
                            txv_provesoire2.setVisibility(View.GONE);
                            if (userId.equals(mChallenge.getRef_user_1()))
                            {
                                defis_result.setText(getString(R.string.victory));
                                defis_result.setTextColor(ContextCompat.getColor(DetailsDefis.this,R.color.color_victory));
                            }
                            else
                            {
                                defis_result.setText(getString(R.string.defeat));
                                defis_result.setTextColor(ContextCompat.getColor(DetailsDefis.this,R.color.color_defeat));
                            }
                            break;
                        // Code 2 is the mirror: defeat for user 1, victory for anyone else.
                        case "2":
                            txv_provesoire1.setVisibility(View.GONE);
                            txv_provesoire2.setVisibility(View.GONE);
                            if (userId.equals(mChallenge.getRef_user_1()))
                            {
                                defis_result.setText(getString(R.string.defeat));
                                defis_result.setTextColor(ContextCompat.getColor(DetailsDefis.this,R.color.color_defeat));
                            }
                            else
                            {
                                defis_result.setText(getString(R.string.victory));
                                defis_result.setTextColor(ContextCompat.getColor(DetailsDefis.this,R.color.color_victory));
                            }
                            break;
                        // Code 3 shows the same text and white color whichever side the viewer is
                        // on.
                        case "3":
                            txv_provesoire1.setVisibility(View.GONE);
                            txv_provesoire2.setVisibility(View.GONE);
                            defis_result.setText(getString(R.string.nul));
                            defis_result.setTextColor(ContextCompat.getColor(DetailsDefis.this,R.color.mdtp_white));
                            break;
                        // Code 4 shows pas_encore_joue and leaves the provisional labels
                        // animating.
                        case "4":
                            defis_result.setText(getString(R.string.pas_encore_joue));
                            defis_result.setTextColor(ContextCompat.getColor(DetailsDefis.this,R.color.mdtp_white));
                            break;
                        // Code 5 is handled exactly like code 0.
                        case "5":
                            defis_result.setText(getString(R.string.en_cours));
                            defis_result.setTextColor(ContextCompat.getColor(DetailsDefis.this,R.color.mdtp_white));
                            break;
                        default:
                            break;
                    }

                    // My Team Avatar
                        Glide.with(DetailsDefis.this)
                                .load(mChallenge.getAvatar1())
                                .placeholder(R.drawable.placeholder_user_photo)
                                .error(R.drawable.placeholder_user_photo)
                                .dontAnimate()
                                .into(me_photo);
                    // Player Team Avatar
                        Glide.with(DetailsDefis.this)
                                .load(mChallenge.getAvatar2())
                                .placeholder(R.drawable.placeholder_user_photo)
                                .error(R.drawable.placeholder_user_photo)
                                .dontAnimate()
                                .into(player_vs_photo);
                    // Challenge calculation status

                    String status = response.getJSONObject("data").getString("calculated");
                    // Points, score and their colors are set only when calculated is 0 or 1. For 2
                    // the pitches are locked further down, and any other value shows neither
                    // points nor a lock.
                    if (status.equals("0") || status.equals("1"))
                    {
                        // Each points string is held in a short-lived Challenge object that is
                        // read back only for the comparison below. It is shown with a pts suffix,
                        // for example 12 pts.
                        JSONObject user1_pts = response.getJSONObject("data").getJSONObject("user1_pts");
                        Challenge challenge1 = new Challenge();
                        challenge1.setUser_pts1(user1_pts.getString("user_points"));
                        txv_user1Point.setText(user1_pts.getString("user_points") + " pts");

                        JSONObject user2_pts = response.getJSONObject("data").getJSONObject("user2_pts");
                        Challenge challenge1_user2 = new Challenge();
                        challenge1_user2.setUser_pts2(user2_pts.getString("user_points"));
                        txv_user2Point.setText(user2_pts.getString("user_points") + " pts");

                        // lose and win are read as strings; win comes first in the displayed
                        // score.
                        String lose = response.getJSONObject("data").getString("lose");
                        Challenge challenge2 = new Challenge();
                        challenge2.setLose(lose);

                        String win = response.getJSONObject("data").getString("win");
                        Challenge challenge3 = new Challenge();
                        challenge3.setWin(win);
                        // Every null substring is removed before the two values are joined. Win 3
                        // and lose 1 give 3-1, while win null and lose 2 give -2.
                        defis_score2.setText(challenge3.getWin().replace("null", "") + "-" + challenge2.getLose().replace("null", ""));

                        // A lower total for user 1 marks user 1 red and user 2 green, and a higher
                        // total does the reverse. For example, 12 against 15 gives user 1 the
                        // defeat background and defeat border. A total that is not an int leaves both
                        // as they are.
                        try {
                            if (Integer.parseInt(challenge1.getUser_pts1()) < Integer.parseInt(challenge1_user2.getUser_pts2()))  {
                                txv_user1Point.setBackgroundResource(R.drawable.bg_txv_defaite);
                                txv_user2Point.setBackgroundResource(R.drawable.bg_txv_victory);
                                me_photo.setBorderColorResource(R.color.color_defeat);
                                player_vs_photo.setBorderColorResource(R.color.color_victory);
                            }
                            else if (Integer.parseInt(challenge1.getUser_pts1()) > Integer.parseInt(challenge1_user2.getUser_pts2())) {
                                txv_user1Point.setBackgroundResource(R.drawable.bg_txv_victory);
                                txv_user2Point.setBackgroundResource(R.drawable.bg_txv_defaite);
                                me_photo.setBorderColorResource(R.color.color_victory);
                                player_vs_photo.setBorderColorResource(R.color.color_defeat);
                            }
                            else {
                                // Equal totals, for example 10 and 10, give both counters the
                                // defeat background and both avatars white borders.
                                txv_user1Point.setBackgroundResource(R.drawable.bg_txv_defaite);
                                txv_user2Point.setBackgroundResource(R.drawable.bg_txv_defaite);
                                me_photo.setBorderColorResource(R.color.mdtp_white);
                                player_vs_photo.setBorderColorResource(R.color.mdtp_white);
                            }
                        } catch (NumberFormatException e) {
                            // Only the coloring is skipped; team parsing and placement below still
                            // run.
                            e.printStackTrace();
                        }
                    }

                    /****************** TEAM 1 **************/
                    JSONArray team1 = response.getJSONObject("data").getJSONArray("team1");
                    // Each team1 entry becomes a Player with first and last names, ref_player as
                    // id, team name, position and points, then joins the list for its
                    // ref_position. Entries keep the array's order, which decides which slot each
                    // player lands in.
                    for (int d = 0; d < team1.length(); d++) {
                        Player mPlayer = new Player();
                        JSONObject player = team1.getJSONObject(d);
                        mPlayer.setFirst_name(player.getString("firstname"));
                        mPlayer.setLast_name(player.getString("lastname"));
                        mPlayer.setId(player.getString("ref_player"));
                        mPlayer.setName_team(player.getString("name_team"));
                        mPlayer.setRef_position(player.getString("ref_position"));
                        // A points value of null becomes 0, so the slot shows 0 and the pts string
                        // rather than null.
                        mPlayer.setPlayer_points(player.getString("points").replace("null","0"));
                        // Position 1 goes to myGoals, 2 to myDefs, 3 to myMidfs and 4 to myAtts.
                        // Any other code is skipped and never placed.
                        switch (mPlayer.getRef_position())
                        {
                            case "1":
                                myGoals.add(mPlayer);
                                break;
                            case "2":
                                myDefs.add(mPlayer);
                                break;
                            case "3":
                                myMidfs.add(mPlayer);
                                break;
                            case "4":
                                myAtts.add(mPlayer);
                                break;
                            default:
                                break;
                        }
                    }
                    /****************** TEAM 2 **************/
                        JSONArray team2 = response.getJSONObject("data").getJSONArray("team2");
                        // team2 is parsed the same way into the lists ending in 2.
                        for (int d = 0; d < team2.length(); d++) {
                            Player mPlayer = new Player();
                            JSONObject player = team2.getJSONObject(d);
                            mPlayer.setFirst_name(player.getString("firstname"));
                            mPlayer.setLast_name(player.getString("lastname"));
                            mPlayer.setId(player.getString("ref_player"));
                            mPlayer.setName_team(player.getString("name_team"));
                            mPlayer.setRef_position(player.getString("ref_position"));
                            mPlayer.setPlayer_points(player.getString("points").replace("null","0"));
                            switch (mPlayer.getRef_position())
                            {
                                case "1":
                                    myGoals2.add(mPlayer);
                                    break;
                                case "2":
                                    myDefs2.add(mPlayer);
                                    break;
                                case "3":
                                    myMidfs2.add(mPlayer);
                                    break;
                                case "4":
                                    myAtts2.add(mPlayer);
                                    break;
                                default:
                                    break;
                            }
                        }

                    // Status 2 locks both pitches. The locked overlays appear on top, the pitches
                    // drop to half opacity and all 28 slots are hidden, so no Player is tagged and
                    // nothing can be tapped.
                    if(status.equals("2"))
                    {
                        stadium_layout1locked.setVisibility(View.VISIBLE);
                        stadium_layout2locked.setVisibility(View.VISIBLE);
                        // bringToFront moves each overlay to the end of its parent's drawing order
                        // so it covers the pitch.
                        stadium_layout1locked.bringToFront();
                        stadium_layout2locked.bringToFront();
                        stadium_layout.setAlpha(0.5f);
                        stadium_layout2.setAlpha(0.5f);

                        ly_goal_1.setVisibility(View.GONE);
                        ly_def_1.setVisibility(View.GONE);
                        ly_def_2.setVisibility(View.GONE);
                        ly_def_3.setVisibility(View.GONE);
                        ly_def_4.setVisibility(View.GONE);
                        ly_def_5.setVisibility(View.GONE);
                        ly_midf_1.setVisibility(View.GONE);
                        ly_midf_2.setVisibility(View.GONE);
                        ly_midf_3.setVisibility(View.GONE);
                        ly_midf_4.setVisibility(View.GONE);
                        ly_midf_5.setVisibility(View.GONE);
                        ly_att_1.setVisibility(View.GONE);
                        ly_att_2.setVisibility(View.GONE);
                        ly_att_3.setVisibility(View.GONE);

                        ly2_goal_1.setVisibility(View.GONE);
                        ly2_def_1.setVisibility(View.GONE);
                        ly2_def_2.setVisibility(View.GONE);
                        ly2_def_3.setVisibility(View.GONE);
                        ly2_def_4.setVisibility(View.GONE);
                        ly2_def_5.setVisibility(View.GONE);
                        ly2_midf_1.setVisibility(View.GONE);
                        ly2_midf_2.setVisibility(View.GONE);
                        ly2_midf_3.setVisibility(View.GONE);
                        ly2_midf_4.setVisibility(View.GONE);
                        ly2_midf_5.setVisibility(View.GONE);
                        ly2_att_1.setVisibility(View.GONE);
                        ly2_att_2.setVisibility(View.GONE);
                        ly2_att_3.setVisibility(View.GONE);

                    }else {

                        // Both placement methods read the lists filled just above: team 1 goes
                        // onto the first pitch and team 2 onto the second. This is the only place
                        // either method is called.
                        placePlayersOnStadium();
                        placePlayersOnStadium2();
                    }

                } catch (JSONException e) {
                    // A missing key or wrong type lands here. The dialog is still dismissed by
                    // onFinish.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                    // Runs after success and after failure, so the dialog is dismissed even when
                    // the JSON handling above stops early.
                    loading.dismiss();
            }
        });
    }


    /*********************************** PLACE PLAYERS ON THE STADIUM ***************************************/
    private void placePlayersOnStadium() {
        /******************* AFFICHE LES GARDIENS *************/
        if (myGoals.size() > 0)
        {
            // Only the first entry of myGoals is placed. The goalkeeper slot is filled whether or
            // not the outfield lists pass the checks below.
            ly_goal_1.setVisibility(View.VISIBLE);
            mManager.loadSVGWithGlideInto(DetailsDefis.this, myGoals.get(0), img_goal_1);
            // The name text is the last name's first character, a period, a space and the first
            // name; last name Ruiz with first name Tom gives R. Tom. charAt(0) needs a last name
            // with at least one character.
            txv_goal_1_name.setText(myGoals.get(0).getLast_name().charAt(0) + ". " + myGoals.get(0).getFirst_name());
            txv_goal_1_note.setText(myGoals.get(0).getPlayer_points() +" " + getString(R.string.pts));
            // This tag is what onTouch later hands to getPlayerInfos.
            ly_goal_1.setTag(myGoals.get(0));
        }
        /******************* AFFICHE LES DEFENSEURS *************/
        if (myDefs.size() > 0 && myMidfs.size() > 0 && myAtts.size() > 0)
        {
            // Outfield placement needs at least one defender, one midfielder and one attacker. It
            // is skipped entirely when defenders or midfielders number 2 or 6, or attackers number
            // 4. For example, 4 defenders, 4 midfielders and 2 attackers pass; 4, 2 and 4 do not,
            // and then only the goalkeeper appears.
            if (myMidfs.size() == 2 || myMidfs.size() == 6 || myDefs.size() == 2 || myDefs.size() == 6 || myAtts.size() == 4)
            {
                // unsupported formation: no field player is placed
            }
            else
            {
                // The defender count picks the visible slots: 3 shows slots 1 to 3, 4 shows slots
                // 1 to 4, and 5 shows all five. Slot n takes list index n minus 1. A count of 1,
                // or of 7 and more, changes nothing.
                switch (myDefs.size()) {
                    case 1:
                        break;
                    case 2:
                        break;
                    // Three defenders: slots 1 to 3 are shown and filled, and slots 4 and 5 are
                    // hidden.
                    case 3:
                        ly_def_1.setVisibility(View.VISIBLE);
                        ly_def_2.setVisibility(View.VISIBLE);
                        ly_def_3.setVisibility(View.VISIBLE);
                        ly_def_4.setVisibility(View.GONE);
                        ly_def_5.setVisibility(View.GONE);
                        // For each slot the image, name and points are set, then the tag. Index 0
                        // goes to slot 1, index 1 to slot 2, and so on.
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(0), img_def_1);
                        txv_def_1_name.setText(myDefs.get(0).getLast_name().charAt(0) + ". " + myDefs.get(0).getFirst_name());
                        txv_def_1_note.setText(myDefs.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(1), img_def_2);
                        txv_def_2_name.setText(myDefs.get(1).getLast_name().charAt(0) + ". " + myDefs.get(1).getFirst_name());
                        txv_def_2_note.setText(myDefs.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(2), img_def_3);
                        txv_def_3_name.setText(myDefs.get(2).getLast_name().charAt(0) + ". " + myDefs.get(2).getFirst_name());
                        txv_def_3_note.setText(myDefs.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        ly_def_1.setTag(myDefs.get(0));
                        ly_def_2.setTag(myDefs.get(1));
                        ly_def_3.setTag(myDefs.get(2));
                        break;
                    // Four defenders: slots 1 to 4 are filled from indexes 0 to 3, and slot 5 is
                    // hidden.
                    case 4:
                        ly_def_1.setVisibility(View.VISIBLE);
                        ly_def_2.setVisibility(View.VISIBLE);
                        ly_def_3.setVisibility(View.VISIBLE);
                        ly_def_4.setVisibility(View.VISIBLE);
                        ly_def_5.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(0), img_def_1);
                        txv_def_1_name.setText(myDefs.get(0).getLast_name().charAt(0) + ". " + myDefs.get(0).getFirst_name());
                        txv_def_1_note.setText(myDefs.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(1), img_def_2);
                        txv_def_2_name.setText(myDefs.get(1).getLast_name().charAt(0) + ". " + myDefs.get(1).getFirst_name());
                        txv_def_2_note.setText(myDefs.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(2), img_def_3);
                        txv_def_3_name.setText(myDefs.get(2).getLast_name().charAt(0) + ". " + myDefs.get(2).getFirst_name());
                        txv_def_3_note.setText(myDefs.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(3), img_def_4);
                        txv_def_4_name.setText(myDefs.get(3).getLast_name().charAt(0) + ". " + myDefs.get(3).getFirst_name());
                        txv_def_4_note.setText(myDefs.get(3).getPlayer_points() +" " + getString(R.string.pts));
                        ly_def_1.setTag(myDefs.get(0));
                        ly_def_2.setTag(myDefs.get(1));
                        ly_def_3.setTag(myDefs.get(2));
                        ly_def_4.setTag(myDefs.get(3));
                        break;
                    // Five defenders fill every defender slot, from indexes 0 to 4.
                    case 5:
                        ly_def_1.setVisibility(View.VISIBLE);
                        ly_def_2.setVisibility(View.VISIBLE);
                        ly_def_3.setVisibility(View.VISIBLE);
                        ly_def_4.setVisibility(View.VISIBLE);
                        ly_def_5.setVisibility(View.VISIBLE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(0), img_def_1);
                        txv_def_1_name.setText(myDefs.get(0).getLast_name().charAt(0) + ". " + myDefs.get(0).getFirst_name());
                        txv_def_1_note.setText(myDefs.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(1), img_def_2);
                        txv_def_2_name.setText(myDefs.get(1).getLast_name().charAt(0) + ". " + myDefs.get(1).getFirst_name());
                        txv_def_2_note.setText(myDefs.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(2), img_def_3);
                        txv_def_3_name.setText(myDefs.get(2).getLast_name().charAt(0) + ". " + myDefs.get(2).getFirst_name());
                        txv_def_3_note.setText(myDefs.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(3), img_def_4);
                        txv_def_4_name.setText(myDefs.get(3).getLast_name().charAt(0) + ". " + myDefs.get(3).getFirst_name());
                        txv_def_4_note.setText(myDefs.get(3).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs.get(4), img_def_5);
                        txv_def_5_name.setText(myDefs.get(4).getLast_name().charAt(0) + ". " + myDefs.get(4).getFirst_name());
                        txv_def_5_note.setText(myDefs.get(4).getPlayer_points() +" " + getString(R.string.pts));
                        ly_def_1.setTag(myDefs.get(0));
                        ly_def_2.setTag(myDefs.get(1));
                        ly_def_3.setTag(myDefs.get(2));
                        ly_def_4.setTag(myDefs.get(3));
                        ly_def_5.setTag(myDefs.get(4));
                        break;
                    default:
                        break;
                }
            /*******************  AFFICHE MILIEUX *************/
                switch (myMidfs.size()) {
                    // Midfielders follow the defender pattern: 3, 4 or 5 fill that many slots from
                    // index 0 and hide the remaining ones, while 1 changes nothing.
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        /****************MILIEUX 3 JOUEURS ESSENTIELLE****************************/
                        ly_midf_1.setVisibility(View.VISIBLE);
                        ly_midf_2.setVisibility(View.VISIBLE);
                        ly_midf_3.setVisibility(View.VISIBLE);
                        ly_midf_4.setVisibility(View.GONE);
                        ly_midf_5.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(0), img_midf_1);
                        txv_midf_1_name.setText(myMidfs.get(0).getLast_name().charAt(0) + ". " + myMidfs.get(0).getFirst_name());
                        txv_midf_1_note.setText(myMidfs.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(1), img_midf_2);
                        txv_midf_2_name.setText(myMidfs.get(1).getLast_name().charAt(0) + ". " + myMidfs.get(1).getFirst_name());
                        txv_midf_2_note.setText(myMidfs.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(2), img_midf_3);
                        txv_midf_3_name.setText(myMidfs.get(2).getLast_name().charAt(0) + ". " + myMidfs.get(2).getFirst_name());
                        txv_midf_3_note.setText(myMidfs.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        ly_midf_1.setTag(myMidfs.get(0));
                        ly_midf_2.setTag(myMidfs.get(1));
                        ly_midf_3.setTag(myMidfs.get(2));
                        break;
                    // Four midfielders: midfield slots 1 to 4 are shown and tagged, and slot 5 is
                    // hidden.
                    case 4:
                        /****************MILIEUX 4 JOUEURS ESSENTIELLE*************************/
                        ly_midf_1.setVisibility(View.VISIBLE);
                        ly_midf_2.setVisibility(View.VISIBLE);
                        ly_midf_3.setVisibility(View.VISIBLE);
                        ly_midf_4.setVisibility(View.VISIBLE);
                        ly_midf_5.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(0), img_midf_1);
                        txv_midf_1_name.setText(myMidfs.get(0).getLast_name().charAt(0) + ". " + myMidfs.get(0).getFirst_name());
                        txv_midf_1_note.setText(myMidfs.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(1), img_midf_2);
                        txv_midf_2_name.setText(myMidfs.get(1).getLast_name().charAt(0) + ". " + myMidfs.get(1).getFirst_name());
                        txv_midf_2_note.setText(myMidfs.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(2), img_midf_3);
                        txv_midf_3_name.setText(myMidfs.get(2).getLast_name().charAt(0) + ". " + myMidfs.get(2).getFirst_name());
                        txv_midf_3_note.setText(myMidfs.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(3), img_midf_4);
                        txv_midf_4_name.setText(myMidfs.get(3).getLast_name().charAt(0) + ". " + myMidfs.get(3).getFirst_name());
                        txv_midf_4_note.setText(myMidfs.get(3).getPlayer_points() +" " + getString(R.string.pts));
                        ly_midf_1.setTag(myMidfs.get(0));
                        ly_midf_2.setTag(myMidfs.get(1));
                        ly_midf_3.setTag(myMidfs.get(2));
                        ly_midf_4.setTag(myMidfs.get(3));
                        break;
                    // Five midfielders use all five midfield slots.
                    case 5:
                        /****************MILIEUX 5 JOUEURE ESSENTIELLE*************************/
                        ly_midf_1.setVisibility(View.VISIBLE);
                        ly_midf_2.setVisibility(View.VISIBLE);
                        ly_midf_3.setVisibility(View.VISIBLE);
                        ly_midf_4.setVisibility(View.VISIBLE);
                        ly_midf_5.setVisibility(View.VISIBLE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(0), img_midf_1);
                        txv_midf_1_name.setText(myMidfs.get(0).getLast_name().charAt(0) + ". " + myMidfs.get(0).getFirst_name());
                        txv_midf_1_note.setText(myMidfs.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(1), img_midf_2);
                        txv_midf_2_name.setText(myMidfs.get(1).getLast_name().charAt(0) + ". " + myMidfs.get(1).getFirst_name());
                        txv_midf_2_note.setText(myMidfs.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(2), img_midf_3);
                        txv_midf_3_name.setText(myMidfs.get(2).getLast_name().charAt(0) + ". " + myMidfs.get(2).getFirst_name());
                        txv_midf_3_note.setText(myMidfs.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(3), img_midf_4);
                        txv_midf_4_name.setText(myMidfs.get(3).getLast_name().charAt(0) + ". " + myMidfs.get(3).getFirst_name());
                        txv_midf_4_note.setText(myMidfs.get(3).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs.get(4), img_midf_5);
                        txv_midf_5_name.setText(myMidfs.get(4).getLast_name().charAt(0) + ". " + myMidfs.get(4).getFirst_name());
                        txv_midf_5_note.setText(myMidfs.get(4).getPlayer_points() +" " + getString(R.string.pts));
                        ly_midf_1.setTag(myMidfs.get(0));
                        ly_midf_2.setTag(myMidfs.get(1));
                        ly_midf_3.setTag(myMidfs.get(2));
                        ly_midf_4.setTag(myMidfs.get(3));
                        ly_midf_5.setTag(myMidfs.get(4));
                        break;
                    default:
                        break;
                }
            /**************AFFICHE LES ATTAQANTSE PROFIL************************/
                if (myAtts.size() > 0) {
                    switch (myAtts.size()) {
                        // With one attacker, slots 2 and 3 are hidden and get no tag from this
                        // call.
                        case 1:
                            ly_att_1.setVisibility(View.VISIBLE);
                            ly_att_3.setVisibility(View.GONE);
                            ly_att_2.setVisibility(View.GONE);
                            /**************** AFFICHE PLAYER *****************************/
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(0), img_att_1);
                            txv_att_1_name.setText(myAtts.get(0).getLast_name().charAt(0)+ ". " + myAtts.get(0).getFirst_name());
                            txv_att_1_note.setText(myAtts.get(0).getPlayer_points() +" " + getString(R.string.pts));
                            ly_att_1.setTag(myAtts.get(0));
                            break;
                        // Two attackers: slots 1 and 2 are filled from indexes 0 and 1, and slot 3
                        // is hidden.
                        case 2:
                            ly_att_1.setVisibility(View.VISIBLE);
                            ly_att_2.setVisibility(View.VISIBLE);
                            ly_att_3.setVisibility(View.GONE);
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(0), img_att_1);
                            txv_att_1_name.setText(myAtts.get(0).getLast_name().charAt(0)+ ". " + myAtts.get(0).getFirst_name());
                            txv_att_1_note.setText(myAtts.get(0).getPlayer_points() +" " + getString(R.string.pts));
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(1), img_att_2);
                            txv_att_2_name.setText(myAtts.get(1).getLast_name().charAt(0)+ ". " +  myAtts.get(1).getFirst_name());
                            txv_att_2_note.setText(myAtts.get(1).getPlayer_points() +" " + getString(R.string.pts));
                            ly_att_1.setTag(myAtts.get(0));
                            ly_att_2.setTag(myAtts.get(1));
                            break;
                        // Three attackers fill every attacker slot.
                        case 3:
                            ly_att_1.setVisibility(View.VISIBLE);
                            ly_att_2.setVisibility(View.VISIBLE);
                            ly_att_3.setVisibility(View.VISIBLE);
                                mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(0), img_att_1);
                                txv_att_1_name.setText(myAtts.get(0).getLast_name().charAt(0)+ ". " + myAtts.get(0).getFirst_name());
                                txv_att_1_note.setText(myAtts.get(0).getPlayer_points() +" " + getString(R.string.pts));
                                mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(1), img_att_2);
                                txv_att_2_name.setText(myAtts.get(1).getLast_name().charAt(0)+ ". " +  myAtts.get(1).getFirst_name());
                                txv_att_2_note.setText(myAtts.get(1).getPlayer_points() +" " + getString(R.string.pts));
                                mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(2), img_att_3);
                                txv_att_3_name.setText(myAtts.get(2).getLast_name().charAt(0) + ". " + myAtts.get(2).getFirst_name());
                                txv_att_3_note.setText(myAtts.get(2).getPlayer_points() +" " + getString(R.string.pts));
                                ly_att_1.setTag(myAtts.get(0));
                                ly_att_2.setTag(myAtts.get(1));
                                ly_att_3.setTag(myAtts.get(2));
                                break;
                        case 4:
                            ly_att_1.setVisibility(View.VISIBLE);
                            ly_att_2.setVisibility(View.VISIBLE);
                            ly_att_3.setVisibility(View.VISIBLE);
                            ly_midf_4.setVisibility(View.VISIBLE);
                                mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(0), img_att_1);
                                txv_att_1_name.setText(myAtts.get(0).getLast_name().charAt(0)+ ". " + myAtts.get(0).getFirst_name());
                                txv_att_1_note.setText(myAtts.get(0).getPlayer_points() +" " + getString(R.string.pts));
                                mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(1), img_att_2);
                                txv_att_2_name.setText(myAtts.get(1).getLast_name().charAt(0)+ ". " +  myAtts.get(1).getFirst_name());
                                txv_att_2_note.setText(myAtts.get(1).getPlayer_points() +" " + getString(R.string.pts));
                                mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(2), img_att_3);
                                txv_att_3_name.setText(myAtts.get(2).getLast_name().charAt(0)+ ". " +  myAtts.get(2).getFirst_name());
                                txv_att_3_note.setText(myAtts.get(2).getPlayer_points() +" " + getString(R.string.pts));
                                mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts.get(3), img_midf_4);
                                txv_midf_4_name.setText(myAtts.get(3).getLast_name().charAt(0) + ". " + myAtts.get(3).getFirst_name());
                                ly_att_1.setTag(myAtts.get(0));
                                ly_att_2.setTag(myAtts.get(1));
                                ly_att_3.setTag(myAtts.get(2));
                                ly_midf_4.setTag(myAtts.get(3));
                                break;

                        default:
                                break;
                    }
                }
                else {
                            ly_att_1.setVisibility(View.GONE);
                            ly_att_2.setVisibility(View.GONE);
                            ly_att_3.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Same placement as placePlayersOnStadium, applied to team 2's lists and the ly2_, img2_ and
     * txv2_ views, with the same formation checks and slot rules.
     */
    private void placePlayersOnStadium2() {

        /******************* AFFICHE LES GARDIENS *************/
        if (myGoals2.size() > 0)
        {
            // Only the first entry of myGoals2 is placed. Here the tag is set before the points
            // text, which does not change the result.
            ly2_goal_1.setVisibility(View.VISIBLE);
            mManager.loadSVGWithGlideInto(DetailsDefis.this, myGoals2.get(0), img2_goal_1);
            txv2_goal_1_name.setText(myGoals2.get(0).getLast_name().charAt(0) + ". " + myGoals2.get(0).getFirst_name());
            ly2_goal_1.setTag(myGoals2.get(0));
            txv2_goal_1_note.setText(myGoals2.get(0).getPlayer_points() +" " + getString(R.string.pts));
        }
        /******************* AFFICHE LES DEFENSEURS *************/
        if (myDefs2.size() > 0 && myMidfs2.size() > 0 && myAtts2.size() > 0)
        {
            // Same rejection rule as team 1: 2 or 6 defenders or midfielders, or 4 attackers,
            // leave all of team 2's outfield slots untouched.
            if (myMidfs2.size() == 2 || myMidfs2.size() == 6 || myDefs2.size() == 2 || myDefs2.size() == 6 || myAtts2.size() == 4)
            {
                // unsupported formation: no field player is placed
            }
            else
            {
                // Defender counts 3, 4 and 5 show that many slots. For example, 4 shows ly2_def_1
                // to ly2_def_4, hides ly2_def_5, and tags the shown slots with indexes 0 to 3.
                switch (myDefs2.size()) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        ly2_def_1.setVisibility(View.VISIBLE);
                        ly2_def_2.setVisibility(View.VISIBLE);
                        ly2_def_3.setVisibility(View.VISIBLE);
                        ly2_def_4.setVisibility(View.GONE);
                        ly2_def_5.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(0), img2_def_1);
                        txv2_def_1_name.setText(myDefs2.get(0).getLast_name().charAt(0) + ". " + myDefs2.get(0).getFirst_name());
                        txv2_def_1_note.setText(myDefs2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(1), img2_def_2);
                        txv2_def_2_name.setText(myDefs2.get(1).getLast_name().charAt(0) + ". " + myDefs2.get(1).getFirst_name());
                        txv2_def_2_note.setText(myDefs2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(2), img2_def_3);
                        txv2_def_3_name.setText(myDefs2.get(2).getLast_name().charAt(0) + ". " + myDefs2.get(2).getFirst_name());
                        txv2_def_3_note.setText(myDefs2.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        ly2_def_1.setTag(myDefs2.get(0));
                        ly2_def_2.setTag(myDefs2.get(1));
                        ly2_def_3.setTag(myDefs2.get(2));
                        break;
                    case 4:
                        ly2_def_1.setVisibility(View.VISIBLE);
                        ly2_def_2.setVisibility(View.VISIBLE);
                        ly2_def_3.setVisibility(View.VISIBLE);
                        ly2_def_4.setVisibility(View.VISIBLE);
                        ly2_def_5.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(0), img2_def_1);
                        txv2_def_1_name.setText(myDefs2.get(0).getLast_name().charAt(0) + ". " + myDefs2.get(0).getFirst_name());
                        txv2_def_1_note.setText(myDefs2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(1), img2_def_2);
                        txv2_def_2_name.setText(myDefs2.get(1).getLast_name().charAt(0) + ". " + myDefs2.get(1).getFirst_name());
                        txv2_def_2_note.setText(myDefs2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(2), img2_def_3);
                        txv2_def_3_name.setText(myDefs2.get(2).getLast_name().charAt(0) + ". " + myDefs2.get(2).getFirst_name());
                        txv2_def_3_note.setText(myDefs2.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(3), img2_def_4);
                        txv2_def_4_name.setText(myDefs2.get(3).getLast_name().charAt(0) + ". " + myDefs2.get(3).getFirst_name());
                        txv2_def_4_note.setText(myDefs2.get(3).getPlayer_points() +" " + getString(R.string.pts));
                        ly2_def_1.setTag(myDefs2.get(0));
                        ly2_def_2.setTag(myDefs2.get(1));
                        ly2_def_3.setTag(myDefs2.get(2));
                        ly2_def_4.setTag(myDefs2.get(3));
                        break;
                    // Five defenders fill all of team 2's defender slots.
                    case 5:
                        ly2_def_1.setVisibility(View.VISIBLE);
                        ly2_def_2.setVisibility(View.VISIBLE);
                        ly2_def_3.setVisibility(View.VISIBLE);
                        ly2_def_4.setVisibility(View.VISIBLE);
                        ly2_def_5.setVisibility(View.VISIBLE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(0), img2_def_1);
                        txv2_def_1_name.setText(myDefs2.get(0).getLast_name().charAt(0) + ". " + myDefs2.get(0).getFirst_name());
                        txv2_def_1_note.setText(myDefs2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(1), img2_def_2);
                        txv2_def_2_name.setText(myDefs2.get(1).getLast_name().charAt(0) + ". " + myDefs2.get(1).getFirst_name());
                        txv2_def_2_note.setText(myDefs2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(2), img2_def_3);
                        txv2_def_3_name.setText(myDefs2.get(2).getLast_name().charAt(0) + ". " + myDefs2.get(2).getFirst_name());
                        txv2_def_3_note.setText(myDefs2.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(3), img2_def_4);
                        txv2_def_4_name.setText(myDefs2.get(3).getLast_name().charAt(0) + ". " + myDefs2.get(3).getFirst_name());
                        txv2_def_4_note.setText(myDefs2.get(3).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myDefs2.get(4), img2_def_5);
                        txv2_def_5_name.setText(myDefs2.get(4).getLast_name().charAt(0) + ". " + myDefs2.get(4).getFirst_name());
                        txv2_def_5_note.setText(myDefs2.get(4).getPlayer_points() +" " + getString(R.string.pts));
                        ly2_def_1.setTag(myDefs2.get(0));
                        ly2_def_2.setTag(myDefs2.get(1));
                        ly2_def_3.setTag(myDefs2.get(2));
                        ly2_def_4.setTag(myDefs2.get(3));
                        ly2_def_5.setTag(myDefs2.get(4));
                        break;
                    default:
                        break;
                }
            /*******************  AFFICHE MILIEUX *************/
                switch (myMidfs2.size()) {
                    // Midfield counts 3, 4 and 5 fill that many ly2_midf slots from index 0. A
                    // count of 1 leaves them as they are.
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        /****************MILIEUX 3 JOUEURS ESSENTIELLE****************************/
                        ly2_midf_1.setVisibility(View.VISIBLE);
                        ly2_midf_2.setVisibility(View.VISIBLE);
                        ly2_midf_3.setVisibility(View.VISIBLE);
                        ly2_midf_4.setVisibility(View.GONE);
                        ly2_midf_5.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(0), img2_midf_1);
                        txv2_midf_1_name.setText(myMidfs2.get(0).getLast_name().charAt(0) + ". " + myMidfs2.get(0).getFirst_name());
                        txv2_midf_1_note.setText(myMidfs2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(1), img2_midf_2);
                        txv2_midf_2_name.setText(myMidfs2.get(1).getLast_name().charAt(0) + ". " + myMidfs2.get(1).getFirst_name());
                        txv2_midf_2_note.setText(myMidfs2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(2), img2_midf_3);
                        txv2_midf_3_name.setText(myMidfs2.get(2).getLast_name().charAt(0) + ". " + myMidfs2.get(2).getFirst_name());
                        txv2_midf_3_note.setText(myMidfs2.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        ly2_midf_1.setTag(myMidfs2.get(0));
                        ly2_midf_2.setTag(myMidfs2.get(1));
                        ly2_midf_3.setTag(myMidfs2.get(2));
                        break;
                    // Four midfielders: slots 1 to 4 are shown and tagged, and slot 5 is hidden.
                    case 4:
                        /****************MILIEUX 4 JOUEURS ESSENTIELLE*************************/
                        ly2_midf_1.setVisibility(View.VISIBLE);
                        ly2_midf_2.setVisibility(View.VISIBLE);
                        ly2_midf_3.setVisibility(View.VISIBLE);
                        ly2_midf_4.setVisibility(View.VISIBLE);
                        ly2_midf_5.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(0), img2_midf_1);
                        txv2_midf_1_name.setText(myMidfs2.get(0).getLast_name().charAt(0) + ". " + myMidfs2.get(0).getFirst_name());
                        txv2_midf_1_note.setText(myMidfs2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(1), img2_midf_2);
                        txv2_midf_2_name.setText(myMidfs2.get(1).getLast_name().charAt(0) + ". " + myMidfs2.get(1).getFirst_name());
                        txv2_midf_2_note.setText(myMidfs2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(2), img2_midf_3);
                        txv2_midf_3_name.setText(myMidfs2.get(2).getLast_name().charAt(0) + ". " + myMidfs2.get(2).getFirst_name());
                        txv2_midf_3_note.setText(myMidfs2.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(3), img2_midf_4);
                        txv2_midf_4_name.setText(myMidfs2.get(3).getLast_name().charAt(0) + ". " + myMidfs2.get(3).getFirst_name());
                        txv2_midf_4_note.setText(myMidfs2.get(3).getPlayer_points() +" " + getString(R.string.pts));
                        ly2_midf_1.setTag(myMidfs2.get(0));
                        ly2_midf_2.setTag(myMidfs2.get(1));
                        ly2_midf_3.setTag(myMidfs2.get(2));
                        ly2_midf_4.setTag(myMidfs2.get(3));
                        break;
                    // Five midfielders fill every team 2 midfield slot from indexes 0 to 4.
                    case 5:
                        /****************MILIEUX 5 JOUEURE ESSENTIELLE*************************/
                        ly2_midf_1.setVisibility(View.VISIBLE);
                        ly2_midf_2.setVisibility(View.VISIBLE);
                        ly2_midf_3.setVisibility(View.VISIBLE);
                        ly2_midf_4.setVisibility(View.VISIBLE);
                        ly2_midf_5.setVisibility(View.VISIBLE);
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(0), img2_midf_1);
                        txv2_midf_1_name.setText(myMidfs2.get(0).getLast_name().charAt(0) + ". " + myMidfs2.get(0).getFirst_name());
                        txv2_midf_1_note.setText(myMidfs2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(1), img2_midf_2);
                        txv2_midf_2_name.setText(myMidfs2.get(1).getLast_name().charAt(0) + ". " + myMidfs2.get(1).getFirst_name());
                        txv2_midf_2_note.setText(myMidfs2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(2), img2_midf_3);
                        txv2_midf_3_name.setText(myMidfs2.get(2).getLast_name().charAt(0) + ". " + myMidfs2.get(2).getFirst_name());
                        txv2_midf_3_note.setText(myMidfs2.get(2).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(3), img2_midf_4);
                        txv2_midf_4_name.setText(myMidfs2.get(3).getLast_name().charAt(0) + ". " + myMidfs2.get(3).getFirst_name());
                        txv2_midf_4_note.setText(myMidfs2.get(3).getPlayer_points() +" " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(DetailsDefis.this, myMidfs2.get(4), img2_midf_5);
                        txv2_midf_5_name.setText(myMidfs2.get(4).getLast_name().charAt(0) + ". " + myMidfs2.get(4).getFirst_name());
                        txv2_midf_5_note.setText(myMidfs2.get(4).getPlayer_points() +" " + getString(R.string.pts));
                        ly2_midf_1.setTag(myMidfs2.get(0));
                        ly2_midf_2.setTag(myMidfs2.get(1));
                        ly2_midf_3.setTag(myMidfs2.get(2));
                        ly2_midf_4.setTag(myMidfs2.get(3));
                        ly2_midf_5.setTag(myMidfs2.get(4));
                        break;
                    default:
                        break;
                }
                /**************AFFICHE LES ATTAQANTSE PROFIL************************/
                if (myAtts2.size() > 0) {
                    switch (myAtts2.size()) {
                        case 1:
                            ly2_att_1.setVisibility(View.VISIBLE);
                            ly2_att_3.setVisibility(View.GONE);
                            ly2_att_2.setVisibility(View.GONE);
                            /**************** AFFICHE PLAYER *****************************/
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(0), img2_att_1);
                            txv2_att_1_name.setText(myAtts2.get(0).getLast_name().charAt(0)+ ". " + myAtts2.get(0).getFirst_name());
                            txv2_att_1_note.setText(myAtts2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                            ly2_att_1.setTag(myAtts2.get(0));
                            break;
                        // Two attackers: slot 3 is hidden and gets no tag from this call.
                        case 2:
                            ly2_att_1.setVisibility(View.VISIBLE);
                            ly2_att_2.setVisibility(View.VISIBLE);
                            ly2_att_3.setVisibility(View.GONE);
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(0), img2_att_1);
                            txv2_att_1_name.setText(myAtts2.get(0).getLast_name().charAt(0)+ ". " + myAtts2.get(0).getFirst_name());
                            txv2_att_1_note.setText(myAtts2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(1), img2_att_2);
                            txv2_att_2_name.setText(myAtts2.get(1).getLast_name().charAt(0)+ ". " +  myAtts2.get(1).getFirst_name());
                            txv2_att_2_note.setText(myAtts2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                            ly2_att_1.setTag(myAtts2.get(0));
                            ly2_att_2.setTag(myAtts2.get(1));
                            break;
                        // Three attackers fill all of team 2's attacker slots.
                        case 3:
                            ly2_att_1.setVisibility(View.VISIBLE);
                            ly2_att_2.setVisibility(View.VISIBLE);
                            ly2_att_3.setVisibility(View.VISIBLE);
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(0), img2_att_1);
                            txv2_att_1_name.setText(myAtts2.get(0).getLast_name().charAt(0)+ ". " + myAtts2.get(0).getFirst_name());
                            txv2_att_1_note.setText(myAtts2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(1), img2_att_2);
                            txv2_att_2_name.setText(myAtts2.get(1).getLast_name().charAt(0)+ ". " +  myAtts2.get(1).getFirst_name());
                            txv2_att_2_note.setText(myAtts2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(2), img2_att_3);
                            txv2_att_3_name.setText(myAtts2.get(2).getLast_name().charAt(0) + ". " + myAtts2.get(2).getFirst_name());
                            txv2_att_3_note.setText(myAtts2.get(2).getPlayer_points() +" " + getString(R.string.pts));
                            ly2_att_1.setTag(myAtts2.get(0));
                            ly2_att_2.setTag(myAtts2.get(1));
                            ly2_att_3.setTag(myAtts2.get(2));
                            break;
                        case 4:
                            ly2_att_1.setVisibility(View.VISIBLE);
                            ly2_att_2.setVisibility(View.VISIBLE);
                            ly2_att_3.setVisibility(View.VISIBLE);
                            ly2_midf_4.setVisibility(View.VISIBLE);
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(0), img2_att_1);
                            txv2_att_1_name.setText(myAtts2.get(0).getLast_name().charAt(0)+ ". " + myAtts2.get(0).getFirst_name());
                            txv2_att_1_note.setText(myAtts2.get(0).getPlayer_points() +" " + getString(R.string.pts));
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(1), img2_att_2);
                            txv2_att_2_name.setText(myAtts2.get(1).getLast_name().charAt(0)+ ". " +  myAtts2.get(1).getFirst_name());
                            txv2_att_2_note.setText(myAtts2.get(1).getPlayer_points() +" " + getString(R.string.pts));
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(2), img2_att_3);
                            txv2_att_3_name.setText(myAtts2.get(2).getLast_name().charAt(0)+ ". " +  myAtts2.get(2).getFirst_name());
                            txv2_att_3_note.setText(myAtts2.get(2).getPlayer_points() +" " + getString(R.string.pts));
                            mManager.loadSVGWithGlideInto(DetailsDefis.this, myAtts2.get(3), img2_midf_4);
                            txv2_midf_4_name.setText(myAtts2.get(3).getLast_name().charAt(0) + ". " + myAtts2.get(3).getFirst_name());
                            ly2_att_1.setTag(myAtts2.get(0));
                            ly2_att_2.setTag(myAtts2.get(1));
                            ly2_att_3.setTag(myAtts2.get(2));
                            ly2_midf_4.setTag(myAtts2.get(3));
                            break;

                        default:
                            break;
                    }
                }
                else {
                            ly2_att_1.setVisibility(View.GONE);
                            ly2_att_2.setVisibility(View.GONE);
                            ly2_att_3.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Measures the toolbar and app bar once. collapsedHeight is the toolbar height, and
     * expandedHeight and maxOffset are the app bar height minus it. For a 56 px toolbar in a 256
     * px app bar, collapsedHeight is 56 and both other values are 200.
     */
    private void calculateValues() {
        //Assign values
        collapsedHeight = toolbar.getHeight();
        expandedHeight = app_bar_layout.getHeight() - toolbar.getHeight();
        maxOffset =   expandedHeight;
    }

    /**
     * Installs the toolbar as the support action bar, with a back arrow whose tap calls
     * onBackPressed. It must run before the first offset callback, because calculateValues reads
     * the toolbar field set here.
     */
    private void setToolBar()
    {
             toolbar = (Toolbar) findViewById(R.id.toolbar);
            // getSupportActionBar returns the toolbar just installed, which is why the calls right
            // after it can use the result directly.
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The navigation icon behaves like the system back button.
                onBackPressed();
            }
        });
    }


    /**
     * Taps on a placed slot open that player's details. On ACTION_UP, when the view carries a
     * Player tag, the phone vibrates and getPlayerInfos starts the request. Untagged slots,
     * including those left empty by a rejected formation, do nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Acting on the lift rather than the press gives one request per tap. The tag check skips
        // slots that placement never filled.
        if (event.getAction() == MotionEvent.ACTION_UP && v.getTag() != null)
        {
                // A 100 ms buzz gives feedback before the request starts.
                mVibrator.vibrate(100);
            try {
                    // The tag is the same Player object held in the position list, so
                    // getPlayerInfos overwrites its fields in place.
                    getPlayerInfos((Player) v.getTag());
            }
            catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
            }
            catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
            }
            catch (KeyStoreException e) {
                    e.printStackTrace();
            }
            catch (KeyManagementException e) {
                    e.printStackTrace();
            }
        }
        // Returning true for every event, ACTION_DOWN included, lets the later ACTION_UP reach
        // this listener. It also keeps the touch from going on to the slot's own touch handling.
        return true;
    }

/*********************************************** STATS PLAYER *********************************************************************************/

        public void getPlayerInfos(final Player mPlayer) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException{
            // Fetches one player's details with a GET to the URL that APISinglePlayer builds from
            // the player id and the API language, using the current access token. On success it
            // shows DialogFragPlayerDetails.
            CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
            mClient.get(mClient.APISinglePlayer(mPlayer.getId(),mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {
                // Handler-local progress dialog, separate from the one in getDetailsDefis.
                public SweetAlertDialog loading;
                @Override
                public void onStart() {
                    super.onStart();
                    // Logs the request URL, rebuilt from the same id and language.
                    XLog.Log.e("PLAYER URL", mClient.APISinglePlayer(mPlayer.getId(),mManager.getLanguageForAPI()));
                    // A non-cancelable progress dialog titled loading_player_infos with a
                    // colorPrimary bar, restyled on show like the challenge loader.
                    loading = new SweetAlertDialog(DetailsDefis.this, SweetAlertDialog.PROGRESS_TYPE);
                    loading.setCancelable(false);
                    loading.setTitleText(getString(R.string.loading_player_infos));
                    loading.getProgressHelper().setBarColor(ContextCompat.getColor(DetailsDefis.this, R.color.colorPrimary));
                    loading.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            TextView tx = (TextView) ((SweetAlertDialog) dialogInterface).findViewById(R.id.title_text);
                            tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            tx.setTypeface(CFFonts.getOpenSansLight());
                            tx.setGravity(Gravity.CENTER);
                        }
                    });
                    loading.show();
                }
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    XLog.Log.e("RESPONSE", "failure with msg : " + errorResponse);
                    loading.dismiss();
                    mManager.showWarning(DetailsDefis.this, getString(R.string.connexion_problem));
                }
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    loading.dismiss();
                    XLog.Log.e("RESPONSE", "failure with msg : " + responseString + " / statusCode : " + statusCode);
                    mManager.showWarning(DetailsDefis.this, getString(R.string.connexion_problem));
                }
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                    // The dialog is dismissed here rather than in onFinish, which only logs for
                    // this request.
                    loading.dismiss();
                    try {
                        // A status field other than true, in any letter case, shows the
                        // connexion_problem warning and opens no dialog.
                        if (!response.getString("status").equalsIgnoreCase("true")) {
                            mManager.showWarning(DetailsDefis.this, getString(R.string.connexion_problem));
                        } else {
                            XLog.Log.e("RESPONSE TRUE", "" + response);
                            // Player fields are overwritten from data, including the id, names,
                            // team names, position, and amount_price stored as the price.
                            JSONObject data = response.getJSONObject("data");
                            mPlayer.setId(data.getString("id_player"));
                            mPlayer.setLast_name(data.getString("lastname"));
                            mPlayer.setFirst_name(data.getString("firstname"));
                            mPlayer.setName_team(data.getString("name_team"));
                            mPlayer.setFull_name_team(data.getString("full_name_team"));
                            mPlayer.setRef_position(data.getString("ref_position"));
                            mPlayer.setPrice(data.getString("amount_price"));
                            // ref_status is optional: when it is missing, the exception is printed
                            // and the remaining fields are still read.
                            try {
                                mPlayer.setRef_status(data.getString("ref_status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each statistic comes from data.player_statistic with every null
                            // substring replaced by 0, so a null value shows as 0.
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
                            // total_point replaces the points the stadium slot was showing, but
                            // only in the Player object; the slot's text is not redrawn.
                            mPlayer.setPlayer_points(data.getString("total_point"));
                            // Both photo values come from the same photo field through
                            // CFRestClient helpers: one becomes the main image and the other the
                            // backup.
                            mPlayer.setPhoto(CFRestClient.getPlayerPhoto(data.getString("photo")));
                            mPlayer.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(data.getString("photo")));
                            // A height of null, 0 or 0.0, ignoring case, becomes the unavailable
                            // string. Any other value is kept, with any null substring replaced by
                            // that string.
                            if (data.getString("height").equalsIgnoreCase("null") || data.getString("height").equalsIgnoreCase("0") || data.getString("height").equalsIgnoreCase("0.0")) {
                                mPlayer.setHeight(getString(R.string.unavailable));
                            } else {
                                mPlayer.setHeight(data.getString("height").replaceAll("null", getString(R.string.unavailable)));
                            }
                            // The date is split on '-' as year, month and day. For example,
                            // "1990-05-14" gives 1990, 5 and 14. A date without all three parts
                            // shows the age as unavailable.
                            String mDateBirth = data.getString("date_birth").replaceAll("null", "0");
                            if (mDateBirth.split("-").length < 3) {
                                mPlayer.setAge(getString(R.string.unavailable));
                            } else {
                                int mYear = Integer.valueOf(mDateBirth.split("-")[0]);
                                int mMonth = Integer.valueOf(mDateBirth.split("-")[1]);
                                int mDay = Integer.valueOf(mDateBirth.split("-")[2]);
                                // A computed age above 40 is shown as unavailable. Otherwise the
                                // number is followed by the years string; an age of 27 becomes 27
                                // followed by that string.
                                if (mManager.getAge(mYear, mMonth, mDay) > 40) {
                                    mPlayer.setAge(getString(R.string.unavailable));
                                } else {
                                    mPlayer.setAge(mManager.getAge(mYear, mMonth, mDay) + getString(R.string.years));
                                }
                            }
                            // last_performance is stored as the raw string.
                            mPlayer.setLast_performance(data.getString("last_performance"));

                            // One formatter serves all match dates. A date_game that does not
                            // match yyyy-MM-dd HH:mm:ss leaves that match's date at the moment its
                            // Date object was created.
                            SimpleDateFormat dformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
                            // last match
                            JSONArray lastMatch = data.getJSONArray("prev_match");
                            // Only index 0 of prev_match is read, and an empty array leaves the
                            // last match unset. Unlike the next matches, it also stores both goal
                            // counts.
                            if (lastMatch.length() > 0) {
                                Match last = new Match();
                                last.setId(lastMatch.getJSONObject(0).getString("id_game"));
                                last.setName_team_home(lastMatch.getJSONObject(0).getString("name_team_home"));
                                last.setName_team_away(lastMatch.getJSONObject(0).getString("name_team_away"));
                                last.setFull_name_team_home(lastMatch.getJSONObject(0).getString("full_name_team_home"));
                                last.setFull_name_team_away(lastMatch.getJSONObject(0).getString("full_name_team_away"));
                                last.setGoal_home_team(lastMatch.getJSONObject(0).getString("goal_home_team"));
                                last.setGoal_away_team(lastMatch.getJSONObject(0).getString("goal_away_team"));
                                // Starts as the current time, so a failed parse still leaves a
                                // Date rather than null.
                                Date date = new Date();
                                try {
                                    date = dformatter.parse(lastMatch.getJSONObject(0).getString("date_game"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                last.setDate_game(date);
                                mPlayer.setLast_match(last);
                            }

                            JSONArray nextMatch = data.getJSONArray("next_match");
                            // A non-empty array is read at index 0, and at index 1 when it has a
                            // second entry.
                            if (nextMatch.length() > 0) {
                                // The first upcoming match goes to next_match_1 with its id and
                                // team names but no goals.
                                Match m1 = new Match();
                                m1.setId(nextMatch.getJSONObject(0).getString("id_game"));
                                m1.setName_team_home(nextMatch.getJSONObject(0).getString("name_team_home"));
                                m1.setName_team_away(nextMatch.getJSONObject(0).getString("name_team_away"));
                                m1.setFull_name_team_home(nextMatch.getJSONObject(0).getString("full_name_team_home"));
                                m1.setFull_name_team_away(nextMatch.getJSONObject(0).getString("full_name_team_away"));
                                Date date1 = new Date();
                                try {
                                    date1 = dformatter.parse(nextMatch.getJSONObject(0).getString("date_game"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                m1.setDate_game(date1);
                                mPlayer.setNext_match_1(m1);
                            }
                            if (nextMatch.length() > 1) {

                                Match m2 = new Match();
                                m2.setId(nextMatch.getJSONObject(1).getString("id_game"));
                                m2.setName_team_home(nextMatch.getJSONObject(1).getString("name_team_home"));
                                m2.setName_team_away(nextMatch.getJSONObject(1).getString("name_team_away"));
                                m2.setFull_name_team_home(nextMatch.getJSONObject(1).getString("full_name_team_home"));
                                m2.setFull_name_team_away(nextMatch.getJSONObject(1).getString("full_name_team_away"));
                                Date dateEnd = new Date();
                                try {
                                    dateEnd = dformatter.parse(nextMatch.getJSONObject(1).getString("date_game"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                m2.setDate_game(dateEnd);
                                mPlayer.setNext_match_2(m2);
                            }

                            // The dialog receives the updated Player and is shown with the tag
                            // dialog. It opens only when every required key above was read.
                            DialogFragPlayerDetails.newInstance(mPlayer).show(getSupportFragmentManager(), "dialog");
                        }


                    } catch (JSONException e) {
                        // A missing required key lands here and shows the player_expired warning
                        // instead of the dialog. The progress dialog was already dismissed at the
                        // start of onSuccess.
                        e.printStackTrace();
                        mManager.showWarning(DetailsDefis.this, getString(R.string.player_expired));

                    }
                }

                @Override
                public void onFinish() {
                    // Only logs. Dismissal is handled in onSuccess and in both failure callbacks.
                    XLog.Log.e("RESPONSE", "finish ");
                }
            });

    }
}
