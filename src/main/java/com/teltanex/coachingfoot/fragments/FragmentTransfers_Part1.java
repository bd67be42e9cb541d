/*
 * Shows the fifteen places of a transfer squad on a pitch (two goalkeepers, five defenders, five
 * midfielders, three attackers) and lets the user empty, refill and save them. The squad lists,
 * counts and budget live in the parent FragmentTransfers. setPlayersPlaces copies them onto the
 * slot views, onTouch and onLongClick send the user to page 1 of the parent's pager to pick a
 * player, and CFManager calls back onPlayerChosen for each removal or addition, which updates the
 * parent lists and the departure/arrival logs. Saving runs checkRepairFixed, then saveTeam builds
 * the before/after JSON, a summary and a penalty, and either posts through postUpdateTeam or first
 * offers unlimited transfers for purchase. onPause throws away the unsaved log.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog.Log;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.interfaces.IMyTeamReady;
import com.teltanex.coachingfoot.interfaces.IPlayerChosen;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.PlayerViewOnStadium;
import com.teltanex.coachingfoot.utils.PulseView;
import com.teltanex.coachingfoot.utils.SimpleSpanBuilder;
import com.yarolegovich.lovelydialog.LovelySpecialSaveTransferTeamDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles taps and long presses on all fifteen slot layouts, plus the manager's
 * player-chosen and team-ready callbacks, because it implements those listener interfaces itself.
 * Nearly every method casts getParentFragment() to FragmentTransfers and reads or writes its
 * public lists and counters, so this fragment only works as a child of that fragment, and the
 * parent's view must already exist when onCreateView runs.
 */
public class FragmentTransfers_Part1 extends NavigationFragment implements View.OnLongClickListener,View.OnTouchListener, IPlayerChosen, IMyTeamReady {



    /**
     * Shared object from CFManager.getInstance. It holds the selected place, the list of places,
     * the transfer flags, the user and the money values. Once onCreateView registers this
     * fragment, it is also what calls onPlayerChosen and onTeamReady.
     */
    private   CFManager mManager;
    /**
     * Gives haptic feedback: 100 ms on a plain tap and 250 ms on a long press.
     */
    private   Vibrator mVibrator;
    /**
     * These views belong to the activity, not to this layout. Every error or reload path after a
     * save hides the content frame and spins the loading image while MainActivity fetches the team
     * again. setPlayersPlaces hides the loading overlay when it redraws.
     */
    private FrameLayout content_frame;
    private RelativeLayout ly_loading;
    private   ImageView  img_loading;


    /**
     * These are the two activity bars that revealSaving swaps. The order (ly_save, bottom_clicks)
     * leaves edit mode. The reverse order shows the save bar once the squad holds 15 players.
     */
    private   PercentRelativeLayout bottom_clicks;
    private   LinearLayout ly_save;
    /**
     * txv_gold is searched in the parent fragment's view and shows the temporary budget.
     * txv_gold_MAIN is searched by the same id in the whole activity. A successful save copies the
     * first label's text into the second and into main_budget.
     */
    private   TextView btn_save, btn_cancel, txv_gold,txv_gold_MAIN;
    /**
     * A shimmering text button that scrolls the parent's vertical pager to page 1, the same page
     * an empty-slot tap opens.
     */
    private   ShimmerTextView btn_down;
    private   Shimmer shimmer;

    /**
     * The pager belongs to the parent fragment. Page 1 is where a player is chosen for the place
     * stored as the manager's selected place.
     */
    private ViewPager verticalViewPager;


    /**
     * Each of these four declarations holds one kind of view for all fifteen slots, always in the
     * order goal 1–2, def 1–5, midf 1–5, att 1–3. setPlayersPlaces groups them by that order into
     * PlayerViewOnStadium entries.
     */
    private   TextView txv_goal_1_name, txv_goal_2_name, txv_def_1_name, txv_def_2_name, txv_def_3_name, txv_def_4_name, txv_def_5_name, txv_midf_1_name, txv_midf_2_name, txv_midf_3_name,
            txv_midf_4_name, txv_midf_5_name, txv_att_1_name, txv_att_2_name, txv_att_3_name;

    private   TextView txv_goal_1_price, txv_goal_2_price, txv_def_1_price, txv_def_2_price, txv_def_3_price, txv_def_4_price, txv_def_5_price, txv_midf_1_price, txv_midf_2_price, txv_midf_3_price,
            txv_midf_4_price, txv_midf_5_price, txv_att_1_price, txv_att_2_price, txv_att_3_price;

    private   ImageView img_goal_1, img_goal_2, img_def_1, img_def_2, img_def_3, img_def_4, img_def_5, img_midf_1, img_midf_2, img_midf_3, img_midf_4, img_midf_5, img_att_1, img_att_2, img_att_3;

    /**
     * The tappable slot containers. Their tag is a Player when the slot is filled and null when it
     * is emptied, and the touch handlers branch on that tag.
     */
    private   LinearLayout ly_goal_1, ly_goal_2, ly_def_1, ly_def_2, ly_def_3, ly_def_4, ly_def_5, ly_midf_1, ly_midf_2, ly_midf_3, ly_midf_4, ly_midf_5, ly_att_1, ly_att_2, ly_att_3;

    /**
     * Holds one entry per filled slot, rebuilt by setPlayersPlaces in pitch order with ids "1" to
     * "15". The list is handed to CFManager.setAllPlayerPlaces. saveTeam, checkRepairFixed and
     * findPlayerViewfromView walk it in that order.
     */
    private ArrayList<PlayerViewOnStadium> allPlayerViews = new ArrayList<PlayerViewOnStadium>();

    private boolean isIModificationStarted = false;

    /**
     * These two lists log the current editing session. Each removal appends the outgoing player
     * with his slot layout to transferOldPlayers, and each addition appends the incoming one to
     * transferNewPlayers. saveTeam pairs them by layout to fill player_ini and the summary, and
     * removes the entries that appear in both. Both lists are cleared when the view is created, on
     * pause, and after a successful save.
     */
    private ArrayList<PlayerViewOnStadium> transferOldPlayers= new ArrayList<>();
    private ArrayList<PlayerViewOnStadium> transferNewPlayers= new ArrayList<>();

    /**
     * The penalty sent with the save. saveTeam sets it to zero or a negative even number on the
     * paid-transfer path. It is reset to 0 on pause, after a successful save, and after buying
     * unlimited transfers.
     */
    private   int  mPenalite=0;

    /**
     * A snapshot taken the first time setPlayersPlaces draws a squad that needs repair. It holds
     * players from a club with more than three places (Team list) and players whose club id is "0"
     * (Outside list). The flag stops later redraws from adding to the snapshot until onPause
     * clears it. saveTeam reads the snapshot so that repairing those places is not counted as a
     * paid transfer.
     */
    private   boolean  initialRepairAccomplished = false;
    private ArrayList<Player>  initialToRepairPlayersTeam = new ArrayList<Player>();
    private ArrayList<Player>  initialToRepairPlayersOutside = new ArrayList<Player>();

    /**
     * Holds the places that still need repair. Each call to checkRepairFixed, and the repair
     * branch of setPlayersPlaces, refills it. An empty list is what lets the squad be saved.
     */
    private ArrayList<Player> repairPlayers= new ArrayList<>();

    /**
     * The tutorial overlay is kept in a field because its own click listener moves the highlight
     * and hides it.
     */
    private ShowcaseView showcaseViewTransfers;


    /**
     * The purchase offer built by requestBuyUnlimitedTransfers.
     */
    private LovelyStandardDialog dialogConfirmBuy;


    /**
     * Set to true when the purchase offer is shown. From then on, saveTeam opens the save summary
     * (with any penalty) instead of offering the purchase again. That is how the offer's decline
     * button reaches saving without reopening the offer. This class only ever sets it to true.
     */
    private Boolean fromRequestBuyUnlimitedTransfers = false;

    /**
     * Shows the transfers tutorial when the "tutoTransfers" preference reads false (a missing key
     * counts as false). It waits 800 ms after the activity is created. By then onCreateView has
     * assigned ly_goal_1 and btn_down, which are the two targets the overlay highlights.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!Prefs.getBoolean("tutoTransfers",false)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A one-element array lets the anonymous click listener change the step
                    // counter. A captured local variable must be effectively final, but its array
                    // element can still change.
                    final int[] i = {0};

                    // Two paints for the overlay. The body is 14 px white OpenSans Light, and the
                    // title is 18 px red OpenSans Bold. TextPaint sizes are in pixels, not sp.
                    TextPaint contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    contentPaint.setTextSize(14f);
                    contentPaint.setColor(Color.WHITE);
                    contentPaint.setTypeface(CFFonts.getOpenSansLight());

                    TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    titlePaint.setTextSize(18f);
                    titlePaint.setColor(Color.RED);
                    titlePaint.setTypeface(CFFonts.getOpenSansBold());


                    Button button = (Button) getActivity().getLayoutInflater().inflate(R.layout.tuto_ok_button, null);
                    button.setText(getString(R.string.next_tuto));
                    button.setTypeface(CFFonts.getOpenSansLight());


                    // The tutorial starts by highlighting ly_goal_1 with the first text. Each
                    // press of the custom end button runs the click listener, which steps through
                    // the switch below.
                    showcaseViewTransfers = new ShowcaseView.Builder(getActivity())
                            .withNewStyleShowcase()
                            .setTarget(new ViewTarget(ly_goal_1))
                            .setContentTitle(getString(R.string.tuto_transfers_title))
                            .setContentTextPaint(contentPaint)
                            .setContentText(getString(R.string.tuto_transfers_1))
                            .setContentTitlePaint(titlePaint)
                            .setStyle(R.style.CustomShowcaseTheme2)
                            .replaceEndButton(button)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Step 0 moves the highlight to btn_down and shows the second
                                    // text. Step 1 scrolls the pager to page 1 and hides the
                                    // overlay, which leads to onShowcaseViewDidHide. Presses after
                                    // step 1 only increase the counter.
                                    switch (i[0]){
                                        case 0 :
                                            showcaseViewTransfers.setShowcase(new ViewTarget(btn_down), true);
                                            showcaseViewTransfers.setContentText(getString(R.string.tuto_transferts_2));
                                            showcaseViewTransfers.forceTextPosition(1);
                                            break;
                                        case 1 :
                                            verticalViewPager.setCurrentItem(1,true);
                                            showcaseViewTransfers.hide();
                                            break;
                                    }
                                    i[0]++;

                                }
                            })
                            .setShowcaseEventListener(new OnShowcaseEventListener() {
                                @Override
                                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                }

                                // When the overlay is fully hidden, the parent's tutorial is told
                                // this part is done, and MainActivity's tutoIsShown flag is
                                // cleared. onShowcaseViewShow sets that flag while the overlay is
                                // visible.
                                @Override
                                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                    ((FragmentTransfers) getParentFragment()).tutoTransfers.onPartComplete();
                                    ((MainActivity)getActivity()).tutoIsShown =false;
                                }

                                @Override
                                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                    ((MainActivity)getActivity()).tutoIsShown =true;
                                }

                                @Override
                                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                }
                            })
                            .build();
                    // Both texts are left-aligned and a text position is forced once the overlay
                    // exists. Step 0 of the click switch forces a different position for the
                    // btn_down target.
                    showcaseViewTransfers.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewTransfers.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewTransfers.forceTextPosition(3);
                }
            }, 800L);
        }
    }

    /**
     * Leaving the screen abandons the current edit. The summary dialog is dismissed and the repair
     * snapshot may be taken again on the next draw. The logs and penalty are reset, and the save
     * bar is swapped back to the normal bottom bar. The parent's squad lists and temporary budget
     * are not touched, so places emptied or filled before the pause stay that way.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(dialogSaveTransfers != null){
            dialogSaveTransfers.dismiss();
        }
        initialRepairAccomplished = false;
        transferOldPlayers.clear();
        transferNewPlayers.clear();
        isIModificationStarted =false;
        mPenalite = 0;
        mManager.revealSaving(ly_save, bottom_clicks);
    }

    /**
     * Inflates the pitch and finds views in three scopes: this layout, the activity, and the
     * parent fragment's view. It then wires the slot listeners and the save and cancel buttons,
     * draws the squad if the manager already has one, and chooses where the user id and the
     * unlimited-transfers right are read from.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_transfers_part1, container, false);

        mManager = CFManager.getInstance(getActivity());
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        content_frame = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);
        img_loading = (ImageView) getActivity().findViewById(R.id.img_loading);

        // Registering with CFManager is what routes onPlayerChosen and onTeamReady to this
        // instance. The logs are emptied because a new view starts a new editing session.
        mManager.setListnerPlayerChosen2(this);
        mManager.setListnerMyTeamReady3(this);
        transferOldPlayers.clear();
        transferNewPlayers.clear();


        btn_down = (ShimmerTextView) view.findViewById(R.id.btn_down);
        btn_down.setTypeface(CFFonts.getOpenSansLight());

        // The shimmer sweeps btn_down for 900 ms each pass, after a 300 ms start delay.
        shimmer = new Shimmer();
        shimmer.setDuration(900)
                .setStartDelay(300)
                .setDirection(1)
                .start(btn_down);

        verticalViewPager = (ViewPager) getParentFragment().getView().findViewById(R.id.vertical_viewpager);
        ly_save = (LinearLayout) getActivity().findViewById(R.id.ly_save);
        bottom_clicks = (PercentRelativeLayout) getActivity().findViewById(R.id.bottom_clicks);
        btn_save = (TextView) getActivity().findViewById(R.id.btn_save);
        btn_cancel = (TextView) getActivity().findViewById(R.id.btn_cancel);
        // The same id is looked up in the parent's view and in the whole activity. On a successful
        // save, the first label's text is parsed into main_budget and copied into the second
        // label.
        txv_gold = (TextView) getParentFragment().getView().findViewById(R.id.txv_gold);
        txv_gold_MAIN = (TextView) getActivity().findViewById(R.id.txv_gold);

        btn_save.setTypeface(CFFonts.getOpenSansBold());
        btn_cancel.setTypeface(CFFonts.getOpenSansBold());




        ly_goal_1 = (LinearLayout) view.findViewById(R.id.ly_goal_1);
        ly_goal_2 = (LinearLayout) view.findViewById(R.id.ly_goal_2);

        ly_def_1 = (LinearLayout) view.findViewById(R.id.ly_def_1);
        ly_def_2 = (LinearLayout) view.findViewById(R.id.ly_def_2);
        ly_def_3 = (LinearLayout) view.findViewById(R.id.ly_def_3);
        ly_def_4 = (LinearLayout) view.findViewById(R.id.ly_def_4);
        ly_def_5 = (LinearLayout) view.findViewById(R.id.ly_def_5);

        ly_midf_1 = (LinearLayout) view.findViewById(R.id.ly_midf_1);
        ly_midf_2 = (LinearLayout) view.findViewById(R.id.ly_midf_2);
        ly_midf_3 = (LinearLayout) view.findViewById(R.id.ly_midf_3);
        ly_midf_4 = (LinearLayout) view.findViewById(R.id.ly_midf_4);
        ly_midf_5 = (LinearLayout) view.findViewById(R.id.ly_midf_5);

        ly_att_1 = (LinearLayout) view.findViewById(R.id.ly_att_1);
        ly_att_2 = (LinearLayout) view.findViewById(R.id.ly_att_2);
        ly_att_3 = (LinearLayout) view.findViewById(R.id.ly_att_3);


        img_goal_1 = (ImageView) view.findViewById(R.id.img_goal_1);
        img_goal_2 = (ImageView) view.findViewById(R.id.img_goal_2);

        img_def_1 = (ImageView) view.findViewById(R.id.img_def_1);
        img_def_2 = (ImageView) view.findViewById(R.id.img_def_2);
        img_def_3 = (ImageView) view.findViewById(R.id.img_def_3);
        img_def_4 = (ImageView) view.findViewById(R.id.img_def_4);
        img_def_5 = (ImageView) view.findViewById(R.id.img_def_5);

        img_midf_1 = (ImageView) view.findViewById(R.id.img_midf_1);
        img_midf_2 = (ImageView) view.findViewById(R.id.img_midf_2);
        img_midf_3 = (ImageView) view.findViewById(R.id.img_midf_3);
        img_midf_4 = (ImageView) view.findViewById(R.id.img_midf_4);
        img_midf_5 = (ImageView) view.findViewById(R.id.img_midf_5);

        img_att_1 = (ImageView) view.findViewById(R.id.img_att_1);
        img_att_2 = (ImageView) view.findViewById(R.id.img_att_2);
        img_att_3 = (ImageView) view.findViewById(R.id.img_att_3);

        // Every slot gets both listeners. onTouch reacts to a finished plain tap, and onLongClick
        // reacts to a held press. The longClick field stops the release of a long press from also
        // counting as a tap.
        ly_goal_1.setOnTouchListener(this);
        ly_goal_2.setOnTouchListener(this);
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

        ly_goal_1.setOnLongClickListener(this);
        ly_goal_2.setOnLongClickListener(this);
        ly_def_1.setOnLongClickListener(this);
        ly_def_2.setOnLongClickListener(this);
        ly_def_3.setOnLongClickListener(this);
        ly_def_4.setOnLongClickListener(this);
        ly_def_5.setOnLongClickListener(this);
        ly_midf_1.setOnLongClickListener(this);
        ly_midf_2.setOnLongClickListener(this);
        ly_midf_3.setOnLongClickListener(this);
        ly_midf_4.setOnLongClickListener(this);
        ly_midf_5.setOnLongClickListener(this);
        ly_att_1.setOnLongClickListener(this);
        ly_att_2.setOnLongClickListener(this);
        ly_att_3.setOnLongClickListener(this);


        txv_goal_1_name = (TextView) view.findViewById(R.id.txv_goal_1_name);
        txv_goal_2_name = (TextView) view.findViewById(R.id.txv_goal_2_name);

        txv_def_1_name = (TextView) view.findViewById(R.id.txv_def_1_name);
        txv_def_2_name = (TextView) view.findViewById(R.id.txv_def_2_name);
        txv_def_3_name = (TextView) view.findViewById(R.id.txv_def_3_name);
        txv_def_4_name = (TextView) view.findViewById(R.id.txv_def_4_name);
        txv_def_5_name = (TextView) view.findViewById(R.id.txv_def_5_name);

        txv_midf_1_name = (TextView) view.findViewById(R.id.txv_midf_1_name);
        txv_midf_2_name = (TextView) view.findViewById(R.id.txv_midf_2_name);
        txv_midf_3_name = (TextView) view.findViewById(R.id.txv_midf_3_name);
        txv_midf_4_name = (TextView) view.findViewById(R.id.txv_midf_4_name);
        txv_midf_5_name = (TextView) view.findViewById(R.id.txv_midf_5_name);

        txv_att_1_name = (TextView) view.findViewById(R.id.txv_att_1_name);
        txv_att_2_name = (TextView) view.findViewById(R.id.txv_att_2_name);
        txv_att_3_name = (TextView) view.findViewById(R.id.txv_att_3_name);

        txv_goal_1_price = (TextView) view.findViewById(R.id.txv_goal_1_price);
        txv_goal_2_price = (TextView) view.findViewById(R.id.txv_goal_2_price);

        txv_def_1_price = (TextView) view.findViewById(R.id.txv_def_1_price);
        txv_def_2_price = (TextView) view.findViewById(R.id.txv_def_2_price);
        txv_def_3_price = (TextView) view.findViewById(R.id.txv_def_3_price);
        txv_def_4_price = (TextView) view.findViewById(R.id.txv_def_4_price);
        txv_def_5_price = (TextView) view.findViewById(R.id.txv_def_5_price);

        txv_midf_1_price = (TextView) view.findViewById(R.id.txv_midf_1_price);
        txv_midf_2_price = (TextView) view.findViewById(R.id.txv_midf_2_price);
        txv_midf_3_price = (TextView) view.findViewById(R.id.txv_midf_3_price);
        txv_midf_4_price = (TextView) view.findViewById(R.id.txv_midf_4_price);
        txv_midf_5_price = (TextView) view.findViewById(R.id.txv_midf_5_price);

        txv_att_1_price = (TextView) view.findViewById(R.id.txv_att_1_price);
        txv_att_2_price = (TextView) view.findViewById(R.id.txv_att_2_price);
        txv_att_3_price = (TextView) view.findViewById(R.id.txv_att_3_price);

        txv_goal_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_goal_2_name.setTypeface(CFFonts.getOpenSansBold());

        txv_def_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_def_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_def_3_name.setTypeface(CFFonts.getOpenSansBold());
        txv_def_4_name.setTypeface(CFFonts.getOpenSansBold());
        txv_def_5_name.setTypeface(CFFonts.getOpenSansBold());

        txv_midf_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_3_name.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_4_name.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_5_name.setTypeface(CFFonts.getOpenSansBold());

        txv_att_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_att_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_att_3_name.setTypeface(CFFonts.getOpenSansBold());

        txv_goal_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_goal_2_price.setTypeface(CFFonts.getOpenSansBold());

        txv_def_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_def_2_price.setTypeface(CFFonts.getOpenSansBold());
        txv_def_3_price.setTypeface(CFFonts.getOpenSansBold());
        txv_def_4_price.setTypeface(CFFonts.getOpenSansBold());
        txv_def_5_price.setTypeface(CFFonts.getOpenSansBold());

        txv_midf_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_2_price.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_3_price.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_4_price.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_5_price.setTypeface(CFFonts.getOpenSansBold());

        txv_att_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_att_2_price.setTypeface(CFFonts.getOpenSansBold());
        txv_att_3_price.setTypeface(CFFonts.getOpenSansBold());

        txv_goal_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_goal_2_name.setTypeface(CFFonts.getOpenSansBold());

        txv_def_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_def_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_def_3_name.setTypeface(CFFonts.getOpenSansBold());
        txv_def_4_name.setTypeface(CFFonts.getOpenSansBold());
        txv_def_5_name.setTypeface(CFFonts.getOpenSansBold());

        txv_midf_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_3_name.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_4_name.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_5_name.setTypeface(CFFonts.getOpenSansBold());

        txv_att_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_att_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_att_3_name.setTypeface(CFFonts.getOpenSansBold());

        txv_goal_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_goal_2_price.setTypeface(CFFonts.getOpenSansBold());

        txv_def_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_def_2_price.setTypeface(CFFonts.getOpenSansBold());
        txv_def_3_price.setTypeface(CFFonts.getOpenSansBold());
        txv_def_4_price.setTypeface(CFFonts.getOpenSansBold());
        txv_def_5_price.setTypeface(CFFonts.getOpenSansBold());

        txv_midf_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_2_price.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_3_price.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_4_price.setTypeface(CFFonts.getOpenSansBold());
        txv_midf_5_price.setTypeface(CFFonts.getOpenSansBold());

        txv_att_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_att_2_price.setTypeface(CFFonts.getOpenSansBold());
        txv_att_3_price.setTypeface(CFFonts.getOpenSansBold());



        // Selected state lets a long name scroll as a marquee when the layout uses marquee
        // ellipsizing.
        txv_goal_1_name.setSelected(true);
        txv_goal_2_name.setSelected(true);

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

        btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                verticalViewPager.setCurrentItem(1,true);
            }
        });

        // A loaded official team means the parent's position lists can be drawn now. Otherwise
        // every name and price shows a dash, and onTeamReady redraws the pitch when CFManager
        // reports the team.
        if (mManager.chosenOfficialTeam.size() > 0) {
            setPlayersPlaces();
        } else {

            txv_goal_1_name.setText(" - ");
            txv_goal_2_name.setText(" - ");

            txv_def_1_name.setText(" - ");
            txv_def_2_name.setText(" - ");
            txv_def_3_name.setText(" - ");
            txv_def_4_name.setText(" - ");
            txv_def_5_name.setText(" - ");

            txv_midf_1_name.setText(" - ");
            txv_midf_2_name.setText(" - ");
            txv_midf_3_name.setText(" - ");
            txv_midf_4_name.setText(" - ");
            txv_midf_5_name.setText(" - ");

            txv_att_1_name.setText(" - ");
            txv_att_2_name.setText(" - ");
            txv_att_3_name.setText(" - ");

            txv_goal_1_price.setText(" - ");
            txv_goal_2_price.setText(" - ");

            txv_def_1_price.setText(" - ");
            txv_def_2_price.setText(" - ");
            txv_def_3_price.setText(" - ");
            txv_def_4_price.setText(" - ");
            txv_def_5_price.setText(" - ");

            txv_midf_1_price.setText(" - ");
            txv_midf_2_price.setText(" - ");
            txv_midf_3_price.setText(" - ");
            txv_midf_4_price.setText(" - ");
            txv_midf_5_price.setText(" - ");

            txv_att_1_price.setText(" - ");
            txv_att_2_price.setText(" - ");
            txv_att_3_price.setText(" - ");

        }

        // When fromSplash() is 0, the user id and the unlimited-transfers right come from
        // preferences, and a missing "Unlimited_transfers" key reads as true. Any other value
        // reads both from the manager's user object. proceedBuyUnlimitedTransfers writes a
        // purchase back to whichever source this choice points to.
        if (mManager.fromSplash() == 0) {
            UserId = Prefs.getString("user_id", "");
            hasAbilityUnlimitedTransfers = Prefs.getBoolean("Unlimited_transfers", true);
        } else {
            UserId = mManager.getUser().getUserId();
            hasAbilityUnlimitedTransfers = mManager.getUser().isHasAbilityUnlimitedTransfers();
        }


        // Cancel only swaps the bars back. The parent's lists, the two logs and the penalty stay
        // as they are, so pressing save later still sees the same edit.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isIModificationStarted =false;
                mManager.revealSaving(ly_save, bottom_clicks);
            }
        });


        // Saving needs exactly 15 chosen players and no place still needing repair. The decline
        // button of the purchase offer runs the same two checks, but in the opposite order, before
        // it calls saveTeam again.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty place is told first: checkRepairFixed reads the club of every place.
                if (((FragmentTransfers) getParentFragment()).transferPlayers.size() != 15) {
                    mManager.showWarning(getActivity(), getString(R.string.can_t_save));
                } else if(!checkRepairFixed()){
                    mManager.showWarning(getActivity(),getString(R.string.should_repair_to_save));
                }else {
                    saveTeam();
                }
            }
        });

        return view;
    }


    /**
     * Sent as ref_user in both the purchase request and the save request. It is set in
     * onCreateView from the source chosen by fromSplash().
     */
    private String UserId;

    /**
     * Whether the user owns unlimited transfers. When true, saveTeam charges no penalty and never
     * shows the purchase offer.
     */
    private Boolean hasAbilityUnlimitedTransfers;

    /**
     * The log tag used by every Log.e call in this class.
     */
    String tag = FragmentTransfers_Part1.class.getName();

    /**
     * The summary dialog that saveTeam shows. It is kept in a field so onPause can dismiss it.
     */
    private LovelySpecialSaveTransferTeamDialog dialogSaveTransfers;

    /**
     * Builds the save request and its summary text. It then either shows the summary with a
     * confirm button that calls postUpdateTeam, or shows the purchase offer instead. It expects
     * allPlayerViews to hold the 15 filled slots. It consumes the session logs, because entries
     * that appear in both are removed here. It is entered again after a purchase succeeds and from
     * the offer's decline button, and each pass recomputes everything from the current fields.
     */
    private void saveTeam() {
        JSONObject object;

        try{
            // Adds one JSON object per slot, in allPlayerViews order. player_ini is the id of the
            // player who held the slot before this session, and player_sub is the id of the player
            // the entry holds now. Example: slot ly_def_2 lost A and got B, so the log has A on
            // that layout and the object is {player_ini: A, player_sub: B}. A slot left untouched
            // gives the same id twice.
            JSONArray mTeam = new JSONArray();
            boolean isIntelePlayer;
            for (int m = 0 ; m < allPlayerViews.size(); m++){
                object = new JSONObject();
               isIntelePlayer = false;
                for(int k = 0 ; k < transferOldPlayers.size() ; k ++){

                    // Slots are matched to logged departures by layout view id, and the first
                    // logged departure from a slot wins. After A is swapped for B and B for C, the
                    // slot still reports A as player_ini.
                    if(allPlayerViews.get(m).getLayout().getId() == transferOldPlayers.get(k).getLayout().getId()){
                        isIntelePlayer = true;

                        object.put("player_ini", transferOldPlayers.get(k).getPlayer().getId());
                        Log.e(tag, "player_ini " + transferOldPlayers.get(k).getPlayer().getFirst_name() + " " + transferOldPlayers.get(k).getPlayer().getLast_name());
                        break;
                    }

                }
                // No departure is logged for this slot, so the current player counts as the
                // starting one and the pair holds the same id.
                if(!isIntelePlayer){
                    object.put("player_ini", allPlayerViews.get(m).getPlayer().getId());
                    Log.e(tag, "player_ini " + allPlayerViews.get(m).getPlayer().getFirst_name() + " " + allPlayerViews.get(m).getPlayer().getLast_name());
                }

                object.put("player_sub", allPlayerViews.get(m).getPlayer().getId());
                Log.e(tag, "player_sub " + allPlayerViews.get(m).getPlayer().getFirst_name() + " " + allPlayerViews.get(m).getPlayer().getLast_name());

                mTeam.put(object);

            }


            // The summary is built as an intro, then one line per real departure (with its
            // replacement when one is found), then the cost section chosen further down.
            SimpleSpanBuilder ssb = new SimpleSpanBuilder();

            ssb.append(getString(R.string.resume_transfers_1));
            ssb.append(System.getProperty("line.separator"));
            ssb.append(System.getProperty("line.separator"));

            // find idenic not to display
            ArrayList<String> idsToExclude = new ArrayList<String>();

            // A player found in both logs left and came back during this session, for example
            // removed and then picked again. His id is collected once (compared ignoring case) and
            // is then dropped from both lists. These removals change the fields themselves, so the
            // logs no longer hold those entries after this call.
            for(int s = 0 ; s < transferOldPlayers.size() ;s++){
                for(int t = 0 ; t < transferNewPlayers.size() ; t++ ){
                    if(transferOldPlayers.get(s).getPlayer().getId().equalsIgnoreCase(transferNewPlayers.get(t).getPlayer().getId())){
                        if(!idsToExclude.contains(transferOldPlayers.get(s).getPlayer().getId())){
                            idsToExclude.add(transferOldPlayers.get(s).getPlayer().getId());
                        }
                    }

                }

            }
            // exclude idenic
            for(int s = 0 ; s < transferOldPlayers.size() ;s++){
                for(int z = 0 ; z < idsToExclude.size() ; z++){
                    if(transferOldPlayers.get(s).getPlayer().getId().equalsIgnoreCase(idsToExclude.get(z))){
                        // remove(s) shifts the later entries down by one. s-- makes the loop look
                        // next at the element that moved into position s instead of skipping it.
                        // The break stops comparing the removed entry with the rest of the id
                        // list.
                        transferOldPlayers.remove(s);
                        s--;
                        break;
                    }
                }

            }

            // exclude idenic
            for(int s = 0 ; s < transferNewPlayers.size() ;s++){
                for(int z = 0 ; z < idsToExclude.size() ; z++){
                    if(transferNewPlayers.get(s).getPlayer().getId().equalsIgnoreCase(idsToExclude.get(z))){
                        transferNewPlayers.remove(s);
                        s--;
                        break;
                    }
                }

            }

            // Each remaining departure is printed in bold black. If an arrival has the very same
            // layout object (a reference comparison, unlike the id comparison used for mTeam) and
            // a different id, the connector text and the new name follow on the same line. A
            // departure with no such arrival is printed alone.
            for (int k=0 ; k<transferOldPlayers.size() ; k++){

                ssb.append(getString(R.string.resume_transfers_2) + "  ");
                ssb.append( transferOldPlayers.get(k).getPlayer().getFirst_name() + " " + transferOldPlayers.get(k).getPlayer().getLast_name(), new ForegroundColorSpan(ContextCompat.getColor(getActivity(),android.R.color.black)), new StyleSpan(Typeface.BOLD));
                for(int j = 0 ; j < transferNewPlayers.size(); j ++){
                    if (transferOldPlayers.get(k).getLayout() == transferNewPlayers.get(j).getLayout() && !transferOldPlayers.get(k).getPlayer().getId().equalsIgnoreCase(transferNewPlayers.get(j).getPlayer().getId())){
                        ssb.append("  "+getString(R.string.resume_transfers_3) + "  ");
                        ssb.append( transferNewPlayers.get(j).getPlayer().getFirst_name() + " " + transferNewPlayers.get(j).getPlayer().getLast_name(),  new ForegroundColorSpan(ContextCompat.getColor(getActivity(),android.R.color.black)), new StyleSpan(Typeface.BOLD));
                        break;
                    }

                }

                ssb.append(System.getProperty("line.separator"));
                ssb.append(System.getProperty("line.separator"));

            }




            // Three cost cases follow. In a free transfer window (isFree_transfert) or with owned
            // unlimited transfers, only a no-cost line is added. The number of changed slots is
            // counted just for the log, and mPenalite is left unchanged. Any other case derives a
            // penalty from the changed slots.
            ssb.append(System.getProperty("line.separator"));
            if(mManager.isFree_transfert()){

                ssb.append( getString(R.string.resume_transfers_4),new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_victory)), new RelativeSizeSpan(1f));
                int transfersDone =0;
                 for (int p=0; p<mTeam.length();p++){
                    if(!mTeam.getJSONObject(p).getString("player_ini").equalsIgnoreCase(mTeam.getJSONObject(p).getString("player_sub"))){
                        transfersDone = transfersDone +1;
                    }
                }
                Log.e(tag, "transfersDone number " + transfersDone);


            }else {

                if(hasAbilityUnlimitedTransfers){
                    ssb.append( getString(R.string.resume_transfers_achat),new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_victory)), new RelativeSizeSpan(1f));

                    int transfersDone =0;

                    for (int p=0; p<mTeam.length();p++){
                        if(!mTeam.getJSONObject(p).getString("player_ini").equalsIgnoreCase(mTeam.getJSONObject(p).getString("player_sub"))){
                            transfersDone = transfersDone +1;
                        }
                    }
                    Log.e(tag, "transfersDone number " + transfersDone);

                }else{

                    // The repair snapshot can hold the same Player object several times, because
                    // setPlayersPlaces records a flagged place once for each matching entry in its
                    // club list. Passing each list through a HashSet keeps one copy of each object
                    // and may change the order.
                    Log.e(tag, "initial repair team size "+initialToRepairPlayersTeam.size());
                    Set sTeam = new HashSet();
                    sTeam.addAll(initialToRepairPlayersTeam);
                    initialToRepairPlayersTeam.clear();
                    initialToRepairPlayersTeam.addAll(sTeam);
                    Log.e(tag, "initial repair team size "+initialToRepairPlayersTeam.size());


                    Log.e(tag, "initial repair outside size "+initialToRepairPlayersOutside.size());
                    Set sOutside = new HashSet();
                    sOutside.addAll(initialToRepairPlayersOutside);
                    initialToRepairPlayersOutside.clear();
                    initialToRepairPlayersOutside.addAll(sOutside);
                    Log.e(tag, "initial repair outside size "+initialToRepairPlayersOutside.size());


                    // The number of transfers the manager says were made before this save. It
                    // decides which penalty rule applies below.
                    int  ALLPenalities = mManager.getCount_transferts();

                    int transfersDone =0;
                    // A slot counts as a transfer when its two ids differ, ignoring case. When a
                    // repair snapshot exists, a slot whose player_ini is a snapshot player with
                    // club id "0" is not counted, so replacing such a player costs nothing.
                    for (int p=0; p<mTeam.length();p++) {
                        if(initialToRepairPlayersTeam.size()>0 || initialToRepairPlayersOutside.size()>0){
                            boolean acc = false;

                            // replacing a player that had to be repaired is not counted as a transfer
                            if(initialToRepairPlayersOutside.size()>0){
                                for(int i  =0 ; i<initialToRepairPlayersOutside.size(); i++){
                                    Log.e(tag, "initial repair " + initialToRepairPlayersOutside.get(i).getFirst_name() + " "+ initialToRepairPlayersOutside.get(i).getLast_name() );
                                    if(mTeam.getJSONObject(p).getString("player_ini").equalsIgnoreCase(initialToRepairPlayersOutside.get(i).getId())){
                                        acc = true;
                                    }
                                }
                            }
                            if(!mTeam.getJSONObject(p).getString("player_ini").equalsIgnoreCase(mTeam.getJSONObject(p).getString("player_sub")) && !acc){
                                transfersDone = transfersDone +1;
                            }
                            Log.e(tag, "transfersDone " + transfersDone);
                        }else{
                            if(!mTeam.getJSONObject(p).getString("player_ini").equalsIgnoreCase(mTeam.getJSONObject(p).getString("player_sub"))){
                                transfersDone = transfersDone +1;
                            }
                        }
                    }
                    // Repairing an over-represented club is discounted too: the club snapshot's
                    // size minus 3 is subtracted. Example: five players of one club were flagged
                    // and three of them were replaced. transfersDone then goes 3 → 3 − (5 − 3) =
                    // 1, so only the change beyond the three a club may keep is charged.
                    if(initialToRepairPlayersTeam.size() > 0){
                        transfersDone = transfersDone - (initialToRepairPlayersTeam.size() -3);
                    }

                    Log.e(tag, "transfersDone number " + transfersDone);

                    int doneCount = transfersDone;
                    int previousCount =ALLPenalities;


                    // With more than two earlier transfers, every change costs 2: done = 3 gives
                    // −6. Otherwise two transfers in total are allowed. acts = earlier + done − 2,
                    // and the penalty is −2 × acts, with positive results clamped to 0. Examples:
                    // earlier 1, done 3 → acts 2 → −4. Earlier 0, done 1 → acts −1 → +2 → 0,
                    // printed in the victory colour.
                    if(ALLPenalities>2){

                        mPenalite = (doneCount*-2);

                         ssb.append( getString(R.string.resume_transfers_5) ,new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_defeat)), new RelativeSizeSpan(1f));
                        ssb.append(System.getProperty("line.separator"));
                        ssb.append(System.getProperty("line.separator"));
                        ssb.append(getString(R.string.resume_transfers_6)+mPenalite, new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_defeat)),new StyleSpan(Typeface.BOLD));

                    }else{
                        int acts= (previousCount+doneCount)-2;
                        mPenalite = (acts*-2);
                        if(mPenalite>0){
                            mPenalite=0;
                        }
                        if (mPenalite ==0){
                            ssb.append( getString(R.string.resume_transfers_7) ,new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_victory)), new RelativeSizeSpan(1f));
                            ssb.append(System.getProperty("line.separator"));
                            ssb.append(System.getProperty("line.separator"));
                            ssb.append(getString(R.string.resume_transfers_6)+mPenalite, new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_victory)),new StyleSpan(Typeface.BOLD));
                        }else{
                            ssb.append( getString(R.string.resume_transfers_8) ,new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_defeat)), new RelativeSizeSpan(1f));
                            ssb.append(System.getProperty("line.separator"));
                            ssb.append(System.getProperty("line.separator"));
                            ssb.append(getString(R.string.resume_transfers_6)+mPenalite, new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_defeat)),new StyleSpan(Typeface.BOLD));
                        }
                    }
                }
            }


            // The summary with a confirm button appears in four cases: the user owns unlimited
            // transfers, the offer was already shown, the registration matchday (parsed as an int)
            // equals the current matchday, or the manager's isFrom_Register flag is set. Otherwise
            // only the purchase offer appears, and the summary waits until saveTeam runs again.
            if (hasAbilityUnlimitedTransfers || fromRequestBuyUnlimitedTransfers || Integer.parseInt(mManager.getUser().getRegistred_matchday()) == mManager.getUser().getCurrent_matchday() || mManager.isFrom_Register()){
                dialogSaveTransfers = new LovelySpecialSaveTransferTeamDialog(getActivity(),mManager.getFixedAPIMoneyTransfertIllimite())
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.ic_dialog_info)
                        .setTitle(R.string.resume)
                        .setTypeface(CFFonts.getOpenSansLight())
                        .setTitleGravity(Gravity.CENTER);


                dialogSaveTransfers.setMessageGravity(Gravity.CENTER);
                dialogSaveTransfers.setMessage(ssb.build());
                // The confirm button sends the slot array built above, together with the value of
                // mPenalite at the moment of the click. A purchase between building and clicking
                // can therefore lower the penalty that is sent.
                dialogSaveTransfers.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            postUpdateTeam(mTeam,mPenalite);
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
                    }
                });
                dialogSaveTransfers.setNegativeButton(getString(R.string.cancel), null);
                dialogSaveTransfers.show();
            }else{

                // No summary is shown on this path. The user reaches saving either by buying
                // (which reruns saveTeam after the pulse) or by declining (which reruns it through
                // the offer's negative button).
                requestBuyUnlimitedTransfers();
            }

            Log.e(tag, "isHasAbilitySecureCaptain " + hasAbilityUnlimitedTransfers);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers unlimited transfers at the manager's fixed price. The flag is set before the dialog
     * is built, so any later saveTeam shows the summary rather than this offer, and the decline
     * path cannot loop back here.
     */
    private void requestBuyUnlimitedTransfers() {

        fromRequestBuyUnlimitedTransfers = true;
        dialogConfirmBuy = new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.vert_claire)
                .setIcon(R.drawable.icon_transfert_illimite)
                .setTitle(R.string.buy_unlimited_transfers)
                .setTopTitleColor(R.color.color_victory)
                .setTitleGravity(Gravity.CENTER);

        // The message alignment follows the "isFrench" preference: left when it is set, right
        // otherwise.
        if(Prefs.getBoolean("isFrench",false)){
            dialogConfirmBuy.setMessageGravity(Gravity.LEFT);
        }else{
            dialogConfirmBuy.setMessageGravity(Gravity.RIGHT);
        }

        // The message is three paragraphs separated by blank lines. The middle one inserts the
        // price between two string resources.
        String message = getString(R.string.msg_buy_unlimited_transfers1) +  System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.msg_buy_unlimited_transfers2_part1) + " " + mManager.getFixedAPIMoneyTransfertIllimite()+ " "+ getString(R.string.msg_buy_unlimited_transfers2_part2) + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.msg_buy_unlimited_transfers3);

        dialogConfirmBuy.setMessage(message)
                .setTypeface(CFFonts.getOpenSansLight())
                .setMessageTextSize(12)
                .setPositiveButton(R.string.DEBLOQUER, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            proceedBuyUnlimitedTransfers();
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
                }).setNegativeButton(R.string.non_merci, new View.OnClickListener() {
            // Declining runs the save checks again, repair first and then the 15-player count, and
            // calls saveTeam. Because fromRequestBuyUnlimitedTransfers is now true, saveTeam shows
            // the summary with whatever penalty applies.
            @Override
            public void onClick(View v) {
                if(!checkRepairFixed()){
                    mManager.showWarning(getActivity(),getString(R.string.should_repair_to_save));
                }else {
                    if (((FragmentTransfers) getParentFragment()).transferPlayers.size() == 15) {
                        saveTeam();
                    } else {
                        mManager.showWarning(getActivity(), getString(R.string.can_t_save));
                    }
                }
            }
        }).show();

    }

    /**
     * Posts the purchase to API_BUY_BY_TOKENS with the price as "token", the user id as
     * "ref_user", and type 2. The handler creates one progress dialog in onStart and reuses it for
     * every outcome by changing its text and alert type. Only status true with error 0 grants the
     * right. Error 1 or 2 sends the user to MainActivity.proceedAchat(false) after confirming.
     */
    private void proceedBuyUnlimitedTransfers() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        CFRestClient client = new CFRestClient(mManager.getAccessToken());


        RequestParams params = new RequestParams();
        params.put("token",mManager.getFixedAPIMoneyTransfertIllimite());
        params.put("ref_user", UserId);
        params.put("type",2);

        client.post(CFRestClient.API_BUY_BY_TOKENS, params, new JsonHttpResponseHandler() {
            SweetAlertDialog loadingAchat;


            @Override
            public void onStart() {
                super.onStart();

                // The progress dialog can be cancelled by the user. The OnShowListener restyles
                // its title and content text once the dialog's views exist, which is why that work
                // is not done right after construction.
                loadingAchat = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loadingAchat.setCancelable(true);
                loadingAchat.setTitleText(getString(R.string.loading_execution));

                loadingAchat.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                loadingAchat.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        SweetAlertDialog sdialog = (SweetAlertDialog) dialogInterface;
                        TextView txt_title = (TextView) sdialog.findViewById(R.id.title_text);
                        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        txt_title.setTypeface(CFFonts.getOpenSansLight());
                        txt_title.setGravity(Gravity.CENTER);

                        TextView txt_content = (TextView) sdialog.findViewById(R.id.content_text);
                        txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        txt_content.setTypeface(CFFonts.getOpenSansLight());
                        txt_content.setGravity(Gravity.CENTER);
                    }
                });
                loadingAchat.show();
            }

            // Both failure overloads, for a JSON error body and for a plain string body, end the
            // same way. The progress dialog turns into a connection error, and no state of this
            // fragment changes.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(tag, "RESPONSE failure with msg : " + errorResponse);

                loadingAchat.setTitleText(getString(R.string.connexion_problem))
                        .setConfirmText(getString(R.string.ok))
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);

                loadingAchat.setTitleText(getString(R.string.connexion_problem))
                        .setConfirmText(getString(R.string.ok))
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e(tag, "RESPONSE " + response);

                // The server answers with a status flag and an error code. status false, or an
                // error code other than 0, 1 or 2, is shown as a connection problem.
                boolean status = false;
                int error = 0;

                try {
                    status = response.getBoolean("status");
                    error = response.getInt("error");
                    if (status) {
                        switch (error) {
                            case 0:


                                TextView txtMoney = (TextView) getActivity().findViewById(R.id.txv_money);
                                TextView txtMoneyPart1 = (TextView) getParentFragment().getView().findViewById(R.id.txv_money);

                                final PulseView mPulseView  = (PulseView) getActivity().findViewById(R.id.pv);
                                final AppBarLayout app_bar_layout = (AppBarLayout) getActivity().findViewById(R.id.app_bar_layout);




                                // On a granted purchase, the price is taken off main_money locally
                                // and both money labels (activity and parent) show the new amount.
                                // The right is stored in the same source onCreateView read it
                                // from, so later screens see it. mPenalite is zeroed because an
                                // owned right makes saves free.
                                mManager.main_money -= mManager.getFixedAPIMoneyTransfertIllimite();
                                txtMoney.setText("" + mManager.main_money);
                                txtMoneyPart1.setText("" + mManager.main_money);


                                if (mManager.fromSplash() == 0) {

                                    Prefs.putBoolean("Unlimited_transfers", true);
                                } else {
                                    mManager.getUser().setHasAbilityUnlimitedTransfers(true);
                                }
                                hasAbilityUnlimitedTransfers = true;
                                mPenalite = 0;
                                Log.e(tag,"isHasAbilityUnlimitedTransfers "+hasAbilityUnlimitedTransfers);



                                loadingAchat.setTitleText(getString(R.string.success_operation))
                                        .setContentText(getString(R.string.can_unlimited_transfers))
                                        .setConfirmText(getString(R.string.ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                loadingAchat.dismiss();
                                                app_bar_layout.setExpanded(true);
                                                mPulseView.startPulse();
                                                // After the user confirms, the app bar expands and
                                                // the pulse view plays for 3 s. The 1 s ticks do
                                                // nothing. onFinish collapses the bar, stops the
                                                // pulse and runs saveTeam again, which now takes the
                                                // unlimited branch and shows the summary without a
                                                // penalty.
                                                new CountDownTimer(3000L, 1000L) {
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {

                                                    }

                                                    @Override
                                                    public void onFinish() {

                                                        app_bar_layout.setExpanded(false);
                                                        mPulseView.finishPulse();
                                                        saveTeam();
                                                    }
                                                }.start();


                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                break;
                            // Error 1 and error 2 differ only in their title string. Both dismiss
                            // the dialog on confirm and open MainActivity's purchase flow with
                            // false.
                            case 1:

                                loadingAchat.setTitleText(getString(R.string.token_insuff))
                                        .setConfirmText(getString(R.string.ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                loadingAchat.dismiss();
                                                ((MainActivity) getActivity()).proceedAchat(false);

                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                                break;
                            case 2:

                                loadingAchat.setTitleText(getString(R.string.buy_token))
                                        .setConfirmText(getString(R.string.ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                loadingAchat.dismiss();
                                                ((MainActivity) getActivity()).proceedAchat(false);

                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                                break;
                            default:

                                loadingAchat.setTitleText(getString(R.string.connexion_problem))
                                        .setConfirmText(getString(R.string.ok))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                        }
                    } else {


                        loadingAchat.setTitleText(getString(R.string.connexion_problem))
                                .setConfirmText(getString(R.string.ok))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Sends the final squad. histo is the JSON text of the slot array from saveTeam, solde is the
     * parent's temporaryBudget, repair is the manager's repair flag as "true" or "false", and
     * penalite is the value passed in. Unless the response cannot be parsed, every outcome ends
     * with MainActivity.getMyTeamPlayers(true) and the normal bottom bar. The error and warning
     * paths do this only after the user confirms the dialog, and they first cover the content with
     * the loading overlay.
     */
    public void postUpdateTeam(JSONArray array, int penalite) throws JSONException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

            RequestParams params = new RequestParams();
            params.put("ref_user", UserId);
            params.put("histo", array.toString());
            // solde is read from the parent at send time, so it includes any refunds that long
            // presses on "none"-team players added during this session.
            params.put("solde",((FragmentTransfers)getParentFragment()).temporaryBudget);
            params.put("repair",String.valueOf(mManager.isShouldRepair()));
            params.put("penalite", String.valueOf(penalite));

            Log.e(tag,"postUpdateTeam URL : " + CFRestClient.API_UPDATE_TRANSFERS_TEAM);
            Log.e(tag,"postUpdateTeam ref_user : "+ UserId);
            Log.e(tag,"postUpdateTeam histo : "+ array.toString());
            Log.e(tag,"postUpdateTeam solde : "+ ((FragmentTransfers)getParentFragment()).temporaryBudget);
            Log.e(tag,"postUpdateTeam repair : "+ String.valueOf(mManager.isShouldRepair()));
            Log.e(tag,"postUpdateTeam mPenalite : "+String.valueOf(penalite));


            CFRestClient client = new CFRestClient(mManager.getAccessToken());
            client.post(CFRestClient.API_UPDATE_TRANSFERS_TEAM, params, new JsonHttpResponseHandler() {

                // Created in onStart and reused by every later callback to show the result.
                public SweetAlertDialog loading;

                @Override
                public void onStart() {
                    super.onStart();

                    loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                    loading.setCancelable(true);
                    loading.setTitleText(getString(R.string.save_changes));

                    loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));           // change the progress dialog color


                    loading.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            SweetAlertDialog sdialog = (SweetAlertDialog) dialogInterface;
                            TextView txt_title = (TextView) sdialog.findViewById(R.id.title_text);
                            txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            txt_title.setTypeface(CFFonts.getOpenSansLight());
                            txt_title.setGravity(Gravity.CENTER);

                            TextView txt_content = (TextView) sdialog.findViewById(R.id.content_text);
                            txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                            txt_content.setTypeface(CFFonts.getOpenSansLight());
                            txt_content.setGravity(Gravity.CENTER);
                        }
                    });
                    loading.show();
                }

                @Override
                public void onFinish() {

                    Log.e(tag, "RESPONSE finish ");
                }

                // On a network or HTTP failure the dialog becomes an error. Its OK button hides
                // the content, shows the spinner, asks MainActivity to reload the team, and swaps
                // the save bar back. The try/catch is needed because getMyTeamPlayers declares
                // key-store exceptions.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.e(tag, "RESPONSE failure with msg : " + errorResponse);

                    loading.setTitleText(getString(R.string.connexion_problem))
                            .setConfirmText(getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    loading.dismiss();

                                    content_frame.setVisibility(View.GONE);
                                    ly_loading.setVisibility(View.VISIBLE);
                                    img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));
                                    try {
                                        ((MainActivity)getActivity()).getMyTeamPlayers(true);
                                    } catch (UnrecoverableKeyException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    } catch (KeyStoreException e) {
                                        e.printStackTrace();
                                    } catch (KeyManagementException e) {
                                        e.printStackTrace();
                                    }
                                    mManager.revealSaving(ly_save, bottom_clicks);
                                }
                            })
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);


                    loading.setTitleText(getString(R.string.connexion_problem))
                            .setConfirmText(getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    loading.dismiss();

                                    content_frame.setVisibility(View.GONE);
                                    ly_loading.setVisibility(View.VISIBLE);
                                    img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));
                                    try {
                                        ((MainActivity)getActivity()).getMyTeamPlayers(true);
                                    } catch (UnrecoverableKeyException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    } catch (KeyStoreException e) {
                                        e.printStackTrace();
                                    } catch (KeyManagementException e) {
                                        e.printStackTrace();
                                    }
                                    mManager.revealSaving(ly_save, bottom_clicks);
                                }
                            })
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }

                // A reply with status true is read further. Status false is handled like a
                // failure, with an error dialog that reloads the team on OK.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e(tag, "RES Teams jsonobj " + response);


                try {
                    boolean status = response.getBoolean("status");
                    if (status) {

                        // message is optional, and a missing key leaves it empty so the normal
                        // success path runs. Only the text "session expired", in any case, is
                        // treated as the team having been changed elsewhere. It is shown as a
                        // warning followed by a reload, and no budget is copied.
                        String msg = "";
                        try {
                            msg = response.getString("message");
                        } catch (JSONException je) {

                        }

                        if (msg.equalsIgnoreCase("session expired")) {

                            loading.setTitleText("")
                                    .setContentText(getString(R.string.error_team_web_changed))
                                    .setConfirmText(getString(R.string.ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            loading.dismiss();
                                            content_frame.setVisibility(View.GONE);
                                            ly_loading.setVisibility(View.VISIBLE);
                                            img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));
                                            try {
                                                ((MainActivity)getActivity()).getMyTeamPlayers(true);
                                            } catch (UnrecoverableKeyException e) {
                                                e.printStackTrace();
                                            } catch (NoSuchAlgorithmException e) {
                                                e.printStackTrace();
                                            } catch (KeyStoreException e) {
                                                e.printStackTrace();
                                            } catch (KeyManagementException e) {
                                                e.printStackTrace();
                                            }
                                            mManager.revealSaving(ly_save, bottom_clicks);
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                        } else {

                            // On success, the dialog shows the success state with its own OK
                            // button. The remaining steps run at once, without waiting for that
                            // click.
                            loading.setTitleText(getString(R.string.modification_success))
                                    .setConfirmText(getString(R.string.ok))
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            // The parent's budget label becomes the confirmed budget. Its text is
                            // parsed into main_budget and copied to the activity label. The
                            // session logs, the modification flag and the penalty are then cleared
                            // before the team is reloaded. This direct getMyTeamPlayers call is
                            // why the outer try also catches the key-store exceptions.
                            mManager.main_budget = Float.valueOf(txv_gold.getText().toString());
                            txv_gold_MAIN.setText(txv_gold.getText()) ;

                            isIModificationStarted =false;

                            transferOldPlayers.clear();
                            transferNewPlayers.clear();
                            mPenalite = 0;

                            ((MainActivity)getActivity()).getMyTeamPlayers(true);

                            mManager.revealSaving(ly_save, bottom_clicks);
                        }


                    } else {

                        loading.setTitleText(getString(R.string.connexion_problem))
                                .setConfirmText(getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        loading.dismiss();

                                        content_frame.setVisibility(View.GONE);
                                        ly_loading.setVisibility(View.VISIBLE);
                                        img_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite));
                                        try {
                                            ((MainActivity)getActivity()).getMyTeamPlayers(true);
                                        } catch (UnrecoverableKeyException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        } catch (KeyStoreException e) {
                                            e.printStackTrace();
                                        } catch (KeyManagementException e) {
                                            e.printStackTrace();
                                        }
                                        mManager.revealSaving(ly_save, bottom_clicks);
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }

                } catch ( JSONException jsone){

                    // A body that cannot be read closes the progress dialog and shows a warning.
                    // This path starts no reload and leaves the bars as they are.
                    jsone.printStackTrace();
                    loading.dismiss();
                    mManager.showWarning(getActivity(),getString(R.string.connexion_problem));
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

    }

    /**
     * Returns true when the squad needs no repair: no club supplies more than three places and no
     * player has club id "0". Example: four players share club 12. Each of them adds "12" to
     * teamPlayers, and each of the four is then added to repairPlayers once per matching entry, so
     * the result is false. Club ids are compared ignoring case. The method also rewrites every
     * slot's name and price labels.
     */
    private boolean checkRepairFixed(){
        ArrayList<String> teamPlayers = new ArrayList<String>();

        repairPlayers.clear();
        teamPlayers.clear();

        // teams with more than three players in the squad
        for (int i = 0 ; i < allPlayerViews.size() ; i ++ ){
            Player mPlayer = allPlayerViews.get(i).getPlayer();
            int count = 0;
            // Counts how many places share this player's club, including the player himself. That
            // makes the loop quadratic, but it never covers more than fifteen entries.
            for(int j = 0 ; j < allPlayerViews.size() ; j ++ ){

                if(mPlayer.getId_team().equalsIgnoreCase(allPlayerViews.get(j).getPlayer().getId_team())){
                    count++;
                }
            }
            if(count > 3){
                teamPlayers.add(mPlayer.getId_team());
            }
        }

        for (final PlayerViewOnStadium view : allPlayerViews) {

            if(teamPlayers.size() > 0){

                for (int i = 0 ; i< teamPlayers.size() ; i++){

                    if(view.getPlayer().getId_team().equalsIgnoreCase(teamPlayers.get(i))){
                        repairPlayers.add(view.getPlayer());
                    }

                }
            }

            // Club id "0" always needs repair, whatever the club counts are.
            if(view.getPlayer().getId_team().equalsIgnoreCase("0")){
                repairPlayers.add(view.getPlayer());
            }


            // Name labels read as the last name's initial, a dot, then the first name. Example:
            // last name "Xyz" and first name "Abc" give "X. Abc".
            String strName = view.getPlayer().getLast_name().charAt(0) + ". " + view.getPlayer().getFirst_name();
            view.getTextName().setText(strName);
            view.getTextPrice().setText(view.getPlayer().getPrice());

        }
        return repairPlayers.size() == 0;
    }

    /**
     * Copies the parent's four position lists onto the pitch. Each slot layout gets its Player as
     * a tag, which the touch handlers use to tell filled slots from empty ones. Each filled slot
     * gets a PlayerViewOnStadium entry with an id from "1" to "15" in pitch order. A list shorter
     * than its row leaves the remaining slots out of allPlayerViews, and their tags stay as they
     * were. The method then either marks repair places or only loads kit images, and finally hands
     * the entries to CFManager.
     */
    private void setPlayersPlaces() {
        ly_loading.setVisibility(View.GONE);
        Log.e(tag, "transferGoals " + ((FragmentTransfers) getParentFragment()).transferGoals.size());
        Log.e(tag, "transferDefs " + ((FragmentTransfers) getParentFragment()).transferDefs.size());
        Log.e(tag, "transferMidfs " + ((FragmentTransfers) getParentFragment()).transferMidfs.size());
        Log.e(tag, "transferAtts " + ((FragmentTransfers) getParentFragment()).transferAtts.size());

        // The list is cleared first so that a redraw from onTeamReady does not add duplicate
        // entries.
        allPlayerViews.clear();

        if (((FragmentTransfers) getParentFragment()).transferGoals.size() > 0) {

            ly_goal_1.setTag(((FragmentTransfers) getParentFragment()).transferGoals.get(0));
        }
        if (((FragmentTransfers) getParentFragment()).transferGoals.size() > 1) {
            ly_goal_2.setTag(((FragmentTransfers) getParentFragment()).transferGoals.get(1));
        }

        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 0) {
            ly_def_1.setTag(((FragmentTransfers) getParentFragment()).transferDefs.get(0));
        }
        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 1) {
            ly_def_2.setTag(((FragmentTransfers) getParentFragment()).transferDefs.get(1));
        }

        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 2) {
            ly_def_3.setTag(((FragmentTransfers) getParentFragment()).transferDefs.get(2));
        }
        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 3) {
            ly_def_4.setTag(((FragmentTransfers) getParentFragment()).transferDefs.get(3));
        }
        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 4) {
            ly_def_5.setTag(((FragmentTransfers) getParentFragment()).transferDefs.get(4));
        }

        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 0) {
            ly_midf_1.setTag(((FragmentTransfers) getParentFragment()).transferMidfs.get(0));
        }
        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 1) {
            ly_midf_2.setTag(((FragmentTransfers) getParentFragment()).transferMidfs.get(1));
        }
        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 2) {
            ly_midf_3.setTag(((FragmentTransfers) getParentFragment()).transferMidfs.get(2));
        }
        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 3) {
            ly_midf_4.setTag(((FragmentTransfers) getParentFragment()).transferMidfs.get(3));
        }
        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 4) {
            ly_midf_5.setTag(((FragmentTransfers) getParentFragment()).transferMidfs.get(4));
        }

        if (((FragmentTransfers) getParentFragment()).transferAtts.size() > 0) {
            ly_att_1.setTag(((FragmentTransfers) getParentFragment()).transferAtts.get(0));
        }
        if (((FragmentTransfers) getParentFragment()).transferAtts.size() > 1) {
            ly_att_2.setTag(((FragmentTransfers) getParentFragment()).transferAtts.get(1));
        }
        if (((FragmentTransfers) getParentFragment()).transferAtts.size() > 2) {
            ly_att_3.setTag(((FragmentTransfers) getParentFragment()).transferAtts.get(2));
        }


        if (((FragmentTransfers) getParentFragment()).transferGoals.size() > 0) {
            allPlayerViews.add(new PlayerViewOnStadium("1", ((FragmentTransfers) getParentFragment()).transferGoals.get(0), img_goal_1, ly_goal_1, txv_goal_1_name, txv_goal_1_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferGoals.size() > 1) {
            allPlayerViews.add(new PlayerViewOnStadium("2", ((FragmentTransfers) getParentFragment()).transferGoals.get(1), img_goal_2, ly_goal_2, txv_goal_2_name, txv_goal_2_price));
        }

        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 0) {
            allPlayerViews.add(new PlayerViewOnStadium("3", ((FragmentTransfers) getParentFragment()).transferDefs.get(0), img_def_1, ly_def_1, txv_def_1_name, txv_def_1_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 1) {
            allPlayerViews.add(new PlayerViewOnStadium("4", ((FragmentTransfers) getParentFragment()).transferDefs.get(1), img_def_2, ly_def_2, txv_def_2_name, txv_def_2_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 2) {
            allPlayerViews.add(new PlayerViewOnStadium("5", ((FragmentTransfers) getParentFragment()).transferDefs.get(2), img_def_3, ly_def_3, txv_def_3_name, txv_def_3_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 3) {
            allPlayerViews.add(new PlayerViewOnStadium("6", ((FragmentTransfers) getParentFragment()).transferDefs.get(3), img_def_4, ly_def_4, txv_def_4_name, txv_def_4_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferDefs.size() > 4) {
            allPlayerViews.add(new PlayerViewOnStadium("7", ((FragmentTransfers) getParentFragment()).transferDefs.get(4), img_def_5, ly_def_5, txv_def_5_name, txv_def_5_price));
        }

        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 0) {
            allPlayerViews.add(new PlayerViewOnStadium("8", ((FragmentTransfers) getParentFragment()).transferMidfs.get(0), img_midf_1, ly_midf_1, txv_midf_1_name, txv_midf_1_price));
        }

        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 1) {
            allPlayerViews.add(new PlayerViewOnStadium("9", ((FragmentTransfers) getParentFragment()).transferMidfs.get(1), img_midf_2, ly_midf_2, txv_midf_2_name, txv_midf_2_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 2) {
            allPlayerViews.add(new PlayerViewOnStadium("10", ((FragmentTransfers) getParentFragment()).transferMidfs.get(2), img_midf_3, ly_midf_3, txv_midf_3_name, txv_midf_3_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 3) {
            allPlayerViews.add(new PlayerViewOnStadium("11", ((FragmentTransfers) getParentFragment()).transferMidfs.get(3), img_midf_4, ly_midf_4, txv_midf_4_name, txv_midf_4_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferMidfs.size() > 4) {
            allPlayerViews.add(new PlayerViewOnStadium("12", ((FragmentTransfers) getParentFragment()).transferMidfs.get(4), img_midf_5, ly_midf_5, txv_midf_5_name, txv_midf_5_price));
        }

        if (((FragmentTransfers) getParentFragment()).transferAtts.size() > 0) {
            allPlayerViews.add(new PlayerViewOnStadium("13", ((FragmentTransfers) getParentFragment()).transferAtts.get(0), img_att_1, ly_att_1, txv_att_1_name, txv_att_1_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferAtts.size() > 1) {
            allPlayerViews.add(new PlayerViewOnStadium("14", ((FragmentTransfers) getParentFragment()).transferAtts.get(1), img_att_2, ly_att_2, txv_att_2_name, txv_att_2_price));
        }
        if (((FragmentTransfers) getParentFragment()).transferAtts.size() > 2) {
            allPlayerViews.add(new PlayerViewOnStadium("15", ((FragmentTransfers) getParentFragment()).transferAtts.get(2), img_att_3, ly_att_3, txv_att_3_name, txv_att_3_price));
        }


        // In repair mode, the club count from checkRepairFixed is repeated here. The result also
        // tints the flagged places, fills the one-time snapshot that saveTeam uses to discount
        // repairs, and draws club id "0" players with the no-club shirt.
        if (mManager.isShouldRepair()) {

            ArrayList<String> teamPlayers = new ArrayList<>();

            repairPlayers.clear();
            teamPlayers.clear();

            for (int i = 0; i < allPlayerViews.size(); i++) {
                Player mPlayer = allPlayerViews.get(i).getPlayer();
                int count = 0;
                for (int j = 0; j < allPlayerViews.size(); j++) {

                    if (mPlayer.getId_team().equalsIgnoreCase(allPlayerViews.get(j).getPlayer().getId_team())) {
                        count++;
                    }
                }
                if (count > 3) {
                    teamPlayers.add(mPlayer.getId_team());
                }
            }

            for (final PlayerViewOnStadium view : allPlayerViews) {
                Log.e(tag, "TRANSFER RED " + view.getPlayer().getFirst_name() + " " + view.getPlayer().getLast_name());
                // A place matching an entry of teamPlayers is tinted and recorded. teamPlayers
                // repeats a club once per player, so a flagged place is recorded that many times.
                // When an entry does not match, the tint is cleared only if the place's club is
                // neither "0" nor flagged. That keeps a tint applied by another entry in the same
                // pass.
                if (teamPlayers.size() > 0) {

                    for (int i = 0; i < teamPlayers.size(); i++) {
                        Log.e(tag, "TRANSFER RED " + teamPlayers.get(i)+ " ");
                        if (view.getPlayer().getId_team().equalsIgnoreCase(teamPlayers.get(i))) {
                            int color = Color.parseColor("#55ef202d");
                            view.getLayout().setBackgroundColor(color);
                            if(!initialRepairAccomplished){
                                initialToRepairPlayersTeam.add(view.getPlayer());
                            }
                            repairPlayers.add(view.getPlayer());

                        } else {

                            if(!view.getPlayer().getId_team().equalsIgnoreCase("0") && !teamPlayers.contains(view.getPlayer().getId_team())){
                                view.getLayout().setBackgroundColor(Color.TRANSPARENT);
                            }


                        }
                    }
                }else{
                    // With no over-represented club, every place starts untinted. Club id "0"
                    // places are tinted again just below.
                    view.getLayout().setBackgroundColor(Color.TRANSPARENT);
                }

                // A club id "0" place gets the no-club shirt, the tint and a repair record. Its
                // one-time snapshot entry is what later makes replacing this player free in
                // saveTeam.
                if (view.getPlayer().getId_team().equalsIgnoreCase("0")) {

                    mManager.loadSVGWNoneTeeShirt(getActivity(), view.getView());
                    int color = Color.parseColor("#55ef202d");
                    view.getLayout().setBackgroundColor(color);
                    repairPlayers.add(view.getPlayer());

                    if(!initialRepairAccomplished){
                        initialToRepairPlayersOutside.add(view.getPlayer());
                    }

                } else {

                    // Players who belong to a club get their kit image loaded through the
                    // manager's Glide helper.
                    mManager.loadSVGWithGlideInto(getActivity(), view.getPlayer(), view.getView());
                }

                String strName = view.getPlayer().getLast_name().charAt(0) + ". " + view.getPlayer().getFirst_name();
                view.getTextName().setText(strName);
                view.getTextPrice().setText(view.getPlayer().getPrice());

            }

            // Later redraws still tint places and fill repairPlayers, but they no longer add to
            // the snapshot until onPause resets this flag.
            initialRepairAccomplished = true;

        } else {

            for (PlayerViewOnStadium view : allPlayerViews) {

                mManager.loadSVGWithGlideInto(getActivity(), view.getPlayer(), view.getView());


                String strName = view.getPlayer().getLast_name().charAt(0) + ". " + view.getPlayer().getFirst_name();
                view.getTextName().setText(strName);
                view.getTextPrice().setText(view.getPlayer().getPrice());

            }
        }

        // Shares the entries with the manager. The removal paths later blank a departed player's
        // entry through mManager.getAllPlayerPlaces().
        mManager.setAllPlayerPlaces(allPlayerViews);


    }

    /**
     * Called by CFManager when a player is taken off or put on a place, and the Player's
     * isSelected() picks the branch. Removal hides the save bar, logs the departure with its
     * layout, and updates the parent's count and list for the position. It then shows an empty
     * shirt, blanks the manager's entry and stores a placeholder for the place as the selected
     * place. Addition tags the layout, counts, lists and draws the player, logs the arrival, and
     * shows the save bar once the squad reaches 15. Neither branch changes the budget.
     */
    @Override
    public void onPlayerChosen(PlayerViewOnStadium player) {
        Log.e(tag, "PLAYER CHOSEN " + player.toString());


        if(!player.getPlayer().isSelected()){

            mManager.revealSaving(ly_save, bottom_clicks);

            Player player1 = player.getPlayer();
            PlayerViewOnStadium p2 = new PlayerViewOnStadium(""+2,player1,null, player.getLayout(),null,null);
            transferOldPlayers.add(p2);
            Log.e(tag,"player removed "+player.getPlayer().getFirst_name() +" "+player.getPlayer().getLast_name());

            // ref_position values 1 to 4 mean goalkeepers, defenders, midfielders and attackers,
            // the same mapping onTouch uses when it fills a placeholder. The value is parsed with
            // Integer.valueOf, so it must be numeric.
            switch (Integer.valueOf(player.getPlayer().getRef_position())) {

                case 1:
                    ((FragmentTransfers) getParentFragment()).temporaryNumberOfGoals -= 1;
                    Log.e(tag, "number of goals " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfGoals);
                    Log.e(tag, "precedent size " + ((FragmentTransfers) getParentFragment()).transferGoals.size());
                    // The player is found in the parent's list by id, ignoring case, and the whole
                    // list is scanned.
                    for (int j = 0; j < ((FragmentTransfers) getParentFragment()).transferGoals.size(); j++) {
                        Log.e(tag, "comparison ids manager id : " + ((FragmentTransfers) getParentFragment()).transferGoals.get(j).getId() + " and p id : " + player.getPlayer().getId());
                        if (((FragmentTransfers) getParentFragment()).transferGoals.get(j).getId().equalsIgnoreCase(player.getPlayer().getId())) {
                            Log.e(tag, "action remove action remove");
                            ((FragmentTransfers) getParentFragment()).transferGoals.remove(j);

                        }
                    }
                    Log.e(tag, "new size " + ((FragmentTransfers) getParentFragment()).transferGoals.size());
                    break;
                case 2:
                    ((FragmentTransfers) getParentFragment()).temporaryNumberOfDefenders -= 1;
                    for (int j = 0; j < ((FragmentTransfers) getParentFragment()).transferDefs.size(); j++) {
                        if (((FragmentTransfers) getParentFragment()).transferDefs.get(j).getId().equalsIgnoreCase(player.getPlayer().getId())) {
                            Log.e(tag, "action remove action remove");
                            ((FragmentTransfers) getParentFragment()).transferDefs.remove(j);

                        }
                    }
                    Log.e(tag, "number of defs " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfDefenders);
                    break;
                case 3:
                    ((FragmentTransfers) getParentFragment()).temporaryNumberOfMidfs -= 1;
                    for (int j = 0; j < ((FragmentTransfers) getParentFragment()).transferMidfs.size(); j++) {
                        if (((FragmentTransfers) getParentFragment()).transferMidfs.get(j).getId().equalsIgnoreCase(player.getPlayer().getId())) {
                            Log.e(tag, "action remove action remove");
                            ((FragmentTransfers) getParentFragment()).transferMidfs.remove(j);

                        }
                    }
                    Log.e(tag, "number of midfs " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfMidfs);
                    break;
                case 4:
                    ((FragmentTransfers) getParentFragment()).temporaryNumberOfAttakers -= 1;
                    for (int j = 0; j < ((FragmentTransfers) getParentFragment()).transferAtts.size(); j++) {
                        if (((FragmentTransfers) getParentFragment()).transferAtts.get(j).getId().equalsIgnoreCase(player.getPlayer().getId())) {
                            Log.e(tag, "action remove action remove");
                            ((FragmentTransfers) getParentFragment()).transferAtts.remove(j);

                        }
                    }
                    Log.e(tag, "number of attks " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfAttakers);

                    break;
            }


            // The slot is emptied visually: blank texts and the no-club shirt. The layout and the
            // views stay in place for the next player.
            player.getTextName().setText("");
            player.getTextPrice().setText("");

            mManager.loadSVGWNoneTeeShirt(getActivity(), player.getView());

            // The manager's entry for this place keeps its PlayerViewOnStadium but gets a blank
            // Player that carries only the position. Later lookups by id then no longer find the
            // departed player. Null ids on either side are skipped.
            for (int j = 0; j < mManager.getAllPlayerPlaces().size(); j++) {

                if (player.getPlayer().getId() != null && mManager.getAllPlayerPlaces().get(j).getPlayer().getId() != null && mManager.getAllPlayerPlaces().get(j).getPlayer().getId().equalsIgnoreCase(player.getPlayer().getId())) {

                    Player player2 = new Player();
                    player2.setRef_position(player.getPlayer().getRef_position());
                    mManager.getAllPlayerPlaces().get(j).setPlayer(player2);

                    break;
                }

            }



            // set location info
            Log.e(tag, "PLAYER PLACE  " + player.getPlayer().getRef_position() + "******");
            // The placeholder for the emptied place has id -1, only the position, and the slot's
            // real views and layout. It becomes the manager's selected place with fromPlayer set,
            // the same state an empty-slot tap in onTouch creates, except that a tap attaches no
            // views.
            Player p = new Player();
            p.setRef_position(player.getPlayer().getRef_position());
            PlayerViewOnStadium pView = new PlayerViewOnStadium(String.valueOf(-1), p, player.getView(), player.getLayout(), player.getTextName(), player.getTextPrice());
            mManager.setSelectedPlacePlayer(pView);
            mManager.setFromPlayer(true);

            // Clearing the tag makes the next tap or long press on this slot treat it as an empty
            // place.
            player.getLayout().setTag(null);

        }else{

            // In the addition branch, the tag makes later taps open this player's info and later
            // long presses act on him.
            player.getLayout().setTag(player.getPlayer());

            switch (Integer.valueOf(player.getPlayer().getRef_position())) {

                case 1:
                    ((FragmentTransfers) getParentFragment()).temporaryNumberOfGoals += 1;
                    ((FragmentTransfers) getParentFragment()).transferGoals.add(player.getPlayer());
                    Log.e(tag, "number of goals " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfGoals);

                    break;
                case 2:
                    ((FragmentTransfers) getParentFragment()).temporaryNumberOfDefenders += 1;
                    ((FragmentTransfers) getParentFragment()).transferDefs.add(player.getPlayer());
                    Log.e(tag, "number of defs " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfDefenders);

                    break;
                case 3:
                    ((FragmentTransfers) getParentFragment()).temporaryNumberOfMidfs += 1;
                    ((FragmentTransfers) getParentFragment()).transferMidfs.add(player.getPlayer());
                    Log.e(tag, "number of defs " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfMidfs);

                    break;
                case 4:
                    ((FragmentTransfers) getParentFragment()).temporaryNumberOfAttakers += 1;
                    ((FragmentTransfers) getParentFragment()).transferAtts.add(player.getPlayer());
                    Log.e(tag, "number of attks " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfAttakers);
                    break;
            }


            mManager.loadSVGWithGlideInto(getActivity(), player.getPlayer(), player.getView());


            String strName = player.getPlayer().getLast_name().charAt(0) + ". " + player.getPlayer().getFirst_name();
            player.getTextName().setText(strName);
            player.getTextPrice().setText(player.getPlayer().getPrice());


            Player player1 = player.getPlayer();
            PlayerViewOnStadium p2 = new PlayerViewOnStadium(""+1,player1,null, player.getLayout(),null,null);
            transferNewPlayers.add(p2);
            Log.e(tag,"player added "+player.getPlayer().getFirst_name() +" "+player.getPlayer().getLast_name());


            // concatChosenPlayers must run before the 15-player check because the check reads the
            // rebuilt transferPlayers.
            concatChosenPlayers();

            if (((FragmentTransfers) getParentFragment()).transferPlayers.size() == 15) {
                mManager.revealSaving(bottom_clicks, ly_save);
            }

        }

      // Runs once more after both branches, so a removal also shrinks transferPlayers, which the
      // save button checks.
      concatChosenPlayers();


    }

    /**
     * Rebuilds the parent's transferPlayers as goalkeepers, then defenders, midfielders and
     * attackers. Its size is the 15-player test used by the save button, the offer's decline
     * button and onPlayerChosen.
     */
    private void concatChosenPlayers() {
        ((FragmentTransfers) getParentFragment()).transferPlayers.clear();
        ((FragmentTransfers) getParentFragment()).transferPlayers.addAll(((FragmentTransfers) getParentFragment()).transferGoals);
        ((FragmentTransfers) getParentFragment()).transferPlayers.addAll(((FragmentTransfers) getParentFragment()).transferDefs);
        ((FragmentTransfers) getParentFragment()).transferPlayers.addAll(((FragmentTransfers) getParentFragment()).transferMidfs);
        ((FragmentTransfers) getParentFragment()).transferPlayers.addAll(((FragmentTransfers) getParentFragment()).transferAtts);

        Log.e(tag, "transfer players size " + ((FragmentTransfers) getParentFragment()).transferPlayers.size());


    }

    /**
     * Set by onLongClick and reset on ACTION_DOWN or ACTION_CANCEL. The ACTION_UP that ends a long
     * press is therefore not also handled as a tap.
     */
    boolean longClick = false;

    /**
     * Acts on ACTION_UP of a plain tap. A slot with a Player tag asks MainActivity for that
     * player's info. An empty slot becomes the selected place, with only its position, and the
     * pager moves to page 1. The method returns false, which leaves the event to the view; the
     * view's own long-press detection is what calls onLongClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !longClick) {


            mVibrator.vibrate(100);

            if (v.getTag() != null) {

                try {
                    ((MainActivity) getActivity()).getPlayerInfos((Player) v.getTag());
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

                ly_goal_1.setOnTouchListener(this);
                ly_goal_2.setOnTouchListener(this);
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

                Player p = new Player();

                // The position comes from which slot layout was tapped: goal rows give "1",
                // defenders "2", midfielders "3" and attackers "4". A layout outside these sets
                // would leave the Player without a position.
                if (v.getId() == ly_goal_1.getId() || v.getId() == ly_goal_2.getId()) {
                    p.setRef_position("1");
                    Log.e(tag, "PLAYER PLACE  " + 1);
                } else if (v.getId() == ly_def_1.getId() || v.getId() == ly_def_2.getId() || v.getId() == ly_def_3.getId() || v.getId() == ly_def_4.getId() || v.getId() == ly_def_5.getId()) {
                    p.setRef_position("2");
                    Log.e(tag, "PLAYER PLACE  " + 2);
                } else if (v.getId() == ly_midf_1.getId() || v.getId() == ly_midf_2.getId() || v.getId() == ly_midf_3.getId() || v.getId() == ly_midf_4.getId() || v.getId() == ly_midf_5.getId()) {
                    p.setRef_position("3");
                    Log.e(tag, "PLAYER PLACE  " + 3);
                } else if (v.getId() == ly_att_1.getId() || v.getId() == ly_att_2.getId() || v.getId() == ly_att_3.getId()) {
                    p.setRef_position("4");
                    Log.e(tag, "PLAYER PLACE  " + 4);
                }

                // Only the position is known here, so the placeholder carries no image, layout or
                // text views, unlike the one built after a removal.
                PlayerViewOnStadium view = new PlayerViewOnStadium(String.valueOf(-1), p, null, null, null, null);
                mManager.setSelectedPlacePlayer(view);
                mManager.setFromPlayer(true);
                verticalViewPager.setCurrentItem(1, true);



            }

            Log.e(tag, "touch touch");
        }
        // A new press, or a cancelled one, clears the long-click flag so the next release counts
        // as a tap again.
        if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_DOWN ){
            longClick=false;
        }
        return false;
    }

    /**
     * On a filled slot, finds the PlayerViewOnStadium by layout id and makes it the selected
     * place. A player whose team name is "none" is taken off at once and his price refunded. Any
     * other player stays, and his id is passed to the manager so page 1 can find him in its list.
     * An empty slot only opens page 1. Returns true to consume the long click.
     */
    @Override
    public boolean onLongClick(View v) {

        Log.e(tag, "longclick longclick");
        longClick = true;

        mVibrator.vibrate(250);
        if (v.getTag() != null) {

            mManager.setSelectedPlacePlayer(findPlayerViewfromView(v));
            // A place whose Player has no id only gets the vibration: it is neither removed nor
            // opened.
            if (mManager.getSelectedPlacePlayer().getPlayer().getId() != null) {
                if(mManager.getSelectedPlacePlayer().getPlayer().getName_team().equalsIgnoreCase("none")){
                    PlayerViewOnStadium pt = mManager.getSelectedPlacePlayer();
                    Player player1 = pt.getPlayer();
                    PlayerViewOnStadium p2 = new PlayerViewOnStadium(""+2,player1,null, pt.getLayout(),null,null);
                    transferOldPlayers.add(p2);
                    Log.e(tag,"player removed "+pt.getPlayer().getFirst_name() +" "+pt.getPlayer().getLast_name());


                    // The refund adds the player's price to the parent's temporaryBudget and
                    // passes the sum through CFManager.round with 2. Example: 47.5 + 6.25 = 53.75,
                    // shown in txv_gold. This is the only place in this class that raises the
                    // budget; the removal in onPlayerChosen refunds nothing.
                    Log.e(tag, "temporaryBudgetTransfrt1Post temporaryBudget" + ((FragmentTransfers) getParentFragment()).temporaryBudget);
                    ((FragmentTransfers) getParentFragment()).temporaryBudget += Float.valueOf(pt.getPlayer().getPrice());
                    ((FragmentTransfers) getParentFragment()).temporaryBudget = CFManager.round(((FragmentTransfers) getParentFragment()).temporaryBudget, 2);

                    Log.e(tag, "temporaryBudgetTransfrt1Postafterround temporaryBudget"+((FragmentTransfers) getParentFragment()).temporaryBudget);

                    txv_gold.setText("" + ((FragmentTransfers) getParentFragment()).temporaryBudget);

                    // The same count and list updates as the removal branch of onPlayerChosen,
                    // keyed by the player's numeric position.
                    switch (Integer.valueOf(pt.getPlayer().getRef_position())) {

                        case 1:
                            ((FragmentTransfers) getParentFragment()).temporaryNumberOfGoals -= 1;
                            Log.e(tag, "number of goals " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfGoals);
                            Log.e(tag, "precedent size " + ((FragmentTransfers) getParentFragment()).transferGoals.size());
                            for (int j = 0; j < ((FragmentTransfers) getParentFragment()).transferGoals.size(); j++) {
                                Log.e(tag, "comparison ids manager id : " + ((FragmentTransfers) getParentFragment()).transferGoals.get(j).getId() + " and p id : " + pt.getPlayer().getId());
                                if (((FragmentTransfers) getParentFragment()).transferGoals.get(j).getId().equalsIgnoreCase(pt.getPlayer().getId())) {
                                    Log.e(tag, "action remove action remove");
                                    ((FragmentTransfers) getParentFragment()).transferGoals.remove(j);

                                }
                            }
                            Log.e(tag, "new size " + ((FragmentTransfers) getParentFragment()).transferGoals.size());
                            break;
                        case 2:
                            ((FragmentTransfers) getParentFragment()).temporaryNumberOfDefenders -= 1;
                            for (int j = 0; j < ((FragmentTransfers) getParentFragment()).transferDefs.size(); j++) {
                                if (((FragmentTransfers) getParentFragment()).transferDefs.get(j).getId().equalsIgnoreCase(pt.getPlayer().getId())) {
                                    Log.e(tag, "action remove action remove");
                                    ((FragmentTransfers) getParentFragment()).transferDefs.remove(j);

                                }
                            }
                            Log.e(tag, "number of defs " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfDefenders);
                            break;
                        case 3:
                            ((FragmentTransfers) getParentFragment()).temporaryNumberOfMidfs -= 1;
                            for (int j = 0; j < ((FragmentTransfers) getParentFragment()).transferMidfs.size(); j++) {
                                if (((FragmentTransfers) getParentFragment()).transferMidfs.get(j).getId().equalsIgnoreCase(pt.getPlayer().getId())) {
                                    Log.e(tag, "action remove action remove");
                                    ((FragmentTransfers) getParentFragment()).transferMidfs.remove(j);

                                }
                            }
                            Log.e(tag, "number of midfs " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfMidfs);
                            break;
                        case 4:
                            ((FragmentTransfers) getParentFragment()).temporaryNumberOfAttakers -= 1;
                            for (int j = 0; j < ((FragmentTransfers) getParentFragment()).transferAtts.size(); j++) {
                                if (((FragmentTransfers) getParentFragment()).transferAtts.get(j).getId().equalsIgnoreCase(pt.getPlayer().getId())) {
                                    Log.e(tag, "action remove action remove");
                                    ((FragmentTransfers) getParentFragment()).transferAtts.remove(j);

                                }
                            }
                            Log.e(tag, "number of attks " + ((FragmentTransfers) getParentFragment()).temporaryNumberOfAttakers);

                            break;
                    }


                    pt.getTextName().setText("");
                    pt.getTextPrice().setText("");

                    mManager.loadSVGWNoneTeeShirt(getActivity(), pt.getView());

                    for (int j = 0; j < mManager.getAllPlayerPlaces().size(); j++) {

                        if (pt.getPlayer().getId() != null && mManager.getAllPlayerPlaces().get(j).getPlayer().getId() != null && mManager.getAllPlayerPlaces().get(j).getPlayer().getId().equalsIgnoreCase(pt.getPlayer().getId())) {

                            Player player2 = new Player();
                            player2.setRef_position(pt.getPlayer().getRef_position());
                            mManager.getAllPlayerPlaces().get(j).setPlayer(player2);

                            break;
                        }

                    }

                    // set location info
                    Log.e(tag, "PLAYER PLACE  " + pt.getPlayer().getRef_position() + "******");
                    Player p = new Player();
                    p.setRef_position(pt.getPlayer().getRef_position());
                    PlayerViewOnStadium pView = new PlayerViewOnStadium(String.valueOf(-1), p, pt.getView(), pt.getLayout(), pt.getTextName(), pt.getTextPrice());
                    mManager.setSelectedPlacePlayer(pView);
                    mManager.setFromPlayer(true);


                    // Unlike onPlayerChosen, this path also clears the repair tint, so the emptied
                    // no-club place stops showing it. It then hides the save bar and opens page 1
                    // so a replacement can be picked for the placeholder stored just above.
                    pt.getLayout().setTag(null);
                    pt.getLayout().setBackgroundColor(Color.TRANSPARENT);
                    mManager.revealSaving(ly_save, bottom_clicks);

                    verticalViewPager.setCurrentItem(1, true);


                }else{
                   // Its a player
                    mManager.setFromPlayer(true);
                    // The player is kept. His id goes to the manager so that page 1 can locate
                    // him, and fromPlayer is set as on the other paths.
                    mManager.setPlayerIdToGetPositionInList(mManager.getSelectedPlacePlayer().getPlayer().getId());
                    verticalViewPager.setCurrentItem(1, true);
                }


            }


        } else {
            verticalViewPager.setCurrentItem(1, true);
        }


        return true;
    }

    /**
     * A linear search by layout view id through allPlayerViews. It returns null when no entry uses
     * that layout, for example a slot left out because its position list was short.
     */
    private PlayerViewOnStadium findPlayerViewfromView(View v) {
        PlayerViewOnStadium mRes = null;

        for (PlayerViewOnStadium player : allPlayerViews) {

            if (v.getId() == player.getLayout().getId()) {
                mRes = player;
                break;
            }
        }
        return mRes;
    }


    /**
     * CFManager's team-ready callback redraws the pitch from the parent's lists, rebuilding
     * allPlayerViews and the tags.
     */
    @Override
    public void onTeamReady() {
        setPlayersPlaces();

    }
}
