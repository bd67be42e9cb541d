package com.teltanex.coachingfoot.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.CreateTeam;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.interfaces.IPlayerChosen;
import com.teltanex.coachingfoot.interfaces.ITutoCreateTeamPassed;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.PlayerViewOnStadium;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import me.kaelaela.verticalviewpager.VerticalViewPager;

/**
 * Acts as the shared touch listener for all fifteen slot images, as the manager's IPlayerChosen
 * callback and as the activity's ITutoCreateTeamPassed target; onCreateView registers it for the
 * last two roles.
 */
public class CreateTeamFrag2_Part1 extends Fragment implements View.OnTouchListener, IPlayerChosen, ITutoCreateTeamPassed {


    /**
     * Log tag passed to every XLog call in this class.
     */
    String tag = CreateTeamFrag2_Part1.class.getSimpleName();


    /**
     * Slot images, named by role and index; each one gets this fragment as its touch listener and
     * is paired with its two labels in a PlayerViewOnStadium.
     */
    private ImageView img_goal_1, img_goal_2;
    private ImageView img_def_1, img_def_2, img_def_3, img_def_4, img_def_5;
    private ImageView img_midf_1, img_midf_2, img_midf_3, img_midf_4, img_midf_5;
    private ImageView img_att_1, img_att_2, img_att_3;
    /**
     * Arrow image that pages the vertical pager to item 1; it is also the second target of the
     * tutorial.
     */
    private ImageView btn_down ;
    /**
     * Name labels shown under each slot: " - " while empty, "X. First" once filled.
     */
    private TextView txv_goal_1_name, txv_goal_2_name;
    private TextView txv_def_1_name, txv_def_2_name, txv_def_3_name, txv_def_4_name, txv_def_5_name;
    private TextView txv_midf_1_name, txv_midf_2_name, txv_midf_3_name, txv_midf_4_name, txv_midf_5_name;
    private TextView txv_att_1_name, txv_att_2_name, txv_att_3_name;
    /**
     * Price labels, reset to a dash when a slot is emptied and set to the player's price when it
     * is filled.
     */
    private TextView txv_goal_1_price, txv_goal_2_price;
    private TextView txv_def_1_price, txv_def_2_price, txv_def_3_price, txv_def_4_price, txv_def_5_price;
    private TextView txv_midf_1_price, txv_midf_2_price, txv_midf_3_price, txv_midf_4_price, txv_midf_5_price;
    private TextView txv_att_1_price, txv_att_2_price, txv_att_3_price;

    /**
     * The parent fragment's vertical pager, looked up in onCreateView; every path that leaves the
     * pitch calls setCurrentItem(1, true) on it.
     */
    private VerticalViewPager verticalViewPager;


    /**
     * Singleton from CFManager.getInstance, shared with the rest of the app; it holds the
     * chosen-player lists, per-position counters, slot list and current selection that this
     * fragment reads and changes.
     */
    private CFManager mManager;


    //*********************************TUTO************************************************//
    private ShowcaseView showcaseViewTransfers;
    /**
     * Set before either tutorial path posts its Runnable, so a page-change event and an onPassed
     * call cannot both build the showcase in this fragment instance.
     */
    private boolean shownFirst = false;
    /**
     * The activity's pager, found by id in onActivityCreated; only its page-change events are used
     * here.
     */
    private CanBlockViewpager viewPager;

    //************************************************************************************//


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Uses getActivity() and getView(), both available by now because the activity and this
        // fragment's view have been created.
        super.onActivityCreated(savedInstanceState);
        XLog.Log.e(tag, "onActivityCreated11");

        // Cast to CanBlockViewpager, so a different view type under R.id.viewpager throws
        // ClassCastException here.
        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);

        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the back key is handled; any other key returns false and keeps its normal
                // handling.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // The back key's ACTION_DOWN is always consumed, including while the tutorial
                    // is showing, when no dialog appears; its ACTION_UP falls through to return
                    // false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // tutoIsShown is set by the showcase's show callback, so the
                        // leave-confirmation dialog is suppressed while the tutorial is on screen.
                        if(!((CreateTeam) getActivity()).tutoIsShown){
                            // Confirmation dialog: the positive button finishes the host activity,
                            // the negative button only dismisses.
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
                                            // Finishing the activity ends the whole team-creation
                                            // screen, not just this fragment.
                                            getActivity().finish();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }

                        // Returning true marks the event handled so the system does not also act
                        // on it.
                        return true;
                    }
                }
                // Reached for non-back keys and for the back key's ACTION_UP.
                return false;
            }
        } );

        // Listener is added on the activity's pager, so it keeps firing for every page change
        // while this fragment lives.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs every selected page index, not only page 1.
                XLog.Log.e(tag, "onPageSelected : " + position);
                // Page 1 is the pitch page handled by this fragment; selecting it hides the soft
                // keyboard and may start the tutorial.
                if (position == 1) {
                    // Passing false to showSoftwareKeyboard hides the keyboard on entering the
                    // pitch page.
                    mManager.showSoftwareKeyboard(getActivity(), false);
                    XLog.Log.e(tag, "showcaseStyleContent " + Prefs.getBoolean("tutoCreateTeam1", false));

                    // The tutorial starts only if this instance has not started it yet and the
                    // "tutoCreateTeam1" preference is still false (its default when absent); the
                    // preference is only read in this class.
                    if (!shownFirst && !Prefs.getBoolean("tutoCreateTeam1", false)) {
                        // Set at once, before the delayed Runnable runs, so a second page-1
                        // selection within the 800 ms delay cannot post a second tutorial.
                        shownFirst = true;
                        // Posted 800 ms later on the current thread's Looper (the main thread
                        // here).
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may be detached during the delay; without this
                                // check getActivity() would be null in the builder below.
                                if (getActivity() == null) {
                                    return;
                                }
                                // One-element array so the anonymous click listener can change the
                                // step count; a plain local would have to be final.
                                final int[] counter = {0};

                                // Body text: 14f white Open Sans Light (TextPaint sizes are in
                                // pixels).
                                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                                textPaint.setTextSize(14f);
                                textPaint.setColor(Color.WHITE);
                                textPaint.setTypeface(CFFonts.getOpenSansLight());

                                // Title text: 18f red Open Sans Bold.
                                TextPaint textPaintTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                                textPaintTitle.setTextSize(18f);
                                textPaintTitle.setColor(Color.RED);
                                textPaintTitle.setTypeface(CFFonts.getOpenSansBold());

                                // Custom end button from R.layout.tuto_ok_button, labelled with
                                // the "next" string; replaceEndButton swaps it in for the
                                // library's default button.
                                Button button = (Button) getActivity().getLayoutInflater().inflate(R.layout.tuto_ok_button, null);
                                button.setText(getString(R.string.next_tuto));
                                button.setTypeface(CFFonts.getOpenSansLight());
                                // First step spotlights the first goalkeeper slot with the first
                                // tutorial text; the click listener drives the later steps.
                                showcaseViewTransfers = new ShowcaseView.Builder(getActivity())
                                        .withNewStyleShowcase()
                                        .setTarget(new ViewTarget(img_goal_1))
                                        .setContentTitle(getString(R.string.tuto_create_1_title))
                                        .setContentTextPaint(textPaint)
                                        .setContentText(getString(R.string.tuto_create_1_1))
                                        .setContentTitlePaint(textPaintTitle)
                                        .setStyle(R.style.CustomShowcaseTheme2)
                                        .replaceEndButton(button)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // counter[0] starts at 0: first click moves to step
                                                // two, second click closes; later clicks match no
                                                // case and only bump the counter.
                                                switch (counter[0]) {
                                                    // Step two: spotlight moves to the down arrow with
                                                    // the second text, leaving the title unchanged.
                                                    case 0:
                                                        showcaseViewTransfers.setShowcase(new ViewTarget(btn_down), true);
                                                        showcaseViewTransfers.setContentText(getString(R.string.tuto_create_1_2));
                                                        showcaseViewTransfers.forceTextPosition(1);
                                                        break;
                                                    // Last step pages the vertical pager to item 1,
                                                    // where the arrow also leads, then hides the
                                                    // showcase, which triggers the did-hide callback.
                                                    case 1:
                                                        verticalViewPager.setCurrentItem(1, true);
                                                        showcaseViewTransfers.hide();
                                                        break;
                                                }
                                                // Incremented after the switch, so the value read on
                                                // the first click is 0.
                                                counter[0]++;
                                            }
                                        })
                                        .setShowcaseEventListener(new OnShowcaseEventListener() {
                                            @Override
                                            public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                            }

                                            // After the showcase is gone, tells the parent's
                                            // tutoTransfers that this part of the tutorial is
                                            // complete.
                                            @Override
                                            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                                ((CreateTeamFrag2) getParentFragment()).tutoTransfers.onPartComplete();

                                            }

                                            // Sets the activity flag the back-key handler checks;
                                            // it is not cleared in this class.
                                            @Override
                                            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                                ((CreateTeam) getActivity()).tutoIsShown = true;
                                            }

                                            @Override
                                            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                            }
                                        })
                                        .build();
                                // Sets the title and body to the layout's normal alignment.
                                showcaseViewTransfers.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                                showcaseViewTransfers.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                                showcaseViewTransfers.forceTextPosition(3);
                            }
                        }, 800);

                    }
                }
            }

            // Scroll-state changes are ignored; only onPageSelected reacts.
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view to
        // container.
        View view = null;
        view = inflater.inflate(R.layout.frag_createteam2_part1, container, false);
        ((CreateTeam) getActivity()).tutoPassed = this;
        // Listener registration with the manager replaces whatever IPlayerChosen it held, assuming
        // the setter keeps a single listener.
        mManager = CFManager.getInstance(getActivity());
        mManager.setListnerPlayerChosen(this);
        // Requires the parent fragment's view to exist already, since getView() on the parent is
        // dereferenced.
        verticalViewPager = (VerticalViewPager) getParentFragment().getView().findViewById(R.id.vertical_viewpager);


        // All lookups below assume the ids exist in frag_createteam2_part1; a missing one leaves a
        // null field and the calls on it below throw NullPointerException.
        btn_down = (ImageView) view.findViewById(R.id.btn_down);
        //Goals
        img_goal_1 = (ImageView) view.findViewById(R.id.img_goal_1);
        img_goal_2 = (ImageView) view.findViewById(R.id.img_goal_2);


        //Defs
        img_def_1 = (ImageView) view.findViewById(R.id.img_def_1);
        img_def_2 = (ImageView) view.findViewById(R.id.img_def_2);
        img_def_3 = (ImageView) view.findViewById(R.id.img_def_3);
        img_def_4 = (ImageView) view.findViewById(R.id.img_def_4);
        img_def_5 = (ImageView) view.findViewById(R.id.img_def_5);

        //Midfs
        img_midf_1 = (ImageView) view.findViewById(R.id.img_midf_1);
        img_midf_2 = (ImageView) view.findViewById(R.id.img_midf_2);
        img_midf_3 = (ImageView) view.findViewById(R.id.img_midf_3);
        img_midf_4 = (ImageView) view.findViewById(R.id.img_midf_4);
        img_midf_5 = (ImageView) view.findViewById(R.id.img_midf_5);

        //Attaks
        img_att_1 = (ImageView) view.findViewById(R.id.img_att_1);
        img_att_2 = (ImageView) view.findViewById(R.id.img_att_2);
        img_att_3 = (ImageView) view.findViewById(R.id.img_att_3);


        // Every slot image shares this fragment's onTouch, which tells slots apart by view id.
        img_goal_1.setOnTouchListener(this);
        img_goal_2.setOnTouchListener(this);

        img_def_1.setOnTouchListener(this);
        img_def_2.setOnTouchListener(this);
        img_def_3.setOnTouchListener(this);
        img_def_4.setOnTouchListener(this);
        img_def_5.setOnTouchListener(this);

        img_midf_1.setOnTouchListener(this);
        img_midf_2.setOnTouchListener(this);
        img_midf_3.setOnTouchListener(this);
        img_midf_4.setOnTouchListener(this);
        img_midf_5.setOnTouchListener(this);

        img_att_1.setOnTouchListener(this);
        img_att_2.setOnTouchListener(this);
        img_att_3.setOnTouchListener(this);


        //TextViews initializing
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


        //Prices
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


        //Setting Typefaces.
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


//Setting Typefaces.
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


        //Setting default text names and prices.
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

        // A TextView only runs a marquee while selected or focused, so this lets long names set to
        // marquee in the layout scroll.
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

        //Loading default t-shirt thumbs.
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_goal_1);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_goal_2);

        mManager.loadSVGWNoneTeeShirt(getActivity(), img_def_1);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_def_2);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_def_3);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_def_4);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_def_5);

        mManager.loadSVGWNoneTeeShirt(getActivity(), img_midf_1);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_midf_2);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_midf_3);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_midf_4);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_midf_5);


        mManager.loadSVGWNoneTeeShirt(getActivity(), img_att_1);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_att_2);
        mManager.loadSVGWNoneTeeShirt(getActivity(), img_att_3);


        //Adding all views to manager's list to be used in many different places on the app.
        Player playerG1 = new Player();
        // Role code "1" is the goalkeeper case in onPlayerChosen.
        playerG1.setRef_position("1");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("1", playerG1, img_goal_1, null, txv_goal_1_name, txv_goal_1_price));

        Player playerG2 = new Player();
        playerG2.setRef_position("1");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("2", playerG2, img_goal_2, null, txv_goal_2_name, txv_goal_2_price));

        Player playerD1 = new Player();
        // Role code "2" is the defender case.
        playerD1.setRef_position("2");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("3", playerD1, img_def_1, null, txv_def_1_name, txv_def_1_price));

        Player playerD2 = new Player();
        playerD2.setRef_position("2");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("4", playerD2, img_def_2, null, txv_def_2_name, txv_def_2_price));

        Player playerD3 = new Player();
        playerD3.setRef_position("2");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("5", playerD3, img_def_3, null, txv_def_3_name, txv_def_3_price));

        Player playerD4 = new Player();
        playerD4.setRef_position("2");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("6", playerD4, img_def_4, null, txv_def_4_name, txv_def_4_price));

        Player playerD5 = new Player();
        playerD5.setRef_position("2");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("7", playerD5, img_def_5, null, txv_def_5_name, txv_def_5_price));

        Player playerM1 = new Player();
        // Role code "3" is the midfielder case.
        playerM1.setRef_position("3");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("8", playerM1, img_midf_1, null, txv_midf_1_name, txv_midf_1_price));

        Player playerM2 = new Player();
        playerM2.setRef_position("3");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("9", playerM2, img_midf_2, null, txv_midf_2_name, txv_midf_2_price));

        Player playerM3 = new Player();
        playerM3.setRef_position("3");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("10", playerM3, img_midf_3, null, txv_midf_3_name, txv_midf_3_price));

        Player playerM4 = new Player();
        playerM4.setRef_position("3");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("11", playerM4, img_midf_4, null, txv_midf_4_name, txv_midf_4_price));

        Player playerM5 = new Player();
        playerM5.setRef_position("3");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("12", playerM5, img_midf_5, null, txv_midf_5_name, txv_midf_5_price));

        Player playerA1 = new Player();
        // Role code "4" is the attacker case.
        playerA1.setRef_position("4");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("13", playerA1, img_att_1, null, txv_att_1_name, txv_att_1_price));

        Player playerA2 = new Player();
        playerA2.setRef_position("4");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("14", playerA2, img_att_2, null, txv_att_2_name, txv_att_2_price));

        Player playerA3 = new Player();
        playerA3.setRef_position("4");
        ((CreateTeamFrag2) getParentFragment()).allPlayerViews.add(new PlayerViewOnStadium("15", playerA3, img_att_3, null, txv_att_3_name, txv_att_3_price));


        // The manager is given the parent's slot list, which onPlayerChosen later reads back as
        // getAllPlayerPlaces() to find and clear a removed player's slot.
        mManager.setAllPlayerPlaces(((CreateTeamFrag2) getParentFragment()).allPlayerViews);


        // Press feedback for the arrow: darkened on down, paged and cleared on up, cleared on
        // cancel; it returns true so it keeps receiving the rest of the gesture.
        btn_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //overlay is black with transparency of 0x77 (119)
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    // There is no break, so after paging the event falls into ACTION_CANCEL and
                    // the overlay is cleared too.
                    case MotionEvent.ACTION_UP:
                        verticalViewPager.setCurrentItem(1, true);
                    case MotionEvent.ACTION_CANCEL: {
                        //clear the overlay
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }
                // Returning true for every action, moves included, consumes the whole gesture.
                return true;
            }
        });

        return view;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cast assumes only slot ImageViews are registered with this listener, as onCreateView
        // does.
        ImageView view = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //overlay is black with transparency of 0x77 (119)
                view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                view.invalidate();
                break;
            // On release the touched slot becomes the manager's selection, then the pitch pages
            // away; the overlay is cleared by falling into ACTION_CANCEL.
            case MotionEvent.ACTION_UP:
                //Setting the PlayerView selected that will be passed to PopUp.
                for (PlayerViewOnStadium allPlayerPlace : ((CreateTeamFrag2) getParentFragment()).allPlayerViews) {
                    if (view.getId() == allPlayerPlace.getView().getId()) {
                        // setFromPlayer(true) is set together with the selection on every matched
                        // tap.
                        mManager.setFromPlayer(true);
                        mManager.setSelectedPlacePlayer(allPlayerPlace);
                    }
                }

                // Only a filled slot (its Player has an id) is looked up, and only if the
                // manager's player list is non-empty.
                if (mManager.getSelectedPlacePlayer().getPlayer().getId() != null && mManager.getAllTunisianPlayers().size() > 0) {
                    // Linear search with a case-insensitive id comparison; the first match records
                    // that id through setPlayerIdToGetPositionInList, and the break stops the
                    // scan.
                    for (int i = 0; i < mManager.getAllTunisianPlayers().size(); i++) {
                        if (mManager.getSelectedPlacePlayer().getPlayer().getId().equalsIgnoreCase(mManager.getAllTunisianPlayers().get(i).getId())) {
                            mManager.setPlayerIdToGetPositionInList(mManager.getSelectedPlacePlayer().getPlayer().getId());
                            break;
                        }
                    }

                }

                // Both empty and filled slots lead to item 1 of the vertical pager.
                verticalViewPager.setCurrentItem(1, true);
            case MotionEvent.ACTION_CANCEL: {
                //clear the overlay
                view.getDrawable().clearColorFilter();
                view.invalidate();
                break;
            }
        }
        // Consumes every event so the slot receives the full gesture, down through up or cancel.
        return true;
    }


    /**
     * Callback from the manager; a Player whose isSelected() is false means empty this slot, true
     * means fill it, and both branches end by calling concatChosenPlayers.
     */
    @Override
    public void onPlayerChosen(final PlayerViewOnStadium player) {

        XLog.Log.e(tag, "PLAYER CHOSEN" + player.toString());
        // Removal branch: the slot wrapper takes the substitute flag and substitute position from
        // its Player, the reverse of the add branch below.
        if (!player.getPlayer().isSelected()) {
            player.setSubstitute(player.getPlayer().isSubstitute());
            player.setSubstitute_position(player.getPlayer().getSubstitute_position());
            // Integer.valueOf throws NumberFormatException on a non-numeric role code; codes other
            // than 1 to 4 match no case, so no counter or list changes.
            switch (Integer.valueOf(player.getPlayer().getRef_position())) {
                case 1:
                    //On removing a GK, we remove the player from the appropriate list field.
                    mManager.numberOfGoals--;
                    XLog.Log.e(tag, "number of goals" + mManager.numberOfGoals);
                    XLog.Log.e(tag, "precedent size" + mManager.getChosenGoals().size());
                    // Ids are compared case-insensitively; every list entry whose id matches is
                    // removed.
                    for (int i = 0; i < mManager.getChosenGoals().size(); i++) {
                        XLog.Log.e(tag, "comparison ids manager id : " + mManager.getChosenGoals().get(i).getId() + " and p id : " + player.getPlayer().getId());
                        if (mManager.getChosenGoals().get(i).getId().equalsIgnoreCase(player.getPlayer().getId())) {
                            XLog.Log.e(tag, "action remove");
                            mManager.getChosenGoals().remove(i);
                        }
                    }
                    XLog.Log.e(tag, "new size" + mManager.getChosenGoals().size());
                    break;
                case 2:
                    //On removing a DF, we remove the player from the appropriate list field.
                    mManager.numberOfDefenders--;
                    // Same removal rule for defenders: numberOfDefenders minus one, matching ids
                    // dropped from getChosenDefs.
                    for (int i = 0; i < mManager.getChosenDefs().size(); i++) {
                        if (mManager.getChosenDefs().get(i).getId().equalsIgnoreCase(player.getPlayer().getId())) {
                            XLog.Log.e(tag, "action remove action remove");
                            mManager.getChosenDefs().remove(i);
                        }
                    }
                    XLog.Log.e(tag, "number of defs " + mManager.numberOfDefenders);
                    break;
                case 3:
                    //On removing a MF, we remove the player from the appropriate list field.
                    mManager.numberOfMidfs--;
                    // Same removal rule for midfielders against getChosenMidfs.
                    for (int i = 0; i < mManager.getChosenMidfs().size(); i++) {
                        if (mManager.getChosenMidfs().get(i).getId().equalsIgnoreCase(player.getPlayer().getId())) {
                            XLog.Log.e(tag, "action remove action remove");
                            mManager.getChosenMidfs().remove(i);
                        }
                    }
                    XLog.Log.e(tag, "number of midfs" + mManager.numberOfMidfs);
                    break;
                case 4:
                    //On removing an attacker, we remove the player from the appropriate list field.
                    mManager.numberOfAttakers--;
                    // Same removal rule for attackers against getChosenAtts.
                    for (int i = 0; i < mManager.getChosenAtts().size(); i++) {
                        if (mManager.getChosenAtts().get(i).getId().equalsIgnoreCase(player.getPlayer().getId())) {
                            XLog.Log.e(tag, "action remove action remove");
                            mManager.getChosenAtts().remove(i);
                        }
                    }
                    XLog.Log.e(tag, "number of attks" + mManager.numberOfAttakers);
                    break;
            }
            // An emptied slot shows "-" for both name and price.
            player.getTextName().setText("-");
            player.getTextPrice().setText("-");
            //While removing a player from place, we change the image type to no team to show to the user that it no more t-shirt color.
            mManager.loadSVGWNoneTeeShirt(getActivity(), player.getView());
            // Finds the manager's slot entry holding this player's id and swaps in a fresh Player
            // with only the same role code, so the slot stays typed for later choices; entries
            // with null ids are skipped and the loop stops at the first match.
            for (int i = 0; i < mManager.getAllPlayerPlaces().size(); i++) {
                if (player.getPlayer().getId() != null && mManager.getAllPlayerPlaces().get(i).getPlayer().getId() != null) {
                    if (mManager.getAllPlayerPlaces().get(i).getPlayer().getId().equalsIgnoreCase(player.getPlayer().getId())) {
                        Player emptyPlayer = new Player();
                        emptyPlayer.setRef_position(player.getPlayer().getRef_position());
                        mManager.getAllPlayerPlaces().get(i).setPlayer(emptyPlayer);
                        break;
                    }
                }
            }

            //Setting to "null" the selected view.
            mManager.setSelectedPlacePlayer(null);
        } else {
            // Add branch: the Player takes the substitute flag and position from the slot wrapper
            // before it is stored in the manager's lists.
            player.getPlayer().setSubstitute(player.isSubstitute());
            player.getPlayer().setSubstitute_position(player.getSubstitute_position());
            // Adding mirrors removal: the position's counter goes up by one and the Player is
            // appended to that position's list, with no duplicate check.
            switch (Integer.valueOf(player.getPlayer().getRef_position())) {
                case 1:
                    //On chosing a GK, we add the player to appropriate list field.
                    mManager.numberOfGoals++;
                    mManager.getChosenGoals().add(player.getPlayer());
                    XLog.Log.e(tag, "number of goals" + mManager.numberOfGoals);
                    break;
                case 2:
                    //On chosing a DF, we add the player to appropriate list field.
                    mManager.numberOfDefenders++;
                    mManager.getChosenDefs().add(player.getPlayer());
                    XLog.Log.e(tag, "number of defs" + mManager.numberOfDefenders);
                    break;
                case 3:
                    //On chosing a MF, we add the player to appropriate list field.
                    mManager.numberOfMidfs++;
                    mManager.getChosenMidfs().add(player.getPlayer());
                    XLog.Log.e(tag, "number of defs" + mManager.numberOfMidfs);
                    break;
                case 4:
                    //On choosing an attacker, we add the player to appropriate list field.
                    mManager.numberOfAttakers++;
                    mManager.getChosenAtts().add(player.getPlayer());
                    XLog.Log.e(tag, "number of attks" + mManager.numberOfAttakers);
                    break;
            }


            //Displaying the player's thumb into pitch place
            mManager.loadSVGWithGlideInto(getActivity(), player.getPlayer(), player.getView());

            // Label is the first letter of the last name, ". ", then the first name: last name
            // "Xy" with first name "Ab" gives "X. Ab"; an empty last name makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            String playerName = String.valueOf(player.getPlayer().getLast_name().charAt(0)) + ". " + player.getPlayer().getFirst_name();
            player.getTextName().setText(playerName);
            // Price is shown as the value returned by getPrice().
            player.getTextPrice().setText(player.getPlayer().getPrice());
        }
        // Called after both adding and removing, so the manager rebuilds its combined view of the
        // per-position lists each time.
        mManager.concatChosenPlayers();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Second way into the tutorial, called through the ITutoCreateTeamPassed reference registered
     * in onCreateView; it shares shownFirst and the preference check with the page-change path.
     */
    @Override
    public void onPassed() {
        XLog.Log.e(tag, "passed" + !Prefs.getBoolean("tutoCreateTeam1", false));
        // Same guard as the page-1 path: once either path has set shownFirst, the other does
        // nothing.
        if (!shownFirst && !Prefs.getBoolean("tutoCreateTeam1", false)) {
            shownFirst = true;
            // Same showcase build as the page-change path, but posted after 200 ms instead of 800
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards against the fragment being detached during the 200 ms delay.
                    if (getActivity() == null) {
                        return;
                    }
                    // Step holder read and incremented by the click listener below: 0 moves to the
                    // arrow, 1 pages the pager and hides.
                    final int[] counter = {0};

                    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setTextSize(14f);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTypeface(CFFonts.getOpenSansLight());

                    TextPaint textPaintTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    textPaintTitle.setTextSize(18f);
                    textPaintTitle.setColor(Color.RED);
                    textPaintTitle.setTypeface(CFFonts.getOpenSansBold());

                    Button button = (Button) getActivity().getLayoutInflater().inflate(R.layout.tuto_ok_button, null);
                    button.setText(getString(R.string.next_tuto));
                    button.setTypeface(CFFonts.getOpenSansLight());
                    showcaseViewTransfers = new ShowcaseView.Builder(getActivity())
                            .withNewStyleShowcase()
                            .setTarget(new ViewTarget(img_goal_1))
                            .setContentTitle(getString(R.string.tuto_create_1_title))
                            .setContentTextPaint(textPaint)
                            .setContentText(getString(R.string.tuto_create_1_1))
                            .setContentTitlePaint(textPaintTitle)
                            .setStyle(R.style.CustomShowcaseTheme2)
                            .replaceEndButton(button)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // First click retargets the spotlight to the down arrow;
                                    // second click pages the vertical pager to item 1 and hides
                                    // the showcase.
                                    switch (counter[0]) {
                                        case 0:
                                            showcaseViewTransfers.setShowcase(new ViewTarget(btn_down), true);
                                            showcaseViewTransfers.setContentText(getString(R.string.tuto_create_1_2));
                                            showcaseViewTransfers.forceTextPosition(1);
                                            break;
                                        case 1:
                                            verticalViewPager.setCurrentItem(1, true);
                                            showcaseViewTransfers.hide();
                                            break;
                                    }
                                    counter[0]++;
                                }
                            })
                            .setShowcaseEventListener(new OnShowcaseEventListener() {
                                @Override
                                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                }

                                // Hiding reports completion to the parent's tutoTransfers, as in
                                // the page-change path.
                                @Override
                                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                    ((CreateTeamFrag2) getParentFragment()).tutoTransfers.onPartComplete();

                                }

                                // Sets the activity flag that stops the back key from opening the
                                // leave dialog.
                                @Override
                                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                    ((CreateTeam) getActivity()).tutoIsShown = true;
                                }

                                @Override
                                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                }
                            })
                            .build();
                    // Normal alignment for the title and body text.
                    showcaseViewTransfers.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewTransfers.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewTransfers.forceTextPosition(3);
                }
            }, 200);

        }
    }

}
