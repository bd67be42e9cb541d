/*
 * Drives the last page of a team-creation pager: once page index 3 is selected it lays out the
 * squad held in mManager.chosenOfficialTeam, lets the user drag a pitch row onto a captain slot or
 * a paid second slot, and the finish button posts all players as one JSON array. Player objects
 * travel as view tags, set on rows by onPageSelected, copied to ly_subs_1 or ly_subs_2 by
 * swapPlayers and read back on finish. The second slot is unlocked by proceedBuyRescueCaptain or,
 * when money is short, by processAchat_Step1, Step2 and Step3, each started from the previous
 * step's success callback.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.elvishew.xlog.XLog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFApplication;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.teltanex.coachingfoot.utils.LabeledRelativeLayout;
import com.teltanex.coachingfoot.utils.MaskedEditText;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity;
import com.teltanex.coachingfoot.utils.VerticalTextView;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import cz.msebera.android.httpclient.Header;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch and drag listener: pitch rows get onTouch to start drags and the slot
 * containers get onDrag to receive drops. Both callbacks therefore share the fields myDraggedView
 * and isInThisFragment4, and the drop handler passes the field, not the event's local state, to
 * swapPlayers.
 */
public class CreateTeamFrag4 extends Fragment implements View.OnTouchListener, View.OnDragListener {

    /**
     * Filled from the two slot tags when the finish button is pressed; each pitch player's id is
     * compared with these to set the is_captain and captain_secoure flags in the posted JSON.
     * captainSecoursPlayer stays null while the second slot has no tag, which makes every row send
     * captain_secoure as "0".
     */
    private Player captainPlayer,captainSecoursPlayer;
    /**
     * Set to true by the finish handler as soon as either slot carries a tag and never set back to
     * false in this class; it only decides whether the JSON is built or the select-captain
     * snackbar is shown instead.
     */
    private boolean captain_chosen = false;
    /**
     * Shirt images for the pitch rows; onPageSelected loads each one from the matching Player
     * through mManager.loadSVGWithGlideInto, so they stay empty until the page has been selected.
     */
    private ImageView img_goal_1;
    private ImageView img_def_1, img_def_2, img_def_3, img_def_4, img_def_5;
    private ImageView img_midf_1, img_midf_2, img_midf_3, img_midf_4, img_midf_5;
    private ImageView img_att_1, img_att_2, img_att_3;

    /**
     * layout_goals, layout_defenders, layout_midf and layout_att are the parents whose children
     * the finish handler and getOtherFromThisView walk, so removing a child row changes both what
     * gets posted and which rows can still be dragged.
     */
    private LinearLayout layout_goals, layout_defenders, layout_midf, layout_att, layout_captains;
    /**
     * One container per pitch position plus the two slots; each pitch row's tag holds its Player,
     * and ly_subs_1 and ly_subs_2 receive the chosen players as tags once a drop is applied.
     */
    private LinearLayout ly_goal_1,
            ly_def_1, ly_def_2, ly_def_3, ly_def_4, ly_def_5,
            ly_midf_1, ly_midf_2, ly_midf_3, ly_midf_4, ly_midf_5,
            ly_att_1, ly_att_2, ly_att_3, ly_subs_1, ly_subs_2;

    /**
     * Wrapper around the second slot; while the user lacks the ability it is the view that takes
     * drops and clicks, so a drop there reaches swapPlayers' purchase branch, and its label
     * switches between the buy and bought texts.
     */
    private LabeledRelativeLayout ly_subs_2_global;
    /**
     * Row offering to unlock the second slot; shown only while the user lacks the ability and
     * hidden after a successful token purchase in proceedBuyRescueCaptain.
     */
    private LinearLayout Linear_debloquer;

    /**
     * Finish button; it morphs into a progress state while the team is posted and postSecondStep
     * morphs it back to its initial label after a failure or a false status.
     */
    private IndeterminateProgressButton btn_next;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Shared manager holding the user, money, budget and the chosen squad lists; the money and
     * ability checks read it afresh on every click, drop and callback, so purchases made in one
     * path are seen by the others.
     */
    private CFManager mManager;
    /**
     * Progress image handed to morphToProgress and morphToInitial together with btn_next.
     */
    private ImageView loader;
    /**
     * The hosting activity's pager, looked up on the activity rather than this fragment's view;
     * onActivityCreated listens on it and the back key moves it to page 2.
     */
    private CanBlockViewpager viewPager;
    /**
     * Kept so onDestroyView can unregister exactly the listener that onActivityCreated added.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The dialogs of the purchase chain live in fields because their own button callbacks dismiss
     * them through these references while the anonymous builders are still being set up.
     */
    private LovelyCustomDialog dialogAchat;
    private LovelyTextInputDialog dialogAchat_2;
    private LovelyCustomDialog dialogAchat3;
    private LovelyStandardDialog dialogConfirmBuy;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Gives 50 ms of feedback when a drag starts and 10 ms when a player lands in the second slot.
     */
    private android.os.Vibrator mVibrator;
    private VerticalTextView subs_title;
    private ImageView img_subs_1, img_subs_2, img_num_subs_1, img_num_subs_2;

    private TextView txv_goal_1_name, txv_def_1_name, txv_def_2_name, txv_def_3_name, txv_def_4_name, txv_def_5_name, txv_midf_1_name, txv_midf_2_name, txv_midf_3_name, txv_midf_4_name, txv_midf_5_name, txv_att_1_name, txv_att_2_name, txv_att_3_name;
    private TextView txv_goal_1_price, txv_def_1_price, txv_def_2_price, txv_def_3_price, txv_def_4_price, txv_def_5_price, txv_midf_1_price, txv_midf_2_price, txv_midf_3_price, txv_midf_4_price, txv_midf_5_price, txv_att_1_price, txv_att_2_price, txv_att_3_price;
    private TextView txv_subs_1_name, txv_subs_2_name, txv_subs_1_price, txv_subs_2_price;
    private TextView txv_budget, txv_money, txv_gold,txv_debloquer,txv_val_debloquer;
    private TextView txt_to_buy;

    /**
     * Row most recently touched; onDrag passes it to swapPlayers on a drop and, after a successful
     * drop, to stopTouchListenerFromThisView.
     */
    private View myDraggedView;

    /**
     * Gate for onTouch and onDrag; set to true only when the pager selects page index 3 and
     * nothing in this class resets it, so the rows do nothing until this page has been shown once.
     */
    private boolean isInThisFragment4 = false;

    private Boolean fromClickOn_ly_subs_2_global = false;


    /**
     * Log tag used by every XLog call in this class.
     */
    String TAG = "CreateTeamFrag4";

    /**
     * Empty public constructor, which the fragment manager needs to recreate the fragment.
     */
    public CreateTeamFrag4() {
    }

    /**
     * Inflates the page, binds every view, sets fonts and dash placeholders, and wires the slot,
     * unlock and finish handlers. Players are not filled in here; that happens in onPageSelected
     * each time the pager reaches this page, using the lists in mManager.chosenOfficialTeam.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_createteam4, container, false);
        mManager = CFManager.getInstance(getActivity());
        // Fetched once here and reused by onTouch and swapPlayers for haptic feedback.
        mVibrator = (android.os.Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        loader = (ImageView) rootView.findViewById(R.id.loader);
        btn_next = (IndeterminateProgressButton) rootView.findViewById(R.id.btn_next);
        // viewPager and coordinatorLayout belong to the hosting activity, so findViewById runs on
        // getActivity() and not on rootView; every snackbar in this class attaches to
        // coordinatorLayout.
        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.mCoordinatorLayout);

        subs_title = (VerticalTextView) rootView.findViewById(R.id.subs_title);
        subs_title.setTypeface(CFFonts.getOpenSansSemiBold());

        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_next, 0, String.valueOf(getText(R.string.btn_finish)));

        //Layout and texts
        txv_debloquer = (TextView) rootView.findViewById(R.id.txv_debloquer);
        txv_val_debloquer = (TextView) rootView.findViewById(R.id.txv_val_debloquer);
        Linear_debloquer = (LinearLayout) rootView.findViewById(R.id.Linear_debloquer);
        // Shows the unlock cost from getFixedAPIMoneyViceCapitaine(); the same value is the
        // threshold in every money check below and the amount deducted after a token purchase.
        txv_val_debloquer.setText("(" + mManager.getFixedAPIMoneyViceCapitaine());
        txv_budget = (TextView) rootView.findViewById(R.id.txv_budget);
        txv_money = (TextView) rootView.findViewById(R.id.txv_money);
        txv_gold = (TextView) rootView.findViewById(R.id.txv_gold);
        txv_budget.setTypeface(CFFonts.getOpenSansRegular());
        txv_money.setTypeface(CFFonts.getOpenSansBold());
        txv_gold.setTypeface(CFFonts.getOpenSansBold());
        // main_budget goes to txv_gold and getMoney() to txv_money; any exception from either read
        // is printed and the labels keep their layout text.
        try {
            txv_gold.setText("" + mManager.main_budget);
            txv_money.setText(String.valueOf(mManager.getMoney()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Linar subs
        ly_subs_2_global = (LabeledRelativeLayout) rootView.findViewById(R.id.ly_subs_2_global);

        //Layout players
        ly_goal_1 = (LinearLayout) rootView.findViewById(R.id.ly_goal_1);

        ly_def_1 = (LinearLayout) rootView.findViewById(R.id.ly_def_1);
        ly_def_2 = (LinearLayout) rootView.findViewById(R.id.ly_def_2);
        ly_def_3 = (LinearLayout) rootView.findViewById(R.id.ly_def_3);
        ly_def_4 = (LinearLayout) rootView.findViewById(R.id.ly_def_4);
        ly_def_5 = (LinearLayout) rootView.findViewById(R.id.ly_def_5);

        ly_midf_1 = (LinearLayout) rootView.findViewById(R.id.ly_midf_1);
        ly_midf_2 = (LinearLayout) rootView.findViewById(R.id.ly_midf_2);
        ly_midf_3 = (LinearLayout) rootView.findViewById(R.id.ly_midf_3);
        ly_midf_4 = (LinearLayout) rootView.findViewById(R.id.ly_midf_4);
        ly_midf_5 = (LinearLayout) rootView.findViewById(R.id.ly_midf_5);

        ly_att_1 = (LinearLayout) rootView.findViewById(R.id.ly_att_1);
        ly_att_2 = (LinearLayout) rootView.findViewById(R.id.ly_att_2);
        ly_att_3 = (LinearLayout) rootView.findViewById(R.id.ly_att_3);

        ly_subs_1 = (LinearLayout) rootView.findViewById(R.id.ly_subs_1);
        ly_subs_2 = (LinearLayout) rootView.findViewById(R.id.ly_subs_2);

        layout_goals = (LinearLayout) rootView.findViewById(R.id.layout_goals);
        layout_defenders = (LinearLayout) rootView.findViewById(R.id.layout_defenders);
        layout_midf = (LinearLayout) rootView.findViewById(R.id.layout_midf);
        layout_att = (LinearLayout) rootView.findViewById(R.id.layout_att);
        layout_captains = (LinearLayout) rootView.findViewById(R.id.layout_substitutes);

        //Layout images
        img_goal_1 = (ImageView) rootView.findViewById(R.id.img_goal_1);

        img_def_1 = (ImageView) rootView.findViewById(R.id.img_def_1);
        img_def_2 = (ImageView) rootView.findViewById(R.id.img_def_2);
        img_def_3 = (ImageView) rootView.findViewById(R.id.img_def_3);
        img_def_4 = (ImageView) rootView.findViewById(R.id.img_def_4);
        img_def_5 = (ImageView) rootView.findViewById(R.id.img_def_5);

        img_midf_1 = (ImageView) rootView.findViewById(R.id.img_midf_1);
        img_midf_2 = (ImageView) rootView.findViewById(R.id.img_midf_2);
        img_midf_3 = (ImageView) rootView.findViewById(R.id.img_midf_3);
        img_midf_4 = (ImageView) rootView.findViewById(R.id.img_midf_4);
        img_midf_5 = (ImageView) rootView.findViewById(R.id.img_midf_5);

        img_att_1 = (ImageView) rootView.findViewById(R.id.img_att_1);
        img_att_2 = (ImageView) rootView.findViewById(R.id.img_att_2);
        img_att_3 = (ImageView) rootView.findViewById(R.id.img_att_3);

        img_subs_1 = (ImageView) rootView.findViewById(R.id.img_subs_1);
        img_subs_2 = (ImageView) rootView.findViewById(R.id.img_subs_2);
        // The two slot number images; swapPlayers copies into them the drawable of the dragged
        // row's number image.
        img_num_subs_1 = (ImageView) rootView.findViewById(R.id.sp_name_subs);
        img_num_subs_2 = (ImageView) rootView.findViewById(R.id.sp_name_subs_2);

        //Set touch listeners
        ly_goal_1.setOnTouchListener(this);

        // Every pitch row shares this fragment as touch listener so onTouch can start a drag from
        // it; stopTouchListenerFromThisView later removes it from a row that was dropped
        // successfully and restores it on the others.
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

        // ly_subs_1 always accepts drops; which view accepts drops for the second slot depends on
        // whether the user already owns the ability.
        ly_subs_1.setOnDragListener(this);

        // Without the ability the wrapper ly_subs_2_global takes drops and the unlock row is
        // shown, so a drop there leads into swapPlayers' purchase branch; with it the inner
        // ly_subs_2 takes drops directly and the unlock row is hidden.
        if (!mManager.getUser().isHasAbilitySecureCaptain()) {
            ly_subs_2_global.setOnDragListener(this);
            Linear_debloquer.setVisibility(View.VISIBLE);
        } else {
            ly_subs_2.setOnDragListener(this);
            Linear_debloquer.setVisibility(View.GONE);
        }


        //Textviews
        txv_goal_1_name = (TextView) rootView.findViewById(R.id.txv_goal_1_name);

        txv_def_1_name = (TextView) rootView.findViewById(R.id.txv_def_1_name);
        txv_def_2_name = (TextView) rootView.findViewById(R.id.txv_def_2_name);
        txv_def_3_name = (TextView) rootView.findViewById(R.id.txv_def_3_name);
        txv_def_4_name = (TextView) rootView.findViewById(R.id.txv_def_4_name);
        txv_def_5_name = (TextView) rootView.findViewById(R.id.txv_def_5_name);

        txv_midf_1_name = (TextView) rootView.findViewById(R.id.txv_midf_1_name);
        txv_midf_2_name = (TextView) rootView.findViewById(R.id.txv_midf_2_name);
        txv_midf_3_name = (TextView) rootView.findViewById(R.id.txv_midf_3_name);
        txv_midf_4_name = (TextView) rootView.findViewById(R.id.txv_midf_4_name);
        txv_midf_5_name = (TextView) rootView.findViewById(R.id.txv_midf_5_name);

        txv_att_1_name = (TextView) rootView.findViewById(R.id.txv_att_1_name);
        txv_att_2_name = (TextView) rootView.findViewById(R.id.txv_att_2_name);
        txv_att_3_name = (TextView) rootView.findViewById(R.id.txv_att_3_name);

        txv_goal_1_price = (TextView) rootView.findViewById(R.id.txv_goal_1_price);

        txv_def_1_price = (TextView) rootView.findViewById(R.id.txv_def_1_price);
        txv_def_2_price = (TextView) rootView.findViewById(R.id.txv_def_2_price);
        txv_def_3_price = (TextView) rootView.findViewById(R.id.txv_def_3_price);
        txv_def_4_price = (TextView) rootView.findViewById(R.id.txv_def_4_price);
        txv_def_5_price = (TextView) rootView.findViewById(R.id.txv_def_5_price);

        txv_midf_1_price = (TextView) rootView.findViewById(R.id.txv_midf_1_price);
        txv_midf_2_price = (TextView) rootView.findViewById(R.id.txv_midf_2_price);
        txv_midf_3_price = (TextView) rootView.findViewById(R.id.txv_midf_3_price);
        txv_midf_4_price = (TextView) rootView.findViewById(R.id.txv_midf_4_price);
        txv_midf_5_price = (TextView) rootView.findViewById(R.id.txv_midf_5_price);

        txv_att_1_price = (TextView) rootView.findViewById(R.id.txv_att_1_price);
        txv_att_2_price = (TextView) rootView.findViewById(R.id.txv_att_2_price);
        txv_att_3_price = (TextView) rootView.findViewById(R.id.txv_att_3_price);

        txv_subs_1_name = (TextView) rootView.findViewById(R.id.txv_subs_1_name);
        txv_subs_1_price = (TextView) rootView.findViewById(R.id.txv_subs_1_price);

        txv_subs_2_name = (TextView) rootView.findViewById(R.id.txv_subs_2_name);
        txv_subs_2_price = (TextView) rootView.findViewById(R.id.txv_subs_2_price);

        txt_to_buy = (TextView) rootView.findViewById(R.id.txt_to_buy);

        txv_subs_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_2_price.setTypeface(CFFonts.getOpenSansBold());

        txv_goal_1_name.setTypeface(CFFonts.getOpenSansBold());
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

        txt_to_buy.setTypeface(CFFonts.getOpenSansBold());


        // Every name and price starts as a dash placeholder; rows that onPageSelected does not
        // fill keep it, and the slot texts keep it until a drop.
        txv_goal_1_name.setText(" - ");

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

        txv_subs_1_name.setText(" - ");
        txv_subs_2_name.setText(" - ");
        txv_subs_1_price.setText(" - ");
        txv_subs_2_price.setText(" - ");

        // Selecting a TextView lets a marquee-ellipsized view start scrolling, so long names and
        // prices can move inside their fixed width.
        txv_subs_1_name.setSelected(true);
        txv_subs_2_name.setSelected(true);
        txv_subs_1_price.setSelected(true);
        txv_subs_2_price.setSelected(true);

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
        txv_debloquer.setSelected(true);

        //On click ly_subs_2_global
        ly_subs_2_global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //1 || Not Enough money && not bought => Proceed achat
                if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                    proceedAchat();
                }
                //2 || Not Enough money && already bought => Proceed achat
                else if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && mManager.getUser().isHasAbilitySecureCaptain()) {
                    proceedAchat();
                }

                //3 || Enough money && not bought => Buy with tokens
                else if (mManager.getMoney() >= mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                    // Passing null means no player is waiting to be placed: on success the slot's
                    // tag is set to null, and on decline the default shirt is loaded with a null
                    // player.
                    requestAchatRescueCaptain(null);
                } else if (mManager.getUser().isHasAbilitySecureCaptain()) {

                }

                //AlreadyBought => Do nothing

            }
        });

        //On click Linear_debloquer
        Linear_debloquer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //1 || Not Enough money && not bought => Proceed achat
                if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                    proceedAchat();
                }
                //2 || Not Enough money && already bought => Proceed achat
                else if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && mManager.getUser().isHasAbilitySecureCaptain()) {
                    proceedAchat();
                }

                //3 || Enough money && not bought => Buy with tokens
                else if (mManager.getMoney() >= mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                    requestAchatRescueCaptain(null);
                } else if (mManager.getUser().isHasAbilitySecureCaptain()) {

                }

                //AlreadyBought => Do nothing
            }
        });



//Alreadybought
        if (mManager.getUser().isHasAbilitySecureCaptain()) {
            // Repeats the listener choice made earlier and styles the slot as owned: the drawable
            // on txt_to_buy is cleared and the label switches to the bought text.
            // proceedBuyRescueCaptain applies the same styling after a purchase, so both places
            // must be changed together.
            ly_subs_2.setOnDragListener(this);
            ly_subs_2_global.setBackgroundColor(Color.parseColor("#7771c762"));
            txt_to_buy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            ly_subs_2_global.setLabelBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_victory));
            ly_subs_2_global.setLabelText(getString(R.string.bought));
        } else {
            // Unowned style: a lighter background and a label with the buy text on the primary
            // colour.
            ly_subs_2_global.setBackgroundColor(Color.parseColor("#99ffffff"));
            ly_subs_2_global.setLabelBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            ly_subs_2_global.setLabelText(getString(R.string.buy));
        }


        // Builds the team JSON and posts it. Rows go in the order goalkeeper, defenders,
        // midfielders, attackers, then bench, each with ref_position, both captain flags, the
        // substitute markers, price and team. The request is sent only when ly_subs_1 has a tag; a
        // tag on ly_subs_2 alone sets captain_chosen but then only leads to the select-captain
        // snackbars.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Logs the child counts of each line, which show how many rows onPageSelected left
                // in place before they are posted.
                XLog.Log.e(TAG, "Goals count" + layout_goals.getChildCount());
                XLog.Log.e(TAG, "Defenders count" + layout_defenders.getChildCount());
                XLog.Log.e(TAG, "Midfs count" + layout_midf.getChildCount());
                XLog.Log.e(TAG, "ly_subs_1.getTagbb()" + ly_subs_1.getTag());
                XLog.Log.e(TAG, "Attackers count" + layout_att.getChildCount());

                // The slot tags are the only record of the choice; they are copied into the fields
                // so the per-row id comparisons below can use them.
                if (ly_subs_1.getTag()!=null){
                    captain_chosen=true;
                    captainPlayer = (Player) ly_subs_1.getTag();
                    XLog.Log.e(TAG,"&&&&ly_subs_1.getTag(diffnul) ");
                }
                if (ly_subs_2.getTag()!=null){
                    XLog.Log.e(TAG,"ly_subs_2.getTag(diffnul) ");
                    captain_chosen=true;
                    captainSecoursPlayer = (Player) ly_subs_2.getTag();
                }

                if (captain_chosen) {

                    try {
                        // json is replaced by a fresh object for every row, and JArray keeps rows
                        // in the order they are appended, which the server receives unchanged.
                        JSONArray JArray = new JSONArray();
                        JSONObject json = null;

                        // The goalkeeper is always the first child of layout_goals and, unlike the
                        // other lines, is added without a visibility check.
                        LinearLayout ly_temp = (LinearLayout) layout_goals.getChildAt(0);
                        json = new JSONObject();
                        json.put("player_id", ((Player) ly_temp.getTag()).getId());
                        // "1" marks the goalkeeper; defenders, midfielders and attackers use "2",
                        // "3" and "4" further down.
                        json.put("ref_position", "1");

                        //isCaptain?
                        try {
                            // With no tag on ly_subs_1 the row gets no is_captain key and the
                            // snackbar is shown; the same check repeats for every row, and the
                            // check before posting keeps the request from being sent.
                            if (ly_subs_1.getTag() == null) {
                                Snackbar snackbar = Snackbar
                                        .make(coordinatorLayout, getString(R.string.please_select_captain), Snackbar.LENGTH_LONG);
                                snackbar.setActionTextColor(Color.RED);

                                View sbView = snackbar.getView();
                                sbView.setBackgroundColor(Color.DKGRAY);
                                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                                textView.setTypeface(CFFonts.getOpenSansSemiBold());
                                snackbar.show();
                            } else {
                                // Ids are compared case-insensitively as strings; the row whose id
                                // matches the captain gets "1", every other row "0".
                                if (captainPlayer.getId().equalsIgnoreCase(((Player) ly_temp.getTag()).getId())) {
                                    json.put("is_captain", "1");
                                } else {
                                    json.put("is_captain", "0");
                                }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }

                        //isCaptainSecure
                        if (captainSecoursPlayer!= null) {
                            if (captainSecoursPlayer.getId().equalsIgnoreCase(((Player) ly_temp.getTag()).getId())) {
                                json.put("captain_secoure", "1");
                            } else {
                                json.put("captain_secoure", "0");
                            }
                        } else {
                            json.put("captain_secoure", "0");
                        }

                        // Pitch rows are never substitutes, so both substitute fields are "0";
                        // purchasing_price and ref_team come straight from the Player in the row's
                        // tag.
                        json.put("substitute", "0");
                        json.put("substitute_position", "0");
                        json.put("purchasing_price", ((Player) ly_temp.getTag()).getPrice());
                        json.put("ref_team", ((Player) ly_temp.getTag()).getId_team());
                        JArray.put(json);


                        // Walks whatever children onPageSelected left in layout_defenders; removed
                        // rows are no longer children, and of the rest only VISIBLE ones are
                        // posted.
                        for (int i = 0; i < layout_defenders.getChildCount(); i++) {
                            ly_temp = (LinearLayout) layout_defenders.getChildAt(i);
                            if (ly_temp.getVisibility() == View.VISIBLE) {
                                json = new JSONObject();
                                json.put("player_id", ((Player) ly_temp.getTag()).getId());
                                json.put("ref_position", "2");
                                try {
                                    if (ly_subs_1.getTag() == null) {
                                        Snackbar snackbar = Snackbar
                                                .make(coordinatorLayout, getString(R.string.please_select_captain), Snackbar.LENGTH_LONG);
                                        snackbar.setActionTextColor(Color.RED);

                                        View sbView = snackbar.getView();
                                        sbView.setBackgroundColor(Color.DKGRAY);
                                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                        textView.setTextColor(Color.WHITE);
                                        textView.setTypeface(CFFonts.getOpenSansSemiBold());
                                        snackbar.show();
                                    } else {
                                        if (captainPlayer.getId().equalsIgnoreCase(((Player) ly_temp.getTag()).getId())) {
                                            json.put("is_captain", "1");
                                        } else {
                                            json.put("is_captain", "0");
                                        }
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                                if (captainSecoursPlayer!= null) {
                                    if (captainSecoursPlayer.getId().equalsIgnoreCase(((Player) ly_temp.getTag()).getId())) {
                                        json.put("captain_secoure", "1");
                                    } else {
                                        json.put("captain_secoure", "0");
                                    }
                                } else {
                                    json.put("captain_secoure", "0");
                                }
                                json.put("substitute", "0");
                                json.put("substitute_position", "0");
                                json.put("purchasing_price", ((Player) ly_temp.getTag()).getPrice());
                                json.put("ref_team", ((Player) ly_temp.getTag()).getId_team());
                                JArray.put(json);
                            }
                        }

                        // Midfielders follow the same per-row rules as defenders, with
                        // ref_position "3".
                        for (int i = 0; i < layout_midf.getChildCount(); i++) {
                            ly_temp = (LinearLayout) layout_midf.getChildAt(i);
                            if (ly_temp.getVisibility() == View.VISIBLE) {
                                json = new JSONObject();
                                json.put("player_id", ((Player) ly_temp.getTag()).getId());
                                json.put("ref_position", "3");
                                try {
                                    if (ly_subs_1.getTag() == null) {
                                        Snackbar snackbar = Snackbar
                                                .make(coordinatorLayout, getString(R.string.please_select_captain), Snackbar.LENGTH_LONG);
                                        snackbar.setActionTextColor(Color.RED);

                                        View sbView = snackbar.getView();
                                        sbView.setBackgroundColor(Color.DKGRAY);
                                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                        textView.setTextColor(Color.WHITE);
                                        textView.setTypeface(CFFonts.getOpenSansSemiBold());
                                        snackbar.show();
                                    } else {
                                        if (captainPlayer.getId().equalsIgnoreCase(((Player) ly_temp.getTag()).getId())) {
                                            json.put("is_captain", "1");
                                        } else {
                                            json.put("is_captain", "0");
                                        }
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                                if (captainSecoursPlayer != null) {
                                    if (captainSecoursPlayer.getId().equalsIgnoreCase(((Player) ly_temp.getTag()).getId())) {
                                        json.put("captain_secoure", "1");
                                    } else {
                                        json.put("captain_secoure", "0");
                                    }
                                } else {
                                    json.put("captain_secoure", "0");
                                }
                                json.put("substitute", "0");
                                json.put("substitute_position", "0");
                                json.put("purchasing_price", ((Player) ly_temp.getTag()).getPrice());
                                json.put("ref_team", ((Player) ly_temp.getTag()).getId_team());
                                JArray.put(json);
                            }
                        }

                        // Attackers use ref_position "4"; if onPageSelected removed all three
                        // attacker rows the count is 0 and no attacker is posted.
                        if (layout_att.getChildCount() > 0) {
                            for (int i = 0; i < layout_att.getChildCount(); i++) {
                                ly_temp = (LinearLayout) layout_att.getChildAt(i);
                                if (ly_temp.getVisibility() == View.VISIBLE) {
                                    json = new JSONObject();
                                    json.put("player_id", ((Player) ly_temp.getTag()).getId());
                                    json.put("ref_position", "4");
                                    try {
                                        if (ly_subs_1.getTag() == null) {
                                            Snackbar snackbar = Snackbar
                                                    .make(coordinatorLayout, getString(R.string.please_select_captain), Snackbar.LENGTH_LONG);
                                            snackbar.setActionTextColor(Color.RED);

                                            View sbView = snackbar.getView();
                                            sbView.setBackgroundColor(Color.DKGRAY);
                                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                            textView.setTextColor(Color.WHITE);
                                            textView.setTypeface(CFFonts.getOpenSansSemiBold());
                                            snackbar.show();
                                        } else {
                                            if (captainPlayer.getId().equalsIgnoreCase(((Player) ly_temp.getTag()).getId())) {
                                                json.put("is_captain", "1");
                                            } else {
                                                json.put("is_captain", "0");
                                            }
                                        }
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                    }
                                    if (captainSecoursPlayer != null) {
                                        if (captainSecoursPlayer.getId().equalsIgnoreCase(((Player) ly_temp.getTag()).getId())) {
                                            json.put("captain_secoure", "1");
                                        } else {
                                            json.put("captain_secoure", "0");
                                        }
                                    } else {
                                        json.put("captain_secoure", "0");
                                    }
                                    json.put("substitute", "0");
                                    json.put("substitute_position", "0");
                                    json.put("purchasing_price", ((Player) ly_temp.getTag()).getPrice());
                                    json.put("ref_team", ((Player) ly_temp.getTag()).getId_team());
                                    JArray.put(json);
                                }
                            }
                        }

                        //substitute and captain
                        ArrayList<Player> tempps = mManager.chosenOfficialTeam.get(0);
                        // Bench players come from list index 0 of chosenOfficialTeam and keep the
                        // ref_position stored on each Player instead of a fixed code.
                        XLog.Log.e(TAG, "substitutes" + tempps.size());
                        // Each bench entry is marked as substitute "1" with both captain flags
                        // "0", so a bench player can never be sent as captain.
                        for (int i = 0; i < tempps.size(); i++) {
                            json = new JSONObject();
                            json.put("player_id", tempps.get(i).getId());
                            json.put("ref_position", tempps.get(i).getRef_position());
                            json.put("is_captain", "0");
                            json.put("captain_secoure", "0");
                            json.put("substitute", "1");
                            // Both branches yield the index as text: with three bench players the
                            // positions sent are "0", "1" and "2".
                            if (i == 0) {
                                json.put("substitute_position", "0");
                            } else {
                                json.put("substitute_position", String.valueOf(i));
                            }
                            json.put("purchasing_price", tempps.get(i).getPrice());
                            json.put("ref_team", tempps.get(i).getId_team());
                            JArray.put(json);
                        }


                        // Logs the whole array, so the exact payload can be checked in the log
                        // output before it is sent.
                        XLog.Log.e(TAG, "JArray" + JArray);


                        if (ly_subs_1.getTag() != null) {
                            //Call webservice for second step
                            ((StadiumBaseActivity) getActivity()).morphToProgress(btn_next, loader, 700);
                            // The array goes as one string together with the user id and
                            // main_budget; the button was morphed into progress just before, and
                            // postSecondStep's failure paths morph it back.
                            String myTeam = JArray.toString();
                            postSecondStep(mManager.getUser().getUserId(), mManager.main_budget, myTeam);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();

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
                    // Reached when neither slot has a tag: nothing is built or posted and the
                    // prompt to select a captain is shown.
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getString(R.string.please_select_captain), Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);

                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.DKGRAY);
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    textView.setTypeface(CFFonts.getOpenSansSemiBold());
                    snackbar.show();

                }


            }
        });

        return rootView;
    }

    /**
     * Asks the user to confirm spending getFixedAPIMoneyViceCapitaine() on the second slot.
     * mDraggedPlayer is the player waiting to land there, or null when the dialog comes from a
     * click or from a completed package purchase; it is forwarded to proceedBuyRescueCaptain on
     * confirm. The dialog cannot be cancelled, so one of its two buttons must close it.
     */
    private void requestAchatRescueCaptain(final Player mDraggedPlayer) {

        dialogConfirmBuy = new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.vert_claire)
                .setIcon(R.drawable.icon_vice_cap)
                .setCancelable(false)
                .setTitle(R.string.buy_rescue_captain)
                .setTopTitleColor(R.color.color_victory)
                .setTitleGravity(Gravity.CENTER);

        // Message alignment follows the isFrench preference: left when true, right otherwise, with
        // false as the default when the key has never been stored.
        if (Prefs.getBoolean("isFrench", false)) {
            dialogConfirmBuy.setMessageGravity(Gravity.LEFT);
        } else {
            dialogConfirmBuy.setMessageGravity(Gravity.RIGHT);
        }
        // The message is three paragraphs separated by blank lines, with the price inserted
        // between the two halves of the second one, e.g. price 5 appears as "part1 5 part2".
        dialogConfirmBuy.setMessage(getString(R.string.msg_buy_rescue_captain1) + System.getProperty("line.separator") + System.getProperty("line.separator") +
                getString(R.string.msg_buy_rescue_captain2_part1) + " " + String.valueOf(mManager.getFixedAPIMoneyViceCapitaine()) + " " +
                getString(R.string.msg_buy_rescue_captain2_part2) + System.getProperty("line.separator") + System.getProperty("line.separator") +
                getString(R.string.msg_buy_rescue_captain3))
                .setTypeface(CFFonts.getOpenSansLight())
                .setMessageTextSize(12)
                .setPositiveButton(R.string.DEBLOQUER, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            proceedBuyRescueCaptain(mDraggedPlayer);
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
                })
                .setNegativeButton(R.string.non_merci, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining undoes the preview drawn by swapPlayers: the slot image
                        // reverts to the default shirt and name and price are cleared; the slot
                        // tag was never set, so nothing is posted for it.
                        mManager.loadSVGWNoneTeeShirtDefaultTeeshirt(getActivity(), mDraggedPlayer, img_subs_2);
                        txv_subs_2_name.setText("");
                        txv_subs_2_price.setText("");
                    }
                });

        dialogConfirmBuy.show();
    }

    /**
     * Spends the fixed price on the second slot through API_BUY_BY_TOKENS. A progress dialog opens
     * in onStart and that same object becomes the error or success alert, so every callback relies
     * on onStart having run first. On success the local money, the user's ability flag, the slot's
     * drag listener and its style are updated, and mDraggedPlayer becomes the slot tag.
     */
    private void proceedBuyRescueCaptain(final Player mDraggedPlayer) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        RequestParams params = new RequestParams();
        // The amount sent as token is the same price that is deducted locally on success.
        params.put("token", mManager.getFixedAPIMoneyViceCapitaine());
        params.put("ref_user", mManager.getUser().getUserId());
        params.put("type", 1);
        client.post(CFRestClient.API_BUY_BY_TOKENS, params, new JsonHttpResponseHandler() {
            // Held in the handler so onStart, both onFailure variants and onSuccess update one
            // dialog.
            SweetAlertDialog loadingAchat;

            @Override
            public void onStart() {
                super.onStart();
                loadingAchat = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                // Unlike the dialogs of the three package purchase steps, this one can be
                // cancelled by the user.
                loadingAchat.setCancelable(true);
                loadingAchat.setTitleText(getString(R.string.loading_execution));
                loadingAchat.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                // The title and content views are styled once the dialog is showing, when its
                // title_text and content_text views exist.
                loadingAchat.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog) dialog;
                        TextView textView = (TextView) pDialog.findViewById(R.id.title_text);
                        TextView textView1 = (TextView) pDialog.findViewById(R.id.content_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTypeface(CFFonts.getOpenSansBold());
                        textView1.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);


                    }
                });
                loadingAchat.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(TAG, "RESPONSE failure with msg : " + errorResponse);
                // A failed request keeps the dialog open but turns it into an error alert with an
                // OK button; money, ability and slot stay unchanged.
                loadingAchat.setTitleText(getString(R.string.connexion_problem))
                        .setConfirmText(getString(R.string.ok))
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                XLog.Log.e(TAG, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
                loadingAchat.setTitleText(getString(R.string.connexion_problem))
                        .setConfirmText(getString(R.string.ok))
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                XLog.Log.e(TAG, "RESPONSE" + response);
                try {
                    // A status of false is handled like a failed connection, with the same error
                    // alert.
                    if (response.getBoolean("status") == false) {
                        loadingAchat.setTitleText(getString(R.string.connexion_problem))
                                .setConfirmText(getString(R.string.ok))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    } else {
                        // Deducts the price locally, e.g. money 20 and price 5 leave 15, which is
                        // shown in txv_money and then stored with setMoney.
                        mManager.main_money = mManager.getMoney() - mManager.getFixedAPIMoneyViceCapitaine();
                        try {
                            txv_money.setText(String.valueOf(mManager.main_money));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The unlock row is hidden because the ability is now owned.
                        Linear_debloquer.setVisibility(View.GONE);

                        mManager.setMoney(mManager.main_money);
                        // Setting the ability flag makes later onTouch calls highlight ly_subs_2,
                        // makes swapPlayers tag ly_subs_2 directly, and makes the slot click
                        // handlers do nothing when money suffices.
                        mManager.getUser().setHasAbilitySecureCaptain(true);

                        // From now on drops reach ly_subs_2 itself; the styling below matches the
                        // owned style set in onCreateView.
                        ly_subs_2.setOnDragListener(CreateTeamFrag4.this);
                        ly_subs_2_global.setBackgroundColor(Color.parseColor("#7771c762"));
                        txt_to_buy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        ly_subs_2_global.setLabelBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_victory));
                        ly_subs_2_global.setLabelText(getString(R.string.bought));

                        loadingAchat.setTitleText(getString(R.string.success_operation))
                                .setContentText(getString(R.string.can_drag_drop))
                                .setConfirmText(getString(R.string.ok))
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // Tagging places the waiting player; with a null player the slot stays
                        // without a player until a later drop.
                        ly_subs_2.setTag(mDraggedPlayer);

                    }
                } catch (JSONException jsoe) {
                    jsoe.printStackTrace();
                }

            }

        });


    }


    /**
     * Shows the package choice dialog (dialogAchat)
     */
    public void proceedAchat() {

        // Each of the three options closes the dialog before starting processAchat_Step1 with pack
        // 1, 2 or 3; that number is carried through all three steps and decides the amount
        // credited in processAchat_Step3.
        dialogAchat = new LovelyCustomDialog(getActivity())
                .setView(R.layout.dialog_purchase_1)
                .setTopColorRes(android.R.color.white)
                .setIcon(R.drawable.ooredoo)
                .setTypeface(CFFonts.getOpenSansLight())
                .setListener(R.id.option_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogAchat.dismiss();
                        try {
                            processAchat_Step1(1);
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
                })
                .setListener(R.id.option_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogAchat.dismiss();
                        try {
                            processAchat_Step1(2);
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
                })
                .setListener(R.id.option_3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogAchat.dismiss();
                        try {
                            processAchat_Step1(3);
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

        dialogAchat.show();
    }

    //Process achat part 1
    private void processAchat_Step1(final int pack) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // First purchase step: posts the user id and chosen package. Success with a true status
        // opens the phone-number dialog, whose confirm button starts processAchat_Step2 with the
        // same pack; a failure or a false status dismisses the progress dialog and shows a
        // connection warning.
        RequestParams params = new RequestParams();
        params.put("ref_user", mManager.getUser().getUserId());
        // The package number is sent as text, e.g. "2" for the second option.
        params.put("package_id", String.valueOf(pack));
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_ACHAT_STEP_1, params, new JsonHttpResponseHandler() {

            SweetAlertDialog loadingAchat;


            @Override
            public void onStart() {
                super.onStart();

                loadingAchat = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                // Not cancelable, so the user waits for the response; every callback below
                // dismisses it before showing anything else.
                loadingAchat.setCancelable(false);
                loadingAchat.setTitleText(getString(R.string.loading_execution));
                loadingAchat.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                loadingAchat.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog) dialog;
                        TextView textView = (TextView) pDialog.findViewById(R.id.title_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);

                    }
                });
                loadingAchat.show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                XLog.Log.e(TAG, "RESPONSE failure with msg : " + errorResponse);
                loadingAchat.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                XLog.Log.e(TAG, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
                loadingAchat.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                XLog.Log.e(TAG, "RESPONSE" + response);
                loadingAchat.dismiss();
                try {

                    // A false status is reported as a connection problem and the chain stops here.
                    if (response.getBoolean("status") == false) {
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    } else {

                        //Processus
                        //1- Demande de l'numero ooredoo
                        //2- dialogue dinsertion code confirmer sur le num ooredoo + renvoi de code
                        //3- Message definitive ! Achat succes

                        dialogAchat_2 = new LovelyTextInputDialog(getActivity(), R.style.EditTextTintTheme)
                                .setTopColorRes(android.R.color.white)
                                .setTitle(R.string.num_ooredoo)
                                .setTitleTextSize(15)
                                .setIcon(R.drawable.ooredoo)
                                .setTypeface(CFFonts.getOpenSansLight())
                                .setInputType(InputType.TYPE_CLASS_PHONE);

                        String phoneNumberLocal;
                        // A number starting with + has its first four characters dropped before
                        // prefilling, e.g. "+12345678901" becomes "45678901"; otherwise the stored
                        // number is used as it is.
                        if (mManager.getUser().getPhone().substring(0, 1).equalsIgnoreCase("+")) {
                            phoneNumberLocal = mManager.getUser().getPhone().substring(4, mManager.getUser().getPhone().length());
                        } else {
                            phoneNumberLocal = mManager.getUser().getPhone();
                        }

                        // Only a prefill; the user may edit the number before confirming.
                        dialogAchat_2.preFill(phoneNumberLocal);

                        dialogAchat_2.setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {

                                XLog.Log.e(TAG, "text text" + text);
                                // Keeps only digits, plus signs and dots, e.g. "12 34-56" becomes
                                // "123456"; the cleaned text is what processAchat_Step2 sends as
                                // phone.
                                text = text.replaceAll("[^\\+.0123456789]", "");

                                XLog.Log.e(TAG, "text text 2 " + text);

                                // The input dialog is closed before the next request opens its own
                                // progress dialog.
                                dialogAchat_2.dismiss();

                                try {
                                    processAchat_Step2(text, pack);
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

                        XLog.Log.e(TAG, "PHONE NUMBER" + phoneNumberLocal);

                        dialogAchat_2.show();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            // onFinish only logs; the dialogs are already handled in the success and failure
            // callbacks.
            @Override
            public void onFinish() {
                XLog.Log.e(TAG, "RESPONSE finish ");

            }

        });
    }

    //Process achat part 2
    private void processAchat_Step2(String num_ooredoo, final int pack) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // Second purchase step: sends the phone number. The response's error code picks the
        // outcome; only code 0 opens the code-entry dialog, and only that dialog's send button
        // leads to processAchat_Step3 with the typed code and the same pack.
        RequestParams params = new RequestParams();
        params.put("ref_user", mManager.getUser().getUserId());
        // The phone is the text cleaned by the confirm listener in processAchat_Step1.
        params.put("phone", num_ooredoo);

        XLog.Log.e(TAG, "ref_user" + mManager.getUser().getUserId());
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_ACHAT_STEP_2, params, new JsonHttpResponseHandler() {

            SweetAlertDialog loadingAchat;

            @Override
            public void onStart() {
                super.onStart();
                loadingAchat = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loadingAchat.setCancelable(false);
                loadingAchat.setTitleText(getString(R.string.loading_execution));
                loadingAchat.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                loadingAchat.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog) dialog;
                        TextView textView = (TextView) pDialog.findViewById(R.id.title_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);
                    }
                });
                loadingAchat.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                XLog.Log.e(TAG, "RESPONSE failure with msg : " + errorResponse);
                loadingAchat.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                XLog.Log.e(TAG, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
                loadingAchat.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                XLog.Log.e(TAG, "RESPONSE" + response);
                loadingAchat.dismiss();
                try {
                    // The decision below rests on error alone; a missing status or error key
                    // throws JSONException, which is only printed.
                    response.getBoolean("status");

                    int error = response.getInt("error");

                    switch (error) {
                        case 51:
                            // error 51 => wrong ooredoo number
                            mManager.showWarningAchat(getActivity(), getString(R.string.error_num_ooredoo));
                            break;
                        case 103:
                            // error 103 => insufficient balance
                            mManager.showWarningAchat(getActivity(), getString(R.string.sold_insuff));
                            break;
                        // Code 2 uses the plain connection warning, while the other listed codes
                        // use showWarningAchat.
                        case 2:
                            mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                            break;
                        case 10:
                            // error 10 => incorrect code
                            mManager.showWarningAchat(getActivity(), getString(R.string.code_incor));
                            break;
                        case 0:
                            // 0 => success
                            //Processus
                            //1- Demande de l'numero ooredoo
                            //2- dialogue dinsertion code confirmer sur le num ooredoo + renvoi de code
                            //3- Message definitive ! Achat succes
                            dialogAchat3 = new LovelyCustomDialog(getActivity())
                                    .setView(R.layout.dialog_purchase_3)
                                    .setTopColorRes(android.R.color.white)
                                    .setTitle(R.string.achat_sms_confirm)
                                    .setIcon(R.drawable.ooredoo)
                                    .setTypeface(CFFonts.getOpenSansLight())
                                    .configureView(new LovelyCustomDialog.ViewConfigurator() {
                                        @Override
                                        public void configureView(View v) {

                                            //Declare views
                                            final RingProgressBar mCountDownView = (RingProgressBar) v.findViewById(R.id.progress_bar_1);
                                            // Views from the dialog_purchase_3 layout:
                                            // ly_countdown holds the ring and seconds counter,
                                            // ly_post_cd holds the send button, and the code swaps
                                            // which of the two is shown.
                                            final MaskedEditText input = (MaskedEditText) v.findViewById(R.id.input_code);
                                            final TextView text_counter = (TextView) v.findViewById(R.id.text_counter);
                                            final RelativeLayout ly_post_cd = (RelativeLayout) v.findViewById(R.id.ly_post_cd);
                                            final RelativeLayout ly_countdown = (RelativeLayout) v.findViewById(R.id.ly_countdown);
                                            final Button btn_post_sms = (Button) v.findViewById(R.id.btn_post_sms);
                                            btn_post_sms.setTypeface(CFFonts.getOpenSansLight());

                                            input.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    // after is the length of the text about to replace
                                                    // the changed range, so the panels swap when a
                                                    // single edit brings in six characters at once.
                                                    if (after == 6) {
                                                        //Hide and show layout
                                                        mManager.hideSheetAnimated(ly_countdown);
                                                        mManager.revealSheetAnimated(ly_post_cd);
                                                    }
                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                }
                                            });


                                            //Set time
                                            CountDownTimer cTimer = new CountDownTimer(60000, 1000) {

                                                // progress starts at 1 and timeprogress at 60; after
                                                // n ticks the ring is at 1 + n and the counter reads
                                                // 60 - n, e.g. 59 after the first tick.
                                                int progress = 1;
                                                int timeprogress = 60;

                                                public void onTick(long millisUntilFinished) {
                                                    progress++;
                                                    timeprogress--;
                                                    text_counter.setText("" + timeprogress);
                                                    mCountDownView.setProgress(progress);
                                                }

                                                // onFinish advances one more step and then reveals
                                                // the send panel in both branches; the resend label
                                                // is set only if the panel was hidden and nothing
                                                // had been typed.
                                                public void onFinish() {
                                                    progress++;
                                                    timeprogress--;
                                                    text_counter.setText("" + timeprogress);
                                                    mCountDownView.setProgress(progress);
                                                    if (!(ly_post_cd.getVisibility() == View.VISIBLE) && input.getText().length() == 0) {
                                                        //Hide and show layout
                                                        mManager.hideSheetAnimated(ly_countdown);
                                                        mManager.revealSheetAnimated(ly_post_cd);
                                                        btn_post_sms.setText(R.string.resend);
                                                    } else {
                                                        mManager.hideSheetAnimated(ly_countdown);
                                                        mManager.revealSheetAnimated(ly_post_cd);
                                                    }

                                                }
                                            };
                                            // The timer starts as soon as the view is configured,
                                            // so the countdown begins when the dialog appears.
                                            cTimer.start();


                                            btn_post_sms.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The button's label decides its role: with the
                                                    // resend text it restarts a 60 second countdown,
                                                    // otherwise it submits the typed code.
                                                    if (btn_post_sms.getText().toString().equalsIgnoreCase(getString(R.string.resend))) {
                                                        mManager.hideSheetAnimated(ly_post_cd);
                                                        mManager.revealSheetAnimated(ly_countdown);
                                                        //Set time
                                                        CountDownTimer cTimer = new CountDownTimer(60000, 1000) {

                                                            // The restarted timer counts from 60 again; its
                                                            // onFinish checks only whether the send panel is
                                                            // hidden, not the typed text.
                                                            int progress = 1;
                                                            int timeprogress = 60;

                                                            public void onTick(long millisUntilFinished) {
                                                                progress++;
                                                                timeprogress--;
                                                                text_counter.setText("" + timeprogress);
                                                                mCountDownView.setProgress(progress);
                                                            }

                                                            public void onFinish() {
                                                                progress++;
                                                                timeprogress--;
                                                                text_counter.setText("" + timeprogress);
                                                                mCountDownView.setProgress(progress);
                                                                if (!(ly_post_cd.getVisibility() == View.VISIBLE)) {
                                                                    //Hide and show layout
                                                                    mManager.hideSheetAnimated(ly_countdown);
                                                                    mManager.revealSheetAnimated(ly_post_cd);
                                                                    btn_post_sms.setText(R.string.resend);
                                                                }
                                                            }
                                                        };
                                                        cTimer.start();
                                                    } else {
                                                        //Continue process
                                                        dialogAchat3.dismiss();
                                                        // The dialog is already dismissed; the text of input
                                                        // is sent unchanged as the key for
                                                        // processAchat_Step3.
                                                        try {
                                                            processAchat_Step3(input.getText().toString(), pack);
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
                                            });

                                        }
                                    });

                            // show() returns the dialog, so the dismiss listener is attached while
                            // it is already visible; the listener only logs.
                            dialogAchat3.show()
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            XLog.Log.e(TAG, "onDismiss onDismiss");
                                        }
                                    });

                            break;
                        // Any code not listed gets the purchase warning with the connection
                        // message.
                        default:
                            mManager.showWarningAchat(getActivity(), getString(R.string.connexion_problem));
                            break;
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                XLog.Log.e(TAG, "RESPONSE finish ");

            }


        });
    }

    //Process achat part 3
    private void processAchat_Step3(String code_valid, final int pack) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // Final purchase step: sends the typed code as key. On code 0 it records analytics,
        // credits main_money according to pack, and reopens the progress dialog as a success alert
        // whose confirm button leads to requestAchatRescueCaptain(null), so the user goes on to
        // spend the new money.
        RequestParams params = new RequestParams();
        params.put("ref_user", mManager.getUser().getUserId());
        // key is the raw text of the code field, with no trimming or length check here.
        params.put("key", code_valid);
        XLog.Log.e(TAG, "code key SENT ");
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_ACHAT_STEP_3, params, new JsonHttpResponseHandler() {

            SweetAlertDialog loadingAchat;

            @Override
            public void onStart() {
                super.onStart();
                loadingAchat = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loadingAchat.setCancelable(false);
                loadingAchat.setTitleText(getString(R.string.loading_execution));
                loadingAchat.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                loadingAchat.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog) dialog;
                        TextView textView = (TextView) pDialog.findViewById(R.id.title_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);
                    }
                });
                loadingAchat.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                XLog.Log.e(TAG, "RESPONSE failure with msg : " + errorResponse);
                loadingAchat.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                XLog.Log.e(TAG, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
                loadingAchat.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                XLog.Log.e(TAG, "RESPONSE" + response);

                XLog.Log.e(TAG, "I m  here 3 ");

                // Dismissed before the switch; cases 2 and 0 use this dialog object again
                // afterwards.
                loadingAchat.dismiss();

                try {

                    int error = response.getInt("error");

                    switch (error) {
                        case 51:
                            mManager.showWarningAchat(getActivity(), getString(R.string.verif_phone));
                            break;
                        case 103:
                            // error 103 => insufficient balance
                            mManager.showWarningAchat(getActivity(), getString(R.string.sold_insuff));
                            break;
                        case 2:
                            mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                            loadingAchat.setTitleText(getString(R.string.connexion_problem))
                                    .setConfirmText(getString(R.string.ok))
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case 10:
                            // error 10 => incorrect code
                            mManager.showWarningAchat(getActivity(), getString(R.string.code_incor));
                            break;
                        case 0:

                            //GoogleAnalytics
                            String label_google = "Achat_In_App_" + pack;
                            // The Firebase event uses the same pack-specific text as its name and
                            // as its single parameter, e.g. Achat_In_App_2 for pack 2.
                            Bundle bundle = new Bundle();
                            bundle.putString(label_google, "Achat_In_App_" + pack);
                            mFirebaseAnalytics.logEvent(label_google, bundle);

                            // The pack number, not an amount, is passed as the product price; both
                            // the e-commerce hit and the plain event carry In-App-Purchase-
                            // followed by the pack.
                            String action_ecommerce = "In-App-Purchase-" + pack;
                            trackingEventGoogleEcommerceAnalytics("In-App Purchase", action_ecommerce, pack);
                            String label_analytics = "In-App-Purchase-" + pack;
                            trackingEventGoogleAnalytics("Action", label_analytics);

                            //Process of money : +15 / +35 / +50 by pack
                            switch (pack) {
                                // For example main_money 10 becomes 45 with pack 2; a pack outside
                                // 1 to 3 matches no case and adds nothing.
                                case 1:
                                    mManager.main_money = mManager.main_money + 15;
                                    break;
                                case 2:
                                    mManager.main_money = mManager.main_money + 35;
                                    break;
                                case 3:
                                    mManager.main_money = mManager.main_money + 50;
                                    break;
                            }

                            // The dismissed progress dialog is shown again and switched to the
                            // success type.
                            loadingAchat.show();
                            loadingAchat.setTitleText(getString(R.string.success_operation))
                                    .setConfirmText(getString(R.string.ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            loadingAchat.dismiss();
                                            // Confirming hands over to the token purchase with no
                                            // waiting player; requestAchatRescueCaptain asks
                                            // without checking the balance again.
                                            requestAchatRescueCaptain(null);
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            break;
                        default:
                            mManager.showWarningAchat(getActivity(), getString(R.string.connexion_problem));
                            break;
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                XLog.Log.e(TAG, "RESPONSE finish ");

            }


        });
    }


    /**
     * Starts a drag from a pitch row on ACTION_DOWN when this page is active. The touched row is
     * the shadow source, the drag's local state and the value stored in myDraggedView for onDrag.
     * Returning true for the down event keeps the gesture with this listener; every other case
     * returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isInThisFragment4) {
            myDraggedView = v;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                XLog.Log.e(TAG, "TOUCHED 4");
                // A 50 ms vibration confirms that the drag has started.
                mVibrator.vibrate(50);
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(myDraggedView);
                // startDragAndDrop exists from API level 24 (N); older devices use startDrag,
                // which takes the same arguments.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myDraggedView.startDragAndDrop(null, shadowBuilder, v, 0);
                } else {
                    myDraggedView.startDrag(null, shadowBuilder, v, 0);
                }

                // Highlights the slots that can take a drop, ly_subs_2 only when the ability is
                // owned; ACTION_DRAG_ENDED clears both backgrounds again.
                ly_subs_1.setBackgroundColor(Color.parseColor("#77ffffff"));
                if (mManager.getUser().isHasAbilitySecureCaptain()) {
                    ly_subs_2.setBackgroundColor(Color.parseColor("#77ffffff"));
                }

                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // Makes the row visible again when the finger lifts.
                myDraggedView.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    /**
     * After a successful drop the dragged row loses its touch listener while every other pitch row
     * gets it back, so the row dropped last cannot start a new drag and a row disabled by an
     * earlier drop becomes draggable again; rows are matched by view id.
     */
    private void stopTouchListenerFromThisView(View view) {
        view.setOnTouchListener(null);
        for (final View otherView : getOtherFromThisView(view)) {
            otherView.setOnTouchListener(this);
        }
    }

    /**
     * Gives every pitch row except view the touch listener, leaving view's own listener unchanged.
     */
    private void resetTouchListenerFromOtherViews(View view) {
        for (final View otherView : getOtherFromThisView(view)) {
            otherView.setOnTouchListener(this);
        }
    }

    /**
     * Collects the current children of the four line layouts whose id differs from view's id; rows
     * removed by onPageSelected are no longer children and so are left out.
     */
    private ArrayList<View> getOtherFromThisView(View view) {
        ArrayList<View> mViewsWithoutFirstOne = new ArrayList<>();
        for (int i = 0; i < layout_goals.getChildCount(); i++) {
            View ly_template = layout_goals.getChildAt(i);
            if (view.getId() != ly_template.getId()) {
                mViewsWithoutFirstOne.add(ly_template);
            }
        }
        for (int i = 0; i < layout_defenders.getChildCount(); i++) {
            View ly_template = layout_defenders.getChildAt(i);
            if (view.getId() != ly_template.getId()) {
                mViewsWithoutFirstOne.add(ly_template);
            }
        }
        for (int i = 0; i < layout_midf.getChildCount(); i++) {
            View ly_template = layout_midf.getChildAt(i);
            if (view.getId() != ly_template.getId()) {
                mViewsWithoutFirstOne.add(ly_template);
            }
        }
        for (int i = 0; i < layout_att.getChildCount(); i++) {
            View ly_template = layout_att.getChildAt(i);
            if (view.getId() != ly_template.getId()) {
                mViewsWithoutFirstOne.add(ly_template);
            }
        }
        return mViewsWithoutFirstOne;
    }

    /**
     * Handles drag events on the slot views. It always returns true, which also registers each
     * slot for the drag when ACTION_DRAG_STARTED arrives; when the page is not active nothing else
     * happens.
     */
    @Override
    public boolean onDrag(View receiveringView, DragEvent event) {
        if (isInThisFragment4) {

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED: {
                    break;
                }
                // ACTION_DRAG_ENDED reaches every listening slot, so this block can run more than
                // once per drag; repeating both steps gives the same result.
                case DragEvent.ACTION_DRAG_ENDED: {

                    XLog.Log.e(TAG, "DragEvent 4");

                    // getResult() is true when a listener returned true for ACTION_DROP, which
                    // this method does for every drop.
                    if (event.getResult()) {
                        stopTouchListenerFromThisView(myDraggedView);
                    }

                    // Removes the highlight set in onTouch from both slots, whether or not the
                    // drop worked.
                    ly_subs_1.setBackground(null);
                    ly_subs_2.setBackground(null);
                    break;
                }

                case DragEvent.ACTION_DROP: {
                    // mDraggedPlayer is read from the local state set in onTouch, the same row as
                    // myDraggedView.
                    Player mDraggedPlayer = (Player) ((View) event.getLocalState()).getTag();
                    Player mTargetedPlayer = (Player) receiveringView.getTag();

                    // With both slots already tagged, the drop is applied only after comparing the
                    // dragged player's id with both occupants; with either slot empty it is always
                    // applied.
                    if (ly_subs_1.getTag() != null && ly_subs_2.getTag() != null) {
                        if (mDraggedPlayer.getId() != ((Player) ly_subs_1.getTag()).getId() && mDraggedPlayer.getId() != ((Player) ly_subs_2.getTag()).getId()) {
                            swapPlayers(myDraggedView, receiveringView);
                        }
                    } else {
                        swapPlayers(myDraggedView, receiveringView);
                    }
                    break;
                }

                default:
                    break;

            }
        }

        return true;
    }


    private boolean dropEventNotHandled(DragEvent dragEvent) {
        return !dragEvent.getResult();
    }

    /**
     * Puts the dragged player into the captain or rescue captain slot
     *
     * @param source
     * @param target
     */
    public void swapPlayers(View source, View target) {


        final Player player = (Player) source.getTag();


        // Debug log of the view's description from its app:id part onward; when that text is
        // absent indexOf gives -1, substring throws, and the catch only prints it.
        XLog.Log.e(TAG, "&&&DragEventswapzz " + source.toString().indexOf("app:id"));
        try {
            XLog.Log.e(TAG, "&&&DragEventswapzze" + source.toString().substring(source.toString().indexOf("app:id"), source.toString().length()));
        } catch (Exception e0) {
            e0.printStackTrace();
        }

        // The row's second child is a RelativeLayout whose first child is the number image; its
        // drawable is copied into the slot's number image below.
        ImageView ign_temp = (ImageView) ((RelativeLayout) ((LinearLayout) source).getChildAt(1)).getChildAt(0);

        // Slots are told apart by view id: ly_subs_1 is the captain slot, and anything else,
        // including ly_subs_2_global, goes to the second-slot branch.
        if (target.getId() == ly_subs_1.getId()) {

            XLog.Log.e(TAG, "mContainerView ly_subs_1");

            // Two loads into the same image: the shirt first, then loadSVGCaptainTest on that
            // view.
            mManager.loadSVGWithGlideInto(getActivity(), player, img_subs_1);
            mManager.loadSVGCaptainTest(getActivity(), player, img_subs_1);

            img_num_subs_1.setImageDrawable(ign_temp.getDrawable());
            // The name shows the last name's first letter, a dot and the first name, e.g. last
            // "Ab" and first "Cd" give "A. Cd".
            txv_subs_1_name.setText(player.getLast_name().charAt(0) + ". " + player.getFirst_name());
            txv_subs_1_price.setText(player.getPrice());

            // This tag is what the finish handler reads; a later drop onto this slot replaces it.
            ly_subs_1.setTag(player);
        } else {
            //1 || Not Enough money && not bought => Proceed achat
            if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                // Short of money and without the ability, the drop only opens the package dialog
                // and the slot is left as it was.
                proceedAchat();
            } else {

                // Otherwise the slot shows the player at once, even before the ability is bought.
                mManager.loadSVGWithGlideInto(getActivity(), player, img_subs_2);
                mManager.loadSVGCaptainTest(getActivity(), player, img_subs_2);

                img_num_subs_2.setImageDrawable(ign_temp.getDrawable());
                txv_subs_2_name.setText(player.getLast_name().charAt(0) + ". " + player.getFirst_name());
                txv_subs_2_price.setText(player.getPrice());

                mVibrator.vibrate(10);
                // With the ability the tag is set now; without it proceedBuyRescueCaptain sets the
                // tag after a successful purchase, and declining reverts the preview.
                if (mManager.getUser().isHasAbilitySecureCaptain()) {
                    ly_subs_2.setTag(player);
                } else {
                    requestAchatRescueCaptain(player);
                }
            }
        }
    }

    /**
     * Registers the pager listener and the back-key handler; it runs after onCreateView, so
     * viewPager and the root view from getView() already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Fill the pitch when this page gets selected
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index 3 is this fragment; selecting it turns on dragging and fills the
                // pitch each time, so repeated selections reload images, texts and tags.
                if (position == 3) {
                    isInThisFragment4 = true;

                    //get on chosenOfficialTeam list of players
                    //0 bench players
                    //1 goalkeepers
                    //2 defenders
                    //3 midfs
                    //4 attackers

                    //--------------------------------
                    ArrayList<Player> temp = mManager.chosenOfficialTeam.get(1);

                    // Only the first goalkeeper of list 1 is shown and tagged.
                    mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_goal_1);

                    txv_goal_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                    txv_goal_1_price.setText(temp.get(0).getPrice());
                    ly_goal_1.setTag(temp.get(0));


                    //--------------------------------
                    temp = mManager.chosenOfficialTeam.get(2);
                    // The defender count picks the rows: 3 removes rows 4 and 5, 4 removes row 5,
                    // 5 keeps all; any other size leaves the rows with their dashes and no tags.
                    // Removing a view that is already gone has no effect, so reselecting the page
                    // keeps the same rows.
                    switch (temp.size()) {
                        case 3:
                            layout_defenders.removeView(ly_def_4);
                            layout_defenders.removeView(ly_def_5);

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_def_1);
                            txv_def_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                            txv_def_1_price.setText(temp.get(0).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(1), img_def_2);
                            txv_def_2_name.setText(temp.get(1).getLast_name().charAt(0) + ". " + temp.get(1).getFirst_name());
                            txv_def_2_price.setText(temp.get(1).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(2), img_def_3);
                            txv_def_3_name.setText(temp.get(2).getLast_name().charAt(0) + ". " + temp.get(2).getFirst_name());
                            txv_def_3_price.setText(temp.get(2).getPrice());

                            // The tags set here are what the finish handler posts and what onDrag
                            // reads through the dragged row.
                            ly_def_1.setTag(temp.get(0));
                            ly_def_2.setTag(temp.get(1));
                            ly_def_3.setTag(temp.get(2));
                            break;
                        case 4:
                            layout_defenders.removeView(ly_def_5);

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_def_1);
                            txv_def_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                            txv_def_1_price.setText(temp.get(0).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(1), img_def_2);
                            txv_def_2_name.setText(temp.get(1).getLast_name().charAt(0) + ". " + temp.get(1).getFirst_name());
                            txv_def_2_price.setText(temp.get(1).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(2), img_def_3);
                            txv_def_3_name.setText(temp.get(2).getLast_name().charAt(0) + ". " + temp.get(2).getFirst_name());
                            txv_def_3_price.setText(temp.get(2).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(3), img_def_4);
                            txv_def_4_name.setText(temp.get(3).getLast_name().charAt(0) + ". " + temp.get(3).getFirst_name());
                            txv_def_4_price.setText(temp.get(3).getPrice());

                            ly_def_1.setTag(temp.get(0));
                            ly_def_2.setTag(temp.get(1));
                            ly_def_3.setTag(temp.get(2));
                            ly_def_4.setTag(temp.get(3));
                            break;
                        case 5:
                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_def_1);
                            txv_def_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                            txv_def_1_price.setText(temp.get(0).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(1), img_def_2);
                            txv_def_2_name.setText(temp.get(1).getLast_name().charAt(0) + ". " + temp.get(1).getFirst_name());
                            txv_def_2_price.setText(temp.get(1).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(2), img_def_3);
                            txv_def_3_name.setText(temp.get(2).getLast_name().charAt(0) + ". " + temp.get(2).getFirst_name());
                            txv_def_3_price.setText(temp.get(2).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(3), img_def_4);
                            txv_def_4_name.setText(temp.get(3).getLast_name().charAt(0) + ". " + temp.get(3).getFirst_name());
                            txv_def_4_price.setText(temp.get(3).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(4), img_def_5);
                            txv_def_5_name.setText(temp.get(4).getLast_name().charAt(0) + ". " + temp.get(4).getFirst_name());
                            txv_def_5_price.setText(temp.get(4).getPrice());

                            ly_def_1.setTag(temp.get(0));
                            ly_def_2.setTag(temp.get(1));
                            ly_def_3.setTag(temp.get(2));
                            ly_def_4.setTag(temp.get(3));
                            ly_def_5.setTag(temp.get(4));
                            break;
                    }

                    //--------------------------------
                    temp = mManager.chosenOfficialTeam.get(3);
                    // Midfielders follow the same size rules as defenders, using list 3 and the
                    // midfield rows.
                    switch (temp.size()) {
                        case 3:

                            layout_midf.removeView(ly_midf_4);
                            layout_midf.removeView(ly_midf_5);

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_midf_1);
                            txv_midf_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                            txv_midf_1_price.setText(temp.get(0).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(1), img_midf_2);
                            txv_midf_2_name.setText(temp.get(1).getLast_name().charAt(0) + ". " + temp.get(1).getFirst_name());
                            txv_midf_2_price.setText(temp.get(1).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(2), img_midf_3);
                            txv_midf_3_name.setText(temp.get(2).getLast_name().charAt(0) + ". " + temp.get(2).getFirst_name());
                            txv_midf_3_price.setText(temp.get(2).getPrice());

                            ly_midf_1.setTag(temp.get(0));
                            ly_midf_2.setTag(temp.get(1));
                            ly_midf_3.setTag(temp.get(2));

                            break;
                        case 4:

                            layout_midf.removeView(ly_midf_5);

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_midf_1);
                            txv_midf_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                            txv_midf_1_price.setText(temp.get(0).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(1), img_midf_2);
                            txv_midf_2_name.setText(temp.get(1).getLast_name().charAt(0) + ". " + temp.get(1).getFirst_name());
                            txv_midf_2_price.setText(temp.get(1).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(2), img_midf_3);
                            txv_midf_3_name.setText(temp.get(2).getLast_name().charAt(0) + ". " + temp.get(2).getFirst_name());
                            txv_midf_3_price.setText(temp.get(2).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(3), img_midf_4);
                            txv_midf_4_name.setText(temp.get(3).getLast_name().charAt(0) + ". " + temp.get(3).getFirst_name());
                            txv_midf_4_price.setText(temp.get(3).getPrice());

                            ly_midf_1.setTag(temp.get(0));
                            ly_midf_2.setTag(temp.get(1));
                            ly_midf_3.setTag(temp.get(2));
                            ly_midf_4.setTag(temp.get(3));
                            break;
                        case 5:

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_midf_1);
                            txv_midf_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                            txv_midf_1_price.setText(temp.get(0).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(1), img_midf_2);
                            txv_midf_2_name.setText(temp.get(1).getLast_name().charAt(0) + ". " + temp.get(1).getFirst_name());
                            txv_midf_2_price.setText(temp.get(1).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(2), img_midf_3);
                            txv_midf_3_name.setText(temp.get(2).getLast_name().charAt(0) + ". " + temp.get(2).getFirst_name());
                            txv_midf_3_price.setText(temp.get(2).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(3), img_midf_4);
                            txv_midf_4_name.setText(temp.get(3).getLast_name().charAt(0) + ". " + temp.get(3).getFirst_name());
                            txv_midf_4_price.setText(temp.get(3).getPrice());

                            mManager.loadSVGWithGlideInto(getActivity(), temp.get(4), img_midf_5);
                            txv_midf_5_name.setText(temp.get(4).getLast_name().charAt(0) + ". " + temp.get(4).getFirst_name());
                            txv_midf_5_price.setText(temp.get(4).getPrice());

                            ly_midf_1.setTag(temp.get(0));
                            ly_midf_2.setTag(temp.get(1));
                            ly_midf_3.setTag(temp.get(2));
                            ly_midf_4.setTag(temp.get(3));
                            ly_midf_5.setTag(temp.get(4));
                            break;
                    }
                    //--------------------------------
                    //Attackers
                    temp = mManager.chosenOfficialTeam.get(4);
                    // Attackers may number 0 to 3; a null or empty list removes all three rows, so
                    // the finish handler posts no attacker.
                    if (temp != null) {
                        if (temp.size() > 0) {
                            XLog.Log.e(TAG, "layout_att +" + temp.size());
                            switch (temp.size()) {
                                // With one attacker rows 3 and 2 are removed, with two only row 3,
                                // with three all stay.
                                case 1:

                                    layout_att.removeView(ly_att_3);
                                    layout_att.removeView(ly_att_2);

                                    mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_att_1);
                                    txv_att_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                                    txv_att_1_price.setText(temp.get(0).getPrice());

                                    ly_att_1.setTag(temp.get(0));

                                    break;
                                case 2:
                                    layout_att.removeView(ly_att_3);

                                    mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_att_1);
                                    txv_att_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                                    txv_att_1_price.setText(temp.get(0).getPrice());

                                    mManager.loadSVGWithGlideInto(getActivity(), temp.get(1), img_att_2);
                                    txv_att_2_name.setText(temp.get(1).getLast_name().charAt(0) + ". " + temp.get(1).getFirst_name());
                                    txv_att_2_price.setText(temp.get(1).getPrice());

                                    ly_att_1.setTag(temp.get(0));
                                    ly_att_2.setTag(temp.get(1));

                                    break;
                                case 3:

                                    mManager.loadSVGWithGlideInto(getActivity(), temp.get(0), img_att_1);
                                    txv_att_1_name.setText(temp.get(0).getLast_name().charAt(0) + ". " + temp.get(0).getFirst_name());
                                    txv_att_1_price.setText(temp.get(0).getPrice());

                                    mManager.loadSVGWithGlideInto(getActivity(), temp.get(1), img_att_2);
                                    txv_att_2_name.setText(temp.get(1).getLast_name().charAt(0) + ". " + temp.get(1).getFirst_name());
                                    txv_att_2_price.setText(temp.get(1).getPrice());

                                    mManager.loadSVGWithGlideInto(getActivity(), temp.get(2), img_att_3);
                                    txv_att_3_name.setText(temp.get(2).getLast_name().charAt(0) + ". " + temp.get(2).getFirst_name());
                                    txv_att_3_price.setText(temp.get(2).getPrice());

                                    ly_att_1.setTag(temp.get(0));
                                    ly_att_2.setTag(temp.get(1));
                                    ly_att_3.setTag(temp.get(2));
                                    break;
                            }
                        } else {
                            XLog.Log.e(TAG, "layout_att" + temp.size());
                            layout_att.removeView(ly_att_3);
                            layout_att.removeView(ly_att_2);
                            layout_att.removeView(ly_att_1);
                        }
                    } else {
                        layout_att.removeView(ly_att_3);
                        layout_att.removeView(ly_att_2);
                        layout_att.removeView(ly_att_1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //Back key returns to the previous page
        getView().setFocusableInTouchMode(true);
        // Focusable in touch mode and focused so the root view receives key events; the listener
        // below maps the back key to pager page 2.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Only the down event of the back key is consumed; its up event and every
                        // other key return false and pass on.
                        viewPager.setCurrentItem(2, true);
                        return true;
                    }
                }
                return false;
            }
        });


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the page listener so the pager stops calling into this fragment's views after
        // they are destroyed.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Posts the finished team: user id, main_budget as solde, and the JSON array string as
     * my_team. Failures and a non-true status restore the finish button after 800 ms and show a
     * warning; a true status logs analytics and replaces the host activity with MainActivity.
     */
    public void postSecondStep(String id_user, float solde, String my_team) throws JSONException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestParams params = new RequestParams();
        params.put("user_id", id_user);
        // solde is the float budget from mManager.main_budget, the same value shown in txv_gold.
        params.put("solde", solde);
        params.put("my_team", my_team);
        XLog.Log.e(TAG, "postSecondStep URL : " + CFRestClient.API_CREATE_TEAM_2 +
                " user_id : " + id_user +
                " solde : " + solde +
                " my_team : " + my_team);


        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_CREATE_TEAM_2, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(TAG, "RESPONSE failure with msg : " + errorResponse);
                // Restores the button through a Handler after 800 ms; the morph itself takes the
                // 700 ms passed to it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_next, loader, 700, String.valueOf(getText(R.string.btn_finish)));
                    }
                }, 800);
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                XLog.Log.e(TAG, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_next, loader, 700, String.valueOf(getText(R.string.btn_finish)));
                    }
                }, 800);
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.Log.e(TAG, "RES Teams jsonobj" + response);
                // Set before the status check, so it is true even when the server reports failure.
                mManager.setFrom_Register(true);
                try {
                    // status is read as a string and compared case-insensitively, so a boolean
                    // true or the text "TRUE" both count as success.
                    if (response.getString("status").equalsIgnoreCase("true")) {

                        Bundle bundle = new Bundle();
                        bundle.putString("CreateTeam", "CreateTeam");
                        mFirebaseAnalytics.logEvent("CreateTeam", bundle);
                        trackingEventGoogleAnalytics("Action", "Team_has_been_created");

                        // Starts MainActivity with a fade transition and finishes the host
                        // activity, so back does not return to team creation.
                        Intent req_intent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(req_intent);
                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        getActivity().finish();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ((StadiumBaseActivity) getActivity()).morphToInitial(btn_next, loader, 700, String.valueOf(getText(R.string.btn_finish)));
                            }
                        }, 800);
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }
                } catch (JSONException e) {
                    // A response without a status key is handled as a connection problem.
                    e.printStackTrace();
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                }
            }

            @Override
            public void onFinish() {
                XLog.Log.e(TAG, "RESPONSE finish ");

            }

        });
    }

    /**
     * Sends a screen-view hit carrying one product with a purchase action to the app tracker.
     * price goes into the product as given; the only caller here passes the pack number, so a pack
     * 3 purchase reports price 3.
     */
    public void trackingEventGoogleEcommerceAnalytics(String category, String action, int price) {

        Product product = new Product()
                .setName(action)
                .setCategory(category)
                .setPrice(price);


        // The purchase action carries no transaction details; only the product's name, category
        // and price describe the sale.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE);


        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        ((CFApplication) getActivity().getApplication()).getTracker(
                CFApplication.TrackerName.APP_TRACKER).send(builder.build());
    }

    /**
     * Sends a screen-view hit, then an event with the given category and action, to the app
     * tracker, and finally clears the tracker's screen name.
     */
    public void trackingEventGoogleAnalytics(String category, String action) {
        Tracker mTracker = ((CFApplication) getActivity().getApplication()).getTracker(
                CFApplication.TrackerName.APP_TRACKER);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
        // Clearing the screen name keeps later hits from this shared tracker from carrying a
        // screen name set before.
        mTracker.setScreenName(null);


    }

}
