/*
 * Runs the bench-picking page of the team-creation pager. When pager index 2 is selected, it lays
 * the players held by CFManager out into goalkeeper, defender, midfielder and attacker rows plus
 * four substitute slots, and the user then moves players between pitch and bench by drag and drop.
 * onTouch starts a drag from a slot and passes the slot itself as local state; onDrag on the bench
 * slots (and later the goal slots) reads it back and calls swapPlayers, swapSubstitutes or
 * swapPlayersAndPositions, which trade Player tags and redraw picture, flag, name and price.
 * Shared fields track progress: goal_removed, the per-row counters and all_players_removed. The
 * next button turns the final rows into the manager's chosenOfficialTeam map, but only once both
 * flags are set.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextPaint;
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

import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.elvishew.xlog.XLog;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.CreateTeam;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity;
import com.teltanex.coachingfoot.utils.VerticalTextView;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class CreateTeamFrag3 extends Fragment implements View.OnTouchListener, View.OnDragListener{
    /**
     * goal_removed becomes true once the pitch keeper has been dropped into ly_subs_1, and nothing
     * here resets it; from then on the goal slots accept drops and the next button may proceed.
     * all_players_removed becomes true when the outfield counters sum to 10, meaning three
     * outfield players sit on the bench. That unlocks dragging of ly_subs_2 to ly_subs_4 and the
     * drop branch that changes the formation.
     */
    private boolean goal_removed = false, all_players_removed = false;
    /**
     * Slot containers, found once in onCreateView. Pitch slots start as drag sources and the bench
     * slots as drop targets. Pitch slots hold picture, name block and price block at child indices
     * 0, 1 and 2, while bench slots hold them at 1, 2 and 3. The drop code and the swap methods
     * index children on exactly that layout.
     */
    private LinearLayout ly_goal_1,ly_goal_2,ly_def_1,ly_def_2,ly_def_3,ly_def_4,ly_def_5,
            ly_midf_1,ly_midf_2,ly_midf_3,ly_midf_4,ly_midf_5,
            ly_att_1,ly_att_2,ly_att_3,
            ly_subs_1,ly_subs_2,ly_subs_3,ly_subs_4;
    /**
     * Picture views looked up once; of these only img_subs_1 to img_subs_4 are written again, by
     * the page-filling code. Pitch pictures are reached through their row's children instead,
     * since rows change as players move.
     */
    private ImageView img_goal_1,img_goal_2,img_def_1,img_def_2,img_def_3,img_def_4,img_def_5,
            img_midf_1,img_midf_2,img_midf_3,img_midf_4,img_midf_5,
            img_att_1,img_att_2,img_att_3,
            img_subs_1,img_subs_2,img_subs_3,img_subs_4;

    /**
     * Row containers whose current children are the lineup. The next button reads players from the
     * children's tags, so adding or removing a child view is how a move onto or off the pitch is
     * recorded.
     */
    private LinearLayout layout_goals,layout_defenders,layout_midf,layout_att,layout_substitutes;
    /**
     * view is the inflated page; myDraggedView is the slot last pressed, kept so the drag-end
     * handling can restore it and reset the other slots' listeners. Inside onTouch and onDrag a
     * parameter named view hides this field.
     */
    private View view,myDraggedView;

    /**
     * Name and price labels, showing " - " until a player is placed. When swapPlayersAndPositions
     * removes a pitch slot and inflates a replacement, the matching fields still point at the
     * detached slot's labels, not at the new view.
     */
    private TextView txv_subs_1_name,txv_subs_1_price,txv_subs_2_name,txv_subs_2_price,
            txv_subs_3_name,txv_subs_3_price,txv_subs_4_name,txv_subs_4_price,
            txv_goal_1_name,txv_goal_1_price,txv_def_1_name,txv_def_1_price,txv_def_2_name,txv_def_2_price,
            txv_def_3_name,txv_def_3_price,txv_def_4_name,txv_def_4_price,txv_def_5_name,txv_def_5_price,
            txv_midf_1_name,txv_midf_1_price,txv_midf_2_name,txv_midf_2_price,txv_midf_3_name,txv_midf_3_price,
            txv_midf_4_name,txv_midf_4_price,txv_midf_5_name,txv_midf_5_price,txv_att_1_name,txv_att_1_price,
            txv_att_2_name,txv_att_2_price,txv_att_3_name,txv_att_3_price,txv_goal_2_name,txv_goal_2_price;

    /**
     * Held in a field so the step listener, created while the overlay is being built, can reach
     * the built overlay.
     */
    private ShowcaseView showcaseViewMyTeam;
    /**
     * The activity's pager; this fragment is the page at index 2 and sends the pager to index 3
     * when the lineup is committed.
     */
    private CanBlockViewpager viewPager;
    private IndeterminateProgressButton btn_next;
    private CoordinatorLayout coordinatorLayout;
    private LayoutInflater mInflater;
    private Vibrator mVibrator;
    private ViewGroup mContainer;
    private VerticalTextView subs_title;
    /**
     * Shared manager holding the chosen player lists and the chosenOfficialTeam map, and used here
     * for picture loading, margins and dp conversion.
     */
    private CFManager mManager;
    /**
     * Outfield counts per row, starting at the slot counts: 5 defenders, 5 midfielders, 3
     * attackers, 13 in all. A player moved to the bench lowers his row's count. Drops never take
     * defenders or midfielders below 3, while attackers have no floor. Example: benching one
     * defender, one midfielder and one attacker gives 4+4+2 = 10, which sets all_players_removed.
     */
    private int num_def=5,num_midf=5,num_att=3;
    /**
     * True only while the pager shows index 2; onTouch and onDrag act only while it is set.
     */
    public boolean isInThisFragment3 = false;
    private boolean firstEntry;
    String tag = "CreateTeamFrag3";

    public CreateTeamFrag3() {
        // Required empty public constructor
    }


    /**
     * Inflates the page, looks up every slot and label, makes pitch slots drag sources and bench
     * slots drop targets, resets labels to " - " and installs the next-button handler. The host
     * must be a StadiumBaseActivity containing R.id.viewpager and R.id.mCoordinatorLayout, since
     * both are found through getActivity() and used later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // attachToRoot is false because the pager adds the returned view itself.
         view = inflater.inflate(R.layout.frag_createteam3, container, false);
         mInflater = inflater;
         mContainer = container;
         mManager = CFManager.getInstance(getActivity());
        // Used only for the 50 ms buzz at the start of each drag.
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        btn_next = (IndeterminateProgressButton) view.findViewById(R.id.btn_next);
        // Looked up in the activity rather than in this page, because the pager is the container
        // that hosts this fragment.
        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.mCoordinatorLayout);
        subs_title = (VerticalTextView) view.findViewById(R.id.subs_title);
        subs_title.setTypeface(CFFonts.getOpenSansSemiBold());
        ((StadiumBaseActivity)getActivity()).morphToInitial(btn_next, 0, String.valueOf(getText(R.string.btn_next)));

        ly_goal_1=(LinearLayout) view.findViewById(R.id.ly_goal_1);
        ly_goal_2=(LinearLayout) view.findViewById(R.id.ly_goal_2);

        ly_def_1=(LinearLayout) view.findViewById(R.id.ly_def_1);
        ly_def_2=(LinearLayout) view.findViewById(R.id.ly_def_2);
        ly_def_3=(LinearLayout) view.findViewById(R.id.ly_def_3);
        ly_def_4=(LinearLayout) view.findViewById(R.id.ly_def_4);
        ly_def_5=(LinearLayout) view.findViewById(R.id.ly_def_5);

        ly_midf_1=(LinearLayout) view.findViewById(R.id.ly_midf_1);
        ly_midf_2=(LinearLayout) view.findViewById(R.id.ly_midf_2);
        ly_midf_3=(LinearLayout) view.findViewById(R.id.ly_midf_3);
        ly_midf_4=(LinearLayout) view.findViewById(R.id.ly_midf_4);
        ly_midf_5=(LinearLayout) view.findViewById(R.id.ly_midf_5);

        ly_att_1=(LinearLayout) view.findViewById(R.id.ly_att_1);
        ly_att_2=(LinearLayout) view.findViewById(R.id.ly_att_2);
        ly_att_3=(LinearLayout) view.findViewById(R.id.ly_att_3);

        ly_subs_1=(LinearLayout) view.findViewById(R.id.ly_subs_1);
        ly_subs_2=(LinearLayout) view.findViewById(R.id.ly_subs_2);
        ly_subs_3=(LinearLayout) view.findViewById(R.id.ly_subs_3);
        ly_subs_4=(LinearLayout) view.findViewById(R.id.ly_subs_4);

        layout_goals=(LinearLayout) view.findViewById(R.id.layout_goals);
        layout_defenders=(LinearLayout) view.findViewById(R.id.layout_defenders);
        layout_midf=(LinearLayout) view.findViewById(R.id.layout_midf);
        layout_att=(LinearLayout) view.findViewById(R.id.layout_att);
        layout_substitutes=(LinearLayout) view.findViewById(R.id.layout_substitutes);



        img_goal_1=(ImageView) view.findViewById(R.id.img_goal_1);
        img_goal_2=(ImageView) view.findViewById(R.id.img_goal_2);
        img_def_1=(ImageView) view.findViewById(R.id.img_def_1);
        img_def_2=(ImageView) view.findViewById(R.id.img_def_2);
        img_def_3=(ImageView) view.findViewById(R.id.img_def_3);
        img_def_4=(ImageView) view.findViewById(R.id.img_def_4);
        img_def_5=(ImageView) view.findViewById(R.id.img_def_5);
        img_midf_1=(ImageView) view.findViewById(R.id.img_midf_1);
        img_midf_2=(ImageView) view.findViewById(R.id.img_midf_2);
        img_midf_3=(ImageView) view.findViewById(R.id.img_midf_3);
        img_midf_4=(ImageView) view.findViewById(R.id.img_midf_4);
        img_midf_5=(ImageView) view.findViewById(R.id.img_midf_5);
        img_att_1=(ImageView) view.findViewById(R.id.img_att_1);
        img_att_2=(ImageView) view.findViewById(R.id.img_att_2);
        img_att_3=(ImageView) view.findViewById(R.id.img_att_3);
        img_subs_1=(ImageView) view.findViewById(R.id.img_subs_1);
        img_subs_2=(ImageView) view.findViewById(R.id.img_subs_2);
        img_subs_3=(ImageView) view.findViewById(R.id.img_subs_3);
        img_subs_4=(ImageView) view.findViewById(R.id.img_subs_4);

        // Only pitch slots are draggable at first. The bench slots ly_subs_2 to ly_subs_4 get
        // touch listeners once all_players_removed is true, and ly_subs_1 never gets one.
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

        // Bench slots receive the drag events. onDrag returns true for each of them, so these
        // slots stay subscribed for the whole drag, including the final drag-ended event.
        ly_subs_1.setOnDragListener(this);
        ly_subs_2.setOnDragListener(this);
        ly_subs_3.setOnDragListener(this);
        ly_subs_4.setOnDragListener(this);

        txv_goal_1_name= (TextView) view.findViewById(R.id.txv_goal_1_name);
        txv_goal_2_name= (TextView) view.findViewById(R.id.txv_goal_2_name);
        txv_def_1_name= (TextView) view.findViewById(R.id.txv_def_1_name);
        txv_def_2_name= (TextView) view.findViewById(R.id.txv_def_2_name);
        txv_def_3_name= (TextView) view.findViewById(R.id.txv_def_3_name);
        txv_def_4_name= (TextView) view.findViewById(R.id.txv_def_4_name);
        txv_def_5_name= (TextView) view.findViewById(R.id.txv_def_5_name);
        txv_midf_1_name= (TextView) view.findViewById(R.id.txv_midf_1_name);
        txv_midf_2_name= (TextView) view.findViewById(R.id.txv_midf_2_name);
        txv_midf_3_name= (TextView) view.findViewById(R.id.txv_midf_3_name);
        txv_midf_4_name= (TextView) view.findViewById(R.id.txv_midf_4_name);
        txv_midf_5_name= (TextView) view.findViewById(R.id.txv_midf_5_name);
        txv_att_1_name= (TextView) view.findViewById(R.id.txv_att_1_name);
        txv_att_2_name= (TextView) view.findViewById(R.id.txv_att_2_name);
        txv_att_3_name= (TextView) view.findViewById(R.id.txv_att_3_name);

        txv_goal_1_price= (TextView) view.findViewById(R.id.txv_goal_1_price);
        txv_goal_2_price= (TextView) view.findViewById(R.id.txv_goal_2_price);
        txv_def_1_price= (TextView) view.findViewById(R.id.txv_def_1_price);
        txv_def_2_price= (TextView) view.findViewById(R.id.txv_def_2_price);
        txv_def_3_price= (TextView) view.findViewById(R.id.txv_def_3_price);
        txv_def_4_price= (TextView) view.findViewById(R.id.txv_def_4_price);
        txv_def_5_price= (TextView) view.findViewById(R.id.txv_def_5_price);
        txv_midf_1_price= (TextView) view.findViewById(R.id.txv_midf_1_price);
        txv_midf_2_price= (TextView) view.findViewById(R.id.txv_midf_2_price);
        txv_midf_3_price= (TextView) view.findViewById(R.id.txv_midf_3_price);
        txv_midf_4_price= (TextView) view.findViewById(R.id.txv_midf_4_price);
        txv_midf_5_price= (TextView) view.findViewById(R.id.txv_midf_5_price);
        txv_att_1_price= (TextView) view.findViewById(R.id.txv_att_1_price);
        txv_att_2_price= (TextView) view.findViewById(R.id.txv_att_2_price);
        txv_att_3_price= (TextView) view.findViewById(R.id.txv_att_3_price);


        txv_subs_1_name=(TextView) view.findViewById(R.id.txv_subs_1_name);
        txv_subs_1_price=(TextView) view.findViewById(R.id.txv_subs_1_price);
        txv_subs_2_name=(TextView) view.findViewById(R.id.txv_subs_2_name);
        txv_subs_2_price=(TextView) view.findViewById(R.id.txv_subs_2_price);
        txv_subs_3_name=(TextView) view.findViewById(R.id.txv_subs_3_name);
        txv_subs_3_price=(TextView) view.findViewById(R.id.txv_subs_3_price);
        txv_subs_4_name=(TextView) view.findViewById(R.id.txv_subs_4_name);
        txv_subs_4_price=(TextView) view.findViewById(R.id.txv_subs_4_price);

        // Every bench and pitch label uses the bold face; views inflated later by
        // swapPlayersAndPositions are given the same face.
        txv_subs_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_3_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_4_name.setTypeface(CFFonts.getOpenSansBold());

        txv_subs_1_price.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_2_price.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_3_price.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_4_price.setTypeface(CFFonts.getOpenSansBold());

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

        // " - " marks an empty slot until the page-filling code in onActivityCreated writes a
        // player into it.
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

        txv_subs_1_name.setText(" - ");
        txv_subs_2_name.setText(" - ");
        txv_subs_3_name.setText(" - ");
        txv_subs_4_name.setText(" - ");

        txv_subs_1_price.setText(" - ");
        txv_subs_2_price.setText(" - ");
        txv_subs_3_price.setText(" - ");
        txv_subs_4_price.setText(" - ");

        // A TextView runs marquee scrolling only while selected, so selecting each name label lets
        // long names scroll wherever the layout uses marquee ellipsizing.
        txv_subs_1_name.setSelected(true);
        txv_subs_2_name.setSelected(true);
        txv_subs_3_name.setSelected(true);
        txv_subs_4_name.setSelected(true);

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

        // Commits the lineup only when a keeper and three outfield players have been benched;
        // otherwise it shows a long snackbar asking for substitutes and stays on this page.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.Log.e(tag,"Goals count"+layout_goals.getChildCount());
                XLog.Log.e(tag,"Defenders count"+layout_defenders.getChildCount());
                XLog.Log.e(tag,"Midfs count"+layout_midf.getChildCount());
                XLog.Log.e(tag,"Attackers count"+layout_att.getChildCount());

                // Neither flag is cleared anywhere, so once both are set each click commits
                // whatever the rows hold at that moment.
                if(all_players_removed && goal_removed){
                    ArrayList<Player> pls;

                    // goal

                    pls = new ArrayList<>();
                    // Only the first child of the goal row is read. The keeper drop has removed
                    // one goal view, so the first child is the keeper left on the pitch.
                    pls.add((Player)layout_goals.getChildAt(0).getTag());
                    // Key 1 holds the keeper. Keys 2, 3 and 4 hold defenders, midfielders and
                    // attackers, matching the ref positions tested in onDrag, and key 0 holds the
                    // bench.
                    mManager.chosenOfficialTeam.put(1,pls);

                    // Defs
                    pls = new ArrayList<>();
                    // Child order is on-screen order. A player brought onto the pitch by
                    // swapPlayersAndPositions is appended at the row's end, so list order can
                    // differ from the original slot order.
                    for(int i=0;i<layout_defenders.getChildCount();i++){
                        pls.add((Player)layout_defenders.getChildAt(i).getTag());
                    }
                    // Each click builds new lists, so the map reflects every move made since the
                    // previous click.
                    mManager.chosenOfficialTeam.put(2,pls);

                    // midf

                    pls = new ArrayList<>();
                    for(int i=0;i<layout_midf.getChildCount();i++){
                        pls.add((Player)layout_midf.getChildAt(i).getTag());
                    }
                    mManager.chosenOfficialTeam.put(3,pls);
                    // Atts

                    pls = new ArrayList<>();
                    // With an empty attack row, key 4 is removed, so no list stored there
                    // earlier stays in the map.
                    if(layout_att.getChildCount()>0){
                        for(int i=0;i<layout_att.getChildCount();i++){
                            pls.add((Player)layout_att.getChildAt(i).getTag());
                        }
                        mManager.chosenOfficialTeam.put(4,pls);
                    }else {
                        mManager.chosenOfficialTeam.remove(4);
                    }

                    //substitutes
                    pls = new ArrayList<>();
                    // Reads every child of the bench row and casts its tag to Player; a child with
                    // no tag adds a null entry.
                    for(int i=0;i<layout_substitutes.getChildCount();i++){
                        pls.add((Player)layout_substitutes.getChildAt(i).getTag());
                    }
                    // Keys 0 to 3 are overwritten on each commit, and key 4 is written or removed
                    // above.
                    mManager.chosenOfficialTeam.put(0,pls);

                    XLog.Log.e(tag,"formation"+layout_defenders.getChildCount()+"-"+layout_midf.getChildCount()+"-"+layout_att.getChildCount()+" // "+layout_substitutes.getChildCount());

                    // Index 3 is the next step of the creation flow; the second argument animates
                    // the page change.
                    viewPager.setCurrentItem(3, true);
                }else {
                    // Anchored on the activity's coordinator layout. The message view is found by
                    // the design library's snackbar_text id so its colour and font can be restyled
                    // before showing.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.choose_substitutes, Snackbar.LENGTH_LONG);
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



        return view;
    }

    /**
     * Hooks up back-key handling and the pager listener that fills the page whenever index 2 is
     * shown. getView() is non-null here because onCreateView has already returned the inflated
     * page.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back handler is installed only if no tutorial overlay is showing right now. It
        // checks tutoIsShown again on each press, so the exit dialog does not open over a running
        // tutorial.
        if(!((CreateTeam)getActivity()).tutoIsShown) {
            // The root view must be focusable in touch mode and hold focus, or key events never
            // reach its key listener.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the down event of the back key is handled; the matching up event and
                    // every other key fall through with false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (!((CreateTeam) getActivity()).tutoIsShown) {
                                // Asks before leaving; the cancel button is passed no listener, so
                                // it takes no action of its own.
                                new LovelyStandardDialog(getActivity())
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setIcon(R.drawable.dialog_logout)
                                        .setTitleGravity(Gravity.CENTER)
                                        .setMessageGravity(Gravity.CENTER)
                                        .setMessage(R.string.surel_deconnect)
                                        .setTypeface(CFFonts.getOpenSansLight())
                                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Confirming finishes the whole host activity, not
                                                // just this page.
                                                getActivity().finish();
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .show();
                            }
                            // Consuming every back-key down event, even while the tutorial
                            // suppresses the dialog, keeps the press from also reaching the
                            // activity.
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        // Registered on the shared pager, so it fires for every page change, including those that
        // leave this page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is this page. Any other index clears isInThisFragment3, which stops
                // drags from starting or being handled.
                if(position==2) {
                    isInThisFragment3=true;
                    XLog.Log.e(tag,"CHANGING TEAM CHANGING TEAM");
                    // Each row has its own cursor. Each starter goes into the next unused child of
                    // its row, so the n-th non-substitute in a list fills child n-1 whatever his
                    // index in the list. If a list holds more starters than the row has children,
                    // getChildAt returns null and the following calls on it fail.
                    int g_cnt=0;
                    int def_cnt=0;
                    int midf_cnt=0;
                    int att_cnt=0;

                    for (int i = 0; i < mManager.getChosenGoals().size(); i++) {
                        // Names are shown as the last name's first letter, a dot, a space and the
                        // first name: last "Martin", first "Paul" gives "M. Paul". An empty last
                        // name makes charAt(0) throw StringIndexOutOfBoundsException.
                        XLog.Log.e(tag,"goal name "+ mManager.getChosenGoals().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenGoals().get(i).getFirst_name()+" / isSubstitute :"+ mManager.getChosenGoals().get(i).isSubstitute()+" subs position : "+ mManager.getChosenGoals().get(i).getSubstitute_position());

                        if (!mManager.getChosenGoals().get(i).isSubstitute()) {
                            // Pitch slot layout: child 0 is the picture, child 1 a RelativeLayout
                            // whose child 1 is the name, child 2 a RelativeLayout whose child 1 is
                            // the price.
                            mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenGoals().get(i), (ImageView) ((LinearLayout) layout_goals.getChildAt(g_cnt)).getChildAt(0));
                            ((TextView) ((RelativeLayout) ((LinearLayout) layout_goals.getChildAt(g_cnt)).getChildAt(1)).getChildAt(1)).setText(mManager.getChosenGoals().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenGoals().get(i).getFirst_name());
                            ((TextView) ((RelativeLayout) ((LinearLayout) layout_goals.getChildAt(g_cnt)).getChildAt(2)).getChildAt(1)).setText(mManager.getChosenGoals().get(i).getPrice());
                            // The Player tag is what onDrag and the next button read back, so the
                            // tag must be set along with the labels.
                            layout_goals.getChildAt(g_cnt).setTag(mManager.getChosenGoals().get(i));
                            g_cnt++;
                        } else {

                            // Every substitute keeper goes to ly_subs_1 whatever his stored
                            // substitute position; with two such keepers, the later one overwrites
                            // the earlier.
                            mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenGoals().get(i), img_subs_1);
                            txv_subs_1_name.setText(mManager.getChosenGoals().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenGoals().get(i).getFirst_name());
                            txv_subs_1_price.setText(mManager.getChosenGoals().get(i).getPrice());
                            ly_subs_1.setTag(mManager.getChosenGoals().get(i));
                        }
                    }
                    for (int i = 0; i < mManager.getChosenDefs().size(); i++) {
                        XLog.Log.e(tag,"def name "+ mManager.getChosenDefs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenDefs().get(i).getFirst_name()+" / isSubstitute :"+ mManager.getChosenDefs().get(i).isSubstitute()+" subs position : "+ mManager.getChosenDefs().get(i).getSubstitute_position());

                        if (!mManager.getChosenDefs().get(i).isSubstitute()) {
                            mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenDefs().get(i), (ImageView) ((LinearLayout) layout_defenders.getChildAt(def_cnt)).getChildAt(0));
                            ((TextView) ((RelativeLayout) ((LinearLayout) layout_defenders.getChildAt(def_cnt)).getChildAt(1)).getChildAt(1)).setText(mManager.getChosenDefs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenDefs().get(i).getFirst_name());
                            ((TextView) ((RelativeLayout) ((LinearLayout) layout_defenders.getChildAt(def_cnt)).getChildAt(2)).getChildAt(1)).setText(mManager.getChosenDefs().get(i).getPrice());
                            layout_defenders.getChildAt(def_cnt).setTag(mManager.getChosenDefs().get(i));
                            def_cnt++;
                        } else {
                            // Substitute positions "1", "2" and "3" map to ly_subs_2, ly_subs_3
                            // and ly_subs_4. Any other string leaves subs_pos at -1, and the
                            // player is shown nowhere. The position must be non-null, as a switch
                            // on a null String throws NullPointerException.
                            int subs_pos = -1;

                            switch ((mManager.getChosenDefs().get(i).getSubstitute_position())) {
                                case "1": {
                                    subs_pos = 0;
                                    break;
                                }
                                case "2": {
                                    subs_pos = 1;
                                    break;
                                }
                                case "3": {
                                    subs_pos = 2;
                                    break;
                                }
                            }

                            // Fills the chosen bench slot the same way the keeper case fills
                            // ly_subs_1: picture, name, price, then the Player tag.
                            switch (subs_pos) {
                                case 0: {
                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenDefs().get(i), img_subs_2);
                                    txv_subs_2_name.setText(mManager.getChosenDefs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenDefs().get(i).getFirst_name());
                                    txv_subs_2_price.setText(mManager.getChosenDefs().get(i).getPrice());
                                    ly_subs_2.setTag(mManager.getChosenDefs().get(i));
                                    break;
                                }
                                case 1: {
                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenDefs().get(i), img_subs_3);
                                    txv_subs_3_name.setText(mManager.getChosenDefs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenDefs().get(i).getFirst_name());
                                    txv_subs_3_price.setText(mManager.getChosenDefs().get(i).getPrice());
                                    ly_subs_3.setTag(mManager.getChosenDefs().get(i));
                                    break;
                                }
                                case 2: {
                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenDefs().get(i), img_subs_4);
                                    txv_subs_4_name.setText(mManager.getChosenDefs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenDefs().get(i).getFirst_name());
                                    txv_subs_4_price.setText(mManager.getChosenDefs().get(i).getPrice());
                                    ly_subs_4.setTag(mManager.getChosenDefs().get(i));
                                    break;
                                }
                            }
                        }
                    }

                    // Same placement as the defender loop, using the midfield row and its own
                    // cursor.
                    for (int i = 0; i < mManager.getChosenMidfs().size(); i++) {
                        XLog.Log.e(tag,"midf name "+ mManager.getChosenMidfs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenMidfs().get(i).getFirst_name()+" / isSubstitute :"+ mManager.getChosenMidfs().get(i).isSubstitute()+" subs position : "+ mManager.getChosenMidfs().get(i).getSubstitute_position());
                        if (!mManager.getChosenMidfs().get(i).isSubstitute()) {
                            mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenMidfs().get(i), (ImageView) ((LinearLayout) layout_midf.getChildAt(midf_cnt)).getChildAt(0));
                            ((TextView) ((RelativeLayout) ((LinearLayout) layout_midf.getChildAt(midf_cnt)).getChildAt(1)).getChildAt(1)).setText(mManager.getChosenMidfs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenMidfs().get(i).getFirst_name());
                            ((TextView) ((RelativeLayout) ((LinearLayout) layout_midf.getChildAt(midf_cnt)).getChildAt(2)).getChildAt(1)).setText(mManager.getChosenMidfs().get(i).getPrice());
                            layout_midf.getChildAt(midf_cnt).setTag(mManager.getChosenMidfs().get(i));
                            midf_cnt++;
                        } else {
                            int subs_pos = -1;

                            // Same "1"/"2"/"3" to bench-slot mapping as for defenders, with the
                            // same non-null requirement.
                            switch (mManager.getChosenMidfs().get(i).getSubstitute_position()) {
                                case "1": {
                                    subs_pos = 0;
                                    break;
                                }
                                case "2": {
                                    subs_pos = 1;
                                    break;
                                }
                                case "3": {
                                    subs_pos = 2;
                                    break;
                                }
                            }

                            switch (subs_pos) {
                                case 0: {
                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenMidfs().get(i), img_subs_2);
                                    txv_subs_2_name.setText(mManager.getChosenMidfs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenMidfs().get(i).getFirst_name());
                                    txv_subs_2_price.setText(mManager.getChosenMidfs().get(i).getPrice());
                                    ly_subs_2.setTag(mManager.getChosenMidfs().get(i));
                                    break;
                                }
                                case 1: {
                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenMidfs().get(i), img_subs_3);
                                    txv_subs_3_name.setText(mManager.getChosenMidfs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenMidfs().get(i).getFirst_name());
                                    txv_subs_3_price.setText(mManager.getChosenMidfs().get(i).getPrice());
                                    ly_subs_3.setTag(mManager.getChosenMidfs().get(i));
                                    break;
                                }
                                case 2: {
                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenMidfs().get(i), img_subs_4);
                                    txv_subs_4_name.setText(mManager.getChosenMidfs().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenMidfs().get(i).getFirst_name());
                                    txv_subs_4_price.setText(mManager.getChosenMidfs().get(i).getPrice());
                                    ly_subs_4.setTag(mManager.getChosenMidfs().get(i));
                                    break;
                                }
                            }
                        }
                    }
                    // Attacker loop, identical in shape, filling the attack row from its own
                    // cursor.
                    for (int i = 0; i < mManager.getChosenAtts().size(); i++) {
                        XLog.Log.e(tag,"att name "+ mManager.getChosenAtts().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenAtts().get(i).getFirst_name()+" / isSubstitute :"+ mManager.getChosenAtts().get(i).isSubstitute()+" subs position : "+ mManager.getChosenAtts().get(i).getSubstitute_position());
                        if (!mManager.getChosenAtts().get(i).isSubstitute()) {
                            mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenAtts().get(i), (ImageView) ((LinearLayout) layout_att.getChildAt(att_cnt)).getChildAt(0));
                            ((TextView) ((RelativeLayout) ((LinearLayout) layout_att.getChildAt(att_cnt)).getChildAt(1)).getChildAt(1)).setText(mManager.getChosenAtts().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenAtts().get(i).getFirst_name());
                            ((TextView) ((RelativeLayout) ((LinearLayout) layout_att.getChildAt(att_cnt)).getChildAt(2)).getChildAt(1)).setText(mManager.getChosenAtts().get(i).getPrice());
                            layout_att.getChildAt(att_cnt).setTag(mManager.getChosenAtts().get(i));
                            att_cnt++;
                        } else {
                            int subs_pos = -1;

                            switch (mManager.getChosenAtts().get(i).getSubstitute_position()) {
                                case "1": {
                                    subs_pos = 0;
                                    break;
                                }
                                case "2": {
                                    subs_pos = 1;
                                    break;
                                }
                                case "3": {
                                    subs_pos = 2;
                                    break;
                                }
                            }

                            // The bench slot is chosen from subs_pos exactly as in the other two
                            // rows.
                            switch (subs_pos) {
                                case 0: {

                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenAtts().get(i), img_subs_2);
                                    txv_subs_2_name.setText(mManager.getChosenAtts().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenAtts().get(i).getFirst_name());
                                    txv_subs_2_price.setText(mManager.getChosenAtts().get(i).getPrice());
                                    ly_subs_2.setTag(mManager.getChosenAtts().get(i));
                                    break;
                                }
                                case 1: {

                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenAtts().get(i), img_subs_3);
                                    txv_subs_3_name.setText(mManager.getChosenAtts().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenAtts().get(i).getFirst_name());
                                    txv_subs_3_price.setText(mManager.getChosenAtts().get(i).getPrice());
                                    ly_subs_3.setTag(mManager.getChosenAtts().get(i));
                                    break;
                                }
                                case 2: {

                                    mManager.loadSVGWithGlideInto(getActivity(), mManager.getChosenAtts().get(i), img_subs_4);
                                    txv_subs_4_name.setText(mManager.getChosenAtts().get(i).getLast_name().charAt(0) + ". " + mManager.getChosenAtts().get(i).getFirst_name());
                                    txv_subs_4_price.setText(mManager.getChosenAtts().get(i).getPrice());
                                    ly_subs_4.setTag(mManager.getChosenAtts().get(i));
                                    break;
                                }
                            }
                        }
                    }
                    firstEntry=true;

                    // The tutorial is scheduled every time this page is selected, until its last
                    // step stores tutoCreateTeam2 as true.
                    if(!Prefs.getBoolean("tutoCreateTeam2",false)) {
                        // new Handler() binds to the calling thread's looper, here the main thread
                        // that delivers page changes, so the overlay is built on the UI thread 800
                        // ms after the page is filled.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // A one-element array, so the anonymous click listener can advance
                                // the step counter; a captured local int could not be changed from
                                // inside it.
                                final int[] cnt = {0};
                                TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                                paint.setTextSize(14f);
                                paint.setColor(Color.WHITE);
                                paint.setTypeface(CFFonts.getOpenSansLight());

                                TextPaint titleTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                                titleTextPaint.setTextSize(18f);
                                titleTextPaint.setColor(Color.RED);
                                titleTextPaint.setTypeface(CFFonts.getOpenSansBold());

                                // Inflated without a parent and handed to the overlay builder to
                                // replace its end button.
                                Button button = (Button) getActivity().getLayoutInflater().inflate(R.layout.tuto_ok_button, null);
                                button.setText(getString(R.string.next_tuto));
                                button.setTypeface(CFFonts.getOpenSansLight());
                                // The first step highlights the third defender slot; each later
                                // step is driven by a click on the overlay's button.
                                showcaseViewMyTeam = new ShowcaseView.Builder(getActivity())
                                        .withMaterialShowcase()
                                        .setTarget(new ViewTarget(ly_def_3))
                                        .setContentTitle(getString(R.string.tuto_create_2_title))
                                        .setContentTextPaint(paint)
                                        .setContentText(getString(R.string.tuto_create_2_1))
                                        .setContentTitlePaint(titleTextPaint)
                                        .setStyle(R.style.CustomShowcaseTheme2)
                                        .replaceEndButton(button)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Each click handles step cnt[0] and then increments
                                                // it. Step 0 moves the highlight to ly_subs_2, step
                                                // 1 to ly_subs_4, step 2 removes the target and
                                                // shows centred closing text with a new button
                                                // label, and step 3 stores the flag and hides the
                                                // overlay. Clicks after step 3 match no case and
                                                // only raise the counter.
                                                switch (cnt[0]) {
                                                    case 0:
                                                        showcaseViewMyTeam.setShowcase(new ViewTarget(ly_subs_2), true);
                                                        showcaseViewMyTeam.setContentText(getString(R.string.tuto_create_2_2));
                                                        showcaseViewMyTeam.forceTextPosition(1);
                                                        break;
                                                    case 1:
                                                        showcaseViewMyTeam.setShowcase(new ViewTarget(ly_subs_4), true);
                                                        showcaseViewMyTeam.setContentText(getString(R.string.tuto_create_2_3));
                                                        showcaseViewMyTeam.forceTextPosition(1);
                                                        break;
                                                    case 2:
                                                        showcaseViewMyTeam.setTarget(Target.NONE);
                                                        showcaseViewMyTeam.setContentText(getString(R.string.tuto_myteam_4));
                                                        showcaseViewMyTeam.setButtonText(getString(R.string.understood));
                                                        showcaseViewMyTeam.setShouldCentreText(true);
                                                        break;
                                                    case 3:
                                                        Prefs.putBoolean("tutoCreateTeam2",true);
                                                        showcaseViewMyTeam.hide();
                                                        break;
                                                }
                                                cnt[0]++;
                                            }
                                        })
                                        .setShowcaseEventListener(new OnShowcaseEventListener() {
                                            @Override
                                            public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                            }

                                            // Clearing the activity's tutoIsShown lets the
                                            // back-key handler show its exit dialog again.
                                            @Override
                                            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                                ((CreateTeam) getActivity()).tutoIsShown = false;
                                            }

                                            // Setting tutoIsShown while the overlay is visible
                                            // stops the back-key handler from opening the exit
                                            // dialog over it.
                                            @Override
                                            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                                ((CreateTeam) getActivity()).tutoIsShown = true;
                                            }

                                            @Override
                                            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                            }
                                        })
                                        .build();
                                // Alignment and text position are applied to the built overlay,
                                // after the builder has shown it.
                                showcaseViewMyTeam.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                                showcaseViewMyTeam.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                                showcaseViewMyTeam.forceTextPosition(3);
                            }
                        }, 800);
                    }

                }else {
                    // Leaving the page disables drag starts from pitch slots and drop handling on
                    // bench slots.
                    isInThisFragment3=false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Starts a drag as soon as a slot is pressed, with no long press, using the slot itself as
     * local state so onDrag can read both its Player tag and its parent row. It hides the source,
     * tints the bench slots that may take it, and strips every other slot's touch listener so only
     * one drag runs. While the page is active it returns true and consumes the touch; otherwise it
     * re-shows the last dragged view on finger-up and returns false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(isInThisFragment3) {
            // Remembered for the drag-ended event, which is delivered to the drop targets rather
            // than to this listener.
            myDraggedView = view;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // vibrator
                    mVibrator.vibrate(50);
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(myDraggedView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24 and later startDrag is replaced by startDragAndDrop; both
                        // calls send no clip data and no flags, and pass the pressed view as local
                        // state.
                        myDraggedView.startDragAndDrop(null, shadowBuilder, view, 0);

                    } else {
                        myDraggedView.startDrag(null, shadowBuilder, view, 0);
                    }

                    // Bench slots, and goal slots once goal_removed is set, become INVISIBLE and
                    // keep their space; other pitch slots become GONE, so their row closes the gap
                    // during the drag. view and myDraggedView are the same object here, so the
                    // mixed use in the keeper test makes no difference.
                    if (myDraggedView.getId() == ly_subs_2.getId() || myDraggedView.getId() == ly_subs_3.getId() || myDraggedView.getId() == ly_subs_4.getId()) {
                        XLog.Log.e(tag, "TOUCHED ly_subs TOUCHED ly_subs");
                        myDraggedView.setVisibility(View.INVISIBLE);
                    } else if (goal_removed && (view.getId() == ly_goal_1.getId() || myDraggedView.getId() == ly_goal_2.getId())) {
                        myDraggedView.setVisibility(View.INVISIBLE);
                        XLog.Log.e(tag, "TOUCHED ly_subs TOUCHED goal_removed  ly_goal_2");
                    } else {
                        XLog.Log.e(tag, "TOUCHED ly_subs TOUCHED else ");
                        myDraggedView.setVisibility(View.GONE);
                    }

                    // "#77ffffff" is translucent white, used as the valid-target tint: ly_subs_1
                    // for a keeper, and the other two outfield bench slots for a dragged bench
                    // player.
                    if (myDraggedView.getId() == ly_goal_1.getId() || myDraggedView.getId() == ly_goal_2.getId()) {
                        ly_subs_1.setBackgroundColor(Color.parseColor("#77ffffff"));

                    } else {

                        if (myDraggedView.getId() == ly_subs_2.getId()) {
                            ly_subs_3.setBackgroundColor(Color.parseColor("#77ffffff"));
                            ly_subs_4.setBackgroundColor(Color.parseColor("#77ffffff"));
                        } else if (myDraggedView.getId() == ly_subs_3.getId()) {
                            ly_subs_2.setBackgroundColor(Color.parseColor("#77ffffff"));
                            ly_subs_4.setBackgroundColor(Color.parseColor("#77ffffff"));
                        } else if (myDraggedView.getId() == ly_subs_4.getId()) {
                            ly_subs_2.setBackgroundColor(Color.parseColor("#77ffffff"));
                            ly_subs_3.setBackgroundColor(Color.parseColor("#77ffffff"));
                        } else {

                            // For a pitch outfield player, all three outfield bench slots are
                            // tinted once each holds a player (the swap case); before that, only
                            // the empty ones are.
                            if (ly_subs_2.getTag() != null && ly_subs_3.getTag() != null && ly_subs_4.getTag() != null) {
                                ly_subs_2.setBackgroundColor(Color.parseColor("#77ffffff"));
                                ly_subs_3.setBackgroundColor(Color.parseColor("#77ffffff"));
                                ly_subs_4.setBackgroundColor(Color.parseColor("#77ffffff"));

                            } else {
                                if (ly_subs_2.getTag() == null) {
                                    ly_subs_2.setBackgroundColor(Color.parseColor("#77ffffff"));
                                }
                                if (ly_subs_3.getTag() == null) {
                                    ly_subs_3.setBackgroundColor(Color.parseColor("#77ffffff"));
                                }
                                if (ly_subs_4.getTag() == null) {
                                    ly_subs_4.setBackgroundColor(Color.parseColor("#77ffffff"));
                                }
                            }
                        }
                    }
                    // The listeners come back through resetTouchListenerFromOtherViews at drag
                    // end. The pressed view keeps its own listener throughout.
                    stopTouchListenerFromOtherViews(myDraggedView);
                    break;

                case MotionEvent.ACTION_MOVE:

                    break;
            }
            return true;
        }else{
            // Off this page the touch is not consumed. A finger-up only makes the last dragged
            // view visible again, which needs myDraggedView to have been set by an earlier drag.
            if(event.getAction()==MotionEvent.ACTION_UP){
                myDraggedView.setVisibility(View.VISIBLE);
            }
        }

        return false;
    }

    /**
     * Clears the touch listener of every slot in the five rows except those whose id equals
     * exceptionView's, so no second drag can start while one is running.
     */
    private void stopTouchListenerFromOtherViews(View exceptionView){
        ArrayList<View> others = getOtherFromThisView(exceptionView);

        for (View other : others) {
            other.setOnTouchListener(null);
        }
    }

    /**
     * Restores touch listeners after a drag. ly_subs_1 stays without one; ly_subs_2 to ly_subs_4
     * get one only when all_players_removed is set; every other slot in the rows gets this
     * fragment back. Views added by swapPlayersAndPositions are row children too, so they are
     * restored as well.
     */
    private void resetTouchListenerFromOtherViews(View exceptionView){
        ArrayList<View> others = getOtherFromThisView(exceptionView);

        for (View other : others) {
            if(other.getId() == ly_subs_1.getId())
                other.setOnTouchListener(null);
            else if(other.getId() == ly_subs_2.getId() || other.getId() == ly_subs_3.getId() || other.getId() == ly_subs_4.getId()) {
                // All three bench listeners are set together on each match; repeating this for the
                // other two slots gives the same result.
                if(all_players_removed) {
                    ly_subs_2.setOnTouchListener(this);
                    ly_subs_3.setOnTouchListener(this);
                    ly_subs_4.setOnTouchListener(this);
                }
                else{
                    ly_subs_2.setOnTouchListener(null);
                    ly_subs_3.setOnTouchListener(null);
                    ly_subs_4.setOnTouchListener(null);
                }

            }
            else
                other.setOnTouchListener(this);
        }
    }

    /**
     * Collects the children of the goal, defender, midfield, attack and bench rows, in that order.
     * It compares ids rather than object identity, so any child sharing exceptionView's id is
     * skipped too. Only current children are seen: removed slots are absent and inflated ones
     * present.
     */
    private ArrayList<View> getOtherFromThisView(View exceptionView){
        ArrayList<View> othersViews = new ArrayList<>();

        for (int i = 0; i < layout_goals.getChildCount(); i++) {
            if(exceptionView.getId() != layout_goals.getChildAt(i).getId()){
                othersViews.add(layout_goals.getChildAt(i));
            }
        }
        for (int i = 0; i < layout_defenders.getChildCount(); i++) {
            if(exceptionView.getId() != layout_defenders.getChildAt(i).getId()){
                othersViews.add(layout_defenders.getChildAt(i));
            }
        }
        for (int i = 0; i < layout_midf.getChildCount(); i++) {
            if(exceptionView.getId() != layout_midf.getChildAt(i).getId()){
                othersViews.add(layout_midf.getChildAt(i));
            }
        }
        for (int i = 0; i < layout_att.getChildCount(); i++) {
            if(exceptionView.getId() != layout_att.getChildAt(i).getId()){
                othersViews.add(layout_att.getChildAt(i));
            }
        }
        for (int i = 0; i < layout_substitutes.getChildCount(); i++) {
            if(exceptionView.getId() != layout_substitutes.getChildAt(i).getId()){
                othersViews.add(layout_substitutes.getChildAt(i));
            }
        }

        return othersViews;
    }

    /**
     * Handles drops on bench slots and, after goal_removed, on goal slots; the local state is
     * always the slot pressed in onTouch. A drop fills an empty bench slot, swaps two bench
     * players, or exchanges a pitch player with a bench player, updating the row counters and
     * flags. It returns true for every event, which keeps the view receiving the drag after
     * ACTION_DRAG_STARTED and marks each drop as handled.
     */
    @Override
    public boolean onDrag(final View view, DragEvent event) {
        if(isInThisFragment3) {
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // The local state is the slot view passed to startDrag in onTouch; its parent
                    // is the row it is removed from when its player goes to the bench.
                    final View myView = (View) event.getLocalState();
                    LinearLayout owner_fortitular = ((LinearLayout) myView.getParent());

                    Player dragged = (Player) myView.getTag();
                    // Null while the target bench slot is still empty; the empty-slot branches
                    // below depend on that.
                    Player target_player = (Player) view.getTag();


                    if (view.getId() == ly_subs_1.getId() || view.getId() == ly_subs_2.getId() || view.getId() == ly_subs_3.getId() || view.getId() == ly_subs_4.getId()) {

                        if (view.getId() == ly_subs_1.getId()) {

                            // A drop on ly_subs_1 acts only when a goal slot is dragged; any other
                            // slot dropped there changes nothing.
                            if (myView.getId() == ly_goal_1.getId() || myView.getId() == ly_goal_2.getId()) {
                                // si gk remplacant n'existe pas

                                if (!goal_removed) {
                                    XLog.Log.e(tag, "ly_subs_1 / !goal_r ly_subs_1 / !goal_r");

                                        // Found by id inside the keeper bench slot, unlike the
                                        // other bench slots, which are read by child index.
                                        ImageView img = (ImageView) ((LinearLayout)view).findViewById(R.id.img_subs_1);
                                        TextView txv1 = (TextView) ((LinearLayout)view).findViewById(R.id.txv_subs_1_name);
                                        TextView txv2 = (TextView) ((LinearLayout)view).findViewById(R.id.txv_subs_1_price);

                                        mManager.loadSVGWithGlideInto(getActivity(), dragged, img);
                                        txv1.setText(dragged.getLast_name().charAt(0)+". "+dragged.getFirst_name());
                                        txv2.setText(dragged.getPrice());
                                        ly_subs_1.setTag(dragged);
                                        // Zeroes ly_goal_2's margins just before one keeper view
                                        // leaves the goal row.
                                        mManager.setMarginsViewGroup(ly_goal_2, 0, 0, 0, 0);
                                        dragged.setSubstitute(true);
                                        // "0" marks the keeper bench slot. When the page is
                                        // filled, any substitute keeper goes to ly_subs_1 whatever
                                        // this value is.
                                        dragged.setSubstitute_position("0");

                                        // Removing the view from the goal row is what benches the
                                        // keeper for the next button, which reads the row's first
                                        // child.
                                        owner_fortitular.removeView(myView);
                                    goal_removed = true;
                                    // From now on the goal slots are drop targets too, so a pitch
                                    // keeper or the bench keeper can be dropped onto them.
                                    if (ly_goal_1 != null)
                                        ly_goal_1.setOnDragListener(CreateTeamFrag3.this);
                                    if (ly_goal_2 != null)
                                        ly_goal_2.setOnDragListener(CreateTeamFrag3.this);

                                } else {
                                    XLog.Log.e(tag, "ly_subs_1 / goal_r ly_subs_1 / goal_r");

                                    // With the bench keeper already set, the dragged pitch keeper
                                    // and ly_subs_1 trade players in place, with no view added or
                                    // removed.
                                    swapPlayers(myView, view);

                                }
                            }
                        } else if (myView.getId() == ly_subs_2.getId() || myView.getId() == ly_subs_3.getId() || myView.getId() == ly_subs_4.getId()) {
                            if (view.getId() != R.id.ly_goal_1) {
                                switch (myView.getId()) {
                                    case R.id.ly_subs_2: {
                                        if (view.getId() == ly_subs_3.getId() && view.getId() == ly_subs_4.getId()) {
                                            swapSubstitutes(myView, view);
                                        }
                                        break;
                                    }
                                    case R.id.ly_subs_3: {
                                        if (view.getId() == ly_subs_2.getId() && view.getId() == ly_subs_4.getId()) {
                                            swapSubstitutes(myView, view);
                                        }
                                        break;
                                    }
                                    case R.id.ly_subs_4: {
                                        if (view.getId() == ly_subs_3.getId() && view.getId() == ly_subs_2.getId()) {
                                            swapSubstitutes(myView, view);
                                        }
                                        break;
                                    }
                                }
                                // This call performs the exchange for every bench-to-bench drop,
                                // including a drop back onto the same slot, which just rewrites
                                // that slot with its own player.
                                swapSubstitutes(myView, view);
                                XLog.Log.e(tag, "swapSubstitutes swapSubstitutes");
                            }
                        } else {
                            XLog.Log.e(tag, "mDraggedView !=  mDraggedView.getId() != ");

                            // Until three outfield players are benched, a drop either fills an
                            // empty bench slot or swaps with a benched player of the same ref
                            // position, which leaves the counts unchanged.
                            if (!all_players_removed) {   // Encore des joueur sur le terrain

                                XLog.Log.e(tag, "!all_players_removed !all_players_removed / switch : " + dragged.getRef_position());

                                // Occupied slot: only a same-position exchange goes ahead, for
                                // example defender with benched defender; any other pair is
                                // ignored.
                                if (target_player != null) {

                                    // Ref positions are numeric strings parsed with
                                    // Integer.valueOf; a non-numeric value throws
                                    // NumberFormatException.
                                    if (Integer.valueOf(target_player.getRef_position()) == Integer.valueOf(dragged.getRef_position())) {
                                        swapPlayersAndPositions(myView, view);
                                    }
                                } else {
                                    // view represente vide
                                    // myview represente le joueur à mettre

                                    switch (Integer.valueOf(dragged.getRef_position())) {
                                        // Ref position 2 is a defender. An empty bench slot takes
                                        // him only while more than 3 remain: from 4 defenders one
                                        // more can leave, at 3 the drop does nothing.
                                        case 2: {

                                            XLog.Log.e(tag, "num_def" + num_def);
                                            if (num_def > 3) {
                                                // myview represente le joueur à mettre

                                                num_def--;
                                                XLog.Log.e(tag, "enter enter");

                                                // Bench slot children: index 1 is the picture, index
                                                // 2 a RelativeLayout with the flag at 0 and the name
                                                // at 1, and index 3 a RelativeLayout with the price
                                                // at 1.
                                                ImageView img = (ImageView) ((LinearLayout) view).getChildAt(1);
                                                RelativeLayout ly = (RelativeLayout) ((LinearLayout) view).getChildAt(2);
                                                ImageView sn = (ImageView) ly.getChildAt(0);
                                                TextView txv1 = (TextView) ly.getChildAt(1);

                                                ly = (RelativeLayout) ((LinearLayout) view).getChildAt(3);
                                                TextView txv = (TextView) ly.getChildAt(1);

                                                // The flag is not reloaded; the bench slot is given
                                                // the pitch slot's own flag drawable, found at its
                                                // child 1, first child.
                                                ImageView senderNationFlag = (ImageView) ((RelativeLayout) ((LinearLayout) myView).getChildAt(1)).getChildAt(0);


                                                mManager.loadSVGWithGlideInto(getActivity(), dragged, img);
                                                sn.setImageDrawable(senderNationFlag.getDrawable());
                                                txv1.setText(dragged.getLast_name().charAt(0) + ". " + dragged.getFirst_name());
                                                txv.setText(dragged.getPrice());
                                                dragged.setSubstitute(true);
                                                // The target bench slot decides the stored position:
                                                // ly_subs_2, 3 and 4 give "1", "2" and "3", matching
                                                // the mapping used when the page is filled.
                                                if (view.getId() == ly_subs_2.getId())
                                                    dragged.setSubstitute_position("1");
                                                else if (view.getId() == ly_subs_3.getId())
                                                    dragged.setSubstitute_position("2");
                                                else if (view.getId() == ly_subs_4.getId())
                                                    dragged.setSubstitute_position("3");
                                                else if (view.getId() == ly_subs_1.getId())
                                                    dragged.setSubstitute_position("0");


                                                // Tagging the bench slot marks it as occupied, so
                                                // later drops onto it take the swap paths.
                                                view.setTag(dragged);

                                                // Removing the pitch view shrinks the row the next
                                                // button reads; the view was already GONE from
                                                // onTouch.
                                                owner_fortitular.removeView(myView);
                                            }

                                            break;
                                        }
                                        // Ref position 3 is a midfielder, with the same floor of 3
                                        // and the same steps as the defender case.
                                        case 3: {
                                            XLog.Log.e(tag, "num_midf" + num_midf);
                                            if (num_midf > 3) {

                                                // myview represente le joueur à mettre
                                                num_midf--;
                                                ImageView img = (ImageView) ((LinearLayout) view).getChildAt(1);
                                                RelativeLayout ly = (RelativeLayout) ((LinearLayout) view).getChildAt(2);
                                                ImageView sn = (ImageView) ly.getChildAt(0);
                                                TextView txv1 = (TextView) ly.getChildAt(1);

                                                ly = (RelativeLayout) ((LinearLayout) view).getChildAt(3);
                                                TextView txv = (TextView) ly.getChildAt(1);

                                                ImageView senderNationFlag = (ImageView) ((RelativeLayout) ((LinearLayout) myView).getChildAt(1)).getChildAt(0);


                                                mManager.loadSVGWithGlideInto(getActivity(), dragged, img);
                                                sn.setImageDrawable(senderNationFlag.getDrawable());
                                                txv1.setText(dragged.getLast_name().charAt(0) + ". " + dragged.getFirst_name());
                                                txv.setText(dragged.getPrice());
                                                dragged.setSubstitute(true);
                                                if (view.getId() == ly_subs_2.getId())
                                                    dragged.setSubstitute_position("1");
                                                else if (view.getId() == ly_subs_3.getId())
                                                    dragged.setSubstitute_position("2");
                                                else if (view.getId() == ly_subs_4.getId())
                                                    dragged.setSubstitute_position("3");
                                                else if (view.getId() == ly_subs_1.getId())
                                                    dragged.setSubstitute_position("0");
                                                view.setTag(dragged);

                                                owner_fortitular.removeView(myView);
                                            }
                                            break;
                                        }
                                        // Ref position 4 is an attacker. There is no floor, so
                                        // num_att can reach 0 and empty the attack row; the next
                                        // button then removes key 4.
                                        case 4: {
                                            // myview represente le joueur à mettre

                                            XLog.Log.e(tag, "num_att" + num_att);
                                            num_att--;

                                                ImageView img = (ImageView) ((LinearLayout) view).getChildAt(1);
                                                RelativeLayout ly = (RelativeLayout) ((LinearLayout) view).getChildAt(2);
                                                ImageView sn = (ImageView) ly.getChildAt(0);
                                                TextView txv1 = (TextView) ly.getChildAt(1);

                                                ly = (RelativeLayout) ((LinearLayout) view).getChildAt(3);
                                                TextView txv = (TextView) ly.getChildAt(1);

                                                ImageView senderNationFlag = (ImageView) ((RelativeLayout) ((LinearLayout) myView).getChildAt(1)).getChildAt(0);


                                                mManager.loadSVGWithGlideInto(getActivity(), dragged, img);
                                                sn.setImageDrawable(senderNationFlag.getDrawable());
                                                txv1.setText(dragged.getLast_name().charAt(0) + ". " + dragged.getFirst_name());
                                                txv.setText(dragged.getPrice());
                                                dragged.setSubstitute(true);
                                                if (view.getId() == ly_subs_2.getId())
                                                    dragged.setSubstitute_position("1");
                                                else if (view.getId() == ly_subs_3.getId())
                                                    dragged.setSubstitute_position("2");
                                                else if (view.getId() == ly_subs_4.getId())
                                                    dragged.setSubstitute_position("3");
                                                else if (view.getId() == ly_subs_1.getId())
                                                    dragged.setSubstitute_position("0");
                                                view.setTag(dragged);

                                                owner_fortitular.removeView(myView);
                                            break;
                                        }
                                    }

                                }

                                // The counts start at 13, so 10 means three outfield players are
                                // on the bench, e.g. 5-4-1 after one midfielder and two attackers.
                                // The test runs after each drop in this branch; same-position
                                // swaps keep the sum where it was.
                                if (num_def + num_midf + num_att == 10)
                                    all_players_removed = true;

                                XLog.Log.e(tag, "num players" + (num_def + num_midf + num_att));
                            } else { // all_player_removed
                                // With a full bench, every outfield drop lands on an occupied
                                // slot, so target_player is non-null here. The dragged player's
                                // row loses one and the benched player's row gains one, which
                                // changes the formation but keeps the total at 10.
                                switch (Integer.valueOf(dragged.getRef_position())) {
                                    case 2: {

                                        // Example: from 4-4-2 (num_def 4), dragging a defender
                                        // onto a benched midfielder makes num_def 3 and num_midf
                                        // 5, i.e. 3-5-2.
                                        if (num_def > 3) {
                                            // myview represente le joueur à mettre
                                            num_def--;

                                            switch (Integer.valueOf(target_player.getRef_position())) {
                                                case 2:
                                                    // target player was d
                                                    num_def++;
                                                    break;
                                                case 3:
                                                    // target player was m
                                                    num_midf++;
                                                    break;
                                                case 4:
                                                    // target player was a
                                                    num_att++;
                                                    break;
                                            }
                                            XLog.Log.e(tag, "new num_def" + num_def);
                                            swapPlayersAndPositions(myView, view);

                                        } else {

                                            // At the floor of 3 defenders, only a swap with a
                                            // benched defender goes ahead, and the counts stay
                                            // unchanged.
                                            if (Integer.valueOf(target_player.getRef_position()) == Integer.valueOf(dragged.getRef_position())) {
                                                swapPlayersAndPositions(myView, view);
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    case 3: {

                                        // Midfielder case, with the same floor of 3 and the same
                                        // counter rule as defenders.
                                        if (num_midf > 3) {

                                            // myview represente le joueur à mettre
                                            num_midf--;

                                            switch (Integer.valueOf(target_player.getRef_position())) {
                                                case 2:
                                                    // target player was d
                                                    num_def++;
                                                    break;
                                                case 3:
                                                    // target player was m
                                                    num_midf++;
                                                    break;
                                                case 4:
                                                    // target player was a
                                                    num_att++;
                                                    break;
                                            }
                                            XLog.Log.e(tag, "new num_midf" + num_midf);
                                            swapPlayersAndPositions(myView, view);
                                            break;


                                        } else {

                                            if (Integer.valueOf(target_player.getRef_position()) == Integer.valueOf(dragged.getRef_position())) {
                                                swapPlayersAndPositions(myView, view);
                                            }
                                            break;
                                        }

                                    }
                                    // Attackers again have no floor: num_att drops by one and the
                                    // benched player's row gains one. Example: from 4-4-2, an
                                    // attacker swapped with a benched defender gives 5-4-1.
                                    case 4: {

                                        // myview represente le joueur à mettre

                                        num_att--;

                                        switch (Integer.valueOf(target_player.getRef_position())) {
                                            case 2:
                                                // target player was d
                                                num_def++;
                                                break;
                                            case 3:
                                                // target player was m
                                                num_midf++;
                                                break;
                                            case 4:
                                                // target player was a
                                                num_att++;
                                                break;
                                        }
                                        XLog.Log.e(tag, "new num_att" + num_att);
                                        swapPlayersAndPositions(myView, view);

                                        break;
                                    }
                                }

                            }
                        }
                    } else if ((view.getId() == ly_goal_1.getId() || view.getId() == ly_goal_2.getId()) && myView.getId() == ly_subs_1.getId()) {
                        // Bench keeper dropped on a goal slot: the two trade places through
                        // swapPlayers, with the bench slot passed first.
                        swapPlayers(myView, view);
                    }


                    // The source was hidden in onTouch. If it was removed from its row above,
                    // making it visible has no effect on screen.
                    myView.setVisibility(View.VISIBLE);

                    // Once three outfield players are benched, ly_subs_2 to ly_subs_4 become
                    // draggable so bench players can be swapped among themselves.
                    if (all_players_removed) {

                        XLog.Log.e(tag, "touch enabled ly_subs_2 ly_subs_3 ly_subs_4");

                        ly_subs_2.setOnTouchListener(CreateTeamFrag3.this);
                        ly_subs_3.setOnTouchListener(CreateTeamFrag3.this);
                        ly_subs_4.setOnTouchListener(CreateTeamFrag3.this);
                    }
                    break;
                // ACTION_DRAG_ENDED reaches every view that accepted the drag, so this block runs
                // once per listening slot; each run repeats the same reset and gives the same
                // result.
                case DragEvent.ACTION_DRAG_ENDED:

                        // myDraggedView is the slot pressed in onTouch; its own listener is left
                        // as it was.
                        resetTouchListenerFromOtherViews(myDraggedView);

                        XLog.Log.e(tag, "DragEvent 3 DragEvent 3");


                        // getResult is false when no view returned true for ACTION_DROP, for
                        // instance when the finger was lifted outside every bench slot, so the
                        // hidden source is shown again. Posting defers the change until the
                        // current event dispatch has finished.
                        if(dropEventNotHandled(event)){
                                myDraggedView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        myDraggedView.setVisibility(View.VISIBLE);
                                    }
                                });
                        }

                        // setBackground(null) removes any background, not only the tint added in
                        // onTouch, so the bench slots end up with none.
                        ly_subs_1.setBackground(null);
                        ly_subs_2.setBackground(null);
                        ly_subs_3.setBackground(null);
                        ly_subs_4.setBackground(null);
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
            }
        }

        return true;
    }




    /**
     * True when no view accepted the drop; the result is meaningful only for ACTION_DRAG_ENDED
     * events.
     */
    private boolean dropEventNotHandled(DragEvent dragEvent) {
        return !dragEvent.getResult();
    }

    /**
     * Trades two bench players between outfield bench slots: picture, flag, name, price,
     * substitute position and tag. It does nothing if either slot is empty or oldP1 is ly_subs_1.
     * Both players stay substitutes; e.g. swapping ly_subs_2 (position "1") with ly_subs_4 ("3")
     * leaves them with "3" and "1".
     */
    public void swapSubstitutes(View oldP1, View newP2){
        if(oldP1.getTag()!=null && newP2.getTag()!=null && oldP1.getId() != ly_subs_1.getId()) {
            Player oldPlayer1 = (Player) oldP1.getTag();
            Player newPlayer2 = (Player) newP2.getTag();

            // newP2 is the drop target and oldP1 the dragged bench slot, as onDrag passes them;
            // both use bench-slot child indices.
            LinearLayout dragged = (LinearLayout) newP2;
            ImageView img = (ImageView) dragged.getChildAt(1);
            RelativeLayout ly = (RelativeLayout) dragged.getChildAt(2);
            ImageView draggedFlag = (ImageView) ly.getChildAt(0);
            TextView draggedName = (TextView) ly.getChildAt(1);

            ly = (RelativeLayout) dragged.getChildAt(3);
            TextView draggedSquad = (TextView) ly.getChildAt(1);


            LinearLayout receiver = (LinearLayout) oldP1;
            ImageView img2 = (ImageView) receiver.getChildAt(1);

            ly = (RelativeLayout) receiver.getChildAt(2);
            ImageView flag = (ImageView) ly.getChildAt(0);
            TextView name = (TextView) ly.getChildAt(1);

            ly = (RelativeLayout) receiver.getChildAt(3);
            TextView price = (TextView) ly.getChildAt(1);

            // The receiver's flag is saved before being overwritten, so it can be given to the
            // other slot afterwards.
            Drawable flag2 = flag.getDrawable();

            mManager.loadSVGWithGlideInto(getActivity(), newPlayer2, img2);
            flag.setImageDrawable(draggedFlag.getDrawable());
            name.setText(newPlayer2.getLast_name().charAt(0) + ". " + newPlayer2.getFirst_name());
            price.setText(newPlayer2.getPrice());

            mManager.loadSVGWithGlideInto(getActivity(), oldPlayer1, img);

            draggedFlag.setImageDrawable(flag2);
            draggedName.setText(oldPlayer1.getLast_name().charAt(0) + ". " + oldPlayer1.getFirst_name());
            draggedSquad.setText(oldPlayer1.getPrice());

            oldPlayer1.setSubstitute(true);
            newPlayer2.setSubstitute(true);

            // oldPlayer1 ends up in newP2, so his position comes from newP2's id; newPlayer2 takes
            // his from oldP1's id below.
            if (newP2.getId() == ly_subs_2.getId())
                oldPlayer1.setSubstitute_position("1");
            else if (newP2.getId() == ly_subs_3.getId())
                oldPlayer1.setSubstitute_position("2");
            else if (newP2.getId() == ly_subs_4.getId())
                oldPlayer1.setSubstitute_position("3");

            if(oldP1.getId() == ly_subs_2.getId())
                newPlayer2.setSubstitute_position("1");
            else if(oldP1.getId() == ly_subs_3.getId())
                newPlayer2.setSubstitute_position("2");
            else if(oldP1.getId() == ly_subs_4.getId())
                newPlayer2.setSubstitute_position("3");


            // Tags are swapped last, after both players have been read from them.
            newP2.setTag(oldPlayer1);
            oldP1.setTag(newPlayer2);
        }
    }

    /**
     * Trades the players of a pitch slot (oldP1, children at 0 to 2) and a bench slot (newP2,
     * children at 1 to 3) without moving any view: labels, pictures, flags and tags change places.
     * oldP1's player becomes a substitute at newP2's position, and newP2's player a starter with
     * an empty position. Both tags must hold players.
     */
    public void swapPlayers(View oldP1, View newP2){

        Player oldPlayer1 = (Player) oldP1.getTag();
        Player newPlayer2 = (Player) newP2.getTag();

        LinearLayout dragged = (LinearLayout) newP2;
        ImageView img = (ImageView) dragged.getChildAt(1);
        RelativeLayout ly = (RelativeLayout) dragged.getChildAt(2);
        ImageView draggedFlag = (ImageView) ly.getChildAt(0);
        TextView draggedName = (TextView) ly.getChildAt(1);

        ly = (RelativeLayout) dragged.getChildAt(3);
        TextView draggedSquad = (TextView) ly.getChildAt(1);


        LinearLayout receiver = (LinearLayout) oldP1;
        ImageView img2 = (ImageView) receiver.getChildAt(0);

        ly = (RelativeLayout) receiver.getChildAt(1);
        ImageView flag = (ImageView) ly.getChildAt(0);
        TextView name = (TextView) ly.getChildAt(1);

        ly = (RelativeLayout) receiver.getChildAt(2);
        TextView price = (TextView) ly.getChildAt(1);

        // Saved before being overwritten, then given to the bench slot below.
        Drawable flag2 = flag.getDrawable();


        mManager.loadSVGWithGlideInto(getActivity(), newPlayer2, img2);
        flag.setImageDrawable(draggedFlag.getDrawable());
        name.setText(newPlayer2.getLast_name().charAt(0)+". "+newPlayer2.getFirst_name());
        price.setText(newPlayer2.getPrice());

        mManager.loadSVGWithGlideInto(getActivity(), oldPlayer1, img);

        draggedFlag.setImageDrawable(flag2);
        draggedName.setText(oldPlayer1.getLast_name().charAt(0)+". "+oldPlayer1.getFirst_name());
        draggedSquad.setText(oldPlayer1.getPrice());


        oldPlayer1.setSubstitute(true);
        newPlayer2.setSubstitute(false);

        // "0" applies when newP2 is the keeper bench slot ly_subs_1.
        if(newP2.getId() == ly_subs_2.getId())
            oldPlayer1.setSubstitute_position("1");
        else if(newP2.getId() == ly_subs_3.getId())
            oldPlayer1.setSubstitute_position("2");
        else if(newP2.getId() == ly_subs_4.getId())
            oldPlayer1.setSubstitute_position("3");
        else if(newP2.getId() == ly_subs_1.getId())
            oldPlayer1.setSubstitute_position("0");

        // An empty string is the substitute position given to a player who goes onto the pitch.
        newPlayer2.setSubstitute_position("");


        newP2.setTag(oldPlayer1);
        oldP1.setTag(newPlayer2);

    }
    // oldP1 represente le fortitulaire
    // newP2 reprosente le remplaçant
    public void swapPlayersAndPositions(View oldP1, View newP2){

        // Brings a benched player (newP2) onto the pitch and sends the pitch player (oldP1) to
        // that bench slot, changing which row each belongs to. A fresh single_player_view is
        // inflated for the incoming player and appended to the row for his ref position, while
        // oldP1's view is removed from its row; the bench slot is redrawn with the outgoing
        // player. Counters are not touched here; onDrag adjusts them before calling.
        Player oldPlayer1 = (Player) oldP1.getTag();
        Player newPlayer2 = (Player) newP2.getTag();

        LinearLayout dragged = (LinearLayout) newP2;
        ImageView img = (ImageView) dragged.getChildAt(1);
        RelativeLayout ly = (RelativeLayout) dragged.getChildAt(2);
        ImageView draggedFlag = (ImageView) ly.getChildAt(0);
        TextView draggedName = (TextView) ly.getChildAt(1);

        ly = (RelativeLayout) dragged.getChildAt(3);
        TextView draggedSquad = (TextView) ly.getChildAt(1);



        // Read before oldP1 is removed below; the drawable object is still usable after its view
        // leaves the layout.
        ImageView senderNationFlag = (ImageView) ((RelativeLayout)((LinearLayout)oldP1).getChildAt(1)).getChildAt(0);


        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // new field view for the player coming out of the substitute slot
        final LinearLayout ld = (LinearLayout) inflater.inflate(R.layout.single_player_view, null);
        // Inflated without a parent, so the XML root's layout_ attributes are not applied and
        // addView below supplies the row's default params. The new view uses the pitch slot
        // layout: picture at child 0, name block at 1, price block at 2.
        ImageView i = (ImageView) ld.getChildAt(0);
        RelativeLayout ly2 = (RelativeLayout) ld.getChildAt(1);
        ImageView fl = (ImageView) ly2.getChildAt(0);
        TextView txv1 = (TextView) ly2.getChildAt(1);

        ly2 = (RelativeLayout) ld.getChildAt(2);
        TextView txv2 = (TextView) ly2.getChildAt(1);

        mManager.loadSVGWithGlideInto(getActivity(), newPlayer2, i);
        fl.setImageDrawable(draggedFlag.getDrawable());
        txv1.setText(newPlayer2.getLast_name().charAt(0)+". "+newPlayer2.getFirst_name());
        txv2.setText(newPlayer2.getPrice());
        // Bold, to match the labels set up in onCreateView.
        txv1.setTypeface(CFFonts.getOpenSansBold());
        txv2.setTypeface(CFFonts.getOpenSansBold());

        oldPlayer1.setSubstitute(true);
        newPlayer2.setSubstitute(false);

        if(newP2.getId() == ly_subs_2.getId())
            oldPlayer1.setSubstitute_position("1");
        else if(newP2.getId() == ly_subs_3.getId())
            oldPlayer1.setSubstitute_position("2");
        else if(newP2.getId() == ly_subs_4.getId())
            oldPlayer1.setSubstitute_position("3");
        else if(newP2.getId() == ly_subs_1.getId())
            oldPlayer1.setSubstitute_position("0");

        newPlayer2.setSubstitute_position("");

        // The new view carries the player and the same touch listener as the original slots, so
        // onTouch, the listener reset and later swaps treat it like any other pitch slot.
        ld.setTag(newPlayer2);
        XLog.Log.e(tag,"newDrag.setOnTouch newDrag.setOnTouch");
        ld.setOnTouchListener(CreateTeamFrag3.this);

        // Ref positions 2, 3 and 4 select the defender, midfield and attack rows; any other value
        // leaves the new view unattached. The view is appended at the row's end, then given a 10
        // dp left margin.
        switch (Integer.valueOf(newPlayer2.getRef_position())){
            case 2:{
                layout_defenders.addView(ld);
                mManager.setMarginsViewGroup(ld, mManager.dpToPx(10), 0, 0, 0);
                break;
            }
            case 3:{
                layout_midf.addView(ld);
                mManager.setMarginsViewGroup(ld, mManager.dpToPx(10), 0, 0, 0);

                break;
            }
            case 4:{
                layout_att.addView(ld);
                mManager.setMarginsViewGroup(ld, mManager.dpToPx(10), 0, 0, 0);
                break;
            }
        }

        // oldP1 must still be attached. Removing it from its row, together with the addView above,
        // is the change the next button sees.
        LinearLayout toDelete = (LinearLayout) oldP1.getParent();
        toDelete.removeView(oldP1);

        // The bench slot now shows the outgoing player, with the flag taken from the removed pitch
        // view.
        mManager.loadSVGWithGlideInto(getActivity(), oldPlayer1, img);

        draggedFlag.setImageDrawable(senderNationFlag.getDrawable());
        draggedName.setText(oldPlayer1.getLast_name().charAt(0)+". "+oldPlayer1.getFirst_name());
        draggedSquad.setText(oldPlayer1.getPrice());

        XLog.Log.e(tag,"player name"+oldPlayer1.getLast_name().charAt(0)+". "+oldPlayer1.getFirst_name());

        // Only the bench slot's tag needs updating: oldP1 is detached and the new view was tagged
        // above.
        newP2.setTag(oldPlayer1);


    }
}
