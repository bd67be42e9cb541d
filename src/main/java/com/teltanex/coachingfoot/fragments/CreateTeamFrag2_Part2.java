/*
 * Shows the player catalogue as a filterable, sortable list on the lower page of a vertical pager,
 * and lets the user buy or release players for a squad within a budget. onCreateView copies the
 * manager's players into allPlayers once. Every filter method then rebuilds filteredPlayers from
 * allPlayers by position type, price window and team, sorts it by the current wheel choice, and
 * hands that same list to the adapter. Buying and releasing go through processOfBuying, which
 * changes the budget and the pitch places held by CFManager and reports each change through the
 * manager's chosen-player listener. Tapping a row fetches the player's details from the REST API
 * and opens a details dialog, and onPartComplete runs a one-time guided tutorial.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.elvishew.xlog.XLog;
import com.github.aakira.expandablelayout.ExpandableWeightLayout;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.CreateTeam;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.RecyclerPlayersAdapter;
import com.teltanex.coachingfoot.adapters.SpinnerTeamsAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.interfaces.ITutoTransfers;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.PlayerViewOnStadium;
import com.teltanex.coachingfoot.models.TunisianTeam;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity;
import com.teltanex.coachingfoot.utils.WheelView;
import com.teltanex.rangebar.RangeBar;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's row and child click listener and as the ITutoTransfers receiver that the
 * parent fragment calls. The casts further down require the parent fragment to be a
 * CreateTeamFrag2 and the activity to be both a CreateTeam and a StadiumBaseActivity.
 */
public class CreateTeamFrag2_Part2 extends Fragment implements
        BaseQuickAdapter.OnRecyclerViewItemChildClickListener ,
        BaseQuickAdapter.OnRecyclerViewItemClickListener,
        ITutoTransfers {

    String tag = "CreateTeamFrag2_Part2";

    private TextView filter_all, filter_text, txv_filter_teams , txv_rank, txv_value , range_start , range_end;
    private ImageView btn_top ,filter_goal,filter_def,filter_midf,filter_att,img_filter_arrow;
    /**
     * Container for the filter header; it shares one toggle listener with the header title and the
     * arrow image.
     */
    private RelativeLayout filter_open;

    private CoordinatorLayout coordinatorLayout;


    /**
     * Shared manager from CFManager.getInstance. It holds the budget, the chosen players, the
     * pitch places, the selected place and the line counters that this fragment reads and writes.
     */
    private CFManager mManager;

    private IndeterminateProgressButton btn_next;

    /**
     * Pager taken from the parent fragment's layout. Page 1 is treated as this list's page in
     * onPageSelected. Page 0 is where the back key, the top button, a filled line and the end of
     * the tutorial all send the user.
     */
    private VerticalViewPager verticalViewPager;
    /**
     * Activity-level pager. Moving it to item 2 is the step taken once the squad is complete,
     * either from the next button or from the finish dialog.
     */
    private CanBlockViewpager viewPager;

    /**
     * txv_gold lives in the parent fragment's layout. It shows main_budget after every purchase or
     * refund and is the first target of the tutorial.
     */
    private TextView txv_gold, txv_debloquer, txv_val_debloquer;

    private RecyclerView mRecyclerView;
    /**
     * Filter panel. processOfBuying never touches it, but any movement of the list collapses it.
     */
    private ExpandableWeightLayout expandableLayout;

    /**
     * Kept as a field so that its own confirm and cancel listeners can dismiss it.
     */
    private SweetAlertDialog sweet;

    /**
     * Kept as a field so that the click listener can retarget the same showcase at each tutorial
     * step.
     */
    private ShowcaseView showcaseViewTransfers2;

    private RecyclerPlayersAdapter mAdapter;

    /**
     * Progress dialog created in the request's onStart and dismissed in either failure callback or
     * in onSuccess.
     */
    private SweetAlertDialog loading;

    /**
     * Outer bounds of the price filter. The range bar's 21 ticks split this 10-unit span into 20
     * steps of 0.5.
     */
    float startFilterPrice = 4 , endFilterPrice = 14;

    /**
     * Current inclusive price window. It starts at the outer bounds, the range bar listener
     * updates it, and every filter method except filterPriceRange reads it directly.
     */
    private float startPriceFiltering;
    private float endPriceFiltering;

    private RangeBar rangeBar;

    /**
     * Either the abbreviation of the team picked in the team dialog or the localized "all" string.
     * Every filter treats the "all" string as "no team condition" and otherwise compares this
     * value case-insensitively with each player's getName_team.
     */
    private String selectedTeam;

    /**
     * Full catalogue, filled once in onCreateView. No filter ever shrinks it; every rebuild starts
     * from it.
     */
    private ArrayList<Player> allPlayers = new ArrayList<>();

    /**
     * The list object given to the adapter at construction and again in every setNewData call.
     * Filters clear it and refill it in place, so adapter and fragment always share it.
     */
    private ArrayList<Player> filteredPlayers = new ArrayList<>();

    /**
     * One-element array holding the sort key index 0 to 4. It serves both as the case in sortList
     * and as the index into the wheel's labels. The wheel listener and the dialog button share it,
     * and it starts at 0, which is price.
     */
    final int[] wheelSelection = new int[1];

    /**
     * Values 1 to 4 match the ref_position strings "1" to "4" in the filters. 0 applies no
     * position condition.
     */
    private int filterType = 0; // 0 all , 1 goals , 2 defende , 3 midf , 4 attackers

    /**
     * Runs after onCreateView, so verticalViewPager and mManager are already assigned when these
     * listeners are attached.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the down event of the back key is handled, and it always returns true, so
                // the activity never sees that press while this view has focus. While the
                // activity's tutorial is showing, the press is swallowed without moving the pager.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(!( (CreateTeam) getActivity()).tutoIsShown) {
                            verticalViewPager.setCurrentItem(0, true);
                        }
                        return true;
                    }
                return false;
            }
        } );


        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                 // Page 1 is this list. On each arrival with a selected pitch place in the
                 // manager, the list is re-filtered to match how the user got here. Without a
                 // selected place the list stays as it was.
                 if(position == 1){

                     XLog.Log.e(tag , "NOW SELECTED NOW SELECTED");

                     if(mManager.getSelectedPlacePlayer()!= null){

                         // isFromPlayer marks an arrival from a tapped pitch place. The flag is
                         // cleared straight away, so a later swipe back to this page takes the
                         // else branch and shows all positions.
                         if(mManager.isFromPlayer()) {

                             // Restores the full price window, all teams and the "all" highlight
                             // before the position filter runs. The position filter then starts
                             // from the widest conditions.
                             resetFilters();
                             mManager.setFromPlayer(false);

                             // ref_position is read as a number. Values 1 to 4 choose a position
                             // filter. Any other number matches no case and leaves the list as
                             // resetFilters left it, and a non-numeric string makes
                             // Integer.valueOf throw.
                             int position_from_player_selected = Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position());

                             switch (position_from_player_selected) {
                                 case 1: //GOAL
                                     filteringGoals();
                                     break;
                                 case 2: //DEF
                                     filteringDefenders();
                                     break;
                                 case 3: //MIDF
                                     filteringMidf();
                                     break;
                                 case 4: //ATT
                                     filteringAttackers();
                                     break;
                             }

                             // A non-empty player id asks to scroll to that player. A linear,
                             // case-insensitive search over filteredPlayers finds its index; for
                             // example, a match on the fourth row gives 3. When no row matches,
                             // the target stays 0, the top. The id is then cleared so the next
                             // visit does not scroll again.
                             if(!mManager.getPlayerIdToGetPositionInList().equalsIgnoreCase("")){
                                 int position_to_scroll_in_list = 0;
                                 for(int i = 0 ; i < filteredPlayers.size() ; i++){

                                     if(mManager.getPlayerIdToGetPositionInList().equalsIgnoreCase(filteredPlayers.get(i).getId())) {
                                         position_to_scroll_in_list = i;
                                         break;
                                     }
                                 }
                                 mRecyclerView.smoothScrollToPosition(position_to_scroll_in_list);
                                 mManager.setPlayerIdToGetPositionInList("");
                             }
                             else{
                                 // With no player id to find, the list jumps to its first row
                                 // without animation.
                                 mRecyclerView.scrollToPosition(0);
                             }

                         }
                         else{
                             // Arrival without the from-player flag shows all positions but keeps
                             // the current price window and team. filteringAll skips the rebuild
                             // when the list already has as many entries as allPlayers.
                             mManager.setFromPlayer(false);
                             filteringAll();
                         }
                     }
                 }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor. This fragment
     * takes its state from CFManager rather than from arguments.
     */
    public CreateTeamFrag2_Part2() {
        // Required empty public constructor
    }

    /**
     * Wires up views and listeners and builds the first list. It assumes the parent fragment's
     * view already exists, because the vertical pager and the gold counter are looked up there.
     * After inflation the fragment registers itself as the parent's tutoTransfers, so the parent
     * can call onPartComplete on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_createteam2_part2, container, false);

        ((CreateTeamFrag2) getParentFragment()).tutoTransfers = this;

        mManager = CFManager.getInstance(getActivity());

        // Starts with no team condition. The localized "all" string is the same value every filter
        // compares against.
        selectedTeam = getString(R.string.all);

        // These lookups go to the parent fragment's view and to the activity, not to this
        // fragment's own layout, so those layouts must contain these ids.
        verticalViewPager = (VerticalViewPager)getParentFragment().getView().findViewById(R.id.vertical_viewpager);

        txv_gold = (TextView)getParentFragment().getView().findViewById(R.id.txv_gold);

        coordinatorLayout = (CoordinatorLayout)getActivity().findViewById(R.id.mCoordinatorLayout);

        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);

        filter_open = (RelativeLayout)view.findViewById(R.id.filter_open);

        btn_next = (IndeterminateProgressButton)view.findViewById(R.id.btn_next);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerPlayers);

        filter_text = (TextView) view.findViewById(R.id.filter_text_title);
        filter_all = (TextView) view.findViewById(R.id.filter_all);
        txv_filter_teams = (TextView) view.findViewById(R.id.txv_filter_teams);

        txv_rank = (TextView) view.findViewById(R.id.txv_rank);
        txv_value = (TextView) view.findViewById(R.id.txv_value);

        filter_goal = (ImageView) view.findViewById(R.id.filter_goal);
        filter_def = (ImageView)view.findViewById(R.id.filter_def);
        filter_midf = (ImageView)view.findViewById(R.id.filter_midf);
        filter_att = (ImageView)view.findViewById(R.id.filter_att);

        img_filter_arrow = (ImageView)view.findViewById(R.id.img_filter_arrow);

        expandableLayout = (ExpandableWeightLayout)view.findViewById(R.id.expandableLayout);

        rangeBar = (RangeBar)view.findViewById(R.id.rangebar);

        range_start = (TextView)view.findViewById(R.id.range_start);
        range_end = (TextView)view.findViewById(R.id.range_end);

        filter_text.setTypeface(CFFonts.getOpenSansSemiBold());
        filter_all.setTypeface(CFFonts.getOpenSansRegular());
        txv_filter_teams.setTypeface(CFFonts.getOpenSansRegular());

        txv_rank.setTypeface(CFFonts.getOpenSansRegular());


        range_start.setTypeface(CFFonts.getOpenSansRegular());
        range_end.setTypeface(CFFonts.getOpenSansRegular());

        txv_value.setTypeface(CFFonts.getOpenSansRegular());

        ((StadiumBaseActivity)getActivity()).morphToInitial(btn_next, 0, String.valueOf(getText(R.string.btn_next)));

        // The price window starts at the full 4 to 14 range, which matches the range bar's end
        // ticks 0 and 20.
        startPriceFiltering = (float)startFilterPrice;
        endPriceFiltering   = (float)endFilterPrice;


        // Default sort key 0 orders the list by price, highest first.
        wheelSelection[0] = 0;

        btn_top = (ImageView) view.findViewById(R.id.btn_top);
        // Pressing darkens the icon with a translucent black SRC_ATOP filter. ACTION_UP has no
        // break: after animating the pager back to page 0 it falls into the CANCEL case, which
        // clears the tint. Returning true consumes every event of the gesture.
        btn_top.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;

                    case  MotionEvent.ACTION_UP:
                        verticalViewPager.setCurrentItem(0 , true);

                    case MotionEvent.ACTION_CANCEL: {
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }
                return true;
            }
        });



        // Fifteen players is the sum of the line quotas checked in processOfBuying: 2 goalkeepers,
        // 5 defenders, 5 midfielders and 3 attackers. With fewer, a styled snackbar warns the
        // user; otherwise the squad is finalised and the activity pager advances.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                XLog.Log.e(tag , "CHOSEN SIZE"+mManager.chosenPlayers.size());

                if (mManager.chosenPlayers.size() < 15) {

                    // The snackbar is drawn on the activity's coordinator layout with a dark gray
                    // background. Its text view is found by the support library's snackbar_text id
                    // and restyled in white with the app font.
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, R.string.warning_select_all_team, Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.DKGRAY);
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    textView.setTypeface(CFFonts.getOpenSansSemiBold());
                    snackbar.show();
                }
                else{

                    // Copies each pitch view's substitute flag and substitute position onto its
                    // Player before leaving. The next page then finds these values on the Player
                    // objects themselves.
                    for(PlayerViewOnStadium isSubbst : ((CreateTeamFrag2)getParentFragment()).allPlayerViews){
                        isSubbst.getPlayer().setSubstitute(isSubbst.isSubstitute());
                        isSubbst.getPlayer().setSubstitute_position(isSubbst.getSubstitute_position());
                    }

                    viewPager.setCurrentItem(2 , true);
                }




    }
        });




        // The catalogue is copied once from the manager. filteredPlayers starts as a full copy, so
        // the first screen shows every player.
        allPlayers.addAll(mManager.getAllTunisianPlayers());
        filteredPlayers.addAll(allPlayers);

        // The adapter must exist before the filtering calls below, because each of them ends with
        // setNewData on it.
        mAdapter = new RecyclerPlayersAdapter(getActivity(),filteredPlayers);

        // Repeats the arrival logic of onPageSelected for a fragment created while a pitch place
        // is already selected, but without resetFilters and without scrolling to a player.
        if(mManager.getSelectedPlacePlayer()!= null){

            if(mManager.isFromPlayer()) {

                mManager.setFromPlayer(false);

                int position_from_player_selected = Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position());

                switch (position_from_player_selected) {
                    case 1: //GOAL
                        filteringGoals();
                        break;
                    case 2: //DEF
                        filteringDefenders();
                        break;
                    case 3: //MIDF
                        filteringMidf();
                        break;
                    case 4: //ATT
                        filteringAttackers();
                        break;
                }

            }
            else{
                mManager.setFromPlayer(false);
                filteringAll();
            }
        }

        // The linear layout manager gives the single scrolling column. The adapter reports button
        // taps to onItemChildClick and row taps to onItemClick.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.isFirstOnly(true);
        mAdapter.setOnRecyclerViewItemChildClickListener(this);
        mAdapter.setOnRecyclerViewItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);


        // Any scroll movement collapses the filter panel. When scrolling settles and the list
        // cannot move further up, the pager animates back to page 0; this also happens for a list
        // too short to scroll. For example, a fling that comes to rest on the first row returns
        // the user to the pitch.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                expandableLayout.collapse();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!mRecyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    XLog.Log.e(tag, "canScrollVertically"+mRecyclerView.canScrollVertically(-1));

                    // scrolled to the top
                    verticalViewPager.setCurrentItem(0 , true);
                }
            }
        });


        // Each position button calls its own filtering method. That method sets filterType, moves
        // the dark highlight to its button and rebuilds the list with the current price window and
        // team.
        filter_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                filteringAll();
            };
        });

        filter_goal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                filteringGoals();
            };
        });

        filter_def.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                filteringDefenders();
            };
        });


        filter_midf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                filteringMidf();
            };
        });

        filter_att.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                filteringAttackers();
            };
        });



        // Toggles the filter panel, then reads isExpanded right after the toggle to choose the
        // arrow's rotation, 180 to 0 degrees in one state and 0 to 180 in the other.
        View.OnClickListener filtersOpener =  new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                expandableLayout.toggle();


                if (expandableLayout.isExpanded()) {

                    mManager.createRotateAnimator(img_filter_arrow, 180f, 0f).start();
                }
                else{
                    mManager.createRotateAnimator(img_filter_arrow, 0f, 180f).start();
                }

            };
        } ;



        // The whole header area, its title and its arrow share one listener, so a tap on any of
        // them toggles the panel.
        filter_open.setOnClickListener(filtersOpener);
        filter_text.setOnClickListener(filtersOpener);
        img_filter_arrow.setOnClickListener(filtersOpener);

        txv_filter_teams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListDialog();
            }
        });

        // Opens a wheel of five sort keys. Their order (price, teams, player points, minutes
        // played, goals scored) must stay aligned with cases 0 to 4 of sortList, because one index
        // serves both.
        txv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                final ArrayList<String> sortFilters = new ArrayList<>();
                sortFilters.addAll(
                        Arrays.asList(new String[]{getString(R.string.price),
                                getString(R.string.teams),
                                getString(R.string.player_points),
                                getString(R.string.minutes_play),
                                getString(R.string.goals_scored)}));

                View wv = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view,null);

                WheelView wheelView = (WheelView) wv.findViewById(R.id.wheel_view_wv);

                // The offset of 2 set here is paired with the subtraction of 2 in the wheel
                // listener below.
                wheelView.setOffset(2);
                wheelView.setItems(sortFilters);

                // Restores the last chosen key on the wheel. A value of -1 falls back to the first
                // item.
                if(wheelSelection[0]!= -1)
                    wheelView.setSeletion(wheelSelection[0]);
                else
                    wheelView.setSeletion(0);


                wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        XLog.Log.e(tag, "WHEEL [Dialog]selectedIndex: " + selectedIndex + ", item: " + item);

                        // The stored value is the reported index minus 2; for example, a reported
                        // 2 is stored as 0, the price key. It is written as the wheel moves rather
                        // than on Select, so later filters sort by the last wheel position even
                        // after Cancel.
                        wheelSelection[0] = selectedIndex-2;

                    }
                });

                final AlertDialog waitDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.rank_by))
                        .setView(wv)
                        .setPositiveButton(getString(R.string.select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Select labels the button with the chosen key, sorts
                                // filteredPlayers in place and refreshes the adapter. Cancel only
                                // dismisses the dialog.
                                txv_rank.setText(getString(R.string.rank_by)+" : "+sortFilters.get(wheelSelection[0]));

                                sortList(wheelSelection[0]);

                                mAdapter.setNewData(filteredPlayers);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });

        // 21 ticks give thumb indices 0 to 20, that is 20 steps of 0.5 across the 4 to 14 span.
        rangeBar.setTickCount(21);



        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {


                // The left index counts up from 4 and the right index counts down from 14. For
                // example, left 2 gives 4 + 1.0 = 5.0, and right 18 gives 14 - 2 × 0.5 = 13.0.
                // Indices 0 and 20 restore the full 4.0 to 14.0 window.
                startPriceFiltering = startFilterPrice+(leftThumbIndex*0.5f);
                endPriceFiltering   = endFilterPrice-(20-rightThumbIndex)*0.5f;

                // Float concatenation prints one decimal place at least, so 5 shows as "5.0".
                range_start.setText(""+startPriceFiltering);
                range_end.setText(""+endPriceFiltering);

                XLog.Log.e(tag, "left & right leftThumbIndex : "+leftThumbIndex+" rightThumbIndex : "+rightThumbIndex);

                // The fields are stored before filtering, so later position and team filters use
                // the same window as this call.
                filterPriceRange(startPriceFiltering,endPriceFiltering); // filetrin
            }
        });

        return view;
    }

    /**
     * Sorts filteredPlayers in place, highest first for every key, because each comparator
     * compares p2 with p1. Collections.sort is stable, so ties keep their previous order. Any
     * position outside 0 to 4 leaves the order unchanged.
     */
    private void sortList(int position) {

        switch (position){

            case 0: // by price
               Collections.sort(filteredPlayers, new Comparator<Player>() {

                    @Override
                    public int compare( Player p1, Player p2) {
                        // Prices compare as Float, for example 10, 7.5, 6 in that order. Numeric
                        // comparison puts 10 above 7.5, where text comparison would not.
                        return  Float.valueOf(p2.getPrice()).compareTo(Float.valueOf(p1.getPrice()));
                    }


                });
                break;

            case 1: // by team
                Collections.sort(filteredPlayers, new Comparator<Player>() {

                    @Override
                    public int compare( Player p1, Player p2) {
                        // Team abbreviations compare as plain strings in reverse order, Z before
                        // A, and the comparison is case-sensitive.
                        return  p2.getName_team().compareTo(p1.getName_team());
                    }


                });
                break;

            case 2: // player points
                Collections.sort(filteredPlayers, new Comparator<Player>() {

                    @Override
                    public int compare( Player p1, Player p2) {
                        // Points, minutes and goals are read through Integer.valueOf, so each
                        // value must be a whole number.
                        return  Integer.valueOf(p2.getPlayer_points()).compareTo(Integer.valueOf(p1.getPlayer_points()));
                    }


                });
                break;

            case 3: // minuts played
                Collections.sort(filteredPlayers, new Comparator<Player>() {

                    @Override
                    public int compare( Player p1, Player p2) {
                        return  Integer.valueOf(p2.getMinutesPlayed()).compareTo(Integer.valueOf(p1.getMinutesPlayed()));
                    }


                });
                break;

            case 4: // goals scored
                Collections.sort(filteredPlayers, new Comparator<Player>() {

                    @Override
                    public int compare( Player p1, Player p2) {
                        return  Integer.valueOf(p2.getGoals_scored()).compareTo(Integer.valueOf(p1.getGoals_scored()));
                    }


                });
                break;

        }

    }


    /**
     * Builds a team picker whose first row is a synthetic entry with id "-1" and the localized
     * "all" string as both name and abbreviation, followed by the manager's teams. Picking a row
     * sets selectedTeam and re-filters through filterTeam.
     */
    public void showListDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.filter_team));
        builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final ArrayList<TunisianTeam> teams = new ArrayList<>() ;

        TunisianTeam allTeams = new TunisianTeam();
        allTeams.setId("-1");
        allTeams.setName_team(getString(R.string.all));
        allTeams.setAbbr_team(getString(R.string.all));

        teams.add(allTeams);

        teams.addAll(mManager.getTunisianTeams());

        SpinnerTeamsAdapter adapter = new SpinnerTeamsAdapter(getActivity(), R.layout.row_spinner_teams, teams);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                selectedTeam = teams.get(which).getAbbr_team();

                // Picking the "all" row resets the label to the default filter text. Any other row
                // shows that team's full name while selectedTeam keeps its abbreviation.
                if(selectedTeam.equalsIgnoreCase(getString(R.string.all))){
                    txv_filter_teams.setText(getString(R.string.filter_team));
                }
                else {
                    txv_filter_teams.setText(teams.get(which).getName_team());
                }

                filterTeam(teams.get(which).getAbbr_team()); // filetrin

                XLog.Log.e(tag , "selectedTeam"+selectedTeam);


            }
        });

        builder.show();
    }

    /**
     * Rebuilds filteredPlayers from allPlayers. It keeps players within the current inclusive
     * price window, of the position set by filterType, and whose team equals abbr_team
     * case-insensitively unless abbr_team is the "all" string. For example, with filterType 2,
     * window 5.0 to 8.0 and team ABC, an ABC defender priced 6.5 is kept and one priced 8.5 is
     * dropped. The result is then sorted and pushed to the adapter.
     */
    public void filterTeam(String abbr_team){

        filteredPlayers.clear();

        float playerPrice ;

        switch(filterType)
        {
            case 0:

                XLog.Log.e(tag,"selectedTeam "+abbr_team);

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    // The "all" test is made per player against the localized string, so a team
                    // whose abbreviation equalled that string would be treated as "all".
                    if(abbr_team.equalsIgnoreCase(getString(R.string.all))) {
                        if ( (playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) ) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }else{
                        if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getName_team().equalsIgnoreCase(abbr_team)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                        XLog.Log.e(tag, "entered here entered here"+startPriceFiltering+" / "+endPriceFiltering+" / "+allPlayers.get(i).getName_team());
                    }

                }

                break;
            case 1: // GOAL

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(abbr_team.equalsIgnoreCase(getString(R.string.all))) {
                        if ( (playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("1")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                    else{
                        if ( (playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("1") && allPlayers.get(i).getName_team().equalsIgnoreCase(abbr_team)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }

                }
                break;


            case 2 : // DEF

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(abbr_team.equalsIgnoreCase(getString(R.string.all))) {
                        if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("2")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                    else{
                        if ( (playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("2") && allPlayers.get(i).getName_team().equalsIgnoreCase(abbr_team)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }

                }

                break;

            case 3 : // MIDFIELDER

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(abbr_team.equalsIgnoreCase(getString(R.string.all))) {
                        if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("3")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                    else{
                        if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("3") && allPlayers.get(i).getName_team().equalsIgnoreCase(abbr_team)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }

                }

                break;

            case 4 : // ATTACKERS

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(abbr_team.equalsIgnoreCase(getString(R.string.all))) {
                        if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("4")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                    else {
                        if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("4") && allPlayers.get(i).getName_team().equalsIgnoreCase(abbr_team)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                }

                break;

            // An out-of-range filterType leaves the list empty after the clear above.
            default:
                break;
        }

        XLog.Log.e(tag, "filteredPlayers"+filteredPlayers.size());

        // Re-sorting after every rebuild keeps the chosen rank order, because the rebuild restores
        // the order of allPlayers.
        sortList(wheelSelection[0]);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Same filtering as filterTeam, except that the price bounds come from the arguments and the
     * team from selectedTeam. The range bar listener passes the values it has just stored in the
     * price fields, so both paths stay consistent.
     */
    public void filterPriceRange(float startPrice , float endPrice){

        filteredPlayers.clear();

        float playerPrice ;

        switch(filterType)
        {
            case 0:

                for(int i = 0 ; i< allPlayers.size() ; i++)
                {
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) ) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }else{
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                }


                break;
            case 1: // GOAL

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getRef_position().equals("1")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                    else{
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getRef_position().equals("1") && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }

                }

                break;


            case 2 : // DEF

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getRef_position().equals("2")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                    else{
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getRef_position().equals("2") && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }

                }

                break;

            case 3 : // MIDF

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getRef_position().equals("3")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                    else{
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getRef_position().equals("3") && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }

                }

                break;

            case 4 : // ATTACKERS

                for(int i = 0 ; i< allPlayers.size() ; i++){
                    playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                    if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getRef_position().equals("4")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                    else {
                        if ((playerPrice >= startPrice && playerPrice <= endPrice) && allPlayers.get(i).getRef_position().equals("4") && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                }

                break;

            default:
                break;
        }

        sortList(wheelSelection[0]);

        XLog.Log.e(tag , "filteredPricePlayers size : "+filteredPlayers.size()+" | start price : "+startPrice+" | end price : "+endPrice);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Shows every position under the current price window and team, and highlights the "all"
     * button.
     */
    public void filteringAll(){

        filterType = 0; // all

        filter_all.setBackgroundColor(getResources().getColor(R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_def.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_att.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));



        // The rebuild runs only when the list is shorter than allPlayers. A list already holding
        // as many entries, for example 300 of 300, keeps its contents and order untouched.
        if(filteredPlayers.size() < allPlayers.size()){

            filteredPlayers.clear();

            float playerPrice ;

            for(int i = 0 ; i< allPlayers.size() ; i++){

                playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

                if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                    if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) ) {
                        filteredPlayers.add(allPlayers.get(i));
                    }
                }else{
                    if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                        filteredPlayers.add(allPlayers.get(i));
                    }
                }
            }


            sortList(wheelSelection[0]);

            mAdapter.setNewData(filteredPlayers);
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Keeps only players with ref_position "4" under the current price and team conditions,
     * highlights the attacker button and sets filterType 4, so that later price and team filters
     * also stay on attackers.
     */
    public void filteringAttackers(){

        filterType = 4; // attackers

        filter_att.setBackgroundColor(getResources().getColor(R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_def.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_all.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));

        filteredPlayers.clear();

        float playerPrice ;

        for(int i = 0 ; i< allPlayers.size() ; i++){

            playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

            if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("4")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }else{
                if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam) && allPlayers.get(i).getRef_position().equals("4")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }
        }

        sortList(wheelSelection[0]);

        XLog.Log.e(tag,"filtered size size : "+filteredPlayers.size());

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Goalkeeper filter: ref_position "1" and filterType 1. It otherwise rebuilds, sorts and
     * refreshes exactly as the attacker filter does.
     */
    public void filteringGoals(){

        filterType = 1; // goals

        filter_goal.setBackgroundColor(getResources().getColor(R.color.tabs_gray_dark));
        filter_all.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_def.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_att.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));

        filteredPlayers.clear();

        float playerPrice ;

        for(int i = 0 ; i< allPlayers.size() ; i++){

            playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

            if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("1")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }
            else{
                if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam) && allPlayers.get(i).getRef_position().equals("1")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }

        }

        sortList(wheelSelection[0]);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();

        XLog.Log.e(tag, "filtered size size : "+filteredPlayers.size());
    }

    /**
     * Defender filter: ref_position "2" and filterType 2, with the same price window and team
     * conditions as the other position filters.
     */
    public void filteringDefenders(){

        filterType = 2; // def

        filter_def.setBackgroundColor(getResources().getColor(R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_all.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_att.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));

        filteredPlayers.clear();

        float playerPrice ;

        for(int i = 0 ; i< allPlayers.size() ; i++){

            playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

            if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("2")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }
            else{
                if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam) && allPlayers.get(i).getRef_position().equals("2")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }

        }

        sortList(wheelSelection[0]);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();

        XLog.Log.e(tag,"filtered size size : "+filteredPlayers.size());
    }

    /**
     * Midfielder filter: ref_position "3" and filterType 3. It highlights only its own button and
     * greys the other four.
     */
    public void filteringMidf()
    {
        filterType = 3; // midf

        filter_midf.setBackgroundColor(getResources().getColor(R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_def.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_all.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));
        filter_att.setBackgroundColor(getResources().getColor(R.color.tabs_gray_light));


        filteredPlayers.clear();

        float playerPrice ;

        for(int i = 0 ; i< allPlayers.size() ; i++){

            playerPrice = Float.valueOf(allPlayers.get(i).getPrice());

            if(selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getRef_position().equals("3")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }
            else{
                if ((playerPrice >= startPriceFiltering && playerPrice <= endPriceFiltering) && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam) && allPlayers.get(i).getRef_position().equals("3")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }

        }

        sortList(wheelSelection[0]);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();

        XLog.Log.e(tag, "filtered size size : "+filteredPlayers.size());
    }

    /**
     * Restores the full price window, moves the range bar thumbs back to 0 and 20, highlights
     * "all", and clears the position and team conditions along with the team label.
     */
    public void resetFilters(){

        startPriceFiltering = (float)startFilterPrice;
        endPriceFiltering   = (float)endFilterPrice;

        range_start.setText(""+startPriceFiltering);
        range_end.setText(""+endPriceFiltering);

        rangeBar.setThumbIndices(0,20);

        filter_all.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_def.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_att.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));


        filterType = 0;
        selectedTeam = getString(R.string.all);
        txv_filter_teams.setText(getString(R.string.filter_team));

        // Appends every entry of allPlayers to filteredPlayers as it stands. In onPageSelected,
        // the position filter called next clears the list and rebuilds it for positions 1 to 4.
        for(int i = 0 ; i < allPlayers.size() ; i++) {
            filteredPlayers.add(allPlayers.get(i));
        }

        sortList(wheelSelection[0]);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Only taps on a row's btn_buy child are handled. The player comes from the adapter's data,
     * which is the filteredPlayers list.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        Player selectedPlayer = (Player)adapter.getItem(position);

        switch (view.getId()) {

            case R.id.btn_buy:
                processOfBuying(selectedPlayer);
                break;


        }

    }

    /**
     * Toggles a player in or out of the squad. A selected player is released and refunded. An
     * unselected, affordable player is placed either in the selected pitch place or in the first
     * free place of the same position, provided the squad holds fewer than three players of that
     * team. Each change is reported through the manager's chosen-player listener, and the list is
     * refreshed at the end whatever happened.
     */
    public void processOfBuying(Player player){

        // The price is parsed once and used for the affordability check, the refund and the
        // deduction.
        Float playerPrice = Float.valueOf(player.getPrice());


        // Release branch: the player is already in the squad.
        if(player.isSelected()){

            PlayerViewOnStadium selectedPlayerView = new PlayerViewOnStadium();

            // Finds the pitch place whose player has the same id, skipping empty places whose id
            // is null. When no place matches, the fresh PlayerViewOnStadium created above is
            // passed on instead.
            for(int i = 0 ; i < mManager.getAllPlayerPlaces().size() ; i++){

                if(mManager.getAllPlayerPlaces().get(i).getPlayer().getId() != null && mManager.getAllPlayerPlaces().get(i).getPlayer().getId().equalsIgnoreCase(player.getId())){
                    selectedPlayerView = mManager.getAllPlayerPlaces().get(i);
                    break;
                }
            }

            try {
                // The refund is rounded through CFManager.round to 2 places; for example, 12.35 +
                // 7.5 gives 19.85. An exception inside this block is only printed, and the steps
                // after it still run.
                mManager.main_budget = CFManager.round(mManager.main_budget + playerPrice,2);
                player.setSelected(false);
                txv_gold.setText("" + mManager.main_budget);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The released player, now marked unselected, is attached to its place. That place
            // becomes the selected place and the listener is told, so the pitch can react to the
            // release.
            selectedPlayerView.setPlayer(player);

            mManager.setSelectedPlacePlayer(selectedPlayerView);
            mManager.getListnerPlayerChosen().onPlayerChosen(selectedPlayerView);

        }
        else { // the player ins't selected yet

            // Affordability includes zero. A budget of 6.0 allows a 6.0 player and leaves 0.0,
            // while a 6.5 player is refused without a message, though the list is still refreshed
            // below.
            if( (mManager.main_budget - playerPrice) >= 0){

               // First placement branch: with no selected place, the player goes to the first
               // place among those whose player has the same ref_position and a null id.
               if(mManager.getSelectedPlacePlayer() == null) { // place in the first free slot of the same position

                   ArrayList<PlayerViewOnStadium> allAvailablePlayers = new ArrayList<>();

                   for(int i = 0 ; i < mManager.getAllPlayerPlaces().size() ; i++){
                        if(mManager.getAllPlayerPlaces().get(i).getPlayer().getRef_position() != null && mManager.getAllPlayerPlaces().get(i).getPlayer().getRef_position().equalsIgnoreCase(player.getRef_position()) ){
                            allAvailablePlayers.add(mManager.getAllPlayerPlaces().get(i));
                        }
                   }

                   XLog.Log.e(tag, "num places availables"+allAvailablePlayers.size());

                   PlayerViewOnStadium selectedPlayerView = new PlayerViewOnStadium();

                   boolean isPositionStillAvailable  = false;
                   for(int i = 0 ; i < allAvailablePlayers.size() ; i++){

                       if( allAvailablePlayers.get(i).getPlayer().getId() == null ) {
                           selectedPlayerView = allAvailablePlayers.get(i);
                           isPositionStillAvailable = true;
                           break;
                       }
                    }

                   XLog.Log.e(tag,"positionToPlaceIn"+(isPositionStillAvailable ? 1 : 0));

                   // Without a free place in that position the purchase is refused with a toast,
                   // and neither the budget nor the places change.
                   if( isPositionStillAvailable ) {

                       // Counts the places holding a player of the same team. The purchase goes
                       // ahead only when the count is below 3, so at most three players of one
                       // team reach the squad. For example, two ABC players allow a third, after
                       // which the next ABC purchase is refused.
                       int nbPlayersByTeamIsproperlyForAddingNewPlayer = 0;

                       for(int i =0 ; i < mManager.getAllPlayerPlaces().size() ; i++){

                           if(mManager.getAllPlayerPlaces().get(i).getPlayer().getName_team() != null && player.getName_team().equalsIgnoreCase( mManager.getAllPlayerPlaces().get(i).getPlayer().getName_team())) {
                               nbPlayersByTeamIsproperlyForAddingNewPlayer++;
                           }

                       }

                       if (nbPlayersByTeamIsproperlyForAddingNewPlayer < 3) {

                           // Marks the player selected, puts it in the found place, makes that
                           // place the selected one and notifies the listener, in that order.
                           player.setCanBeSelected(true);
                           player.setSelected(true);
                           selectedPlayerView.setPlayer(player);

                           mManager.setSelectedPlacePlayer(selectedPlayerView);
                           mManager.getListnerPlayerChosen().onPlayerChosen(selectedPlayerView);

                           // The manager's line counters are read after the listener has run. A
                           // line at its quota (2, 5, 5 or 3 for positions 1 to 4) sends the pager
                           // back to page 0.
                           switch (Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position())) {

                               case 1:
                                   if (mManager.numberOfGoals == 2) {
                                       verticalViewPager.setCurrentItem(0 , true);
                                   }
                                   break;

                               case 2:
                                   if (mManager.numberOfDefenders == 5) {
                                       verticalViewPager.setCurrentItem(0, true);
                                   }
                                   break;

                               case 3:
                                   if (mManager.numberOfMidfs == 5) {
                                       verticalViewPager.setCurrentItem(0 , true);
                                   }
                                   break;

                               case 4:
                                   if (mManager.numberOfAttakers == 3) {
                                       verticalViewPager.setCurrentItem(0 , true);
                                   }
                                   break;

                           }

                           XLog.Log.e(tag, "SAUT  SAUT : " + mManager.numberOfGoals + " / " + mManager.numberOfDefenders + " / " + mManager.numberOfMidfs + " / " + mManager.numberOfAttakers);

                           // When all four counters sit at their quotas the squad is complete, and
                           // the finish dialog is shown.
                           if (mManager.numberOfGoals == 2 && mManager.numberOfDefenders == 5 && mManager.numberOfMidfs == 5 && mManager.numberOfAttakers == 3) {
                               showDialogFinishTeam();
                           }

                           // The budget is deducted last, rounded to 2 places; for example, 19.85
                           // - 7.5 gives 12.35. The gold counter is then updated.
                           mManager.main_budget = CFManager.round(mManager.main_budget - playerPrice,2);
                           txv_gold.setText("" + mManager.main_budget);
                       }
                       else{
                           // Refusal for the team limit marks the player as not selectable and
                           // shows a short toast. No budget or place changes.
                           player.setCanBeSelected(false);
                           Toast.makeText(getActivity(),"Limit team",Toast.LENGTH_SHORT).show();

                       }


                   }
                   else{
                       Toast.makeText(getActivity(),"Please remove one player before",Toast.LENGTH_SHORT).show();
                   }


                }
                else if(!player.getRef_position().equalsIgnoreCase(mManager.getSelectedPlacePlayer().getPlayer().getRef_position()) || mManager.getSelectedPlacePlayer().getPlayer().isSelected() ){


                   ArrayList<PlayerViewOnStadium> allAvailablePlayers = new ArrayList<>();

                   for(int i = 0 ; i < mManager.getAllPlayerPlaces().size() ; i++){
                       if(mManager.getAllPlayerPlaces().get(i).getPlayer().getRef_position().equalsIgnoreCase(player.getRef_position()) ){
                           allAvailablePlayers.add(mManager.getAllPlayerPlaces().get(i));
                       }
                   }

                   XLog.Log.e(tag, "num places availables"+allAvailablePlayers.size());

                   PlayerViewOnStadium selectedPlayerView = new PlayerViewOnStadium();

                   boolean isPositionStillAvailable  = false;
                   for(int i = 0 ; i < allAvailablePlayers.size() ; i++){

                       if( allAvailablePlayers.get(i).getPlayer().getId() == null ) {
                           selectedPlayerView = allAvailablePlayers.get(i);
                           isPositionStillAvailable = true;
                           break;
                       }
                   }

                   XLog.Log.e(tag,"positionToPlaceIn"+(isPositionStillAvailable ? 1 : 0));

                   if( isPositionStillAvailable ) {

                       int nbPlayersByTeamIsproperlyForAddingNewPlayer = 0;

                       for(int i =0 ; i < mManager.getAllPlayerPlaces().size() ; i++){

                           if(mManager.getAllPlayerPlaces().get(i).getPlayer().getName_team() != null && player.getName_team().equalsIgnoreCase( mManager.getAllPlayerPlaces().get(i).getPlayer().getName_team())) {
                               nbPlayersByTeamIsproperlyForAddingNewPlayer++;
                           }

                       }

                       if (nbPlayersByTeamIsproperlyForAddingNewPlayer < 3) {

                           player.setCanBeSelected(true);
                           player.setSelected(true);
                           selectedPlayerView.setPlayer(player);

                           mManager.setSelectedPlacePlayer(selectedPlayerView);
                           mManager.getListnerPlayerChosen().onPlayerChosen(selectedPlayerView);

                           switch (Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position())) {

                               case 1:
                                   if (mManager.numberOfGoals == 2) {
                                       verticalViewPager.setCurrentItem(0 , true);
                                   }
                                   break;

                               case 2:
                                   if (mManager.numberOfDefenders == 5) {
                                       verticalViewPager.setCurrentItem(0, true);
                                   }
                                   break;

                               case 3:
                                   if (mManager.numberOfMidfs == 5) {
                                       verticalViewPager.setCurrentItem(0 , true);
                                   }
                                   break;

                               case 4:
                                   if (mManager.numberOfAttakers == 3) {
                                       verticalViewPager.setCurrentItem(0 , true);
                                   }
                                   break;

                           }

                           XLog.Log.e(tag, "SAUT  SAUT : " + mManager.numberOfGoals + " / " + mManager.numberOfDefenders + " / " + mManager.numberOfMidfs + " / " + mManager.numberOfAttakers);

                           if (mManager.numberOfGoals == 2 && mManager.numberOfDefenders == 5 && mManager.numberOfMidfs == 5 && mManager.numberOfAttakers == 3) {
                               showDialogFinishTeam();
                           }

                           mManager.main_budget = CFManager.round(mManager.main_budget - playerPrice,2);
                           txv_gold.setText("" + mManager.main_budget);
                       }
                       else{
                           player.setCanBeSelected(false);
                           Toast.makeText(getActivity(),"Limit team",Toast.LENGTH_SHORT).show();
                       }


                   }
                   else{
                       Toast.makeText(getActivity(),"Please remove one player before",Toast.LENGTH_SHORT).show();
                   }

               }
                else{

                    // Last branch: the selected place has the same position and its player is not
                    // selected, so the new player goes straight into that place without a slot
                    // search, still subject to the three-per-team limit.
                    int nbPlayersByTeamIsproperlyForAddingNewPlayer = 0;

                    for(int i =0 ; i < mManager.getAllPlayerPlaces().size() ; i++){

                        if(mManager.getAllPlayerPlaces().get(i).getPlayer().getName_team() != null && player.getName_team().equalsIgnoreCase( mManager.getAllPlayerPlaces().get(i).getPlayer().getName_team())) {
                            nbPlayersByTeamIsproperlyForAddingNewPlayer++;
                        }

                    }

                    if (nbPlayersByTeamIsproperlyForAddingNewPlayer < 3) {

                        player.setCanBeSelected(true);
                        player.setSelected(true);
                        // Writes the player into the manager's selected place object itself, then
                        // passes that same object to the listener.
                        mManager.getSelectedPlacePlayer().setPlayer(player);

                        mManager.getListnerPlayerChosen().onPlayerChosen(mManager.getSelectedPlacePlayer());

                        switch (Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position())) {

                            case 1:
                                if (mManager.numberOfGoals == 2) {
                                    verticalViewPager.setCurrentItem(0 , true);
                                }
                                break;

                            case 2:
                                if (mManager.numberOfDefenders == 5) {
                                    verticalViewPager.setCurrentItem(0, true);
                                }
                                break;

                            case 3:
                                if (mManager.numberOfMidfs == 5) {
                                    verticalViewPager.setCurrentItem(0 , true);
                                }
                                break;

                            case 4:
                                if (mManager.numberOfAttakers == 3) {
                                    verticalViewPager.setCurrentItem(0 , true);
                                }
                                break;

                        }

                        XLog.Log.e(tag, "SAUT  SAUT : " + mManager.numberOfGoals + " / " + mManager.numberOfDefenders + " / " + mManager.numberOfMidfs + " / " + mManager.numberOfAttakers);

                        if (mManager.numberOfGoals == 2 && mManager.numberOfDefenders == 5 && mManager.numberOfMidfs == 5 && mManager.numberOfAttakers == 3) {
                            showDialogFinishTeam();
                        }

                        mManager.main_budget = CFManager.round(mManager.main_budget - playerPrice,2);
                        txv_gold.setText("" + mManager.main_budget);
                    }
                    else{

                        player.setCanBeSelected(false);
                        Toast.makeText(getActivity(),"Limit team",Toast.LENGTH_SHORT).show();

                    }

                }

            }


        }

        // The adapter is refreshed in every branch, including refusals, so rows redraw after the
        // player flags change.
        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Success dialog shown once every line is full. Confirm copies substitute flags onto the
     * players and advances the activity pager to page 2, exactly as the next button does. Cancel
     * only dismisses the dialog, leaving the user on this list.
     */
    private void showDialogFinishTeam(){

       sweet = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.perfect))
                .setContentText(getString(R.string.create_team_complete));
        sweet.setCancelText(getString(R.string.cancel));
        sweet.setConfirmText(getString(R.string.confirm));
        sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                sweet.dismiss();

                // SET IF PLAYER IS SUBSTITUTE OR NO
                for(PlayerViewOnStadium isSubbst : ((CreateTeamFrag2)getParentFragment()).allPlayerViews){
                    // Copies each pitch view's substitute state and substitute position onto its
                    // Player before the next page reads them.
                    isSubbst.getPlayer().setSubstitute(isSubbst.isSubstitute());
                    isSubbst.getPlayer().setSubstitute_position(isSubbst.getSubstitute_position());

                    XLog.Log.e(tag ,"SUBSTITUTE SET" + isSubbst.getPlayer().getFirst_name() + ' '+isSubbst.getPlayer().isSubstitute());
                }


                viewPager.setCurrentItem(2 , true);
            }
        });
        sweet.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweet.dismiss();
            }
        });
        // The dialog's text views and buttons exist only once it is shown, so they are looked up
        // by the dialog library's ids here and given sizes in sp, the app font and centred
        // gravity.
        sweet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                TextView txt_contentView = (TextView) ((SweetAlertDialog)dialog).findViewById(R.id.content_text);
                txt_contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                txt_contentView.setTypeface(CFFonts.getOpenSansLight());
                txt_contentView.setGravity(Gravity.CENTER);

                TextView txt_titleView = (TextView) ((SweetAlertDialog)dialog).findViewById(R.id.title_text);
                txt_titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                txt_titleView.setTypeface(CFFonts.getOpenSansLight());
                txt_titleView.setGravity(Gravity.CENTER);

                Button btn_positiveView = (Button) ((SweetAlertDialog)dialog).findViewById(R.id.confirm_button);
                btn_positiveView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                btn_positiveView.setTypeface(CFFonts.getOpenSansLight());
                btn_positiveView.setGravity(Gravity.CENTER);

                Button btn_negativeView = (Button) ((SweetAlertDialog)dialog).findViewById(R.id.cancel_button);
                btn_negativeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                btn_negativeView.setTypeface(CFFonts.getOpenSansLight());
                btn_negativeView.setGravity(Gravity.CENTER);



            }
        });


        sweet.show();
    }

    /**
     * The position indexes filteredPlayers, which is the adapter's data list. Key and SSL
     * exceptions thrown while the REST client is being set up are only printed, and then no dialog
     * appears.
     */
    @Override
    public void onItemClick(View view, int position) {
        final Player p = filteredPlayers.get(position);

        try {
            getPlayerInfos(p);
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
     * Requests one player's details in the manager's API language. On success it writes the
     * response onto the same Player object that sits in allPlayers and filteredPlayers, then opens
     * the details dialog for it. The declared key exceptions come from creating and using the REST
     * client, and are left to onItemClick.
     */
    public void getPlayerInfos(final Player mPlayer) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // The client is built with the manager's access token, so each request carries the current
        // session.
        final CFRestClient mClient = new CFRestClient(mManager.getAccessToken());

        mClient.get(mClient.APISinglePlayer(mPlayer.getId(),mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();

                XLog.Log.e(tag, "PLAYER URL"+mClient.APISinglePlayer(mPlayer.getId(),mManager.getLanguageForAPI()));

                // The loading dialog is created when the request starts and can be cancelled by
                // the user. Each later callback dismisses it.
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(true);
                loading.setTitleText(getString(R.string.loading_player_infos));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        TextView txt_titleView = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.title_text);
                        txt_titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                        txt_titleView.setTypeface(CFFonts.getOpenSansLight());
                        txt_titleView.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();
            }

            // There are two failure overloads, one for a JSON error body and one for a raw string
            // body. Both dismiss the loader and show the same connection warning.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                XLog.Log.e(tag, "RESPONSE failure with msg : " + errorResponse);

                loading.dismiss();

                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                loading.dismiss();
                XLog.Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            // Success still depends on the body: only a "status" field equal to "true", compared
            // case-insensitively, leads to parsing. Any other status shows the connection warning.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                loading.dismiss();

                try {

                    if (response.getString("status").equalsIgnoreCase("true")) {
                        XLog.Log.e(tag, "RESPONSE TRUE" + response);

                        JSONObject playerObj = response.getJSONObject("data");

                        // Overwriting fields on the shared Player means list rows, filters and
                        // sorting afterwards see the server's values, such as an updated price.
                        mPlayer.setId(playerObj.getString("id_player"));
                        mPlayer.setLast_name(playerObj.getString("lastname"));
                        mPlayer.setFirst_name(playerObj.getString("firstname"));
                        mPlayer.setName_team(playerObj.getString("name_team"));
                        mPlayer.setFull_name_team(playerObj.getString("full_name_team"));
                        mPlayer.setRef_position(playerObj.getString("ref_position"));
                        mPlayer.setPrice(playerObj.getString("amount_price"));

                        // ref_status is optional. A missing key is printed and parsing continues.
                        try{
                            mPlayer.setRef_status(playerObj.getString("ref_status"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        // Each statistic replaces the text "null" with "0", so a JSON null read as
                        // a string becomes "0"; the replacement also applies to any "null" inside
                        // a longer value.
                        mPlayer.setMinutesPlayed(playerObj.getJSONObject("player_statistic").getString("minutes_played").replaceAll("null", "0"));
                        mPlayer.setAssists(playerObj.getJSONObject("player_statistic").getString("assists").replaceAll("null", "0"));
                        mPlayer.setGoals_scored(playerObj.getJSONObject("player_statistic").getString("goals_scored").replaceAll("null", "0"));
                        mPlayer.setGoals_conceded(playerObj.getJSONObject("player_statistic").getString("goals_conceded").replaceAll("null", "0"));
                        mPlayer.setOwn_goals(playerObj.getJSONObject("player_statistic").getString("own_goals").replaceAll("null", "0"));
                        mPlayer.setPenalities_saved(playerObj.getJSONObject("player_statistic").getString("penalities_saved").replaceAll("null", "0"));
                        mPlayer.setPenalities_missed(playerObj.getJSONObject("player_statistic").getString("penalities_missed").replaceAll("null", "0"));
                        mPlayer.setYellow_cards(playerObj.getJSONObject("player_statistic").getString("yellow_cards").replaceAll("null", "0"));
                        mPlayer.setRed_cards(playerObj.getJSONObject("player_statistic").getString("red_cards").replaceAll("null", "0"));
                        mPlayer.setPenalties_caused(playerObj.getJSONObject("player_statistic").getString("penalties_caused").replaceAll("null", "0"));
                        mPlayer.setClean_sheets(playerObj.getJSONObject("player_statistic").getString("clean_sheets").replaceAll("null", "0"));
                        mPlayer.setPenalties_committed(playerObj.getJSONObject("player_statistic").getString("penalties_committed").replaceAll("null", "0"));
                        // total_point is taken as-is, without the null replacement used for the
                        // statistics.
                        mPlayer.setPlayer_points(playerObj.getString("total_point"));
                        mPlayer.setPhoto(CFRestClient.getPlayerPhoto(playerObj.getString("photo")));
                        mPlayer.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(playerObj.getString("photo")));

                        // A height of "null", "0" or "0.0" is shown as unavailable. Any other
                        // value is stored as received.
                        if(!playerObj.getString("height").equalsIgnoreCase("null") && !playerObj.getString("height").equalsIgnoreCase("0") && !playerObj.getString("height").equalsIgnoreCase("0.0"))
                            mPlayer.setHeight( playerObj.getString("height").replaceAll("null",getString(R.string.unavailable)) );
                        else
                            mPlayer.setHeight(getString(R.string.unavailable));


                        // The birth date is split on dashes. For example, "1995-04-12" yields year
                        // 1995, month 4 and day 12. A null date becomes "0", which has a single
                        // part and falls back to unavailable.
                        String playerAge = playerObj.getString("date_birth").replaceAll("null","0");

                        if (playerAge.split("-").length >= 3) {
                            int year = Integer.valueOf(playerAge.split("-")[0]);
                            int month = Integer.valueOf(playerAge.split("-")[1]);
                            int day = Integer.valueOf(playerAge.split("-")[2]);


                            // The manager computes the age from the three parts, and " ans" is
                            // appended to it.
                            mPlayer.setAge(mManager.getAge(year,month,day)+" ans");
                        } else {
                            mPlayer.setAge(getString(R.string.unavailable));
                        }
                        mPlayer.setLast_performance(playerObj.getString("last_performance"));


                        // Match dates arrive as "yyyy-MM-dd HH:mm:ss" and are parsed with a French
                        // locale. A parse failure keeps the new Date() set just before, which is
                        // the moment of parsing.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.FRANCE);

                        Date match_date_game;

                        //LAST MATCH
                        JSONArray lastMatches = playerObj.getJSONArray("prev_match");

                        // Only the first previous match is used. Scores are read for that match
                        // only.
                        if (lastMatches.length() > 0) {

                            Match mMatch = new Match();

                            // FOR ONLY ONE MATCH
                            mMatch.setId(lastMatches.getJSONObject(0).getString("id_game"));
                            // Home and away abbreviations and full names come from the first array
                            // element.
                            mMatch.setName_team_home(lastMatches.getJSONObject(0).getString("name_team_home"));
                            mMatch.setName_team_away(lastMatches.getJSONObject(0).getString("name_team_away"));
                            mMatch.setFull_name_team_home(lastMatches.getJSONObject(0).getString("full_name_team_home"));
                            mMatch.setFull_name_team_away(lastMatches.getJSONObject(0).getString("full_name_team_away"));
                            mMatch.setGoal_home_team(lastMatches.getJSONObject(0).getString("goal_home_team"));
                            mMatch.setGoal_away_team(lastMatches.getJSONObject(0).getString("goal_away_team"));

                            match_date_game = new Date();

                            try {
                                match_date_game = sdf.parse(lastMatches.getJSONObject(0).getString("date_game"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            mMatch.setDate_game(match_date_game);

                            mPlayer.setLast_match(mMatch);

                        }

                        //NEXT MATCHES
                        JSONArray nextMatches = playerObj.getJSONArray("next_match");

                        // Up to two next matches are stored, the first in next_match_1 and the
                        // second in next_match_2. Later entries are ignored.
                        if(nextMatches.length() > 0) {

                            Match mMatch = new Match();

                            // FOR FIRST NEXT MATCH
                            mMatch.setId(nextMatches.getJSONObject(0).getString("id_game"));
                            // Next matches carry teams and a date but no scores.
                            mMatch.setName_team_home(nextMatches.getJSONObject(0).getString("name_team_home"));
                            mMatch.setName_team_away(nextMatches.getJSONObject(0).getString("name_team_away"));
                            mMatch.setFull_name_team_home(nextMatches.getJSONObject(0).getString("full_name_team_home"));
                            mMatch.setFull_name_team_away(nextMatches.getJSONObject(0).getString("full_name_team_away"));

                            match_date_game = new Date();

                            try {
                                match_date_game = sdf.parse(nextMatches.getJSONObject(0).getString("date_game"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            mMatch.setDate_game(match_date_game);

                            mPlayer.setNext_match_1(mMatch);

                            if( nextMatches.length() > 1 ) {

                                mMatch = new Match();

                                // FOR SECOND NEXT MATCH
                                mMatch.setId(nextMatches.getJSONObject(1).getString("id_game"));
                                // The second next match is read only when the array has more than
                                // one element, which avoids reading past its end.
                                mMatch.setName_team_home(nextMatches.getJSONObject(1).getString("name_team_home"));
                                mMatch.setName_team_away(nextMatches.getJSONObject(1).getString("name_team_away"));
                                mMatch.setFull_name_team_home(nextMatches.getJSONObject(1).getString("full_name_team_home"));
                                mMatch.setFull_name_team_away(nextMatches.getJSONObject(1).getString("full_name_team_away"));

                                match_date_game = new Date();

                                try {
                                    match_date_game = sdf.parse(nextMatches.getJSONObject(1).getString("date_game"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                mMatch.setDate_game(match_date_game);

                                mPlayer.setNext_match_2(mMatch);

                            }
                        }

                        // The dialog receives the same, now updated, Player instance and is shown
                        // through this fragment's own fragment manager.
                        FragmentManager fm = getFragmentManager();
                        DialogFragPlayerDetails dialogFragPlayerDetails = DialogFragPlayerDetails.newInstance(mPlayer);
                        dialogFragPlayerDetails.show(fm, "dialog");
                    } else {
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mManager.showWarning(getActivity(),getString(R.string.player_expired));
                }
            }

            // Runs after either outcome and only logs.
            @Override
            public void onFinish() {
                XLog.Log.e(tag, "RESPONSE finish ");
            }

        });

    }

    /**
     * Called by the parent through ITutoTransfers. The tutorial runs only while the
     * "tutoCreateTeam1" preference is false, and it is posted 100 ms later on the calling thread's
     * looper.
     */
    @Override
    public void onPartComplete() {
        if (!Prefs.getBoolean("tutoCreateTeam1", false)) {
            new Handler().postDelayed(new Runnable() {



                @Override
                public void run() {

                    // A one-element array lets the anonymous click listener advance the tutorial
                    // step it captures.
                    final int[] counter = {0};


                    // TextPaint sizes are raw pixels, 14 for body text in white and 18 for the
                    // title in red.
                    TextPaint paintText = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                    paintText.setTextSize(14f);
                    paintText.setColor(Color.WHITE);
                    paintText.setTypeface(CFFonts.getOpenSansLight());

                    TextPaint paintTitle = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                    paintTitle.setTextSize(18f);
                    paintTitle.setColor(Color.RED);
                    paintTitle.setTypeface(CFFonts.getOpenSansBold());

                    LayoutInflater inflater = getActivity().getLayoutInflater();

                    // A custom button inflated without a parent replaces the showcase's end
                    // button; its first label asks for the next step.
                    Button btn = (Button) inflater.inflate(R.layout.tuto_ok_button, null);
                    btn.setText(getString(R.string.next_tuto));
                    btn.setTypeface(CFFonts.getOpenSansLight());

                    showcaseViewTransfers2 = new ShowcaseView.Builder(getActivity())
                            .withNewStyleShowcase()
                            .setTarget(new ViewTarget(txv_gold))
                            .setContentTitle(getString(R.string.tuto_create_1_title))
                            .setContentTextPaint(paintText)
                            .setContentText(getString(R.string.tuto_transferts_3))
                            .setContentTitlePaint(paintTitle)
                            .setStyle(R.style.CustomShowcaseTheme2)
                            .replaceEndButton(btn)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Each click advances one step. Step 0 moves the highlight to
                                    // the filter title. Step 1 removes the target and centres the
                                    // last text, with an "understood" button. Step 2 stores the
                                    // preference so the tutorial never repeats, hides it and
                                    // returns the pager to page 0. Clicks after step 2 match no
                                    // case.
                                    switch (counter[0]) {

                                        case 0:
                                            showcaseViewTransfers2.setShowcase(new ViewTarget(filter_text), true);
                                            showcaseViewTransfers2.setContentText(getString(R.string.tuto_transferts_4));
                                            showcaseViewTransfers2.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                                            break;

                                        case 1:
                                            showcaseViewTransfers2.setTarget(Target.NONE);
                                            showcaseViewTransfers2.setContentText(getString(R.string.tuto_transferts_5));
                                            showcaseViewTransfers2.setButtonText(getString(R.string.understood));
                                            showcaseViewTransfers2.setShouldCentreText(true);
                                            showcaseViewTransfers2.forceTextPosition(ShowcaseView.UNDEFINED);
                                            break;

                                        case 2:
                                            Prefs.putBoolean("tutoCreateTeam1", true);
                                            showcaseViewTransfers2.hide();
                                            verticalViewPager.setCurrentItem(0 , true);

                                            break;

                                    }
                                    counter[0]++;

                                }
                            })

                            .setShowcaseEventListener(new OnShowcaseEventListener() {
                                @Override
                                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                }

                                @Override
                                public void onShowcaseViewShow(ShowcaseView showcaseView) {

                                }

                                @Override
                                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                }

                                // Clearing the activity's tutoIsShown flag once the showcase has
                                // hidden lets the back key handler move the pager again.
                                @Override
                                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                                    ((CreateTeam) getActivity()).tutoIsShown = false;
                                }
                            })
                            .build();

                    // The first step's text is aligned normally and placed below the highlighted
                    // gold counter. Step 0's click keeps it below as well.
                    showcaseViewTransfers2.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewTransfers2.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewTransfers2.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                }
            }, 100);

        }
    }
}
