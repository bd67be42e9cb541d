/*
 * Shows the user's chosen lineup as a pitch of player slots and lets the user drag any slot onto
 * one of two armband slots: ly_subs_1 for the captain and ly_subs_2 for the rescue captain.
 * onCreateView binds the views and reads whether the rescue-captain ability is owned. It then
 * wires touch, long-click and drag listeners and fills the pitch from the parent FragmentMyTeam's
 * temporaryChosenOfficialTeam through placePlayersOnStadium. A long press starts a drag of the
 * view that onTouch last recorded, and a drop calls swapPlayers. swapPlayers updates the armband
 * slot, the Player flags and the parent's capitaine or capitaineSecours, then reveals the save bar
 * or starts the rescue-captain purchase. Touch and drop handling only act while isInThisFragment2
 * is set, and the parent ViewPager's listener sets it when page 1 is selected.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.interfaces.IMyTeamModification;
import com.teltanex.coachingfoot.interfaces.IMyTeamReady;
import com.teltanex.coachingfoot.interfaces.IRescueCaptainBought;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.utils.LabeledRelativeLayout;
import com.teltanex.coachingfoot.utils.PulseView;
import com.teltanex.coachingfoot.utils.VerticalTextView;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own touch, long-click and drag listener for the slots. It is also the target of
 * CFManager's team-modified and team-ready callbacks and of MainActivity's onRCBought hook, so all
 * these paths read and write the same fields below.
 */
public class FragmentMyTeam_Part2 extends NavigationFragment implements View.OnTouchListener,
        View.OnDragListener,
        View.OnLongClickListener,
        IMyTeamModification,
        IMyTeamReady,
        IRescueCaptainBought {

    /**
     * Label inside the rescue slot wrapper; its compound drawable is cleared once the ability is
     * owned.
     */
    private TextView txv_to_buy;
    /**
     * Money label of the host activity, looked up only inside a successful purchase response.
     */
    private TextView txv_moneyy;
    /**
     * Name labels under the captain slot (subs_1) and the rescue-captain slot (subs_2), filled
     * with the same "initial. first name" format as the pitch labels.
     */
    private TextView txv_subs_1_name;
    private TextView txv_subs_2_name;
    /**
     * Pitch name labels, filled by placePlayersOnStadium as the first character of the last name,
     * ". " and the first name.
     */
    private TextView txv_goal_1_name;
    private TextView txv_def_1_name;
    private TextView txv_def_2_name;
    private TextView txv_def_3_name;
    private TextView txv_def_4_name;
    private TextView txv_def_5_name;
    private TextView txv_midf_1_name;
    private TextView txv_midf_2_name;
    private TextView txv_midf_3_name;
    private TextView txv_midf_4_name;
    private TextView txv_midf_5_name;
    private TextView txv_att_1_name;
    private TextView txv_att_2_name;
    private TextView txv_att_3_name;

    /**
     * Unlock banner and its price label; the banner is shown only while the rescue ability is not
     * owned.
     */
    private TextView txv_debloquer;
    private TextView txv_val_debloquer;

    /**
     * Save and cancel buttons belong to the host activity layout, not to this fragment's inflated
     * view.
     */
    private TextView btn_save;
    private TextView btn_cancel;

    /**
     * ly_save and bottom_clicks are passed to mManager.revealSaving in both orders. The cancel
     * button passes (ly_save, bottom_clicks), while swaps and a successful purchase pass
     * (bottom_clicks, ly_save).
     */
    private LinearLayout ly_save;
    private LinearLayout Linear_debloquer;
    private PercentRelativeLayout bottom_clicks;

    /**
     * Pitch slots. Each holds its Player as the view tag set by placePlayersOnStadium, and
     * swapPlayers expects child 1 to be a RelativeLayout whose child 0 is the position badge
     * ImageView.
     */
    private LinearLayout ly_goal_1;
    private LinearLayout ly_def_1;
    private LinearLayout ly_def_2;
    private LinearLayout ly_def_3;
    private LinearLayout ly_def_4;
    private LinearLayout ly_def_5;
    private LinearLayout ly_midf_1;
    private LinearLayout ly_midf_2;
    private LinearLayout ly_midf_3;
    private LinearLayout ly_midf_4;
    private LinearLayout ly_midf_5;
    private LinearLayout ly_att_1;
    private LinearLayout ly_att_2;
    private LinearLayout ly_att_3;
    /**
     * Armband drop targets. Their tags hold the current captain and rescue captain, and onDrag
     * compares against them before allowing a drop.
     */
    private LinearLayout ly_subs_1;
    private LinearLayout ly_subs_2;

    // name of subs players
    private ImageView sp_name_subs_1;
    /**
     * Position badges of the two armband slots, chosen from ref_position in placePlayersOnStadium
     * or copied from the dragged slot's badge in swapPlayers.
     */
    private ImageView sp_name_subs_2;

    private PulseView mPulseView;
    /**
     * Row containers whose direct children getOtherFromThisView walks to re-attach touch
     * listeners.
     */
    private LinearLayout layout_goals;
    private LinearLayout layout_defenders;
    private LinearLayout layout_midf;
    private LinearLayout layout_att;

    /**
     * Rebuilt from scratch each time requestAchatRescueCaptain runs.
     */
    private LovelyStandardDialog dialogConfirmBuy;

    /**
     * Player images, loaded through mManager.loadSVGWithGlideInto.
     */
    private ImageView img_goal_1;
    private ImageView img_def_1;
    private ImageView img_def_2;
    private ImageView img_def_3;
    private ImageView img_def_4;
    private ImageView img_def_5;
    private ImageView img_midf_1;
    private ImageView img_midf_2;
    private ImageView img_midf_3;
    private ImageView img_midf_4;
    private ImageView img_midf_5;
    private ImageView img_att_1;
    private ImageView img_att_2;
    private ImageView img_att_3;
    private ImageView img_subs_1;
    private ImageView img_subs_2;
    /**
     * Vibration lengths used: 250 ms on a long press, 100 ms on releasing a tap and 10 ms on a
     * completed swap.
     */
    private Vibrator mVibrator;

    /**
     * Shared manager from CFManager.getInstance; it supplies money, the user, the rescue-captain
     * price and the access token.
     */
    private CFManager mManager;

    /**
     * Set on every touch of a pitch slot, so by the time a long press fires it holds the pressed
     * slot. onLongClick uses it as the drag shadow, and onDrag passes it to swapPlayers as the
     * source.
     */
    private android.view.View myDraggedView;

    // container and dragged
    Player mContainerPlayer;
    /**
     * Both are assigned on each ACTION_DROP and stay null before the first drop. The "no thanks"
     * button of the purchase dialog reuses mDraggedPlayer.
     */
    Player mDraggedPlayer;

    private FrameLayout content_frame;
    private RelativeLayout ly_loading;
    private AppBarLayout  app_bar_layoutt;

    /**
     * Whether the rescue-captain ability is owned. It decides the rescue slot's look, its drag
     * highlight and whether a rescue drop saves directly or asks to buy first.
     */
    Boolean HasSecure_captain;

    /**
     * Sent as ref_user in the purchase request.
     */
    private String UserId;
    /**
     * The parent's pager. The listener added in onActivityCreated is removed again in
     * onDestroyView.
     */
    private ViewPager parentViewPager;
    /**
     * Starts false and only onPageSelected changes it, so touches and drops do nothing until the
     * pager reports page 1 as selected.
     */
    private boolean isInThisFragment2 = false;

    private VerticalTextView subs_title;

    /**
     * The onStart handlers of proceedBuyRescueCaptain and postUpdateTeam assign this field.
     */
    private SweetAlertDialog loadingAchat2;

    /**
     * Kept so that onDestroyView can remove the same listener instance that was added.
     */
    private ViewPager.OnPageChangeListener mPageListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        parentViewPager.removeOnPageChangeListener(mPageListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        XLog.Log.e("onActivityCreated", "onActivityCreated");
        parentViewPager.addOnPageChangeListener(mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page index 1 is this fragment; any other index, for example 0, clears the flag
                // and disables drag and tap handling.
                if (position == 1) {
                    isInThisFragment2 = true;
                } else {
                    isInThisFragment2 = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Initializing views
        view = inflater.inflate(R.layout.fragment_myteam_part2, container, false);

        // Registers this fragment with the shared manager so that onModification and onTeamReady
        // reach it.
        mManager = CFManager.getInstance(getActivity());
        mManager.setListnerMyTeamModification(this);
        mManager.setListnerMyTeamReady2(this);
        // Initializing vibration manager
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        ((MainActivity) getActivity()).onRCBought = this;

        // fragements content parts

        content_frame = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);

        subs_title = (VerticalTextView) view.findViewById(R.id.subs_title);
        subs_title.setTypeface(CFFonts.getOpenSansSemiBold());

        // view pager
        parentViewPager = (ViewPager) getParentFragment().getView().findViewById(R.id.viewpager);

        txv_debloquer = (TextView) view.findViewById(R.id.txv_debloquer);
        txv_val_debloquer = (TextView) view.findViewById(R.id.txv_val_debloquer);
        Linear_debloquer = (LinearLayout) view.findViewById(R.id.Linear_debloquer);

        // Shows the manager's rescue-captain price in the unlock banner.
        txv_val_debloquer.setText("(" + mManager.getFixedAPIMoneyViceCapitaine());

        // Bottom save , cancel views
        ly_save = (LinearLayout) getActivity().findViewById(R.id.ly_save);
        // The save bar lives in the activity layout, hence the lookups through getActivity().
        bottom_clicks = (PercentRelativeLayout) getActivity().findViewById(R.id.bottom_clicks);
        btn_save = (TextView) getActivity().findViewById(R.id.btn_save);
        btn_cancel = (TextView) getActivity().findViewById(R.id.btn_cancel);

        txv_to_buy = (TextView) view.findViewById(R.id.txt_to_buy);

        btn_save.setTypeface(CFFonts.getOpenSansBold());
        btn_cancel.setTypeface(CFFonts.getOpenSansBold());
        txv_to_buy.setTypeface(CFFonts.getOpenSansBold());

        // Labelled wrapper around the rescue slot. It carries the buy or bought label and the
        // tinted background, and its field is declared further down.
        ly_subs_2_global = (LabeledRelativeLayout) view.findViewById(R.id.ly_subs_2_global);
        ly_goal_1 = (LinearLayout) view.findViewById(R.id.ly_goal_1);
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
        ly_subs_1 = (LinearLayout) view.findViewById(R.id.ly_subs_1);
        ly_subs_2 = (LinearLayout) view.findViewById(R.id.ly_subs_2);

        // linears
        layout_goals = (LinearLayout) view.findViewById(R.id.layout_goals);
        layout_defenders = (LinearLayout) view.findViewById(R.id.layout_defenders);
        layout_midf = (LinearLayout) view.findViewById(R.id.layout_midf);
        layout_att = (LinearLayout) view.findViewById(R.id.layout_att);

        // marque
        txv_debloquer.setSelected(true);

        // get image views
        img_goal_1 = (ImageView) view.findViewById(R.id.img_goal_1);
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
        img_subs_1 = (ImageView) view.findViewById(R.id.img_subs_1);
        img_subs_2 = (ImageView) view.findViewById(R.id.img_subs_2);

        // name of subs players

        sp_name_subs_1 = (ImageView) view.findViewById(R.id.sp_name_subs);
        sp_name_subs_2 = (ImageView) view.findViewById(R.id.sp_name_subs_2);

        // Implement touch listeners
        ly_goal_1.setOnTouchListener(this);
        // Each pitch slot gets the touch listener, which records the slot and opens player info on
        // release, and the long-click listener, which starts the drag.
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

        // Only pitch slots can start a drag. The armband slots get drag listeners only, so they
        // receive drops but are never dragged themselves.
        ly_goal_1.setOnLongClickListener(this);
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

        // The captain slot accepts drops whether or not the rescue ability is owned.
        ly_subs_1.setOnDragListener(this);

        // When fromSplash() returns 0, the ability flag and user id come from Prefs with defaults
        // true and "". Otherwise they come from the manager's user object.
        if (mManager.fromSplash() == 0) {
            HasSecure_captain = Prefs.getBoolean("HasSecure_captain", true);
            UserId = Prefs.getString("user_id", "");
        } else {
            HasSecure_captain = mManager.getUser().isHasAbilitySecureCaptain();
            UserId = mManager.getUser().getUserId();
        }
        XLog.Log.e("HasSecure_captain", "HasSecure_captain" + HasSecure_captain);
        // Without the ability the wrapper also listens for drops. swapPlayers treats any target
        // other than ly_subs_1 as the rescue slot, so a drop on the wrapper acts like a drop on
        // ly_subs_2.
        if (!HasSecure_captain) {
            ly_subs_2_global.setOnDragListener(this);
            Linear_debloquer.setVisibility(View.VISIBLE);
        }

        // Owned look: tinted background, no buy icon on the label, victory-colored tag reading
        // "bought", and the unlock banner hidden.
        if (HasSecure_captain) {
            ly_subs_2.setOnDragListener(this);
            Linear_debloquer.setVisibility(View.GONE);
            ly_subs_2_global.setBackgroundColor(Color.parseColor("#7771c762"));
            txv_to_buy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ly_subs_2_global.setLabelBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_victory));
            ly_subs_2_global.setLabelText(getString(R.string.bought));
        } else {
            ly_subs_2.setOnDragListener(this);
            ly_subs_2_global.setBackgroundColor(Color.parseColor("#99ffffff"));
            ly_subs_2_global.setLabelBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            ly_subs_2_global.setLabelText(getString(R.string.buy));
            // Tapping the unowned wrapper runs the purchase decision below.
            ly_subs_2_global.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Money below the price calls proceedAchat(true) whether or not the ability is
                    // owned. Money at or above the price with the ability not owned opens the
                    // confirmation dialog, and any other case does nothing. With a price of 50, a
                    // balance of 30 calls proceedAchat, while 50 opens the dialog because the test
                    // is >=.
                    if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                        ((MainActivity) getActivity()).proceedAchat(true);
                    } else if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && mManager.getUser().isHasAbilitySecureCaptain()) {
                        ((MainActivity) getActivity()).proceedAchat(true);
                    } else if (mManager.getMoney() >= mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                        requestAchatRescueCaptain();
                    } else if (mManager.getUser().isHasAbilitySecureCaptain()) {
                    }
                }
            });
        }

        // getting all text views
        txv_goal_1_name = (TextView) view.findViewById(R.id.txv_goal_1_name);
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
        txv_subs_1_name = (TextView) view.findViewById(R.id.txv_subs_1_name);
        txv_subs_2_name = (TextView) view.findViewById(R.id.txv_subs_2_name);

        // style fonts

        txv_subs_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_2_name.setTypeface(CFFonts.getOpenSansBold());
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


        // marque
        txv_subs_1_name.setSelected(true);
        txv_subs_2_name.setSelected(true);

        // A TextView set to marquee ellipsizing scrolls only while selected, hence setSelected on
        // each name label.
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
        txv_to_buy.setSelected(true);


        // The lineup is read from the parent fragment. When it is empty the slots keep their
        // layout space but stay hidden until onTeamReady makes them visible and redraws.
        if (((FragmentMyTeam) getParentFragment()).temporaryChosenOfficialTeam.size() > 0) {
            placePlayersOnStadium();
        } else {
            ly_goal_1.setVisibility(View.INVISIBLE);
            ly_def_1.setVisibility(View.INVISIBLE);
            ly_def_2.setVisibility(View.INVISIBLE);
            ly_def_3.setVisibility(View.INVISIBLE);
            ly_def_4.setVisibility(View.INVISIBLE);
            ly_def_5.setVisibility(View.INVISIBLE);
            ly_midf_1.setVisibility(View.INVISIBLE);
            ly_midf_2.setVisibility(View.INVISIBLE);
            ly_midf_3.setVisibility(View.INVISIBLE);
            ly_midf_4.setVisibility(View.INVISIBLE);
            ly_midf_5.setVisibility(View.INVISIBLE);
            ly_att_1.setVisibility(View.INVISIBLE);
            ly_att_2.setVisibility(View.INVISIBLE);
            ly_att_3.setVisibility(View.INVISIBLE);
        }

        // cancel modification
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both players are null until the first drop, so a press before any drop only
                // prints the NullPointerException caught here.
                try {
                    XLog.Log.e("mDraggedPlayer", "mDraggedPlayer" + mDraggedPlayer.getFirst_name());
                    XLog.Log.e("mContainerPlayer", "mContainerPlayer" + mContainerPlayer.getFirst_name());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancelling reveals the bar and asks MainActivity to reload the team. The
                // security exceptions that reload can throw are only printed.
                mManager.revealSaving(ly_save, bottom_clicks);
                try {
                    ((MainActivity) getActivity()).getMyTeamPlayers(true);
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

        // Same decision table as the wrapper click: low money calls proceedAchat(true), enough
        // money without the ability opens the confirmation, and otherwise nothing happens.
        Linear_debloquer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                    ((MainActivity) getActivity()).proceedAchat(true);
                } else if (mManager.getMoney() < mManager.getFixedAPIMoneyViceCapitaine() && mManager.getUser().isHasAbilitySecureCaptain()) {
                    ((MainActivity) getActivity()).proceedAchat(true);
                } else if (mManager.getMoney() >= mManager.getFixedAPIMoneyViceCapitaine() && !mManager.getUser().isHasAbilitySecureCaptain()) {
                    requestAchatRescueCaptain();
                } else if (mManager.getUser().isHasAbilitySecureCaptain()) {

                }
            }
        });


        return view;
    }

    /**
     * Builds and shows the rescue-captain confirmation. It is non-cancelable, so it closes only
     * through one of its two buttons. Callers are the two banner clicks, a rescue drop made
     * without the ability, and MainActivity's onRCBought hook.
     */
    private void requestAchatRescueCaptain() {
        dialogConfirmBuy = new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.vert_claire)
                .setIcon(R.drawable.icon_vice_cap)
                .setCancelable(false)
                .setTitle(R.string.buy_rescue_captain)
                .setTopTitleColor(R.color.color_victory)
                .setTitleGravity(Gravity.CENTER);
        // Message alignment follows the isFrench preference, which defaults to false: LEFT when
        // true, RIGHT otherwise.
        if (Prefs.getBoolean("isFrench", false)) {
            dialogConfirmBuy.setMessageGravity(Gravity.LEFT);
        } else {
            dialogConfirmBuy.setMessageGravity(Gravity.RIGHT);
        }
        // The message is three strings separated by blank lines made of two line separators each.
        // The price sits between part1 and part2, so a price of 50 reads "<part1> 50 <part2>".
        dialogConfirmBuy.setMessage(getString(R.string.msg_buy_rescue_captain1) + System.getProperty("line.separator") +
                System.getProperty("line.separator") + getString(R.string.msg_buy_rescue_captain2_part1) + " " + String.valueOf(mManager.getFixedAPIMoneyViceCapitaine()) +
                " " + getString(R.string.msg_buy_rescue_captain2_part2) + System.getProperty("line.separator") +
                System.getProperty("line.separator") + getString(R.string.msg_buy_rescue_captain3))
                .setTypeface(CFFonts.getOpenSansLight())
                .setMessageTextSize(12)
                .setPositiveButton(R.string.DEBLOQUER, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If building the REST client throws one of these security exceptions, it
                        // is only printed and no request or progress dialog follows.
                        try {
                            proceedBuyRescueCaptain();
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
                        // Declining replaces the rescue slot image with the manager's default
                        // shirt for mDraggedPlayer and clears the name label.
                        mManager.loadSVGWNoneTeeShirtDefaultTeeshirt(getActivity(), mDraggedPlayer, img_subs_2);
                        txv_subs_2_name.setText("");
                    }
                });
        dialogConfirmBuy.show();
    }

    /**
     * Posts the purchase to API_BUY_BY_TOKENS and tracks it through the dialog that onStart stores
     * in loadingAchat2. A network failure or a false status turns that dialog into an error with
     * an OK button. A true status deducts the price locally, stores the ability in the user and in
     * Prefs, restyles the rescue slot, dismisses the dialog and reveals the save bar.
     */
    private void proceedBuyRescueCaptain() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        RequestParams params = new RequestParams();

        // The amount sent under "token" is the current price from the manager, the same number
        // deducted locally on success; type is fixed at 1.
        params.put("token", mManager.getFixedAPIMoneyViceCapitaine());
        params.put("ref_user", UserId);
        params.put("type", 1);

        client.post(CFRestClient.API_BUY_BY_TOKENS, params, new JsonHttpResponseHandler() {

            SweetAlertDialog loadingAchat;

            @Override
            public void onStart() {
                super.onStart();
                loadingAchat2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loadingAchat2.setCancelable(false);
                loadingAchat2.setTitleText(getString(R.string.loading_execution));
                loadingAchat2.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                // The show listener is attached before show(), so it applies to this display. It
                // restyles the title and content texts to 14sp, light font and centered.
                loadingAchat2.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        SweetAlertDialog pDialog = (SweetAlertDialog) dialogInterface;
                        TextView loadingText;
                        loadingText = (TextView) pDialog.findViewById(R.id.title_text);
                        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        loadingText.setTypeface(CFFonts.getOpenSansLight());
                        loadingText.setGravity(Gravity.CENTER);
                        TextView loadingText2;
                        loadingText2 = (TextView) pDialog.findViewById(R.id.content_text);
                        loadingText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        loadingText2.setTypeface(CFFonts.getOpenSansLight());
                        loadingText2.setGravity(Gravity.CENTER);
                    }
                });
                loadingAchat2.show();
            }

            // JsonHttpResponseHandler calls this overload when the error body parses as a JSON
            // object. The dialog changes from progress to error in place instead of being
            // dismissed.
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e("RESPONSE", "failure with msg : " + errorResponse);
                // show error msg
                loadingAchat2.setTitleText(getString(R.string.connexion_problem))
                        .setConfirmText(getString(R.string.ok))
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }

            // Overload for an error body that is not JSON; it shows the same error dialog.
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                XLog.Log.e("RESPONSE", "failure with msg : " + res + " / statusCode : " + statusCode);
                loadingAchat2.setTitleText(getString(R.string.connexion_problem))
                        .setConfirmText(getString(R.string.ok))
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }

            // A body without a usable boolean "status" throws JSONException, which is only
            // printed, and no branch then changes loadingAchat2.
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {

                XLog.Log.e("RESPONSE", "" + response);

                try {
                    // A false status is shown with the same message as a network failure.
                    if (!response.getBoolean("status")) {
                        // showing somme warning
                        loadingAchat2.setTitleText(getString(R.string.connexion_problem))
                                .setConfirmText(getString(R.string.ok))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    } else {
                        // These views belong to the host activity, so they are looked up only at
                        // this point.
                        txv_moneyy = (TextView) getActivity().findViewById(R.id.txv_money);
                        mPulseView = (PulseView) getActivity().findViewById(R.id.pv);
                        app_bar_layoutt = (AppBarLayout) getActivity().findViewById(R.id.app_bar_layout);

                        XLog.Log.e("FixedAPIMoneyViceCapitaine", "FixedAPIMoneyViceCapitaine" + mManager.getFixedAPIMoneyViceCapitaine());
                        // Deducts the price from the manager's main_money and then stores it with
                        // setMoney. For example, 120 with a price of 50 becomes 70, which is the
                        // value the money label ends up showing.
                        mManager.main_money -= mManager.getFixedAPIMoneyViceCapitaine();
                        mManager.setMoney(mManager.main_money);
                        int money = mManager.main_money - mManager.getFixedAPIMoneyViceCapitaine();
                        txv_moneyy.setText(String.valueOf(money));
                        txv_moneyy.setText("" + mManager.main_money);

                        XLog.Log.e("HasSecure_captainrrbefore", "HasSecure_captainrrbefore" + mManager.getUser().isHasAbilitySecureCaptain());
                        // Both the user object and Prefs are set, so either source onCreateView
                        // reads from reports the ability as owned next time.
                        mManager.getUser().setHasAbilitySecureCaptain(true);
                        Prefs.putBoolean("HasSecure_captain", true);
                        Linear_debloquer.setVisibility(View.GONE);

                        // Refreshes the local flag by the same rule as onCreateView; after the two
                        // writes above, both sources give true.
                        if (mManager.fromSplash() == 0) {
                            HasSecure_captain = Prefs.getBoolean("HasSecure_captain", true);
                        } else {
                            HasSecure_captain = mManager.getUser().isHasAbilitySecureCaptain();
                        }
                        XLog.Log.e("HasSecure_captainrrafter", "HasSecure_captainrrafter" + mManager.getUser().isHasAbilitySecureCaptain());
                        // Same owned styling that onCreateView applies when the ability is already
                        // held.
                        ly_subs_2_global.setBackgroundColor(Color.parseColor("#7771c762"));
                        txv_to_buy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        ly_subs_2_global.setLabelBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_victory));
                        ly_subs_2_global.setLabelText(getString(R.string.bought));
                        loadingAchat2.dismiss();
                        mManager.revealSaving(bottom_clicks, ly_save);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Reads the parent's lineup by index: 1 goalkeepers, 2 defenders, 3 midfielders, 4 attackers,
     * plus group 0, which is only scanned for armbands. Each shown slot gets its image, its name
     * label and its Player as tag. The method then finds the first player flagged captain and the
     * first flagged rescue captain across all groups, stores both on the parent and fills the
     * armband slots. A last name of "Abc" with first name "Xyz" is shown as "A. Xyz"; an empty
     * last name makes charAt(0) throw.
     */
    private void placePlayersOnStadium() {
        // goal
        // defenders       layout_def
        ArrayList<Player> defenders = ((FragmentMyTeam) getParentFragment()).temporaryChosenOfficialTeam.get(2);
        // midfielders     layout_midf
        ArrayList<Player> midfielders = ((FragmentMyTeam) getParentFragment()).temporaryChosenOfficialTeam.get(3);
        ArrayList<Player> att = ((FragmentMyTeam) getParentFragment()).temporaryChosenOfficialTeam.get(4);
        ArrayList<Player> goals = ((FragmentMyTeam) getParentFragment()).temporaryChosenOfficialTeam.get(1);

        // The goalkeeper group must hold at least one player, because only its first entry is
        // shown.
        mManager.loadSVGWithGlideInto(getActivity(), goals.get(0), img_goal_1);
        txv_goal_1_name.setText(goals.get(0).getLast_name().charAt(0) + ". " + goals.get(0).getFirst_name());
        ly_goal_1.setTag(goals.get(0));

        // detect number of defenders to display

        switch (defenders.size()) {
            // Sizes 3, 4 and 5 show that many defender slots and hide the rest with GONE. With 4
            // defenders, def_1 to def_4 are filled and def_5 is hidden. Any other size leaves
            // every slot as it was, and a slot hidden with GONE keeps any tag from an earlier
            // call.
            case 3:
                ly_def_1.setVisibility(View.VISIBLE);
                ly_def_2.setVisibility(View.VISIBLE);
                ly_def_3.setVisibility(View.VISIBLE);
                ly_def_4.setVisibility(View.GONE);
                ly_def_5.setVisibility(View.GONE);
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(0), img_def_1);
                txv_def_1_name.setText(defenders.get(0).getLast_name().charAt(0) + ". " + defenders.get(0).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(1), img_def_2);
                txv_def_2_name.setText(defenders.get(1).getLast_name().charAt(0) + ". " + defenders.get(1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(2), img_def_3);
                txv_def_3_name.setText(defenders.get(2).getLast_name().charAt(0) + ". " + defenders.get(2).getFirst_name());
                ly_def_1.setTag(defenders.get(0));
                ly_def_2.setTag(defenders.get(1));
                ly_def_3.setTag(defenders.get(2));
                break;
            case 4:
                ly_def_1.setVisibility(View.VISIBLE);
                ly_def_2.setVisibility(View.VISIBLE);
                ly_def_3.setVisibility(View.VISIBLE);
                ly_def_4.setVisibility(View.VISIBLE);
                ly_def_5.setVisibility(View.GONE);
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(0), img_def_1);
                txv_def_1_name.setText(defenders.get(0).getLast_name().charAt(0) + ". " + defenders.get(0).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(1), img_def_2);
                txv_def_2_name.setText(defenders.get(1).getLast_name().charAt(0) + ". " + defenders.get(1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(2), img_def_3);
                txv_def_3_name.setText(defenders.get(2).getLast_name().charAt(0) + ". " + defenders.get(2).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(3), img_def_4);
                txv_def_4_name.setText(defenders.get(3).getLast_name().charAt(0) + ". " + defenders.get(3).getFirst_name());
                ly_def_1.setTag(defenders.get(0));
                ly_def_2.setTag(defenders.get(1));
                ly_def_3.setTag(defenders.get(2));
                ly_def_4.setTag(defenders.get(3));
                break;
            case 5:
                ly_def_1.setVisibility(View.VISIBLE);
                ly_def_2.setVisibility(View.VISIBLE);
                ly_def_3.setVisibility(View.VISIBLE);
                ly_def_4.setVisibility(View.VISIBLE);
                ly_def_5.setVisibility(View.VISIBLE);
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(0), img_def_1);
                txv_def_1_name.setText(defenders.get(0).getLast_name().charAt(0) + ". " + defenders.get(0).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(1), img_def_2);
                txv_def_2_name.setText(defenders.get(1).getLast_name().charAt(0) + ". " + defenders.get(1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(2), img_def_3);
                txv_def_3_name.setText(defenders.get(2).getLast_name().charAt(0) + ". " + defenders.get(2).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(3), img_def_4);
                txv_def_4_name.setText(defenders.get(3).getLast_name().charAt(0) + ". " + defenders.get(3).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(4), img_def_5);
                txv_def_5_name.setText(defenders.get(4).getLast_name().charAt(0) + ". " + defenders.get(4).getFirst_name());
                ly_def_1.setTag(defenders.get(0));
                ly_def_2.setTag(defenders.get(1));
                ly_def_3.setTag(defenders.get(2));
                ly_def_4.setTag(defenders.get(3));
                ly_def_5.setTag(defenders.get(4));
                break;
        }

        // dislay midfs
        switch (midfielders.size()) {
            // Same 3-to-5 rule for midfielders; other sizes leave the midfield slots untouched.
            case 3:
                ly_midf_1.setVisibility(View.VISIBLE);
                ly_midf_2.setVisibility(View.VISIBLE);
                ly_midf_3.setVisibility(View.VISIBLE);
                ly_midf_4.setVisibility(View.GONE);
                ly_midf_5.setVisibility(View.GONE);
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(0), img_midf_1);
                txv_midf_1_name.setText(midfielders.get(0).getLast_name().charAt(0) + ". " + midfielders.get(0).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(1), img_midf_2);
                txv_midf_2_name.setText(midfielders.get(1).getLast_name().charAt(0) + ". " + midfielders.get(1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(2), img_midf_3);
                txv_midf_3_name.setText(midfielders.get(2).getLast_name().charAt(0) + ". " + midfielders.get(2).getFirst_name());
                ly_midf_1.setTag(midfielders.get(0));
                ly_midf_2.setTag(midfielders.get(1));
                ly_midf_3.setTag(midfielders.get(2));
                break;
            case 4:
                ly_midf_1.setVisibility(View.VISIBLE);
                ly_midf_2.setVisibility(View.VISIBLE);
                ly_midf_3.setVisibility(View.VISIBLE);
                ly_midf_4.setVisibility(View.VISIBLE);
                ly_midf_5.setVisibility(View.GONE);
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(0), img_midf_1);
                txv_midf_1_name.setText(midfielders.get(0).getLast_name().charAt(0) + ". " + midfielders.get(0).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(1), img_midf_2);
                txv_midf_2_name.setText(midfielders.get(1).getLast_name().charAt(0) + ". " + midfielders.get(1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(2), img_midf_3);
                txv_midf_3_name.setText(midfielders.get(2).getLast_name().charAt(0) + ". " + midfielders.get(2).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(3), img_midf_4);
                txv_midf_4_name.setText(midfielders.get(3).getLast_name().charAt(0) + ". " + midfielders.get(3).getFirst_name());
                ly_midf_1.setTag(midfielders.get(0));
                ly_midf_2.setTag(midfielders.get(1));
                ly_midf_3.setTag(midfielders.get(2));
                ly_midf_4.setTag(midfielders.get(3));

                break;
            case 5:
                ly_midf_1.setVisibility(View.VISIBLE);
                ly_midf_2.setVisibility(View.VISIBLE);
                ly_midf_3.setVisibility(View.VISIBLE);
                ly_midf_4.setVisibility(View.VISIBLE);
                ly_midf_5.setVisibility(View.VISIBLE);
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(0), img_midf_1);
                txv_midf_1_name.setText(midfielders.get(0).getLast_name().charAt(0) + ". " + midfielders.get(0).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(1), img_midf_2);
                txv_midf_2_name.setText(midfielders.get(1).getLast_name().charAt(0) + ". " + midfielders.get(1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(2), img_midf_3);
                txv_midf_3_name.setText(midfielders.get(2).getLast_name().charAt(0) + ". " + midfielders.get(2).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(3), img_midf_4);
                txv_midf_4_name.setText(midfielders.get(3).getLast_name().charAt(0) + ". " + midfielders.get(3).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(4), img_midf_5);
                txv_midf_5_name.setText(midfielders.get(4).getLast_name().charAt(0) + ". " + midfielders.get(4).getFirst_name());
                ly_midf_1.setTag(midfielders.get(0));
                ly_midf_2.setTag(midfielders.get(1));
                ly_midf_3.setTag(midfielders.get(2));
                ly_midf_4.setTag(midfielders.get(3));
                ly_midf_5.setTag(midfielders.get(4));
                break;
        }

        // layout_att
        if (att != null) {
            // A null or empty attacker list hides all three attacker slots. Sizes 1 to 3 show that
            // many slots, and a larger list leaves them untouched.
            if (att.size() > 0) {
                switch (att.size()) {
                    case 1:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.GONE);
                        ly_att_3.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(getActivity(), att.get(0), img_att_1);
                        txv_att_1_name.setText(att.get(0).getLast_name().charAt(0) + ". " + att.get(0).getFirst_name());
                        ly_att_1.setTag(att.get(0));
                        break;
                    case 2:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(getActivity(), att.get(0), img_att_1);
                        txv_att_1_name.setText(att.get(0).getLast_name().charAt(0) + ". " + att.get(0).getFirst_name());
                        mManager.loadSVGWithGlideInto(getActivity(), att.get(1), img_att_2);
                        txv_att_2_name.setText(att.get(1).getLast_name().charAt(0) + ". " + att.get(1).getFirst_name());
                        ly_att_1.setTag(att.get(0));
                        ly_att_2.setTag(att.get(1));
                        break;
                    case 3:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.VISIBLE);
                        mManager.loadSVGWithGlideInto(getActivity(), att.get(0), img_att_1);
                        txv_att_1_name.setText(att.get(0).getLast_name().charAt(0) + ". " + att.get(0).getFirst_name());
                        mManager.loadSVGWithGlideInto(getActivity(), att.get(1), img_att_2);
                        txv_att_2_name.setText(att.get(1).getLast_name().charAt(0) + ". " + att.get(1).getFirst_name());
                        mManager.loadSVGWithGlideInto(getActivity(), att.get(2), img_att_3);
                        txv_att_3_name.setText(att.get(2).getLast_name().charAt(0) + ". " + att.get(2).getFirst_name());
                        ly_att_1.setTag(att.get(0));
                        ly_att_2.setTag(att.get(1));
                        ly_att_3.setTag(att.get(2));
                        break;
                }
            } else {
                ly_att_1.setVisibility(View.GONE);
                ly_att_2.setVisibility(View.GONE);
                ly_att_3.setVisibility(View.GONE);
            }
        } else {
            ly_att_1.setVisibility(View.GONE);
            ly_att_2.setVisibility(View.GONE);
            ly_att_3.setVisibility(View.GONE);
        }


        // rescue captain

        ArrayList<Player> myTeam = new ArrayList<Player>();
        // The scan order is defenders, midfielders, attackers, goalkeepers, then group 0. Each
        // search stops at its first match, so if a defender and a group-0 player both carry the
        // captain flag, the defender wins.
        myTeam.addAll(defenders);
        myTeam.addAll(midfielders);
        if (att != null) {
            myTeam.addAll(att);
        }
        myTeam.addAll(goals);
        myTeam.addAll(((FragmentMyTeam) getParentFragment()).temporaryChosenOfficialTeam.get(0));

        // Empty placeholders. The checks below treat a null getId() as "no player carries this
        // flag", and in that case the armband slot keeps its previous image, label and tag.
        Player titular_captain = new Player();
        Player rescue_captain = new Player();

        for (int i = 0; i < myTeam.size(); i++) {
            if (myTeam.get(i).isCaptain()) {
                titular_captain = myTeam.get(i);
                break;
            }
        }
        // Both results are assigned to the parent even when they are the placeholders, so its
        // capitaine and capitaineSecours are not null after this method returns.
        for (int i = 0; i < myTeam.size(); i++) {
            if (myTeam.get(i).isCaptainSecours()) {
                rescue_captain = myTeam.get(i);
                break;
            }
        }

        ((FragmentMyTeam) getParentFragment()).capitaine = titular_captain;
        ((FragmentMyTeam) getParentFragment()).capitaineSecours = rescue_captain;
        // place rescue captain & captain
        if (titular_captain.getId() != null) {
            // Fills the captain slot and tags it with the captain, which onDrag compares against
            // on later drops.
            mManager.loadSVGWithGlideInto(getActivity(), titular_captain, img_subs_1);
            txv_subs_1_name.setText(titular_captain.getLast_name().charAt(0) + ". " + titular_captain.getFirst_name());
            ly_subs_1.setTag(titular_captain);
            String ref_position = titular_captain.getRef_position();

            // Picks the badge from the position code; a code outside 1 to 4 leaves the previous
            // badge in place.
            switch (ref_position) {

                // 1 => Gardien
                // 2 => Défense
                // 3 => Milieu
                // 4 => Attaquant
                case "1":
                    sp_name_subs_1.setImageResource(R.drawable.sp_name_goal);
                    break;
                case "2":
                    sp_name_subs_1.setImageResource(R.drawable.sp_name_defender);
                    break;
                case "3":
                    sp_name_subs_1.setImageResource(R.drawable.sp_name_midf);
                    break;
                case "4":
                    sp_name_subs_1.setImageResource(R.drawable.sp_name_att);
                    break;
            }

        }

        // Same filling for the rescue-captain slot, using its own badge view.
        if (rescue_captain.getId() != null) {

            mManager.loadSVGWithGlideInto(getActivity(), rescue_captain, img_subs_2);
            txv_subs_2_name.setText(rescue_captain.getLast_name().charAt(0) + ". " + rescue_captain.getFirst_name());
            ly_subs_2.setTag(rescue_captain);
            String ref_position = rescue_captain.getRef_position();
            switch (ref_position) {
                case "1":
                    sp_name_subs_2.setImageResource(R.drawable.sp_name_goal);
                    break;
                case "2":
                    sp_name_subs_2.setImageResource(R.drawable.sp_name_defender);
                    break;
                case "3":
                    sp_name_subs_2.setImageResource(R.drawable.sp_name_midf);
                    break;
                case "4":
                    sp_name_subs_2.setImageResource(R.drawable.sp_name_att);
                    break;
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {

        // Confirms with a vibration that the drag has begun.
        mVibrator.vibrate(250);
        View.DragShadowBuilder mShadowBuilder = new View.DragShadowBuilder(myDraggedView);

        // startDragAndDrop is available from API level 24; older devices use startDrag, which
        // takes the same arguments.
        if (Build.VERSION.SDK_INT >= 24) {
            myDraggedView.startDragAndDrop(null, mShadowBuilder, v, 0);
        } else {
            myDraggedView.startDrag(null, mShadowBuilder, v, 0);
        }

        // highlight the drop targets with a transparent white color
        ly_subs_1.setBackgroundColor(Color.parseColor("#77ffffff"));

        // The rescue slot is highlighted only when the ability is owned, although it accepts drops
        // either way.
        if (HasSecure_captain) {
            ly_subs_2.setBackgroundColor(Color.parseColor("#77ffffff"));
        }

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // get views
        myDraggedView = v;

        if (isInThisFragment2) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mVibrator.vibrate(100);
                try {
                    ((MainActivity) getActivity()).getPlayerInfos((Player) myDraggedView.getTag());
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

        // Returning false lets the view continue its own touch handling, which is what allows its
        // long-click listener to fire.
        return false;
    }

    /**
     * Called after a successful drag: the dragged slot loses its touch listener and every other
     * row child gets this fragment back as listener.
     */
    private void stopTouchListenerFromThisView(View v) {

        v.setOnTouchListener(null);
        ArrayList<View> otherViews = getOtherFromThisView(v);
        for (View view : otherViews) {
            view.setOnTouchListener(FragmentMyTeam_Part2.this);
        }
    }

    /**
     * Re-attaches this fragment as touch listener to every row child except v, leaving v's own
     * listener unchanged.
     */
    private void resetTouchListenerFromOtherViews(View v) {
        ArrayList<View> otherViews = getOtherFromThisView(v);
        for (View view : otherViews) {
            view.setOnTouchListener(FragmentMyTeam_Part2.this);
        }
    }

    /**
     * Rescue slot wrapper, bound in onCreateView and restyled after a purchase.
     */
    private LabeledRelativeLayout ly_subs_2_global;

    /**
     * Collects the direct children of the goal, defender, midfield and attacker rows whose id
     * differs from v's id, in that row order. Hidden children are included. If v is not in these
     * rows and no child shares its id, every child is returned.
     */
    private ArrayList<View> getOtherFromThisView(View v) {
        ArrayList<View> allViews = new ArrayList<View>();

        // goal
        for (int i = 0; i < layout_goals.getChildCount(); i++) {
            if (v.getId() != layout_goals.getChildAt(i).getId()) {
                allViews.add(layout_goals.getChildAt(i));
            }
        }
        // defenders layout_def
        for (int i = 0; i < layout_defenders.getChildCount(); i++) {
            if (v.getId() != layout_defenders.getChildAt(i).getId()) {
                allViews.add(layout_defenders.getChildAt(i));
            }
        }
        // midfielders layout_midf
        for (int i = 0; i < layout_midf.getChildCount(); i++) {
            if (v.getId() != layout_midf.getChildAt(i).getId()) {
                allViews.add(layout_midf.getChildAt(i));
            }
        }
        // attackers layout_att
        for (int i = 0; i < layout_att.getChildCount(); i++) {
            if (v.getId() != layout_att.getChildAt(i).getId()) {
                allViews.add(layout_att.getChildAt(i));
            }
        }

        return allViews;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (isInThisFragment2) {
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DROP:

                    // Gets the item containing the dragged data
                    android.view.View draggedView = (android.view.View) dragEvent.getLocalState();
                    // The local state is the view passed to the drag in onLongClick, and its tag
                    // is the dragged Player. The container player is the armband slot's current
                    // tag, which may be null.
                    mDraggedPlayer = (Player) draggedView.getTag();
                    mContainerPlayer = (Player) view.getTag();
                    // A player already on either armband slot is not dropped again. While one slot
                    // has no tag, only the player of the other slot (if any) is compared.
                    if (ly_subs_1.getTag() == null || ly_subs_2.getTag() == null) {
                        Player onArmband = (Player) (ly_subs_1.getTag() != null ? ly_subs_1.getTag() : ly_subs_2.getTag());
                        // The swap uses myDraggedView, the slot recorded by onTouch, as its
                        // source.
                        if (onArmband == null || mDraggedPlayer.getId() != onArmband.getId())
                            swapPlayers(myDraggedView, view);
                    } else {
                        if (mDraggedPlayer.getId() != ((Player) ly_subs_1.getTag()).getId() && mDraggedPlayer.getId() != ((Player) ly_subs_2.getTag()).getId())
                            swapPlayers(myDraggedView, view);
                    }
                    break;
                // getResult reports whether a drop was accepted. Because this method returns true
                // for every event, any drop on a listening view counts, even one skipped by the
                // checks above. The end event reaches each listening view, which is why the
                // listener reset and the background clearing can run more than once.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dragEvent.getResult()) {
                        stopTouchListenerFromThisView(myDraggedView);
                    }
                    // Removes the highlight added in onLongClick.
                    ly_subs_1.setBackground(null);
                    ly_subs_2.setBackground(null);
                    break;
                default:
                    break;
            }
        }
        return true;
    }


    /**
     * True when the drag ended without any view accepting the drop.
     */
    private boolean dropEventNotHandled(DragEvent dragEvent) {
        return !dragEvent.getResult();
    }

    /**
     * Moves the dragged slot's Player onto an armband. A container of ly_subs_1 makes that player
     * captain. Any other container is treated as the rescue slot. There, a main_money below the
     * price without the ability only calls proceedAchat(true). Otherwise the slot and flags are
     * updated, and the save bar is revealed when the ability is owned or the purchase dialog opens
     * when it is not. With a price of 50, a main_money of 30 without the ability changes nothing
     * here, while 80 fills the slot and opens the dialog.
     */
    public void swapPlayers(View draggedView, View containerView) {
        Player draggedPlayer = (Player) draggedView.getTag();

        //=========================================================================================================
        // Implementing containers
        //=========================================================================================================

        //==================================== USING THE ly_subs_1  ==========================================

        ImageView ly_tag = (ImageView) ((RelativeLayout) ((LinearLayout) draggedView).getChildAt(1)).getChildAt(0);
        // Only an exact id match counts as the captain slot.
        if (containerView.getId() == ly_subs_1.getId()) {
            XLog.Log.e("mContainerView", "ly_subs_1");
            mManager.loadSVGWithGlideInto(getActivity(), draggedPlayer, img_subs_1);
            sp_name_subs_1.setImageDrawable(ly_tag.getDrawable());
            txv_subs_1_name.setText(draggedPlayer.getLast_name().charAt(0) + ". " + draggedPlayer.getFirst_name());
            ly_subs_1.setTag(draggedPlayer);
            // The flags move too, so a later redraw from the lineup (a bench swap in Part1) keeps
            // this choice.
            if (((FragmentMyTeam) getParentFragment()).capitaine != null) {
                ((FragmentMyTeam) getParentFragment()).capitaine.setCaptain(false);
            }
            // The previous captain's flag is cleared first, so one player carries the captain flag
            // after the swap, even when the same player is dragged in again.
            draggedPlayer.setCaptain(true);
            ((FragmentMyTeam) getParentFragment()).capitaine = draggedPlayer;
            mVibrator.vibrate(10);
            // Captain changes are saved through the host's save bar, which this reveals.
            mManager.revealSaving(bottom_clicks, ly_save);
            // the one to change is the Captain
        }

        //==================================== USING THE LY_SUBS_2  ==========================================

        else {

            // switch the captain secours
            XLog.Log.e("mContainerView", "ly_subs_2");
            // This test reads main_money, while the banner and wrapper click handlers compare
            // getMoney() against the price.
            if (mManager.main_money < mManager.getFixedAPIMoneyViceCapitaine() && !HasSecure_captain) {
                ((MainActivity) getActivity()).proceedAchat(true);
            } else {
                mManager.loadSVGWithGlideInto(getActivity(), draggedPlayer, img_subs_2);

                sp_name_subs_2.setImageDrawable(ly_tag.getDrawable());

                txv_subs_2_name.setText(draggedPlayer.getLast_name().charAt(0) + ". " + draggedPlayer.getFirst_name());
                mVibrator.vibrate(10);
                // the one to change is the Secours Captain
                if (((FragmentMyTeam) getParentFragment()).capitaineSecours != null) {
                    ((FragmentMyTeam) getParentFragment()).capitaineSecours.setCaptainSecours(false);
                }
                // The previous rescue captain's flag is cleared before the new player is flagged,
                // the same way as for the captain.
                draggedPlayer.setCaptainSecours(true);
                ((FragmentMyTeam) getParentFragment()).capitaineSecours = draggedPlayer;
                // Either way the slot is tagged with the new player. Without the ability the save
                // bar is revealed only by a successful purchase in proceedBuyRescueCaptain.
                if (HasSecure_captain) {
                    ly_subs_2.setTag(draggedPlayer);
                    mManager.revealSaving(bottom_clicks, ly_save);
                } else {
                    ly_subs_2.setTag(draggedPlayer);
                    requestAchatRescueCaptain();
                }
            }
        }
    }

    // from interfaces
    @Override
    public void onModification() {
        placePlayersOnStadium();
    }

    @Override
    public void onTeamReady() {
        XLog.Log.e("fragment 2", "fragment 2");
        ly_goal_1.setVisibility(View.VISIBLE);
        ly_def_1.setVisibility(View.VISIBLE);
        ly_def_2.setVisibility(View.VISIBLE);
        ly_def_3.setVisibility(View.VISIBLE);
        ly_def_4.setVisibility(View.VISIBLE);
        ly_def_5.setVisibility(View.VISIBLE);
        ly_midf_1.setVisibility(View.VISIBLE);
        ly_midf_2.setVisibility(View.VISIBLE);
        ly_midf_3.setVisibility(View.VISIBLE);
        ly_midf_4.setVisibility(View.VISIBLE);
        ly_midf_5.setVisibility(View.VISIBLE);
        ly_att_1.setVisibility(View.VISIBLE);
        ly_att_2.setVisibility(View.VISIBLE);
        ly_att_3.setVisibility(View.VISIBLE);
        placePlayersOnStadium();
    }

    @Override
    public void onRCBought() {
        XLog.Log.e("onRCBought()", "onRCBought()");
        requestAchatRescueCaptain();
    }

    /**
     * Sends the team string for a user to API_UPDATE_TEAM, tracking it with the progress dialog
     * stored in loadingAchat2. The security exceptions from building the client propagate to the
     * caller.
     */
    public void postUpdateTeam(String user_id, String my_team) throws JSONException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("my_team", my_team);

        XLog.Log.e("postUpdateTeam", "URL : " + CFRestClient.API_UPDATE_TEAM + " user_id : " + user_id + " my_team : " + my_team);

        // The client is built with the manager's access token, the same way as for the purchase
        // request.
        CFRestClient client = new CFRestClient(mManager.getAccessToken());

        client.post(CFRestClient.API_UPDATE_TEAM, params, new JsonHttpResponseHandler() {

            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                loadingAchat2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loadingAchat2.setTitleText(getString(R.string.loading_execution));
                loadingAchat2.show();
            }

            // A JSON error body or a plain-text one, in the overload below, ends the same way: the
            // progress dialog is dismissed and the manager shows a connection warning.
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e("RESPONSE", "failure with msg : " + errorResponse);
                // These handlers use the dialog that this request's onStart stored in
                // loadingAchat2.
                loadingAchat2.dismiss();
                // show error msg
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                XLog.Log.e("RESPONSE", "failure with msg : " + res + " / statusCode : " + statusCode);
                loadingAchat2.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, org.json.JSONObject response) {
                // The status is read as a string and compared ignoring case. org.json's getString
                // turns a JSON boolean true into "true", so both true and "TRUE" pass.
                super.onSuccess(statusCode, headers, response);

                XLog.Log.e("RES Teams jsonobj", "" + response);

                try {
                    if (response.getString("status").equalsIgnoreCase("true")) {
                        ((MainActivity) getActivity()).getMyTeamPlayers(true);
                        // The team reload runs before this dialog update. If the reload throws one
                        // of the security exceptions caught below, this update is skipped and the
                        // progress dialog stays on screen.
                        loadingAchat2.setTitleText(getString(R.string.modification_success))
                                .setConfirmText(getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        loadingAchat2.dismiss();
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                } catch (JSONException e) {
                    // A body without a status key is handled like a network failure.
                    e.printStackTrace();
                    loadingAchat2.dismiss();
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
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

            // Only logs the end of the request.
            public void onFinish() {
                XLog.Log.e("RESPONSE", "finish ");
            }
        });
    }
}
