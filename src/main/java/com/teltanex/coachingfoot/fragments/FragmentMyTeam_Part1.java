/*
 * Shows the user's lineup on a pitch and lets the user rearrange and save it. The pitch has one
 * goalkeeper, three to five defenders, three to five midfielders, up to three attackers and four
 * substitute slots. All player data lives in the parent FragmentMyTeam's
 * temporaryChosenOfficialTeam, read with key 0 for substitutes and 1 to 4 for goal, defence,
 * midfield and attack. placePlayersOnStadium fills the slot views from that map and stores each
 * Player object as the slot's tag. A long press starts a drag, and only the four substitute slots
 * accept drops; onDrag then picks swapSubstitutes, swapPlayers or swapPlayersAndPositions, which
 * rewrite the views and tags, update the parent's lists and reveal the save bar. saveTeam reads
 * the tags back into a JSON array that postUpdateTeam posts, while a one-time ShowcaseView
 * tutorial and the parent ViewPager's page decide when touches and drags are handled.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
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

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog.Log;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.interfaces.IMyTeamReady;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.utils.VerticalTextView;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch, long-click and drag listener for every slot. It is also the IMyTeamReady
 * listener registered with CFManager in onCreateView, so placement reruns once the team data is
 * available.
 */
public class FragmentMyTeam_Part1 extends NavigationFragment implements View.OnTouchListener, View.OnDragListener,
        View.OnLongClickListener, IMyTeamReady {

    /**
     * Static, so it is shared by every instance of this class and points to the substitutes
     * container of the view created most recently. saveTeam and getOtherFromThisView walk its
     * children in order.
     */
    public static LinearLayout layout_substitutes;
    /**
     * Decides whether a backup captain may be sent with the team. Set in onCreateView and read
     * again in saveTeam, from Prefs or from the CFManager user depending on fromSplash().
     */
    Boolean HasSecure_captain;
    String tag = FragmentMyTeam_Part1.class.getName();
    /**
     * CFManager singleton taken in onCreateView. It loads player pictures, switches the save bar,
     * forwards modification events and calls back onTeamReady.
     */
    private CFManager mManager;
    /**
     * Save bar views come from the activity layout, not from this fragment's view, so they are
     * shared with the rest of the activity.
     */
    private PercentRelativeLayout bottom_clicks;
    private TextView btn_save, btn_cancel;
    private VerticalTextView subs_title;
    private LinearLayout ly_goal_1, ly_def_1, ly_def_2, ly_def_3, ly_def_4, ly_def_5,
            ly_midf_1, ly_midf_2, ly_midf_3, ly_midf_4, ly_midf_5, ly_att_1, ly_att_2, ly_att_3,
            ly_subs_1, ly_subs_2, ly_subs_3, ly_subs_4, ly_save,
            layout_goals, layout_defenders, layout_midf, layout_att;
    private ImageView img_goal_1, img_def_1, img_def_2, img_def_3, img_def_4, img_def_5,
            img_midf_1, img_midf_2, img_midf_3, img_midf_4, img_midf_5, img_att_1, img_att_2, img_att_3,
            img_subs_1, img_subs_2, img_subs_3, img_subs_4,
            sp_name_subs_2, sp_name_subs_3, sp_name_subs_4, right_arrow;
    private TextView txv_goal_1_name, txv_def_1_name, txv_def_2_name, txv_def_3_name, txv_def_4_name, txv_def_5_name,
            txv_midf_1_name, txv_midf_2_name, txv_midf_3_name, txv_midf_4_name, txv_midf_5_name, txv_att_1_name,
            txv_att_2_name, txv_att_3_name, txv_subs_1_name, txv_subs_2_name, txv_subs_3_name, txv_subs_4_name;
    /**
     * Gives haptic feedback: 250 ms when a drag starts, 100 ms on a tap, and 25 ms once a change
     * has been written into the parent's lists.
     */
    private Vibrator mVibrator;
    private ViewPager parentViewPager;

    /**
     * Slot that was last touched or long-pressed. Every onTouch and onLongClick overwrites it, and
     * ACTION_DRAG_ENDED reads it to restore the other views' listeners and this view's visibility.
     */
    private View myDraggedView;
    /**
     * Number of field players in each line. They start at 5, 5 and 3, and placePlayersOnStadium
     * and onTeamReady reset them from the list sizes. onDrag uses them to keep defence and
     * midfield from going below 3 players.
     */
    private int num_def = 5, num_midf = 5, num_att = 3;
    /**
     * True while the parent ViewPager shows page 0, which is this screen. onTouch, onLongClick and
     * onDrag only act while it is true.
     */
    private boolean isInThisFragment1 = true;
    private RelativeLayout ly_loading;
    private ShowcaseView showcaseViewMyTeam;

    // CONNEXION
    private String UserId;

    /**
     * Starts the tutorial when the "tutoMyTeam" preference is still false, and tracks the parent
     * pager's page. parentViewPager has to be set already; onCreateView sets it and runs before
     * this callback.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.e(tag, "onActivityCreated onActivityCreated");
        // The preference is only written at the last tutorial step, so the tutorial comes back on
        // every visit until the user has stepped through to the end.
        if (!Prefs.getBoolean("tutoMyTeam", false)) {

            // Runs 800 ms later. It targets ly_def_3, ly_subs_2 and ly_subs_4, found in
            // onCreateView; it is skipped when the screen was left before then.
            final Handler tutoHandler = new Handler();
            tutoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    // One-element array so the click listener can advance the step counter. An
                    // inner class cannot reassign a captured local variable, but it can change an
                    // array element.
                    final int counterButtonTuto[] = {0};

                    // TextPaint.setTextSize takes pixels, so these sizes are not scaled to the
                    // screen density.
                    TextPaint paintORCD1 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    paintORCD1.setTextSize(14.0f);
                    paintORCD1.setColor(Color.WHITE);
                    paintORCD1.setTypeface(CFFonts.getOpenSansLight());

                    TextPaint paintORT = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    paintORT.setTextSize(18.0f);
                    paintORT.setColor(Color.RED);
                    paintORT.setTypeface(CFFonts.getOpenSansBold());

                    Button okButton = (Button) getActivity().getLayoutInflater().inflate(R.layout.tuto_ok_button, null);
                    okButton.setText(getString(R.string.next_tuto));
                    okButton.setTypeface(CFFonts.getOpenSansLight());

                    // The first step targets ly_def_3. The click listener below moves the
                    // highlight on each press of the custom OK button.
                    showcaseViewMyTeam = new ShowcaseView.Builder(getActivity())
                            .withMaterialShowcase()
                            .setTarget(new ViewTarget(ly_def_3))
                            .setContentTitle(getString(R.string.tuto_myteam_title))
                            .setContentTextPaint(paintORCD1)
                            .setContentText(getString(R.string.tuto_myteam_1))
                            .setContentTitlePaint(paintORT)
                            .setStyle(R.style.CustomShowcaseTheme2)
                            .replaceEndButton(okButton)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each press moves one step. Step 0 moves to ly_subs_2, step 1
                                    // to ly_subs_4, step 2 drops the target, centres the last text
                                    // and relabels the button, and step 3 stores the preference
                                    // and hides the overlay. The counter is increased after the
                                    // switch, so the first press runs case 0 while the first text
                                    // is still shown.
                                    switch (counterButtonTuto[0]) {
                                        case 0:
                                            showcaseViewMyTeam.setShowcase(new ViewTarget(ly_subs_2), true);
                                            showcaseViewMyTeam.setContentText(getString(R.string.tuto_myteam_2));
                                            showcaseViewMyTeam.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                                            break;

                                        case 1:
                                            showcaseViewMyTeam.setShowcase(new ViewTarget(ly_subs_4), true);
                                            showcaseViewMyTeam.setContentText(getString(R.string.tuto_myteam_3));
                                            showcaseViewMyTeam.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                                            break;

                                        case 2:
                                            // Target.NONE removes the highlight circle, so the
                                            // last message is shown over the whole screen.
                                            showcaseViewMyTeam.setTarget(Target.NONE);
                                            showcaseViewMyTeam.setContentText(getString(R.string.tuto_myteam_4));
                                            showcaseViewMyTeam.setButtonText(getString(R.string.understood));
                                            showcaseViewMyTeam.setShouldCentreText(true);
                                            break;

                                        case 3:
                                            // Only this step marks the tutorial as seen.
                                            Prefs.putBoolean("tutoMyTeam", true);
                                            showcaseViewMyTeam.hide();
                                            break;
                                    }

                                    counterButtonTuto[0]++;
                                }
                            }).setShowcaseEventListener(new OnShowcaseEventListener() {
                                @Override
                                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                }

                                // MainActivity's tutoIsShown follows the overlay: it is set to
                                // true when the overlay is shown and back to false once it is
                                // fully hidden.
                                @Override
                                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                    ((MainActivity) getActivity()).tutoIsShown = false;
                                }

                                @Override
                                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                    ((MainActivity) getActivity()).tutoIsShown = true;
                                }

                                @Override
                                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                }
                            }).build();
                    // Text starts below the first target; steps 0 and 1 move it above the
                    // substitute slots, which sit lower on the screen.
                    showcaseViewMyTeam.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewMyTeam.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewMyTeam.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);

                }
            }, 800);

        }

        // The listener is added to the parent's pager. A page change anywhere in the parent turns
        // the handling here on or off.
        parentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int page) {

                // Page 0 is this screen. Every other page sets the flag false, so taps, long
                // presses and drops reaching this fragment are ignored there.
                if (page == 0) {
                    isInThisFragment1 = true;
                } else {
                    isInThisFragment1 = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls revealSaving with ly_save first, the same order as the cancel button and a
        // successful save. The swap methods pass the two views in the other order.
        mManager.revealSaving(ly_save, bottom_clicks);
    }

    /**
     * Looks up the views the rest of the class uses. It must run in onCreateView before any
     * listener is attached. It needs the activity, and the parent fragment's view must already
     * exist for the ViewPager lookup.
     */
    private void getVariableDeclaration(View v) {

        // The vibrator is fetched here so that onTouch, onLongClick and the list updates can use
        // it without further lookups.
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        //----------Titres----------//
        subs_title = (VerticalTextView) v.findViewById(R.id.subs_title);
        subs_title.setTypeface(CFFonts.getOpenSansSemiBold());
        //----------FIN Titres----------//

        //----------Parent ViewPager----------//
        parentViewPager = (ViewPager) this.getParentFragment().getView().findViewById(R.id.viewpager);
        //----------FIN Parent ViewPager----------//

        // PART MANAGER
        ly_save = (LinearLayout) getActivity().findViewById(R.id.ly_save);
        // The save and cancel buttons are found through getActivity() because they sit outside
        // this fragment's layout. Their typefaces are set here too.
        bottom_clicks = (PercentRelativeLayout) getActivity().findViewById(R.id.bottom_clicks);
        btn_save = (TextView) getActivity().findViewById(R.id.btn_save);
        btn_cancel = (TextView) getActivity().findViewById(R.id.btn_cancel);
        btn_save.setTypeface(CFFonts.getOpenSansBold());
        btn_cancel.setTypeface(CFFonts.getOpenSansBold());

        // LINEAR LAYOUT
        ly_goal_1 = (LinearLayout) v.findViewById(R.id.ly_goal_1);

        ly_def_1 = (LinearLayout) v.findViewById(R.id.ly_def_1);
        ly_def_2 = (LinearLayout) v.findViewById(R.id.ly_def_2);
        ly_def_3 = (LinearLayout) v.findViewById(R.id.ly_def_3);
        ly_def_4 = (LinearLayout) v.findViewById(R.id.ly_def_4);
        ly_def_5 = (LinearLayout) v.findViewById(R.id.ly_def_5);

        ly_midf_1 = (LinearLayout) v.findViewById(R.id.ly_midf_1);
        ly_midf_2 = (LinearLayout) v.findViewById(R.id.ly_midf_2);
        ly_midf_3 = (LinearLayout) v.findViewById(R.id.ly_midf_3);
        ly_midf_4 = (LinearLayout) v.findViewById(R.id.ly_midf_4);
        ly_midf_5 = (LinearLayout) v.findViewById(R.id.ly_midf_5);

        ly_att_1 = (LinearLayout) v.findViewById(R.id.ly_att_1);
        ly_att_2 = (LinearLayout) v.findViewById(R.id.ly_att_2);
        ly_att_3 = (LinearLayout) v.findViewById(R.id.ly_att_3);

        ly_subs_1 = (LinearLayout) v.findViewById(R.id.ly_subs_1);
        ly_subs_2 = (LinearLayout) v.findViewById(R.id.ly_subs_2);
        ly_subs_3 = (LinearLayout) v.findViewById(R.id.ly_subs_3);
        ly_subs_4 = (LinearLayout) v.findViewById(R.id.ly_subs_4);
        // FIN LINEAR LAYOUT

        // CONTAINERS
        layout_goals = (LinearLayout) v.findViewById(R.id.layout_goals);
        // These rows are the containers that saveTeam and getOtherFromThisView walk.
        // swapPlayersAndPositions adds a new slot view to one of them and removes the dragged slot
        // from another.
        layout_defenders = (LinearLayout) v.findViewById(R.id.layout_defenders);
        layout_midf = (LinearLayout) v.findViewById(R.id.layout_midf);
        layout_att = (LinearLayout) v.findViewById(R.id.layout_att);
        layout_substitutes = (LinearLayout) v.findViewById(R.id.layout_substitutes);
        // FIN CONTAINERS

        // IMAGE VIEW
        img_goal_1 = (ImageView) v.findViewById(R.id.img_goal_1);

        img_def_1 = (ImageView) v.findViewById(R.id.img_def_1);
        img_def_2 = (ImageView) v.findViewById(R.id.img_def_2);
        img_def_3 = (ImageView) v.findViewById(R.id.img_def_3);
        img_def_4 = (ImageView) v.findViewById(R.id.img_def_4);
        img_def_5 = (ImageView) v.findViewById(R.id.img_def_5);

        img_midf_1 = (ImageView) v.findViewById(R.id.img_midf_1);
        img_midf_2 = (ImageView) v.findViewById(R.id.img_midf_2);
        img_midf_3 = (ImageView) v.findViewById(R.id.img_midf_3);
        img_midf_4 = (ImageView) v.findViewById(R.id.img_midf_4);
        img_midf_5 = (ImageView) v.findViewById(R.id.img_midf_5);

        img_att_1 = (ImageView) v.findViewById(R.id.img_att_1);
        img_att_2 = (ImageView) v.findViewById(R.id.img_att_2);
        img_att_3 = (ImageView) v.findViewById(R.id.img_att_3);

        img_subs_1 = (ImageView) v.findViewById(R.id.img_subs_1);
        img_subs_2 = (ImageView) v.findViewById(R.id.img_subs_2);
        img_subs_3 = (ImageView) v.findViewById(R.id.img_subs_3);
        img_subs_4 = (ImageView) v.findViewById(R.id.img_subs_4);

        // Position badges for substitute slots 2 to 4. placePlayersOnStadium sets each one from
        // that substitute's ref_position.
        sp_name_subs_2 = (ImageView) v.findViewById(R.id.sp_name_subs_2);
        sp_name_subs_3 = (ImageView) v.findViewById(R.id.sp_name_subs_3);
        sp_name_subs_4 = (ImageView) v.findViewById(R.id.sp_name_subs_4);
        // FIN IMAGE VIEW
    }

    /**
     * Inflates the pitch, registers this fragment for onTeamReady and attaches the listeners. If
     * the parent already holds a team it fills the slots at once; otherwise it hides the field
     * slots until onTeamReady runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_myteam_part1, container, false);
        mManager = CFManager.getInstance(getActivity());
        // After this registration CFManager may call onTeamReady, which uses the views found in
        // getVariableDeclaration just below.
        mManager.setListnerMyTeamReady(this);

        // Initialisation des variables
        getVariableDeclaration(v);

        // On définit un onTouchListener et un longClickListener
        ly_goal_1.setOnTouchListener(this);

        // Every slot, substitutes included, gets the same handlers: a tap shows the player's
        // details and a long press starts a drag.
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

        ly_subs_1.setOnTouchListener(this);
        ly_subs_2.setOnTouchListener(this);
        ly_subs_3.setOnTouchListener(this);
        ly_subs_4.setOnTouchListener(this);

        // Long presses on ly_subs_1 still reach onLongClick, but no drag is started from that slot
        // there.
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

        ly_subs_1.setOnLongClickListener(this);
        ly_subs_2.setOnLongClickListener(this);
        ly_subs_3.setOnLongClickListener(this);
        ly_subs_4.setOnLongClickListener(this);

        // Only the four substitute slots get a drag listener, so they are the only drop targets. A
        // drop anywhere else leaves the drag result false, and ACTION_DRAG_ENDED then shows the
        // dragged view again.
        ly_subs_1.setOnDragListener(this);
        ly_subs_2.setOnDragListener(this);
        ly_subs_3.setOnDragListener(this);
        ly_subs_4.setOnDragListener(this);

        // TEXTVIEW
        txv_goal_1_name = (TextView) v.findViewById(R.id.txv_goal_1_name);

        txv_def_1_name = (TextView) v.findViewById(R.id.txv_def_1_name);
        txv_def_2_name = (TextView) v.findViewById(R.id.txv_def_2_name);
        txv_def_3_name = (TextView) v.findViewById(R.id.txv_def_3_name);
        txv_def_4_name = (TextView) v.findViewById(R.id.txv_def_4_name);
        txv_def_5_name = (TextView) v.findViewById(R.id.txv_def_5_name);

        txv_midf_1_name = (TextView) v.findViewById(R.id.txv_midf_1_name);
        txv_midf_2_name = (TextView) v.findViewById(R.id.txv_midf_2_name);
        txv_midf_3_name = (TextView) v.findViewById(R.id.txv_midf_3_name);
        txv_midf_4_name = (TextView) v.findViewById(R.id.txv_midf_4_name);
        txv_midf_5_name = (TextView) v.findViewById(R.id.txv_midf_5_name);

        txv_att_1_name = (TextView) v.findViewById(R.id.txv_att_1_name);
        txv_att_2_name = (TextView) v.findViewById(R.id.txv_att_2_name);
        txv_att_3_name = (TextView) v.findViewById(R.id.txv_att_3_name);

        txv_subs_1_name = (TextView) v.findViewById(R.id.txv_subs_1_name);
        txv_subs_2_name = (TextView) v.findViewById(R.id.txv_subs_2_name);
        txv_subs_3_name = (TextView) v.findViewById(R.id.txv_subs_3_name);
        txv_subs_4_name = (TextView) v.findViewById(R.id.txv_subs_4_name);
        // FIN TEXTVIEW

        txv_subs_1_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_2_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_3_name.setTypeface(CFFonts.getOpenSansBold());
        txv_subs_4_name.setTypeface(CFFonts.getOpenSansBold());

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

        // Setting each name view selected lets a marquee scroll names that are too long for the
        // slot, when the layout enables one.
        txv_subs_1_name.setSelected(true);
        txv_subs_2_name.setSelected(true);
        txv_subs_3_name.setSelected(true);
        txv_subs_4_name.setSelected(true);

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

        // Listener click
        parentViewPager = (ViewPager) this.getParentFragment().getView().findViewById(R.id.viewpager);
        // right_arrow is the only click handler wired in this block; the pager it drives was found
        // again just above.
        right_arrow = (ImageView) v.findViewById(R.id.right_arrow);
        // FIN Listener click

        // CONNEXION
        if (mManager.fromSplash() == 0) {
            // With fromSplash() at 0, the captain ability and user id come from stored
            // preferences, which default to true and an empty id. Otherwise they come from the
            // CFManager user object.
            HasSecure_captain = Prefs.getBoolean("HasSecure_captain", true);
            UserId = Prefs.getString("user_id", "");
            Log.e(tag, "UserIdUserId UserIdUserId" + UserId);
        } else {
            HasSecure_captain = mManager.getUser().isHasAbilitySecureCaptain();
            UserId = mManager.getUser().getUserId();
        }

        // Moves the parent pager to page 1 with animation. The page listener from
        // onActivityCreated then clears isInThisFragment1.
        right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentViewPager.setCurrentItem(1, true);
            }
        });

        // A non-empty parent map means the team is already loaded, so the slots are filled now.
        // Otherwise all 14 field slots become INVISIBLE and keep their space until onTeamReady
        // shows them and places the players.
        if (((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.size() > 0) {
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

        // Cancel only calls revealSaving. The parent's edited lists and the slot views are left as
        // they are.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mManager.revealSaving(ly_save, bottom_clicks);
            }
        });
        // Save builds the JSON from the current slot tags and posts it; see saveTeam.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e(tag, "click save 1 click save 1");
                saveTeam();
            }
        });

        return v;
    }

    /**
     * Reads the lineup back from the slot views' Player tags, not from the parent's lists, and
     * posts it as one JSON array. Each entry holds player_id, ref_position, is_captain,
     * captain_secoure, substitute, substitute_position, purchasing_price and ref_team. Field rows
     * send ref_position "1" for goal, "2" for defence, "3" for midfield and "4" for attack, and
     * all flags are the strings "1" or "0".
     */
    private void saveTeam() {

        Log.e(tag, "Goals count " + layout_goals.getChildCount());
        Log.e(tag, "Defenders count " + layout_defenders.getChildCount());
        Log.e(tag, "Midfs count " + layout_midf.getChildCount());
        Log.e(tag, "Attackers count " + layout_att.getChildCount());

        // Captain and backup captain are fields of the parent fragment. Their ids are compared
        // with each slot's player below.
        Player capitaine = ((FragmentMyTeam) this.getParentFragment()).capitaine;
        Player capitaineSecours = ((FragmentMyTeam) this.getParentFragment()).capitaineSecours;
        try {

            JSONArray jArray = new JSONArray();

            JSONObject goalsJSON;
            // Only the first child of layout_goals is sent as the goalkeeper, with ref_position
            // "1".
            LinearLayout goal = (LinearLayout) layout_goals.getChildAt(0);
            Log.e(tag, "GOAL MTEAM MODIF  GOAL CHANGED " + ((Player) goal.getTag()).getFirst_name() + " " + ((Player) goal.getTag()).getLast_name() + "  / " + ((Player) goal.getTag()).getId());
            goalsJSON = new JSONObject();
            goalsJSON.put("player_id", ((Player) goal.getTag()).getId());
            goalsJSON.put("ref_position", "1");
            // is_captain is "1" only for the player whose id equals the captain's id, ignoring
            // case.
            if (capitaine.getId().equalsIgnoreCase(((Player) goal.getTag()).getId())) {
                goalsJSON.put("is_captain", "1");
            } else {
                goalsJSON.put("is_captain", "0");
            }
            // The ability is reloaded at save time from the same source onCreateView used. The
            // value stored now therefore decides whether a backup captain is sent.
            if (mManager.fromSplash() == 0) {
                HasSecure_captain = Prefs.getBoolean("HasSecure_captain", true);
            } else {
                HasSecure_captain = mManager.getUser().isHasAbilitySecureCaptain();
            }
            // captain_secoure is "1" only when the backup captain has an id, the ability is on,
            // and the ids match ignoring case. Every other case sends "0".
            if (capitaineSecours.getId() != null && HasSecure_captain) {
                if (capitaineSecours.getId() != null) {
                    if (capitaineSecours.getId().equalsIgnoreCase(((Player) goal.getTag()).getId())) {
                        goalsJSON.put("captain_secoure", "1");
                    } else {
                        goalsJSON.put("captain_secoure", "0");
                    }
                } else {
                    goalsJSON.put("captain_secoure", "0");
                }
            } else {
                goalsJSON.put("captain_secoure", "0");
            }
            // Entries for field players in this method always carry substitute "0" and
            // substitute_position "0".
            goalsJSON.put("substitute", "0");
            goalsJSON.put("substitute_position", "0");
            // Price and team id are copied from the Player object as they are.
            goalsJSON.put("purchasing_price", ((Player) goal.getTag()).getPrice());
            goalsJSON.put("ref_team", ((Player) goal.getTag()).getId_team());
            // Example entry for a goalkeeper who is neither captain: the keeper's id, ref_position
            // "1", is_captain "0", captain_secoure "0", substitute "0", substitute_position "0",
            // then the price and the team id.
            jArray.put(goalsJSON);

            JSONObject defsJSON;

            // Only VISIBLE children are sent. Slots hidden as GONE, such as ly_def_5 when there
            // are four defenders, are skipped along with any tag they still hold. With four
            // defenders shown, four entries with ref_position "2" are added.
            for (int i = 0; i < layout_defenders.getChildCount(); i++) {
                LinearLayout def = (LinearLayout) layout_defenders.getChildAt(i);
                if (def.getVisibility() == View.VISIBLE) {
                    Log.e(tag, "DEF MTEAM MODIF  DEF CHANGED " + ((Player) def.getTag()).getFirst_name() + " " + ((Player) def.getTag()).getLast_name() + "  / " + ((Player) def.getTag()).getId());
                    defsJSON = new JSONObject();
                    defsJSON.put("player_id", ((Player) def.getTag()).getId());
                    defsJSON.put("ref_position", "2");
                    if (capitaine.getId().equalsIgnoreCase(((Player) def.getTag()).getId())) {
                        defsJSON.put("is_captain", "1");
                    } else {
                        defsJSON.put("is_captain", "0");
                    }
                    if (capitaineSecours.getId() != null && HasSecure_captain) {
                        if (capitaineSecours.getId().equalsIgnoreCase(((Player) def.getTag()).getId())) {
                            defsJSON.put("captain_secoure", "1");
                        } else {
                            defsJSON.put("captain_secoure", "0");
                        }
                    } else {
                        defsJSON.put("captain_secoure", "0");
                    }
                    defsJSON.put("substitute", "0");
                    defsJSON.put("substitute_position", "0");
                    defsJSON.put("purchasing_price", ((Player) def.getTag()).getPrice());
                    defsJSON.put("ref_team", ((Player) def.getTag()).getId_team());
                    jArray.put(defsJSON);
                }
            }

            JSONObject midfsJSON;

            for (int i = 0; i < layout_midf.getChildCount(); i++) {
                LinearLayout midf = (LinearLayout) layout_midf.getChildAt(i);
                if (midf.getVisibility() == View.VISIBLE) {
                    Log.e(tag, "MIDF MTEAM MODIF  MIDF CHANGED " + ((Player) midf.getTag()).getFirst_name() + " " + ((Player) midf.getTag()).getLast_name() + "  / " + ((Player) midf.getTag()).getId());
                    midfsJSON = new JSONObject();
                    midfsJSON.put("player_id", ((Player) midf.getTag()).getId());
                    midfsJSON.put("ref_position", "3");
                    if (capitaine.getId().equalsIgnoreCase(((Player) midf.getTag()).getId())) {
                        midfsJSON.put("is_captain", "1");
                    } else {
                        midfsJSON.put("is_captain", "0");
                    }
                    if (capitaineSecours.getId() != null && HasSecure_captain) {
                        if (capitaineSecours.getId().equalsIgnoreCase(((Player) midf.getTag()).getId())) {
                            midfsJSON.put("captain_secoure", "1");
                        } else {
                            midfsJSON.put("captain_secoure", "0");
                        }
                    } else {
                        midfsJSON.put("captain_secoure", "0");
                    }
                    midfsJSON.put("substitute", "0");
                    midfsJSON.put("substitute_position", "0");
                    midfsJSON.put("purchasing_price", ((Player) midf.getTag()).getPrice());
                    midfsJSON.put("ref_team", ((Player) midf.getTag()).getId_team());
                    jArray.put(midfsJSON);
                }
            }

            JSONObject attsJSON;
            // The attack row may have no visible children; then no attacker entries are added.
            if (layout_att.getChildCount() > 0) {
                for (int i = 0; i < layout_att.getChildCount(); i++) {
                    LinearLayout att = (LinearLayout) layout_att.getChildAt(i);
                    if (att.getVisibility() == View.VISIBLE) {
                        Log.e(tag, "ATT MTEAM MODIF  ATTK CHANGED " + ((Player) att.getTag()).getFirst_name() + " " + ((Player) att.getTag()).getLast_name() + "  / " + ((Player) att.getTag()).getId());
                        attsJSON = new JSONObject();
                        attsJSON.put("player_id", ((Player) att.getTag()).getId());
                        attsJSON.put("ref_position", "4");
                        if (capitaine.getId().equalsIgnoreCase(((Player) att.getTag()).getId())) {
                            attsJSON.put("is_captain", "1");
                        } else {
                            attsJSON.put("is_captain", "0");
                        }
                        if (capitaineSecours.getId() != null && HasSecure_captain) {
                            if (capitaineSecours.getId().equalsIgnoreCase(((Player) att.getTag()).getId())) {
                                attsJSON.put("captain_secoure", "1");
                            } else {
                                attsJSON.put("captain_secoure", "0");
                            }
                        } else {
                            attsJSON.put("captain_secoure", "0");
                        }
                        attsJSON.put("substitute", "0");
                        attsJSON.put("substitute_position", "0");
                        attsJSON.put("purchasing_price", ((Player) att.getTag()).getPrice());
                        attsJSON.put("ref_team", ((Player) att.getTag()).getId_team());
                        jArray.put(attsJSON);
                    }
                }
            }

            JSONObject substJSON;

            // Substitutes are sent in child order with no visibility check. Each child's index
            // becomes its substitute_position, so four children give "0", "1", "2" and "3".
            // ref_position is the player's own, and in this method substitutes are never marked as
            // captain or backup captain.
            for (int i = 0; i < layout_substitutes.getChildCount(); i++) {
                LinearLayout subs = (LinearLayout) layout_substitutes.getChildAt(i);
                Log.e(tag, "SUBS MTEAM MODIF  SUBS CHANGED " + ((Player) subs.getTag()).getFirst_name() + " " + ((Player) subs.getTag()).getLast_name() + "  / " + ((Player) subs.getTag()).getId());
                substJSON = new JSONObject();
                substJSON.put("player_id", ((Player) subs.getTag()).getId());
                substJSON.put("ref_position", ((Player) subs.getTag()).getRef_position());

                substJSON.put("is_captain", "0");
                substJSON.put("captain_secoure", "0");
                substJSON.put("substitute", "1");
                // Both branches give String.valueOf(i); for example, the third child (i = 2) sends
                // "2".
                if (i == 0) {
                    substJSON.put("substitute_position", "0");
                } else {
                    substJSON.put("substitute_position", String.valueOf(i));
                }
                substJSON.put("purchasing_price", ((Player) subs.getTag()).getPrice());
                substJSON.put("ref_team", ((Player) subs.getTag()).getId_team());
                jArray.put(substJSON);
            }

            Log.e(tag, "JArray " + jArray);

            // SENDING MODIFICATION
            postUpdateTeam(UserId, jArray.toString());

        } catch (JSONException e) {
            // JSON errors and the key-store exceptions declared by postUpdateTeam are only printed
            // to the log. No message reaches the user from these catch blocks.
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

    /**
     * Posts user_id and the team JSON text, as the my_team parameter, to
     * CFRestClient.API_UPDATE_TEAM. The callbacks run later, by which time the fragment may have
     * left its activity; that is why they check getActivity().
     */
    public void postUpdateTeam(String user_id, String iMyTeam) throws JSONException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // The endpoint constant comes from CFRestClient; only the two form parameters below are
        // added here.
        String url = CFRestClient.API_UPDATE_TEAM;
        RequestParams params = new RequestParams();
        Log.e(tag, "UserIdUserIddd UserIdUserIddd" + user_id);
        params.put("user_id", user_id);
        params.put("my_team", iMyTeam);
        Log.e(tag, "postUpdateTeam URL : " + url + " user_id : " + user_id + " my_team : " + iMyTeam);

        // Each post uses a new client built with CFManager's current access token.
        CFRestClient restClient = new CFRestClient(mManager.getAccessToken());
        restClient.post(url, params, new JsonHttpResponseHandler() {
            // Progress dialog created in onStart and used by the other callbacks. On success it
            // becomes the success dialog instead of closing.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                // called before request is started
                super.onStart();

                // The dialog is created on the fragment's activity when the request starts, so the
                // user sees progress during the upload.
                loading = new SweetAlertDialog(FragmentMyTeam_Part1.this.getActivity(),
                        SweetAlertDialog.PROGRESS_TYPE);
                // Cancelable, so the user can close the progress dialog with back while the
                // request is still running.
                loading.setCancelable(true);
                loading.setTitleText(getString(R.string.save_changes));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        // The title view is only looked up once the dialog is shown. Its 17 sp
                        // size, light typeface and centring are applied then.
                        TextView textView = (TextView) ((SweetAlertDialog) dialogInterface).findViewById(R.id.title_text);

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                });
                // Shown at request start. Each failure path dismisses it, and a successful save
                // turns it into the success dialog.
                loading.show();
            }

            // Both failure variants, with a JSON body or a plain body, close the dialog and, unless
            // the screen has left its activity, show the same connection warning.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(tag, "RESPONSE failure with msg : " + errorResponse);
                loading.dismiss();
                if (getActivity() == null) return;

                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
                loading.dismiss();
                if (getActivity() == null) return;

                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                // called when the object is parsed correctly
                super.onSuccess(statusCode, headers, object);
                Log.e(tag, "RES Teams jsonobj " + object);
                // Without an activity no string resources or dialogs can be used, so the response
                // is dropped here.
                if (getActivity() == null) return;
                try {
                    // status is compared as text, ignoring case. org.json getString turns a
                    // boolean true into "true", so both forms pass. A missing key throws
                    // JSONException, which is handled below as a connection problem, as is any
                    // other status (the server refused the team).
                    if (object.getString("status").equalsIgnoreCase("true")) {

                        ((MainActivity) getActivity()).getMyTeamPlayers(true);

                        // After asking MainActivity to fetch the team again with true, the save
                        // bar is switched back. The same dialog then becomes a success dialog with
                        // an OK button, so the user closes it.
                        mManager.revealSaving(ly_save, bottom_clicks);

                        loading.setTitleText(getString(R.string.modification_success))
                                .setConfirmText(getString(R.string.ok))
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    } else {
                        // A status other than "true" means the server did not take the team. The
                        // user gets the same connection warning as for a failed request.
                        loading.dismiss();
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }
                } catch (JSONException e1) {
                    // A response without a "status" key ends here and is shown as a connection
                    // problem.
                    e1.printStackTrace();
                    loading.dismiss();
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                } catch (UnrecoverableKeyException e1) {
                    e1.printStackTrace();
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                } catch (KeyStoreException e1) {
                    e1.printStackTrace();
                } catch (KeyManagementException e1) {
                    e1.printStackTrace();
                }
            }

            // Only logs. Closing the dialog is handled in each success and failure path.
            @Override
            public void onFinish() {
                // called once the request is over, after success or failure
                Log.e(tag, "RESPONSE finish ");
            }
        });
    }

    /**
     * Fills every slot from the parent's temporaryChosenOfficialTeam: pictures through CFManager,
     * names, and the Player object itself as the slot's tag, which drags, taps and saving read
     * back. It also sets the line counters and hides the activity's loading overlay.
     */
    private void placePlayersOnStadium() {
        Log.e(this.tag, "placePlayersOnStadium defs" + ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(2).size());
        Log.e(this.tag, "placePlayersOnStadium midf" + ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(3).size());
        Log.e(this.tag, "placePlayersOnStadium atts" + ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(4).size());

        // The loading overlay is part of the activity layout. It is hidden as soon as players are
        // placed.
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);
        ly_loading.setVisibility(View.GONE);

        // Counters follow the list sizes. For example, a 4-4-2 team sets num_def 4, num_midf 4 and
        // num_att 2.
        num_def = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(2).size();
        num_midf = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(3).size();
        num_att = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(4).size();

        // Les joueurs de chaque poste
        ArrayList<Player> goalers = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(1);
        ArrayList<Player> defenders = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(2);
        ArrayList<Player> midfielders = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(3);
        ArrayList<Player> forwards = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(4);

        int count = 0;

        // Initialize goal
        mManager.loadSVGWithGlideInto(getActivity(), goalers.get(count), img_goal_1);
        // Only the first goalkeeper in list 1 is shown. A name is the last name's first letter, a
        // dot, a space and the first name; a last name starting with K gives "K. " followed by the
        // first name.
        txv_goal_1_name.setText(goalers.get(count).getLast_name().charAt(0) + ". " + goalers.get(count).getFirst_name());
        ly_goal_1.setTag(goalers.get(count));
        // FIN Initialize goal

        count = 0;

        // Initialize defenders
        switch (defenders.size()) {

            // Sizes 5, 4 and 3 are handled, and unused slots become GONE so the row closes up. Any
            // other size leaves the slots as they were. count stays 0 here, so count + n is simply
            // index n.
            case 5:
                ly_def_1.setVisibility(View.VISIBLE);
                ly_def_2.setVisibility(View.VISIBLE);
                ly_def_3.setVisibility(View.VISIBLE);
                ly_def_4.setVisibility(View.VISIBLE);
                ly_def_5.setVisibility(View.VISIBLE);

                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count), img_def_1);
                txv_def_1_name.setText(defenders.get(count).getLast_name().charAt(0) + ". " + defenders.get(count).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 1), img_def_2);
                txv_def_2_name.setText(defenders.get(count + 1).getLast_name().charAt(0) + ". " + defenders.get(count + 1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 2), img_def_3);
                txv_def_3_name.setText(defenders.get(count + 2).getLast_name().charAt(0) + ". " + defenders.get(count + 2).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 3), img_def_4);
                txv_def_4_name.setText(defenders.get(count + 3).getLast_name().charAt(0) + ". " + defenders.get(count + 3).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 4), img_def_5);
                txv_def_5_name.setText(defenders.get(count + 4).getLast_name().charAt(0) + ". " + defenders.get(count + 4).getFirst_name());

                // Tags are set after the pictures and names. The slots hidden as GONE keep
                // whatever tag they had, which saveTeam skips by visibility.
                ly_def_1.setTag(defenders.get(0));
                ly_def_2.setTag(defenders.get(1));
                ly_def_3.setTag(defenders.get(2));
                ly_def_4.setTag(defenders.get(3));
                ly_def_5.setTag(defenders.get(4));
                break;

            case 4:
                ly_def_1.setVisibility(View.VISIBLE);
                ly_def_2.setVisibility(View.VISIBLE);
                ly_def_3.setVisibility(View.VISIBLE);
                ly_def_4.setVisibility(View.VISIBLE);
                ly_def_5.setVisibility(View.GONE);

                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count), img_def_1);
                txv_def_1_name.setText(defenders.get(count).getLast_name().charAt(0) + ". " + defenders.get(count).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 1), img_def_2);
                txv_def_2_name.setText(defenders.get(count + 1).getLast_name().charAt(0) + ". " + defenders.get(count + 1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 2), img_def_3);
                txv_def_3_name.setText(defenders.get(count + 2).getLast_name().charAt(0) + ". " + defenders.get(count + 2).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 3), img_def_4);
                txv_def_4_name.setText(defenders.get(count + 3).getLast_name().charAt(0) + ". " + defenders.get(count + 3).getFirst_name());

                ly_def_1.setTag(defenders.get(0));
                ly_def_2.setTag(defenders.get(1));
                ly_def_3.setTag(defenders.get(2));
                ly_def_4.setTag(defenders.get(3));
                break;

            case 3:
                ly_def_1.setVisibility(View.VISIBLE);
                ly_def_2.setVisibility(View.VISIBLE);
                ly_def_3.setVisibility(View.VISIBLE);
                ly_def_4.setVisibility(View.GONE);
                ly_def_5.setVisibility(View.GONE);

                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count), img_def_1);
                txv_def_1_name.setText(defenders.get(count).getLast_name().charAt(0) + ". " + defenders.get(count).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 1), img_def_2);
                txv_def_2_name.setText(defenders.get(count + 1).getLast_name().charAt(0) + ". " + defenders.get(count + 1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), defenders.get(count + 2), img_def_3);
                txv_def_3_name.setText(defenders.get(count + 2).getLast_name().charAt(0) + ". " + defenders.get(count + 2).getFirst_name());

                ly_def_1.setTag(defenders.get(0));
                ly_def_2.setTag(defenders.get(1));
                ly_def_3.setTag(defenders.get(2));
                break;
        }
        // FIN Initialize defenders

        count = 0;

        // Initialize midf
        switch (midfielders.size()) {

            // Same handling as the defenders: sizes 5, 4 and 3, with unused midfield slots set to
            // GONE.
            case 5:
                ly_midf_1.setVisibility(View.VISIBLE);
                ly_midf_2.setVisibility(View.VISIBLE);
                ly_midf_3.setVisibility(View.VISIBLE);
                ly_midf_4.setVisibility(View.VISIBLE);
                ly_midf_5.setVisibility(View.VISIBLE);

                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count), img_midf_1);
                txv_midf_1_name.setText(midfielders.get(count).getLast_name().charAt(0) + ". " + midfielders.get(count).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 1), img_midf_2);
                txv_midf_2_name.setText(midfielders.get(count + 1).getLast_name().charAt(0) + ". " + midfielders.get(count + 1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 2), img_midf_3);
                txv_midf_3_name.setText(midfielders.get(count + 2).getLast_name().charAt(0) + ". " + midfielders.get(count + 2).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 3), img_midf_4);
                txv_midf_4_name.setText(midfielders.get(count + 3).getLast_name().charAt(0) + ". " + midfielders.get(count + 3).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 4), img_midf_5);
                txv_midf_5_name.setText(midfielders.get(count + 4).getLast_name().charAt(0) + ". " + midfielders.get(count + 4).getFirst_name());

                ly_midf_1.setTag(midfielders.get(0));
                ly_midf_2.setTag(midfielders.get(1));
                ly_midf_3.setTag(midfielders.get(2));
                ly_midf_4.setTag(midfielders.get(3));
                ly_midf_5.setTag(midfielders.get(4));
                break;


            case 4:
                ly_midf_1.setVisibility(View.VISIBLE);
                ly_midf_2.setVisibility(View.VISIBLE);
                ly_midf_3.setVisibility(View.VISIBLE);
                ly_midf_4.setVisibility(View.VISIBLE);
                ly_midf_5.setVisibility(View.GONE);

                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count), img_midf_1);
                txv_midf_1_name.setText(midfielders.get(count).getLast_name().charAt(0) + ". " + midfielders.get(count).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 1), img_midf_2);
                txv_midf_2_name.setText(midfielders.get(count + 1).getLast_name().charAt(0) + ". " + midfielders.get(count + 1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 2), img_midf_3);
                txv_midf_3_name.setText(midfielders.get(count + 2).getLast_name().charAt(0) + ". " + midfielders.get(count + 2).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 3), img_midf_4);
                txv_midf_4_name.setText(midfielders.get(count + 3).getLast_name().charAt(0) + ". " + midfielders.get(count + 3).getFirst_name());

                ly_midf_1.setTag(midfielders.get(0));
                ly_midf_2.setTag(midfielders.get(1));
                ly_midf_3.setTag(midfielders.get(2));
                ly_midf_4.setTag(midfielders.get(3));
                break;

            case 3:
                ly_midf_1.setVisibility(View.VISIBLE);
                ly_midf_2.setVisibility(View.VISIBLE);
                ly_midf_3.setVisibility(View.VISIBLE);
                ly_midf_4.setVisibility(View.GONE);
                ly_midf_5.setVisibility(View.GONE);

                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count), img_midf_1);
                txv_midf_1_name.setText(midfielders.get(count).getLast_name().charAt(0) + ". " + midfielders.get(count).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 1), img_midf_2);
                txv_midf_2_name.setText(midfielders.get(count + 1).getLast_name().charAt(0) + ". " + midfielders.get(count + 1).getFirst_name());
                mManager.loadSVGWithGlideInto(getActivity(), midfielders.get(count + 2), img_midf_3);
                txv_midf_3_name.setText(midfielders.get(count + 2).getLast_name().charAt(0) + ". " + midfielders.get(count + 2).getFirst_name());

                ly_midf_1.setTag(midfielders.get(0));
                ly_midf_2.setTag(midfielders.get(1));
                ly_midf_3.setTag(midfielders.get(2));
                break;
        }
        // FIN Initialize midf

        count = 0;

        // Initialize forwards
        if (forwards != null) {
            if (forwards.size() > 0) {
                switch (forwards.size()) {

                    // Three attackers fill every attack slot; the two-player and one-player cases
                    // hide the slots from the end.
                    case 3:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.VISIBLE);

                        mManager.loadSVGWithGlideInto(getActivity(), forwards.get(count), img_att_1);
                        txv_att_1_name.setText(forwards.get(count).getLast_name().charAt(0) + ". " + forwards.get(count).getFirst_name());
                        mManager.loadSVGWithGlideInto(getActivity(), forwards.get(count + 1), img_att_2);
                        txv_att_2_name.setText(forwards.get(count + 1).getLast_name().charAt(0) + ". " + forwards.get(count + 1).getFirst_name());
                        mManager.loadSVGWithGlideInto(getActivity(), forwards.get(count + 2), img_att_3);
                        txv_att_3_name.setText(forwards.get(count + 2).getLast_name().charAt(0) + ". " + forwards.get(count + 2).getFirst_name());

                        ly_att_1.setTag(forwards.get(0));
                        ly_att_2.setTag(forwards.get(1));
                        ly_att_3.setTag(forwards.get(2));
                        break;

                    case 2:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.GONE);

                        mManager.loadSVGWithGlideInto(getActivity(), forwards.get(count), img_att_1);
                        txv_att_1_name.setText(forwards.get(count).getLast_name().charAt(0) + ". " + forwards.get(count).getFirst_name());
                        mManager.loadSVGWithGlideInto(getActivity(), forwards.get(count + 1), img_att_2);
                        txv_att_2_name.setText(forwards.get(count + 1).getLast_name().charAt(0) + ". " + forwards.get(count + 1).getFirst_name());

                        ly_att_1.setTag(forwards.get(0));
                        ly_att_2.setTag(forwards.get(1));
                        break;

                    case 1:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.GONE);
                        ly_att_2.setVisibility(View.GONE);

                        mManager.loadSVGWithGlideInto(getActivity(), forwards.get(count), img_att_1);
                        txv_att_1_name.setText(forwards.get(count).getLast_name().charAt(0) + ". " + forwards.get(count).getFirst_name());
                        ly_att_1.setTag(forwards.get(0));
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
        // FIN Initialize forwards

        // Initialize substitutes
        for (Player player : ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(0)) {
            // A substitute with ref_position "1" always goes into ly_subs_1, which has no position
            // badge.
            if (player.getRef_position().equalsIgnoreCase("1")) {

                mManager.loadSVGWithGlideInto(getActivity(), player, img_subs_1);
                txv_subs_1_name.setText(player.getLast_name().charAt(0) + ". " + player.getFirst_name());
                ly_subs_1.setTag(player);

            } else {

                Log.e(this.tag, "6666666666" + player);

                // Every other substitute goes to slot 2, 3 or 4 for substitute_position "1", "2"
                // or "3". Other values are not placed.
                switch (player.getSubstitute_position()) {

                    case "1":
                        mManager.loadSVGWithGlideInto(getActivity(), player, img_subs_2);
                        txv_subs_2_name.setText(player.getLast_name().charAt(0) + ". " + player.getFirst_name());
                        ly_subs_2.setTag(player);

                        // The badge shows the substitute's line: 1 goal, 2 defender, 3 midfield, 4
                        // attack. Any other number leaves the badge unchanged.
                        switch (Integer.valueOf(player.getRef_position())) {

                            case 1:
                                sp_name_subs_2.setImageResource(R.drawable.sp_name_goal);
                                break;

                            case 2:
                                sp_name_subs_2.setImageResource(R.drawable.sp_name_defender);
                                break;

                            case 3:
                                sp_name_subs_2.setImageResource(R.drawable.sp_name_midf);
                                break;

                            case 4:
                                sp_name_subs_2.setImageResource(R.drawable.sp_name_att);
                                break;
                        }
                        break;

                    case "2":

                        mManager.loadSVGWithGlideInto(getActivity(), player, img_subs_3);
                        txv_subs_3_name.setText(player.getLast_name().charAt(0) + ". " + player.getFirst_name());
                        ly_subs_3.setTag(player);

                        switch (Integer.valueOf(player.getRef_position())) {

                            case 1:
                                sp_name_subs_3.setImageResource(R.drawable.sp_name_goal);
                                break;

                            case 2:
                                sp_name_subs_3.setImageResource(R.drawable.sp_name_defender);
                                break;

                            case 3:
                                sp_name_subs_3.setImageResource(R.drawable.sp_name_midf);
                                break;

                            case 4:
                                sp_name_subs_3.setImageResource(R.drawable.sp_name_att);
                                break;
                        }
                        break;

                    case "3":

                        mManager.loadSVGWithGlideInto(getActivity(), player, img_subs_4);
                        txv_subs_4_name.setText(player.getLast_name().charAt(0) + ". " + player.getFirst_name());
                        ly_subs_4.setTag(player);

                        switch (Integer.valueOf(player.getRef_position())) {

                            case 1:
                                sp_name_subs_4.setImageResource(R.drawable.sp_name_goal);
                                break;

                            case 2:
                                sp_name_subs_4.setImageResource(R.drawable.sp_name_defender);
                                break;

                            case 3:
                                sp_name_subs_4.setImageResource(R.drawable.sp_name_midf);
                                break;

                            case 4:
                                sp_name_subs_4.setImageResource(R.drawable.sp_name_att);
                                break;
                        }
                        break;
                }
            }
        }
        // FIN Initialize substitutes
    }

    /**
     * Handles drops on the substitute slots, the only views with this listener, and the end of
     * each drag. It returns true for every event, including ACTION_DRAG_STARTED; that keeps the
     * slot receiving the later events of the drag and marks a drop as accepted.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Off page 0, events are ignored, but the method still returns true.
        if (isInThisFragment1) {
            final int action = event.getAction();

            switch (action) {

                case DragEvent.ACTION_DROP:
                    // The local state is the slot view passed to startDrag in onLongClick. Both
                    // views' tags hold their Player objects.
                    View mDraggedView = (View) event.getLocalState();
                    LinearLayout mDraggedLayout = (LinearLayout) mDraggedView.getParent();
                    Player playerDragged = (Player) mDraggedView.getTag();
                    // playerDropped is the substitute currently in the target slot.
                    Player playerDropped = (Player) v.getTag();

                    switch (v.getId()) {

                        // The first substitute slot only accepts the goalkeeper. swapPlayers
                        // exchanges the two keepers in the views and in the parent's lists.
                        case R.id.ly_subs_1:
                            if (mDraggedView.getId() == R.id.ly_goal_1) {
                                Log.e(this.tag, "ly_subs_1 / goal_r");
                                // Swap players
                                swapPlayers(mDraggedView, v);
                            }
                            break;

                        case R.id.ly_subs_2:
                        case R.id.ly_subs_3:
                        case R.id.ly_subs_4:

                            // Here the dragged view is a field slot. Drags between substitute
                            // slots take the else branch, which ends in swapSubstitutes. A
                            // goalkeeper has ref_position 1, which matches no case below, so
                            // dropping it here changes nothing.
                            if (mDraggedView.getId() != R.id.ly_subs_2 &&
                                    mDraggedView.getId() != R.id.ly_subs_3 &&
                                    mDraggedView.getId() != R.id.ly_subs_4) {

                                Log.e(this.tag, "mDraggedView.getId() != ");
                                // Selon la position du joueur draggé
                                switch (Integer.valueOf(playerDragged.getRef_position())) {

                                    // The dragged player's line loses one and the substitute's
                                    // line gains one. With 4 defenders, dropping a defender on a
                                    // midfield substitute gives num_def 3 and num_midf one more. A
                                    // second such drop is refused because num_def is now 3.
                                    case 2:
                                        // Decrement first and then increment the substitute's
                                        // line. A defender swapped for a defender substitute
                                        // therefore leaves num_def where it was.
                                        if (num_def > 3) {
                                            num_def--;

                                            switch (Integer.valueOf(playerDropped.getRef_position())) {

                                                case 2:
                                                    num_def++;
                                                    break;

                                                case 3:
                                                    num_midf++;
                                                    break;

                                                case 4:
                                                    num_att++;
                                                    break;
                                            }

                                            Log.e(tag, "new num_def " + num_def);
                                            swapPlayersAndPositions(mDraggedView, v);
                                        } else {
                                            // At the limit of 3, a swap is still allowed when the
                                            // substitute plays the same position, since the count
                                            // does not change.
                                            if (Integer.valueOf(playerDropped.getRef_position()) == Integer.valueOf(playerDragged.getRef_position())) {
                                                // Swap players
                                                swapPlayersAndPositions(mDraggedView, v);
                                            }
                                        }
                                        break;

                                    case 3:
                                        if (num_midf > 3) {
                                            num_midf--;

                                            switch (Integer.valueOf(playerDropped.getRef_position())) {

                                                case 2:
                                                    num_def++;
                                                    break;

                                                case 3:
                                                    num_midf++;
                                                    break;

                                                case 4:
                                                    num_att++;
                                                    break;
                                            }

                                            Log.e(tag, "new num_midf " + num_midf);
                                            swapPlayersAndPositions(mDraggedView, v);
                                        } else {
                                            if (Integer.valueOf(playerDropped.getRef_position()) == Integer.valueOf(playerDragged.getRef_position())) {
                                                // Swap players
                                                swapPlayersAndPositions(mDraggedView, v);
                                            }
                                        }
                                        break;

                                    // Attack has no lower limit here, so the last attacker can
                                    // leave. With a non-attacking substitute, num_att then drops
                                    // to 0.
                                    case 4:
                                        num_att--;

                                        switch (Integer.valueOf(playerDropped.getRef_position())) {

                                            case 2:
                                                num_def++;
                                                break;

                                            case 3:
                                                num_midf++;
                                                break;

                                            case 4:
                                                num_att++;
                                                break;
                                        }

                                        Log.e(tag, "new num_att " + num_att);
                                        swapPlayersAndPositions(mDraggedView, v);
                                        break;
                                }
                            } else {
                                switch (mDraggedView.getId()) {

                                    case R.id.ly_subs_2:
                                        if (v.getId() == R.id.ly_subs_3 && v.getId() == R.id.ly_subs_4) {
                                            swapSubstitutes(mDraggedView, v);
                                        }
                                        break;

                                    case R.id.ly_subs_3:
                                        if (v.getId() == R.id.ly_subs_2 && v.getId() == R.id.ly_subs_4) {
                                            swapSubstitutes(mDraggedView, v);
                                        }
                                        break;

                                    case R.id.ly_subs_4:
                                        if (v.getId() == R.id.ly_subs_3 && v.getId() == R.id.ly_subs_2) {
                                            swapSubstitutes(mDraggedView, v);
                                        }
                                        break;
                                }
                                // Swap players
                                swapSubstitutes(mDraggedView, v);
                                Log.e(tag, "swapSubstitutes swapSubstitutes");
                            }
                            break;

                        default:
                            if ((v.getId() == R.id.ly_goal_1 || v.getId() == R.id.ly_goal_2) &&
                                    mDraggedView.getId() == R.id.ly_subs_1) {
                                // Swap players
                                swapPlayers(mDraggedView, v);
                            }
                            break;
                    }

                    // onLongClick hid the dragged slot, so it is shown again whether or not a swap
                    // took place. After swapPlayersAndPositions it is no longer in any row.
                    mDraggedView.setVisibility(View.VISIBLE);

                    break;

                // Every view with this listener receives ACTION_DRAG_ENDED, so this block may run
                // once for each substitute slot. Each run restores the other views' touch
                // listeners and clears the highlights from onLongClick.
                case DragEvent.ACTION_DRAG_ENDED:

                    resetTouchListenerFromOtherViews(myDraggedView);

                    // getResult is false when no substitute slot took the drop, and the dragged
                    // view is then made visible again. post runs that after the current drag event
                    // has been dispatched.
                    if (dropEventNotHandled(event)) {

                        myDraggedView.post(new Runnable() {
                            @Override
                            public void run() {
                                myDraggedView.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    // Clears all four backgrounds, whichever ones onLongClick highlighted.
                    ly_subs_1.setBackground(null);
                    ly_subs_2.setBackground(null);
                    ly_subs_3.setBackground(null);
                    ly_subs_4.setBackground(null);

                    break;

                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Starts a drag from any slot except ly_subs_1, which can only receive one. The slot view
     * itself is the drag's local state, which onDrag reads back. Returning true consumes the long
     * press.
     */
    @Override
    public boolean onLongClick(View v) {
        Log.e(tag, "onLongClick");
        myDraggedView = v;
        if (isInThisFragment1) {
            // Long presses on ly_subs_1, or off page 0, do nothing but still update myDraggedView.
            if (myDraggedView.getId() != R.id.ly_subs_1) {

                // A longer vibration than a tap's, so a drag start feels different from opening a
                // player's details.
                mVibrator.vibrate(250);
                // While dragging, the other slots lose their touch listener, so touches on them do
                // not open player details. ACTION_DRAG_ENDED puts the listeners back.
                stopTouchListenerFromOtherViews(myDraggedView);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(myDraggedView);
                // startDragAndDrop is used from API level 24 and startDrag before it, with the
                // same arguments: no ClipData, the shadow, the slot view as local state and no
                // flags.
                if (Build.VERSION.SDK_INT >= 24) {
                    myDraggedView.startDragAndDrop(null, myShadow, myDraggedView, 0);
                } else {
                    myDraggedView.startDrag(null, myShadow, myDraggedView, 0);
                }

                // Substitute and goal slots become INVISIBLE and keep their space. Other field
                // slots become GONE, so their row closes up while the drag runs.
                if (myDraggedView.getId() == R.id.ly_subs_2 ||
                        myDraggedView.getId() == R.id.ly_subs_3 ||
                        myDraggedView.getId() == R.id.ly_subs_4) {

                    myDraggedView.setVisibility(View.INVISIBLE);

                } else if (myDraggedView.getId() == R.id.ly_goal_1 ||
                        myDraggedView.getId() == R.id.ly_goal_2) {
                    myDraggedView.setVisibility(View.INVISIBLE);
                } else {
                    myDraggedView.setVisibility(View.GONE);
                }

                // Possible targets get a highlight: ly_subs_1 for the goalkeeper, none for
                // ly_def_1 to ly_def_4, and substitute slots 2 to 4 for every other view.
                // ACTION_DRAG_ENDED clears all four backgrounds.
                if (myDraggedView.getId() == R.id.ly_goal_1 ||
                        myDraggedView.getId() == R.id.ly_goal_2) {
                    ly_subs_1.setBackgroundColor(Color.parseColor("#77ffffff"));
                    Log.e(tag, "ooooooopp");
                } else if (myDraggedView.getId() == R.id.ly_def_1 || myDraggedView.getId() == R.id.ly_def_2 ||
                        myDraggedView.getId() == R.id.ly_def_3 || myDraggedView.getId() == R.id.ly_def_4) {
                    Log.e(tag, "oooooo111");
                } else {
                    Log.e(tag, "ooooooo");
                    ly_subs_2.setBackgroundColor(Color.parseColor("#77ffffff"));
                    ly_subs_3.setBackgroundColor(Color.parseColor("#77ffffff"));
                    ly_subs_4.setBackgroundColor(Color.parseColor("#77ffffff"));
                }

                Log.e(tag, "substitutesbbb2bb" + txv_subs_3_name.getText());
            }
        }
        return true;
    }

    /**
     * On finger up, shows the touched player's details through MainActivity, with a 100 ms
     * vibration. Any exceptions from that call are only printed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Set on every touch event, before the page check, so ACTION_DRAG_ENDED can refer to the
        // last touched slot.
        myDraggedView = v;

        if (isInThisFragment1) {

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

        // Returning false leaves the view's own touch handling in place, which is what detects the
        // long press that starts a drag.
        return false;
    }

    /**
     * True when no drop target accepted the drag. Since onDrag returns true for drops, this means
     * the drop landed outside the substitute slots.
     */
    private boolean dropEventNotHandled(DragEvent dragEvent) {
        return !dragEvent.getResult();
    }

    /**
     * Exchanges two substitute slots: pictures, position badges, names, substitute_position values
     * and tags. The tagged Player objects are the same objects held in the parent's lists.
     * Changing substitute_position on them therefore updates the substitute list without touching
     * it directly, and a modification is reported here.
     */
    public void swapSubstitutes(View mDraggedView, View dropTarget) {

        Player playerDragged = (Player) mDraggedView.getTag();
        Player playerDropped = (Player) dropTarget.getTag();

        // PLAYER DROPED
        LinearLayout dropedLayout = (LinearLayout) dropTarget;
        // In a substitute slot the picture is child 1, and child 2 is a RelativeLayout holding the
        // position badge (child 0) and the name (child 1).
        ImageView droppedImgPlayer = (ImageView) dropedLayout.getChildAt(1);

        RelativeLayout dropedInfos = (RelativeLayout) dropedLayout.getChildAt(2);
        ImageView droppedImgSubsPos = (ImageView) dropedInfos.getChildAt(0);
        TextView droppedTxvName = (TextView) dropedInfos.getChildAt(1);

        // PLAYER DRAGGED
        LinearLayout dragedLayout = (LinearLayout) mDraggedView;
        // The dragged view is also a substitute slot, so the same child indexes apply.
        ImageView dragedImgPlayer = (ImageView) dragedLayout.getChildAt(1);

        RelativeLayout dragedInfos = (RelativeLayout) dragedLayout.getChildAt(2);
        ImageView dragedImgSubsPos = (ImageView) dragedInfos.getChildAt(0);
        TextView dragedTxvName = (TextView) dragedInfos.getChildAt(1);

        // The dragged badge is kept before it is overwritten, so the target slot can receive it
        // afterwards.
        Drawable tempImgSubsPos = dragedImgSubsPos.getDrawable();

        // PUT PLAYER DROPED ON PLAYER DRAGED
        mManager.loadSVGWithGlideInto(getActivity(), playerDropped, dragedImgPlayer);
        dragedImgSubsPos.setImageDrawable(droppedImgSubsPos.getDrawable());
        dragedTxvName.setText(playerDropped.getLast_name().charAt(0) + ". " + playerDropped.getFirst_name());

        // PUT PLAYER DRAGED ON PLAYER DROPED
        mManager.loadSVGWithGlideInto(getActivity(), playerDragged, droppedImgPlayer);
        droppedImgSubsPos.setImageDrawable(tempImgSubsPos);
        droppedTxvName.setText(playerDragged.getLast_name().charAt(0) + ". " + playerDragged.getFirst_name());

        // The players swap their slot numbers. saveTeam, however, sends the child index of each
        // substitute slot.
        String tempSubsPos = playerDragged.getSubstitute_position();
        playerDragged.setSubstitute_position(playerDropped.getSubstitute_position());
        playerDropped.setSubstitute_position(tempSubsPos);

        // Tags are swapped, so later drags, taps and saveTeam see the new players in each slot.
        dropTarget.setTag(playerDragged);
        mDraggedView.setTag(playerDropped);

        // Reported here because no changeOfficialTeam call follows, unlike in the other two swap
        // methods.
        mManager.getListnerMyTeamModification().onModification();

        // The swap methods pass bottom_clicks first, the reverse of onPause and the cancel button.
        mManager.revealSaving(bottom_clicks, ly_save);
    }

    /**
     * Swaps the goal slot (dragged) with ly_subs_1 (the drop target) in the views and tags, then
     * changeOfficialTeam updates the parent's lists and reports the change.
     */
    public void swapPlayers(View mDraggedView, View dropTarget) {

        Player playerDragged = (Player) mDraggedView.getTag();
        Player playerDropped = (Player) dropTarget.getTag();

        // PLAYER DROPED
        LinearLayout dropedLayout = (LinearLayout) dropTarget;
        ImageView droppedImgPlayer = (ImageView) dropedLayout.getChildAt(1);

        RelativeLayout dropedInfos = (RelativeLayout) dropedLayout.getChildAt(2);
        ImageView droppedImgSubsPos = (ImageView) dropedInfos.getChildAt(0);
        TextView droppedTxvName = (TextView) dropedInfos.getChildAt(1);

        // PLAYER DRAGGED
        LinearLayout dragedLayout = (LinearLayout) mDraggedView;
        // Field slots keep the picture at child 0 and the info block at child 1, one index lower
        // than substitute slots.
        ImageView dragedImgPlayer = (ImageView) dragedLayout.getChildAt(0);

        RelativeLayout dragedInfos = (RelativeLayout) dragedLayout.getChildAt(1);
        ImageView dragedImgSubsPos = (ImageView) dragedInfos.getChildAt(0);
        TextView dragedTxvName = (TextView) dragedInfos.getChildAt(1);

        // If the outgoing keeper was captain, the captain flag moves to the keeper coming on.
        if (playerDragged.isCaptain()) {
            playerDragged.setCaptain(false);
            playerDropped.setCaptain(true);
        }

        // PUT PLAYER DROPED ON PLAYER DRAGED
        mManager.loadSVGWithGlideInto(getActivity(), playerDropped, dragedImgPlayer);
        dragedImgSubsPos.setImageDrawable(droppedImgSubsPos.getDrawable());
        dragedTxvName.setText(playerDropped.getLast_name().charAt(0) + ". " + playerDropped.getFirst_name());

        // PUT PLAYER DRAGED ON PLAYER DROPED
        mManager.loadSVGWithGlideInto(getActivity(), playerDragged, droppedImgPlayer);
        droppedImgSubsPos.setImageDrawable(dragedImgSubsPos.getDrawable());
        droppedTxvName.setText(playerDragged.getLast_name().charAt(0) + ". " + playerDragged.getFirst_name());

        // Tags are swapped, so the goal slot now carries the former substitute and ly_subs_1 the
        // former keeper.
        dropTarget.setTag(playerDragged);
        mDraggedView.setTag(playerDropped);

        // Updates the parent's lists, reports the modification and vibrates for 25 ms.
        changeOfficialTeam(playerDragged, playerDropped);

        mManager.revealSaving(bottom_clicks, ly_save);
    }

    /**
     * Brings a substitute from slot 2, 3 or 4 onto the pitch in place of a field player. A new
     * view holding the substitute is appended to the row for the substitute's ref_position, the
     * dragged view is removed from its row, and the substitute slot then shows the outgoing
     * player. A defender swapped for a midfield substitute leaves one view fewer in
     * layout_defenders and one more at the end of layout_midf.
     */
    public void swapPlayersAndPositions(View mDraggedView, View dropTarget) {

        Player playerDragged = (Player) mDraggedView.getTag();
        Player playerDropped = (Player) dropTarget.getTag();

        // PLAYER DROPED
        LinearLayout playerViewDropped = (LinearLayout) dropTarget;
        ImageView imgPlayerDropped = (ImageView) playerViewDropped.getChildAt(1);

        RelativeLayout infosPlayerDropped = (RelativeLayout) playerViewDropped.getChildAt(2);
        ImageView imgPositionDropped = (ImageView) infosPlayerDropped.getChildAt(0);
        TextView txvNameDropped = (TextView) infosPlayerDropped.getChildAt(1);

        // PLAYER DRAGGED
        ImageView imgPositionDragged = (ImageView) ((RelativeLayout) ((LinearLayout) mDraggedView).getChildAt(1)).getChildAt(0);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The new view is inflated without a parent and laid out like a field slot, with the
        // picture at child 0 and the info block at child 1.
        LinearLayout newView = (LinearLayout) inflater.inflate(R.layout.single_player_view_out_price, null);
        ImageView imgPlayerDragged = (ImageView) newView.getChildAt(0);
        RelativeLayout infosPlayerDragged = (RelativeLayout) newView.getChildAt(1);
        ImageView imgPositionPlayerDragged = (ImageView) infosPlayerDragged.getChildAt(0);
        TextView txvPlayerDraggedName = (TextView) infosPlayerDragged.getChildAt(1);
        txvPlayerDraggedName.setTypeface(CFFonts.getOpenSansBold());

        // Captaincy moves from the outgoing player to the one coming on.
        if (playerDragged.isCaptain()) {
            playerDragged.setCaptain(false);
            playerDropped.setCaptain(true);
        }

        // PLACE THE PLAYER DROPPED ON TOP OF THE NEW LINEARLAYOUT
        mManager.loadSVGWithGlideInto(getActivity(), playerDropped, imgPlayerDragged);
        imgPositionPlayerDragged.setImageDrawable(imgPositionDropped.getDrawable());
        txvPlayerDraggedName.setText(playerDropped.getLast_name().charAt(0) + ". " + playerDropped.getFirst_name());

        // ADD THE PLAYER TO NEW CATEGORY AND REMOVE LEFT PLAYER
        newView.setTag(playerDropped);
        // The new view gets the same tap and long-press handling as the original slots, but no
        // drag listener.
        newView.setOnTouchListener(this);
        newView.setOnLongClickListener(this);
        // A substitute with ref_position 1 matches no case, and its new view is not added to any
        // row.
        switch (Integer.valueOf(playerDropped.getRef_position())) {

            case 2:
                layout_defenders.addView(newView);
                // Margins are set after addView. The view was inflated without a parent, so it
                // only gets layout params from the row once it is added.
                mManager.setMarginsViewGroup(newView, mManager.dpToPx(10), 0, 0, 0);
                break;
            case 3:
                layout_midf.addView(newView);
                mManager.setMarginsViewGroup(newView, mManager.dpToPx(10), 0, 0, 0);
                break;
            case 4:
                layout_att.addView(newView);
                mManager.setMarginsViewGroup(newView, mManager.dpToPx(10), 0, 0, 0);
                break;
        }
        ((LinearLayout) mDraggedView.getParent()).removeView(mDraggedView);

        // SWAP
        mManager.loadSVGWithGlideInto(getActivity(), playerDragged, imgPlayerDropped);
        // The outgoing player's position badge is taken from the removed field view, so the
        // substitute slot shows that player's line.
        imgPositionDropped.setImageDrawable(imgPositionDragged.getDrawable());
        txvNameDropped.setText(playerDragged.getLast_name().charAt(0) + ". " + playerDragged.getFirst_name());

        // Only the target's tag changes here. The dragged view has been removed, and the new view
        // already carries the incoming player.
        dropTarget.setTag(playerDragged);

        // Updates both lines' lists and the substitute list in the parent, reports the change and
        // vibrates.
        changeOfficialTeamWithPositions(playerDragged, playerDropped);

        mManager.revealSaving(bottom_clicks, ly_save);
    }


    /**
     * Records a same-position swap in the parent's map. In the list for the dragged player's
     * ref_position, the dragged player is replaced by the dropped one. In the substitute list, the
     * dropped player is replaced by the dragged one, which takes over the substitute's
     * substitute_position. The lists are then put back under their keys, a modification is
     * reported, and the phone vibrates for 25 ms.
     */
    private void changeOfficialTeam(Player playerDrag, Player playerDrop) {
        int positionPlayerDrag = Integer.valueOf(playerDrag.getRef_position());

        ArrayList<Player> fieldDragPlayers = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(positionPlayerDrag);
        ArrayList<Player> substitutes = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(0);

        // Ids are compared ignoring case. The replacement is appended at the end of the list, so a
        // line's order can change after a swap.
        for (int i = 0; i < fieldDragPlayers.size(); i++) {
            Player p = fieldDragPlayers.get(i);
            if (playerDrag.getId().equalsIgnoreCase(p.getId())) {
                fieldDragPlayers.remove(p);
                fieldDragPlayers.add(playerDrop);
            }
        }

        Log.e(this.tag, "substitutes:  " + substitutes.size());

        // Matching is by the dropped player's id, and the outgoing player is appended at the end
        // of the substitute list.
        for (int j = 0; j < substitutes.size(); j++) {
            Player sub = substitutes.get(j);
            if (playerDrop.getId().equalsIgnoreCase(sub.getId())) {
                // The outgoing player takes over the slot number of the substitute it replaces.
                playerDrag.setSubstitute_position(sub.getSubstitute_position());
                substitutes.remove(sub);
                substitutes.add(playerDrag);

            }
        }

        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.remove(0);
        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.put(0, substitutes);
        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.remove(positionPlayerDrag);
        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.put(positionPlayerDrag, fieldDragPlayers);

        // The modification listener is fetched from CFManager at call time, so whichever listener
        // is registered then is notified.
        mManager.getListnerMyTeamModification().onModification();
        mVibrator.vibrate(25);
    }

    /**
     * Like changeOfficialTeam, but the two players may belong to different lines. The dragged
     * player is removed from their line's list, and the dropped player is added to the list for
     * their own ref_position. A defender out for a midfield substitute removes one entry from list
     * 2 and adds one to list 3, matching the counters onDrag changed.
     */
    private void changeOfficialTeamWithPositions(Player playerDrag, Player playerDrop) {
        int positionPlayerDrag = Integer.valueOf(playerDrag.getRef_position());
        int positionPlayerDrop = Integer.valueOf(playerDrop.getRef_position());

        ArrayList<Player> fieldDragPlayers = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(positionPlayerDrag);
        ArrayList<Player> fieldContPlayers = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(positionPlayerDrop);
        ArrayList<Player> substitutes = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(0);

        // The dragged player is removed from their line without a replacement in the same list.
        for (int i = 0; i < fieldDragPlayers.size(); i++) {
            Player p = fieldDragPlayers.get(i);
            if (playerDrag.getId().equalsIgnoreCase(p.getId())) {
                Log.e(this.tag, "removed");
                fieldDragPlayers.remove(p);
            }
        }
        // The incoming player is appended to their own line, which can differ from the outgoing
        // player's line.
        fieldContPlayers.add(playerDrop);
        Log.e(this.tag, "fieldContPlayers: " + fieldContPlayers.size());
        Log.e(this.tag, "fieldDragPlayers: " + fieldDragPlayers.size());

        // The substitute list is updated the same way as in changeOfficialTeam: the outgoing field
        // player takes the substitute's place and substitute_position.
        for (int j = 0; j < substitutes.size(); j++) {
            Player sub = substitutes.get(j);
            if (playerDrop.getId().equalsIgnoreCase(sub.getId())) {
                playerDrag.setSubstitute_position(sub.getSubstitute_position());
                substitutes.remove(sub);
                substitutes.add(playerDrag);

            }
        }

        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.remove(0);
        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.put(0, substitutes);
        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.remove(positionPlayerDrag);
        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.put(positionPlayerDrag, fieldDragPlayers);
        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.remove(positionPlayerDrop);
        ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.put(positionPlayerDrop, fieldContPlayers);

        mManager.getListnerMyTeamModification().onModification();
        mVibrator.vibrate(25);

        // The logs compare CFManager's chosenOfficialTeam sizes with the parent's temporary copy
        // that was just edited.
        Log.e(this.tag, "chosenOfficialTeam defs" + mManager.chosenOfficialTeam.get(2).size());
        Log.e(this.tag, "chosenOfficialTeam midf" + mManager.chosenOfficialTeam.get(3).size());
        Log.e(this.tag, "chosenOfficialTeam atts" + mManager.chosenOfficialTeam.get(4).size());
        Log.e(this.tag, "temporaryChosenOfficialTeam defs" + ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(2).size());
        Log.e(this.tag, "temporaryChosenOfficialTeam midf" + ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(3).size());
        Log.e(this.tag, "temporaryChosenOfficialTeam atts" + ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(4).size());
    }

    /**
     * Removes the touch listener from every slot except the dragged one while a drag runs.
     */
    private void stopTouchListenerFromOtherViews(View mDraggedView) {
        ArrayList<View> views = getOtherFromThisView(mDraggedView);
        for (View view : views) {
            view.setOnTouchListener(null);
        }
    }

    /**
     * Restores this fragment as touch listener on the same set of views. The set is recomputed
     * from the current rows, so views added or removed by a swap are taken into account.
     */
    private void resetTouchListenerFromOtherViews(View mDraggedView) {
        ArrayList<View> views = getOtherFromThisView(mDraggedView);
        for (View view : views) {
            view.setOnTouchListener(FragmentMyTeam_Part1.this);
        }
    }

    /**
     * Collects the children of all five containers whose id differs from the dragged view's id.
     * Rows are visited in the order goal, defence, midfield, attack, substitutes.
     */
    private ArrayList<View> getOtherFromThisView(View mDraggedView) {

        ArrayList<View> allViews = new ArrayList<>();

        // Comparison is by view id, not by object, so a child with the same id as the dragged view
        // is left out.
        for (int i = 0; i < layout_goals.getChildCount(); i++) {
            if (mDraggedView.getId() != layout_goals.getChildAt(i).getId()) {
                allViews.add(layout_goals.getChildAt(i));
            }
        }

        for (int i = 0; i < layout_defenders.getChildCount(); i++) {
            if (mDraggedView.getId() != layout_defenders.getChildAt(i).getId()) {
                allViews.add(layout_defenders.getChildAt(i));
            }
        }

        for (int i = 0; i < layout_midf.getChildCount(); i++) {
            if (mDraggedView.getId() != layout_midf.getChildAt(i).getId()) {
                allViews.add(layout_midf.getChildAt(i));
            }
        }

        for (int i = 0; i < layout_att.getChildCount(); i++) {
            if (mDraggedView.getId() != layout_att.getChildAt(i).getId()) {
                allViews.add(layout_att.getChildAt(i));
            }
        }

        for (int i = 0; i < layout_substitutes.getChildCount(); i++) {
            if (mDraggedView.getId() != layout_substitutes.getChildAt(i).getId()) {
                allViews.add(layout_substitutes.getChildAt(i));
            }
        }

        return allViews;
    }

    /**
     * Called through the IMyTeamReady listener registered in onCreateView once the team data is
     * ready. It resets the counters and makes all 14 field slots visible, undoing the INVISIBLE
     * state set in onCreateView.
     */
    @Override
    public void onTeamReady() {
        Log.e(tag, "fragment 1 fragment 1");

        // Counters come from the parent's lists, just as placePlayersOnStadium sets them again
        // below.
        num_def = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(2).size();
        num_midf = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(3).size();
        num_att = ((FragmentMyTeam) this.getParentFragment()).temporaryChosenOfficialTeam.get(4).size();

        Log.e(tag, "num_def " + num_def);
        Log.e(tag, "num_midf " + num_midf);
        Log.e(tag, "num_att " + num_att);

        // Every field slot is shown first. placePlayersOnStadium then hides, as GONE, the slots
        // the list sizes leave unused.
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

        // Fills the now-visible slots and hides the loading overlay.
        placePlayersOnStadium();
    }
}
