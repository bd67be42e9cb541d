/*
 * Shows the transfer market as a filterable, sortable player list and handles buying or releasing
 * a player from it, working inside a parent FragmentTransfers. onCreateView copies the manager's
 * players into allPlayers, flags the ones the parent already holds, and hands filteredPlayers to
 * the adapter. Every filter or sort rebuilds or reorders filteredPlayers in place and republishes
 * it. The filters combine four pieces of state: position type, team, price range and sort index.
 * Buying and releasing change the parent's temporaryBudget, the manager's selected stadium place
 * and the gold label, then notify the manager's chosen-player listener. A first-run tutorial is
 * also driven from here when the parent signals through ITutoTransfers.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.SpinnerTeamsAdapter;
import com.teltanex.coachingfoot.adapters.TransferPlayersAdapterRc;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.interfaces.ITutoTransfers;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.PlayerViewOnStadium;
import com.teltanex.coachingfoot.models.TunisianTeam;
import com.teltanex.coachingfoot.utils.WheelView;
import com.teltanex.rangebar.RangeBar;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own adapter click listener for whole rows (player details) and for row children (the
 * buy button). It also acts as the parent's tutorial callback, registered on the parent in
 * onCreateView. It must be hosted by a FragmentTransfers, since getParentFragment() is cast to
 * that type throughout.
 */
public class FragmentTransfers_Part2 extends NavigationFragment implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, ITutoTransfers {

    /**
     * The adapter is built over the filteredPlayers list object itself, so every filter mutates
     * that same list and then passes it back through setNewData before notifying.
     */
    private TransferPlayersAdapterRc mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Shared singleton that holds the stadium places, the currently selected place, the
     * from-player flag and the chosen-player listener used by the buy flow.
     */
    private CFManager mManager;
    /**
     * Either a team abbreviation picked in the team dialog or the localized "all" string; filters
     * compare it case-insensitively, and the "all" value disables team filtering.
     */
    private String selectedTeam;

    private RelativeLayout filter_open;
    /**
     * txv_gold is looked up in the parent's layout, not this one, and shows the parent's
     * temporaryBudget after every buy or release.
     */
    private TextView filter_text,filter_all, txv_filter_teams, txv_rank, range_start, range_end, txv_value, txv_gold;

    private ImageView filter_goal, filter_def, filter_midf, filter_att;
    private ImageView img_filter_arrow;
    private ExpandableLayout expandableLayout;
    private RangeBar rangeBar;

    /**
     * Current inclusive price bounds used by every filter; the range bar moves them and
     * resetFilters restores them to the base values below.
     */
    private float startPriceFiltering;
    private float endPriceFiltering;
    /**
     * Base bounds of the price slider. With 21 ticks at 0.5 steps the slider spans exactly 4 to
     * 14, so 14 - 4 = 20 half-units match indices 0 to 20.
     */
    float startFilterPrice = 4, endFilterPrice = 14;

    /**
     * allPlayers is filled once in onCreateView and stays unfiltered. filteredPlayers is always
     * rebuilt as a subset of it, and it is the list the adapter displays.
     */
    private ArrayList<Player> allPlayers = new ArrayList<Player>();
    private ArrayList<Player> filteredPlayers = new ArrayList<Player>();
    /**
     * Sort index from 0 to 4, matching the cases of sortList. It is held in a one-element final
     * array so the anonymous dialog listeners can write it.
     */
    final int[] wheelSelection = new int[1];

    /**
     * 0 means all positions; 1 to 4 keep only players whose ref_position string is "1" to "4".
     * These values match the goal, defender, midfielder and attacker tabs.
     */
    private int filterType = 0;

    private CoordinatorLayout coordinatorLayout;
    /**
     * Pager owned by the parent fragment. Selecting page 1 triggers the pre-filtering in
     * onActivityCreated, and the buy flow and tutorial jump back to page 0.
     */
    private ViewPager verticalViewPager;

    /**
     * Kept in a field so the tutorial's click listener can retarget and finally hide the same
     * showcase it was built from.
     */
    private ShowcaseView showcaseViewTransfers2;

    /**
     * Both views belong to the activity; onResume hides the loading overlay and reveals the
     * content frame.
     */
    private FrameLayout content_frame;
    private RelativeLayout ly_loading;

    /**
     * Every time this fragment resumes, the activity's loading overlay is dismissed and the
     * content frame is shown before the framework's own resume runs.
     */
    @Override
    public void onResume() {
        ly_loading.setVisibility(View.GONE);
        content_frame.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Registers the pager listener here, after onCreateView has already found verticalViewPager in
     * the parent's view, so the field is set by the time this runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        XLog.Log.e("onActivityCreated2", "onActivityCreated2");
        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page 1 reacts; other pages and the scroll callbacks do nothing.
                if (position ==1) {
                    XLog.Log.e("NOW SELECTED", "NOW SELECTED");
                    // Runs only when the manager has a selected place and its from-player flag is
                    // set. The flag is cleared at once, so a later visit to page 1 without a new
                    // request leaves the current filters alone.
                    if (mManager.getSelectedPlacePlayer() != null && mManager.isFromPlayer()) {
                        // Filters are reset first so that the position filter below starts from
                        // full price range and all teams; the sort index is kept because
                        // resetFilters does not touch wheelSelection.
                        resetFilters();
                        mManager.setFromPlayer(false);
                        // ref_position is stored as text and parsed here. The values 1 to 4 open
                        // the matching tab; any other number leaves the "All" state that
                        // resetFilters just applied.
                        int refPosition = Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position());
                        switch (refPosition) {
                            case 1:
                                filteringGoals();
                                break;
                            case 2:
                                filteringDefenders();
                                break;
                            case 3:
                                filteringMidf();
                                break;
                            case 4:
                                filteringAttackers();
                                break;
                        }
                        // An empty id means no target. Otherwise the first case-insensitive id
                        // match in the freshly filtered list gives the scroll position. If nothing
                        // matches, position2 stays 0 and the list scrolls to the top; for example,
                        // a target found at index 7 scrolls to row 7.
                        if (!mManager.getPlayerIdToGetPositionInList().equalsIgnoreCase("")) {
                            int position2 = 0;
                            for (int i = 0; i < filteredPlayers.size(); i++) {
                                if (mManager.getPlayerIdToGetPositionInList().equalsIgnoreCase(filteredPlayers.get(i).getId())) {
                                    position2 = i;
                                    break;
                                }
                            }
                            XLog.Log.e("Player PR", " " + position2);
                            mRecyclerView.smoothScrollToPosition(position2);
                            // Clearing the id prevents the next page-1 selection from scrolling to
                            // the same player again.
                            mManager.setPlayerIdToGetPositionInList("");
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
     * Builds everything in a fixed order: views first, then the parent's chosen-player list and
     * selected flags, then the adapter, and finally listeners that rely on all of those.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transfers_part2, container, false);

        // Same manager instance the parent and the buy flow use, so selections made here are
        // visible elsewhere through it.
        mManager = CFManager.getInstance(getActivity());
        // Starts with no team filter; the "all" string is the marker the filters test for.
        selectedTeam = getString(R.string.all);

        ((FragmentTransfers)getParentFragment()).tutoTransfers = (ITutoTransfers)this;

        // These two views live in the parent's layout, so the parent's view must already exist
        // when this child builds its own.
        verticalViewPager = (ViewPager)getParentFragment().getView().findViewById(R.id.vertical_viewpager);
        txv_gold = (TextView)getParentFragment().getView().findViewById(R.id.txv_gold);

        // Activity-level views, used only by onResume to swap the loading overlay for content.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.mCoordinatorLayout);
        content_frame = (FrameLayout) getActivity().findViewById(R.id.content_frame);

        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);

        filter_open = (RelativeLayout) root.findViewById(R.id.filter_open);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerPlayers);

        filter_text = (TextView) root.findViewById(R.id.filter_text_title);
        filter_all = (TextView) root.findViewById(R.id.filter_all);
        txv_filter_teams = (TextView) root.findViewById(R.id.txv_filter_teams);
        txv_rank = (TextView) root.findViewById(R.id.txv_rank);
        txv_value = (TextView) root.findViewById(R.id.txv_value);

        filter_goal = (ImageView) root.findViewById(R.id.filter_goal);
        filter_def = (ImageView) root.findViewById(R.id.filter_def);
        filter_midf = (ImageView) root.findViewById(R.id.filter_midf);
        filter_att = (ImageView) root.findViewById(R.id.filter_att);

        img_filter_arrow = (ImageView) root.findViewById(R.id.img_filter_arrow);

        expandableLayout = (ExpandableLayout) root.findViewById(R.id.expandableLayout);
        // The filter panel starts closed; the arrow and title toggle it, and any list scroll
        // closes it again.
        expandableLayout.collapse();


        rangeBar = (RangeBar) root.findViewById(R.id.rangebar);
        range_start = (TextView) root.findViewById(R.id.range_start);
        range_end = (TextView) root.findViewById(R.id.range_end);

        filter_text.setTypeface(CFFonts.getOpenSansSemiBold());
        filter_all.setTypeface(CFFonts.getOpenSansRegular());
        txv_filter_teams.setTypeface(CFFonts.getOpenSansRegular());
        txv_rank.setTypeface(CFFonts.getOpenSansRegular());
        range_start.setTypeface(CFFonts.getOpenSansRegular());
        range_end.setTypeface(CFFonts.getOpenSansRegular());
        txv_value.setTypeface(CFFonts.getOpenSansRegular());

        // Price bounds start at the full slider span of 4 to 14, matching thumbs at indices 0 and
        // 20.
        startPriceFiltering = startFilterPrice;
        endPriceFiltering = endFilterPrice;



        // Default sort is by price (case 0 of sortList).
        wheelSelection[0] = 0;


        // Must run before the loop below, because existsInChosenPlayers reads the parent's
        // transferPlayers that this call rebuilds.
        concatChosenPlayers();

        // Sets each manager player's selected flag by id membership in the parent's chosen list,
        // scanning that whole list once per player. The flag drives how the adapter draws a row
        // and which branch processOfBuying takes.
        for (int i = 0; i < mManager.getAllTunisianPlayers().size(); i++) {
            Player p = mManager.getAllTunisianPlayers().get(i);

            if (existsInChosenPlayers(p)) {
                XLog.Log.e("selected", "id : " + p.getId());
                p.setSelected(true);
            } else {
                p.setSelected(false);
            }
        }

        // Clearing first keeps the lists from growing duplicates if the view is built again.
        // addAll copies references, so the flags set above are the same objects seen through both
        // lists.
        allPlayers.clear();
        filteredPlayers.clear();
        allPlayers.addAll(mManager.getAllTunisianPlayers());
        filteredPlayers.addAll(allPlayers);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives filteredPlayers itself along with the parent fragment, so later
        // in-place changes to the list show up after notifyDataSetChanged.
        mAdapter = new TransferPlayersAdapterRc(getActivity(), filteredPlayers, (FragmentTransfers)getParentFragment());
        mAdapter.isFirstOnly(true);
        mAdapter.setOnRecyclerViewItemChildClickListener(this);
        mAdapter.setOnRecyclerViewItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // OnScrollListener.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Every scroll step collapses the filter panel, so it closes as soon as the user
                // moves the list.
                expandableLayout.collapse();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Each tab sets filterType, highlights itself and refilters using the current team and
        // price range.
        filter_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filteringAll();
            }
        });

        filter_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filteringGoals();
            }
        });

        filter_def.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filteringDefenders();
            }
        });

        filter_midf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filteringMidf();
            }
        });

        filter_att.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filteringAttackers();
            }
        });

        // Shared by the panel header, its title and the arrow, so tapping any of them toggles the
        // panel.
        View.OnClickListener onClickOpenFilter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle();
                // The arrow's rotation direction is chosen from the panel state read right after
                // the toggle: 180→0 when it reports expanded, 0→180 otherwise.
                if (expandableLayout.isExpanded()) {
                    mManager.createRotateAnimator(img_filter_arrow, 180.0f, 0.0f).start();
                } else {
                    mManager.createRotateAnimator(img_filter_arrow, 0.0f, 180.0f).start();
                }
            }
        };

        filter_open.setOnClickListener(onClickOpenFilter);
        filter_text.setOnClickListener(onClickOpenFilter);
        img_filter_arrow.setOnClickListener(onClickOpenFilter);

        txv_filter_teams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });

        // Opens a wheel dialog to choose the sort key. The choice only takes effect when
        // confirmed.
        txv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The order of these labels must match the cases of sortList: price, team, points,
                // minutes, goals. The label at index wheelSelection[0] is also written into
                // txv_rank.
                final ArrayList<String> sortItems = new ArrayList<>();
                sortItems.addAll(Arrays.asList(getString(R.string.price)
                        , getString(R.string.teams)
                        , getString(R.string.player_points)
                        ,getString(R.string.minutes_play)
                        , getString(R.string.goals_scored)));
                View wheelv = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                WheelView wheel = (WheelView) wheelv.findViewById(R.id.wheel_view_wv);
                // The offset of 2 is why the listener below subtracts 2 before using the index.
                wheel.setOffset(2);
                wheel.setItems(sortItems);
                // Starts the wheel at the last confirmed sort, or at the first item when the
                // stored index is -1.
                if (wheelSelection[0] != -1) {
                    wheel.setSeletion(wheelSelection[0]);
                } else {
                    wheel.setSeletion(0);
                }
                // The wheel writes into this temporary holder, so cancelling the dialog leaves
                // wheelSelection and the list order unchanged.
                final int[] pendingSelection = new int[]{wheelSelection[0]};
                wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        XLog.Log.e("WHEEL", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                        // Turns the wheel's reported index into an index into sortItems by
                        // removing the offset of 2; for example, a reported 3 becomes 1, which is
                        // "teams".
                        pendingSelection[0] = selectedIndex - 2;
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.rank_by))
                        .setView(wheelv)
                        .setPositiveButton(getString(R.string.select), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming commits the pending index, relabels the rank view,
                                // re-sorts filteredPlayers in place and republishes it without
                                // refiltering.
                                wheelSelection[0] = pendingSelection[0];
                                txv_rank.setText(getString(R.string.rank_by) + " : " + sortItems.get(wheelSelection[0]));

                                sortList(wheelSelection[0]);

                                mAdapter.setNewData(filteredPlayers);
                                mAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; no filter or sort state changes.
                                dialog.dismiss();
                            }
                        });

                builder.show();

            }
        });

        // 21 ticks give thumb indices 0 to 20, each step worth 0.5 on the price scale.
        rangeBar.setTickCount(21);//number of ticks

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // The left thumb counts up from 4 and the right thumb counts down from 14. For
                // example, indices 2 and 18 give 4 + 1.0 = 5.0 and 14 - 0.5 × 2 = 13.0.
                startPriceFiltering = startFilterPrice + 0.5f * leftThumbIndex;
                endPriceFiltering = endFilterPrice - 0.5f * (20 - rightThumbIndex);

                range_start.setText("" + startPriceFiltering);
                range_end.setText("" + endPriceFiltering);

                XLog.Log.e("left & right", "leftThumbIndex : " + leftThumbIndex + " rightThumbIndex : " + rightThumbIndex);

                // Each thumb move refilters from allPlayers with the new bounds, keeping the
                // current position type, team and sort.
                filterPriceRange(startPriceFiltering, endPriceFiltering);
            }
        });

        return root;
    }

    /**
     * Rebuilds the parent's transferPlayers as goalkeepers, then defenders, midfielders and
     * attackers. Clearing first keeps repeated calls from stacking duplicate entries.
     */
    private void concatChosenPlayers() {
        ((FragmentTransfers)getParentFragment()).transferPlayers.clear();

        ((FragmentTransfers)getParentFragment()).transferPlayers.addAll(((FragmentTransfers)getParentFragment()).transferGoals);
        ((FragmentTransfers)getParentFragment()).transferPlayers.addAll(((FragmentTransfers)getParentFragment()).transferDefs);
        ((FragmentTransfers)getParentFragment()).transferPlayers.addAll(((FragmentTransfers)getParentFragment()).transferMidfs);
        ((FragmentTransfers)getParentFragment()).transferPlayers.addAll(((FragmentTransfers)getParentFragment()).transferAtts);

        XLog.Log.e("transfer players size", ((FragmentTransfers)getParentFragment()).transferPlayers.size() + "");
    }

    /**
     * Linear, case-insensitive id search through the parent's combined list; it returns false when
     * that list is empty.
     */
    private boolean existsInChosenPlayers(Player p) {
        boolean exists = false;

        for (int i = 0; i < ((FragmentTransfers)getParentFragment()).transferPlayers.size(); i++) {
            if (p.getId().equalsIgnoreCase(((FragmentTransfers)getParentFragment()).transferPlayers.get(i).getId())) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Sorts filteredPlayers in place, always in descending order of the chosen key. Any type
     * outside 0 to 4 leaves the order unchanged. Collections.sort is stable, so tied players keep
     * their current relative order.
     */
    private void sortList(int type) {
        switch (type) {
            case 0:
                Collections.sort(filteredPlayers, new Comparator<Player>() {
                    @Override
                    public int compare(Player o1, Player o2) {
                        // Prices are compared as Float values, so 12.5 sorts before 8.0.
                        return Float.valueOf(o2.getPrice()).compareTo(Float.valueOf(o1.getPrice()));
                    }
                });

                break;
            case 1:
                Collections.sort(filteredPlayers, new Comparator<Player>() {
                    @Override
                    public int compare(Player o1, Player o2) {
                        // Team names are compared with plain String.compareTo reversed, which is
                        // case-sensitive and puts names later in the alphabet first.
                        return o2.getName_team().compareTo(o1.getName_team());
                    }
                });

                break;
            case 2:
                Collections.sort(filteredPlayers, new Comparator<Player>() {
                    @Override
                    public int compare(Player o1, Player o2) {
                        // Points, minutes and goals compare as Integer values, highest first.
                        return Integer.valueOf(o2.getPlayer_points()).compareTo(Integer.valueOf(o1.getPlayer_points()));
                    }
                });
                break;
            case 3:
                Collections.sort(filteredPlayers, new Comparator<Player>() {
                    @Override
                    public int compare(Player o1, Player o2) {
                        return Integer.valueOf(o2.getMinutesPlayed()).compareTo(Integer.valueOf(o1.getMinutesPlayed()));
                    }
                });
                break;
            case 4:
                Collections.sort(filteredPlayers, new Comparator<Player>() {
                    @Override
                    public int compare(Player o1, Player o2) {
                        return Integer.valueOf(o2.getGoals_scored()).compareTo(Integer.valueOf(o1.getGoals_scored()));
                    }
                });
                break;
        }
    }

    /**
     * Shows a team picker whose choice sets selectedTeam and refilters the list, keeping the
     * position type, price range and sort.
     */
    public void showListDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.filter_team));

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // A synthetic entry with id "-1" and the localized "all" text is placed at index 0, so
        // picking it clears the team filter through the same path as a real team.
        final ArrayList<TunisianTeam> teams = new ArrayList<TunisianTeam>();

        TunisianTeam t = new TunisianTeam();
        t.setId("-1");
        t.setName_team(getString(R.string.all));
        t.setAbbr_team(getString(R.string.all));

        teams.add(t);
        teams.addAll(mManager.getTunisianTeams());

        SpinnerTeamsAdapter adapters = new SpinnerTeamsAdapter(getActivity(), R.layout.row_spinner_teams, teams);
        builder.setAdapter(adapters, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The abbreviation is what the filters match against each player's getName_team,
                // case-insensitively; the label shows the full name, or the default prompt for
                // "all".
                selectedTeam = teams.get(which).getAbbr_team();

                if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                    txv_filter_teams.setText(getString(R.string.filter_team));
                } else {
                    txv_filter_teams.setText(teams.get(which).getName_team());
                }

                // filterTeam receives the same abbreviation just stored in selectedTeam, so both
                // the field and the argument agree for later filters.
                filterTeam(teams.get(which).getAbbr_team());

                XLog.Log.e("selectedTeam", selectedTeam);
            }
        });

        builder.show();
    }

    /**
     * Returns price, position type and team to their defaults, restores the slider and tab
     * highlight, and shows every player. The current sort index is kept and reapplied.
     */
    public void resetFilters() {
        startPriceFiltering = startFilterPrice;
        endPriceFiltering = endFilterPrice;

        range_start.setText("" + startPriceFiltering);
        range_end.setText("" + endPriceFiltering);

        // Indices 0 and 20 correspond to the 4 to 14 bounds just restored, keeping the slider
        // consistent with the price fields.
        rangeBar.setThumbIndices(0, 20);

        filter_all.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_def.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_att.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));

        filterType = 0;

        selectedTeam = getString(R.string.all);
        txv_filter_teams.setText(getString(R.string.filter_team));

        // Copies every entry of allPlayers back into the displayed list before sorting it.
        filteredPlayers.clear();
        for (int i = 0; i < allPlayers.size(); i++) {
            filteredPlayers.add(allPlayers.get(i));
        }

        sortList(wheelSelection[0]);
        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list for a newly picked team while keeping the current position type and price
     * range. The team comes from the argument rather than selectedTeam, which the dialog has
     * already set to the same value.
     */
    public void filterTeam(String teamAbbr) {
        filteredPlayers.clear();

        switch (filterType) {
            case 0: // Filtre tous
                XLog.Log.e("selectedTeam", teamAbbr);

                for (int i = 0; i < allPlayers.size(); i++) {
                    // Bounds are inclusive on both ends, so at the defaults a player priced
                    // exactly 4.0 or 14.0 is kept.
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (teamAbbr.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering) {
                            // The team test runs only after the price test passes, and it compares
                            // the player's getName_team with the abbreviation, ignoring case.
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(teamAbbr)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                        XLog.Log.e("entered here", "entered here" + startPriceFiltering + " / " + endPriceFiltering + " / " + allPlayers.get(i).getName_team());
                    }
                }

                break;
            case 1: // Filtre gardiens
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (teamAbbr.equalsIgnoreCase(getString(R.string.all))) {
                        // Each position case repeats the same price and team rules with one extra
                        // test: ref_position must equal "1" for goalkeepers, "2", "3" or "4" for
                        // the other cases.
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("1")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("1")) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(teamAbbr)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
            case 2: // Filtre défenseurs
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (teamAbbr.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("2")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("2")) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(teamAbbr)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
            case 3: // Filtre milieux de terrain
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (teamAbbr.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("3")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("3")) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(teamAbbr)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
            case 4: // Filtre attaquants
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (teamAbbr.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("4")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("4")) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(teamAbbr)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
        }

        XLog.Log.e("filteredPlayers", filteredPlayers.size() + "");

        // After any rebuild the current sort is reapplied, so a new filter never loses the chosen
        // order.
        sortList(wheelSelection[0]);
        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The parameters shadow the price fields. The range bar passes those same fields, so the
     * bounds used here match the stored state; the team comes from selectedTeam.
     */
    public void filterPriceRange(float startPriceFiltering, float endPriceFiltering) {
        filteredPlayers.clear();

        switch (filterType) {
            case 0: // Filtre tous
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    // The "all" marker skips the team test; otherwise a player must satisfy both
                    // the price bounds and the team match.
                    if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
            case 1: // Filtre gardiens
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("1")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("1")) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
            case 2: // Filtre défenseurs
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("2")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("2")) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
            case 3: // Filtre milieux de terrain
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("3")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("3")) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
            case 4: // Filtre attaquants
                for (int i = 0; i < allPlayers.size(); i++) {
                    float price = Float.valueOf(allPlayers.get(i).getPrice());

                    if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("4")) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    } else {
                        if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("4")) {
                            if (allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                                filteredPlayers.add(allPlayers.get(i));
                            }
                        }
                    }
                }

                break;
        }

        // Sorting happens before the adapter is refreshed, so the first redraw already shows the
        // ordered list.
        sortList(wheelSelection[0]);

        XLog.Log.e("filteredPricePlayers", "size : " + filteredPlayers.size() + " | start price : " + startPriceFiltering + " | end price : " + endPriceFiltering +
                "");
        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the "All" tab and, when needed, rebuilds the list with only the current price and
     * team tests.
     */
    public void filteringAll() {
        filterType = 0;

        filter_all.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_def.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_att.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));

        // If the displayed list already holds as many entries as allPlayers, it is left as it is,
        // including its order. The rebuild and re-sort only happen when something is filtered out.
        if (filteredPlayers.size() < allPlayers.size()) {
            filteredPlayers.clear();

            for (int i = 0; i < allPlayers.size(); i++) {
                float price = Float.valueOf(allPlayers.get(i).getPrice());

                if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                    if (price >= startPriceFiltering && price <= endPriceFiltering) {
                        filteredPlayers.add(allPlayers.get(i));
                    }
                } else {
                    if (price >= startPriceFiltering && price <= endPriceFiltering) {
                        if (allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam)) {
                            filteredPlayers.add(allPlayers.get(i));
                        }
                    }
                }
            }

            sortList(wheelSelection[0]);

            mAdapter.setNewData(filteredPlayers);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rebuild as case 4 of filterPriceRange, written with a single combined condition; it
     * also highlights the attacker tab.
     */
    public void filteringAttackers() {
        filterType = 4;

        filter_att.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_def.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_all.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));

        filteredPlayers.clear();

        for (int i = 0; i < allPlayers.size(); i++) {
            float price = Float.valueOf(allPlayers.get(i).getPrice());

            if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("4")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            } else {
                // When a team is chosen, the price, team and position tests must all pass in one
                // expression.
                if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam) && allPlayers.get(i).getRef_position().equals("4")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }
        }

        sortList(wheelSelection[0]);

        XLog.Log.e("filtered size", "size : " + filteredPlayers.size());
        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Goalkeeper tab: sets type 1, highlights the tab and keeps only ref_position "1" players
     * within the current price range and team.
     */
    public void filteringGoals() {
        filterType = 1;

        filter_goal.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_dark));
        filter_all.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_def.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_att.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));

        filteredPlayers.clear();

        for (int i = 0; i < allPlayers.size(); i++) {
            float price = Float.valueOf(allPlayers.get(i).getPrice());

            if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("1")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            } else {
                if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam) && allPlayers.get(i).getRef_position().equals("1")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }
        }

        sortList(wheelSelection[0]);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();
        XLog.Log.e("filtered size", "size : " + filteredPlayers.size());
    }

    /**
     * Defender tab: the same rebuild for ref_position "2" with type 2.
     */
    public void filteringDefenders() {
        filterType = 2;

        filter_def.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_all.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_midf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_att.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));

        filteredPlayers.clear();

        for (int i = 0; i < allPlayers.size(); i++) {
            float price = Float.valueOf(allPlayers.get(i).getPrice());

            if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("2")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            } else {
                if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam) && allPlayers.get(i).getRef_position().equals("2")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }
        }

        sortList(wheelSelection[0]);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();
        XLog.Log.e("filtered size", "size : " + filteredPlayers.size());
    }

    /**
     * Midfielder tab: the same rebuild for ref_position "3" with type 3.
     */
    public void filteringMidf() {
        filterType = 3;

        filter_midf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_dark));
        filter_goal.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_def.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_all.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));
        filter_att.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tabs_gray_light));

        filteredPlayers.clear();

        for (int i = 0; i < allPlayers.size(); i++) {
            float price = Float.valueOf(allPlayers.get(i).getPrice());

            if (selectedTeam.equalsIgnoreCase(getString(R.string.all))) {
                if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getRef_position().equals("3")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            } else {
                if (price >= startPriceFiltering && price <= endPriceFiltering && allPlayers.get(i).getName_team().equalsIgnoreCase(selectedTeam) && allPlayers.get(i).getRef_position().equals("3")) {
                    filteredPlayers.add(allPlayers.get(i));
                }
            }
        }

        sortList(wheelSelection[0]);

        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();

        XLog.Log.e("filtered size", "size : " + filteredPlayers.size());
    }

    /**
     * Only the buy button inside a row is handled; the player comes from the adapter at the
     * clicked position.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Player p = (Player) adapter.getItem(position);

        switch (view.getId()) {
            case R.id.btn_buy:
                processOfBuying(p);

                break;
        }
    }

    /**
     * Toggles a player between released and bought. A selected player is released and refunded. An
     * unselected one is placed only if the budget covers the price, a matching stadium place is
     * free, and fewer than three placed players share its team. Each successful path updates the
     * parent's budget, the manager's selected place and the gold label, then notifies the
     * manager's chosen-player listener.
     */
    public void processOfBuying(Player player) {
        // The price is parsed once here and used for both the refund and the purchase arithmetic.
        Float price = Float.valueOf(player.getPrice());

        // A selected player means a release: find the stadium place that holds this player and
        // give the price back.
        if (player.isSelected()) {
            // 1.Player is already selected
            PlayerViewOnStadium mPlayerOnStadium = new PlayerViewOnStadium();

            // Skips places whose player id is null, which are the empty ones, and takes the first
            // case-insensitive id match.
            for (int i = 0; i < mManager.getAllPlayerPlaces().size(); i++) {
                if (mManager.getAllPlayerPlaces().get(i).getPlayer().getId() != null) {
                    if (mManager.getAllPlayerPlaces().get(i).getPlayer().getId().equalsIgnoreCase(player.getId())) {
                        mPlayerOnStadium = mManager.getAllPlayerPlaces().get(i);
                        break;
                    }
                }
            }

            ((FragmentTransfers) getParentFragment()).temporaryBudget = mManager.round(((FragmentTransfers) getParentFragment()).temporaryBudget + price, 2);
            // The refund just above is added to the parent's temporaryBudget and rounded to two
            // decimals, for example 7.25 + 3.5 = 10.75. The player is then flagged as not
            // selected.
            player.setSelected(false);
            this.txv_gold.setText(((FragmentTransfers)getParentFragment()).temporaryBudget + "");
            // The found place, or a fresh place object when no match was found, is handed to the
            // listener carrying the now-unselected player.
            mPlayerOnStadium.setPlayer(player);
            mManager.setSelectedPlacePlayer(mPlayerOnStadium);
            mManager.getListnerPlayerChosen2().onPlayerChosen(mPlayerOnStadium);
        } else {
            // The budget may reach exactly zero. For example, 5.0 left and a price of 5.0 passes,
            // while a price of 5.5 falls through with no message and only the final adapter
            // refresh.
            if (((FragmentTransfers)getParentFragment()).temporaryBudget - price >= 0) {
                // A selected place id of "-1" means no particular slot is targeted, so a free slot
                // of the player's position has to be found.
                if (mManager.getSelectedPlacePlayer().getId().equalsIgnoreCase("-1")) {
                    // Recherche d'un endroit vide dans le stade
                    ArrayList<PlayerViewOnStadium> listPlayerRef = new ArrayList<>();

                    for (int j = 0; j < mManager.getAllPlayerPlaces().size(); j++) {
                        // Places whose player has no ref_position are skipped before comparing, so
                        // only places tied to the same position type are collected.
                        if (mManager.getAllPlayerPlaces().get(j).getPlayer().getRef_position() != null) {
                            if (mManager.getAllPlayerPlaces().get(j).getPlayer().getRef_position().equalsIgnoreCase(player.getRef_position())) {
                                listPlayerRef.add(mManager.getAllPlayerPlaces().get(j));
                            }
                        }
                    }

                    XLog.Log.e("num places availables", listPlayerRef.size() + "");

                    PlayerViewOnStadium mPlayerViewOnStadium = new PlayerViewOnStadium();
                    int positionToPlaceIn = 0;

                    // The first collected place whose player id is null is treated as free.
                    // positionToPlaceIn only works as a found flag, 0 or 1.
                    for (int k = 0; k < listPlayerRef.size(); k++) {
                        if (listPlayerRef.get(k).getPlayer().getId() == null) {
                            positionToPlaceIn = 1;
                            mPlayerViewOnStadium = listPlayerRef.get(k);
                            break;
                        }
                    }

                    XLog.Log.e("positionToPlaceIn", positionToPlaceIn + "");

                    // With a free slot found, the per-team cap is checked before anything is
                    // changed.
                    if (positionToPlaceIn > 0) {
                        // Il reste encore de la place
                        int num = 0;

                        // Counts stadium places whose player's team matches this player's,
                        // ignoring case; empty places are skipped by the null team test.
                        for (int p = 0; p < mManager.getAllPlayerPlaces().size(); p++) {
                            if (mManager.getAllPlayerPlaces().get(p).getPlayer().getName_team() != null) {
                                if (player.getName_team().equalsIgnoreCase(mManager.getAllPlayerPlaces().get(p).getPlayer().getName_team())) {
                                    num++;
                                }
                            }
                        }

                        // The cap allows a third player from one team but not a fourth. With two
                        // already placed, num is 2 and the buy goes ahead; with three, it is
                        // refused.
                        if (num < 3) {
                            // Il reste encore de la place dans le terrain
                            player.setCanBeSelected(true);
                            // The player is flagged selected, put into the free place, made the
                            // manager's selected place, and announced to the listener before the
                            // budget is charged.
                            player.setSelected(true);
                            mPlayerViewOnStadium.setPlayer(player);
                            mManager.setSelectedPlacePlayer(mPlayerViewOnStadium);
                            mManager.getListnerPlayerChosen2().onPlayerChosen(mPlayerViewOnStadium);
                            // Reads the parent's per-position counters after the listener call.
                            // When goalkeepers reach 2, defenders 5, midfielders 5 or attackers 3,
                            // the pager returns to page 0 without animation.
                            int posWa = Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position());
                            switch (posWa) {
                                case 1:
                                    if (((FragmentTransfers)getParentFragment()).temporaryNumberOfGoals == 2) {
                                        verticalViewPager.setCurrentItem(0, false);
                                    }
                                    break;
                                case 2:
                                    if (((FragmentTransfers)getParentFragment()).temporaryNumberOfDefenders == 5) {
                                        verticalViewPager.setCurrentItem(0, false);
                                    }
                                    break;
                                case 3:
                                    if (((FragmentTransfers)getParentFragment()).temporaryNumberOfMidfs == 5) {
                                        verticalViewPager.setCurrentItem(0, false);
                                    }
                                    break;
                                case 4:
                                    if (((FragmentTransfers)getParentFragment()).temporaryNumberOfAttakers == 3) {
                                        verticalViewPager.setCurrentItem(0, false);
                                    }
                                    break;
                            }
                            ((FragmentTransfers) getParentFragment()).temporaryBudget = mManager.round(((FragmentTransfers) getParentFragment()).temporaryBudget - price, 2);
                            this.txv_gold.setText(((FragmentTransfers) getParentFragment()).temporaryBudget + "");

                        } else {
                            // Limite de joueurs dans le même team atteinte!
                            player.setCanBeSelected(false);
                            // The player is marked as unable to be selected, and the user is told
                            // the team limit is reached; budget and places are untouched.
                            Toast.makeText(getActivity(), "Limit team", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Retirer un joueur avant d'ajouter un autre
                        Toast.makeText(getActivity(), "Please remove one player before", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Takes the free-slot search when the targeted place holds a different
                    // position, or when its current player is still selected. Only a same-position
                    // place whose player is unselected is filled directly by the final branch.
                    if (!player.getRef_position().equalsIgnoreCase(mManager.getSelectedPlacePlayer().getPlayer().getRef_position()) || mManager.getSelectedPlacePlayer().getPlayer().isSelected()) {
                        // On trouve l'endroit dans le stade
                        ArrayList<PlayerViewOnStadium> listPlayerRef = new ArrayList<PlayerViewOnStadium>();

                        for (int j = 0; j < mManager.getAllPlayerPlaces().size(); j++) {
                            // Unlike the first search, this one calls equalsIgnoreCase on every
                            // place's ref_position without a null check.
                            if (mManager.getAllPlayerPlaces().get(j).getPlayer().getRef_position().equalsIgnoreCase(player.getRef_position())) {
                                listPlayerRef.add(mManager.getAllPlayerPlaces().get(j));
                            }
                        }

                        XLog.Log.e("num places availables", listPlayerRef.size() + "");

                        PlayerViewOnStadium mPlayerViewOnStadium = new PlayerViewOnStadium();
                        int positionToPlaceIn = 0;

                        for (int k = 0; k < listPlayerRef.size(); k++) {
                            // As before, the first place with a null player id is the slot that
                            // will be filled.
                            if (listPlayerRef.get(k).getPlayer().getId() == null) {
                                positionToPlaceIn = 1;
                                mPlayerViewOnStadium = listPlayerRef.get(k);
                                break;
                            }
                        }

                        XLog.Log.e("positionToPlaceIn", positionToPlaceIn + "");

                        if (positionToPlaceIn > 0) {
                            // Il reste encore de la place
                            int num = 0;

                            for (int p = 0; p < mManager.getAllPlayerPlaces().size(); p++) {
                                if (mManager.getAllPlayerPlaces().get(p).getPlayer().getName_team() != null) {
                                    if (player.getName_team().equalsIgnoreCase(mManager.getAllPlayerPlaces().get(p).getPlayer().getName_team())) {
                                        num = num + 1;
                                    }
                                }
                            }
                            // Same three-per-team cap as the first branch, counted over all
                            // stadium places.
                            if (num < 3) {
                                // Il reste encore de la place dans le terrain
                                player.setCanBeSelected(true);
                                player.setSelected(true);
                                mPlayerViewOnStadium.setPlayer(player);
                                mManager.setSelectedPlacePlayer(mPlayerViewOnStadium);
                                mManager.getListnerPlayerChosen2().onPlayerChosen(mPlayerViewOnStadium);

                                // The page jump uses the same per-position thresholds as the first
                                // branch.
                                int posWa = Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position());
                                switch (posWa) {
                                    case 1:
                                        if (((FragmentTransfers)getParentFragment()).temporaryNumberOfGoals == 2) {
                                            verticalViewPager.setCurrentItem(0, false);
                                        }
                                        break;
                                    case 2:
                                        if (((FragmentTransfers)getParentFragment()).temporaryNumberOfDefenders == 5) {
                                            verticalViewPager.setCurrentItem(0, false);
                                        }
                                        break;
                                    case 3:
                                        if (((FragmentTransfers)getParentFragment()).temporaryNumberOfMidfs == 5) {
                                            verticalViewPager.setCurrentItem(0, false);
                                        }
                                        break;
                                    case 4:
                                        if (((FragmentTransfers)getParentFragment()).temporaryNumberOfAttakers == 3) {
                                            verticalViewPager.setCurrentItem(0, false);
                                        }
                                        break;
                                }
                                ((FragmentTransfers) getParentFragment()).temporaryBudget = mManager.round(((FragmentTransfers) getParentFragment()).temporaryBudget - price, 2);
                                this.txv_gold.setText(((FragmentTransfers) getParentFragment()).temporaryBudget + "");
                            } else {
                                // Limite de joueurs dans le même team atteinte!
                                player.setCanBeSelected(false);
                                Toast.makeText(getActivity(), "Limit team", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Retirer un joueur avant d'ajouter un autre
                            Toast.makeText(getActivity(), "Please remove one player before", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Il reste de la place avec le même ref_position
                        int num = 0;
                        // Final branch: the targeted place has the same position and holds an
                        // unselected player, so that place is refilled directly, with no free-slot
                        // search. Only the team cap is checked.
                        for (int p = 0; p < mManager.getAllPlayerPlaces().size(); p++) {
                            if (mManager.getAllPlayerPlaces().get(p).getPlayer().getName_team() != null) {
                                if (player.getName_team().equalsIgnoreCase(mManager.getAllPlayerPlaces().get(p).getPlayer().getName_team())) {
                                    num = num + 1;
                                }
                            }
                        }

                        // Fewer than three placed players from this team lets the buy proceed into
                        // the targeted place.
                        if (num < 3) {
                            // Il reste encore de la place dans le terrain
                            player.setCanBeSelected(true);
                            player.setSelected(true);
                            // The manager's current selected place object is updated in place
                            // rather than replaced, then passed to the listener.
                            mManager.getSelectedPlacePlayer().setPlayer(player);
                            mManager.getListnerPlayerChosen2().onPlayerChosen(mManager.getSelectedPlacePlayer());
                            int posWa = Integer.valueOf(mManager.getSelectedPlacePlayer().getPlayer().getRef_position());
                            switch (posWa) {
                                case 1:
                                    if (((FragmentTransfers)getParentFragment()).temporaryNumberOfGoals == 2) {
                                        verticalViewPager.setCurrentItem(0, false);
                                    }
                                    break;
                                case 2:
                                    if (((FragmentTransfers)getParentFragment()).temporaryNumberOfDefenders == 5) {
                                        verticalViewPager.setCurrentItem(0, false);
                                    }
                                    break;
                                case 3:
                                    if (((FragmentTransfers)getParentFragment()).temporaryNumberOfMidfs == 5) {
                                        verticalViewPager.setCurrentItem(0, false);
                                    }
                                    break;
                                case 4:
                                    if (((FragmentTransfers)getParentFragment()).temporaryNumberOfAttakers == 3) {
                                        verticalViewPager.setCurrentItem(0, false);
                                    }
                                    break;
                            }
                            ((FragmentTransfers) getParentFragment()).temporaryBudget = mManager.round(((FragmentTransfers) getParentFragment()).temporaryBudget - price, 2);

                            // The budget is logged after rounding and again after the label
                            // update, with the same value both times.
                            XLog.Log.e("temporaryBudgetTransfrt2Post", "temporaryBudget" + ((FragmentTransfers) getParentFragment()).temporaryBudget);

                            this.txv_gold.setText(((FragmentTransfers)getParentFragment()).temporaryBudget + "");



                            XLog.Log.e("temporaryBudgetTransfrt2PostafterRound", "temporaryBudget" + ((FragmentTransfers) getParentFragment()).temporaryBudget);
                        } else {
                            // Limite de joueurs dans le même team atteinte!
                            player.setCanBeSelected(false);
                            // Refusal leaves the targeted place and budget untouched.
                            Toast.makeText(getActivity(), "Limit team", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        // Every path, including refusals and the silent over-budget case, ends by republishing
        // filteredPlayers so changed selected flags are redrawn.
        mAdapter.setNewData(filteredPlayers);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the player's detail view through MainActivity.
     */
    @Override
    public void onItemClick(View view, int position) {
        // The isAdded check avoids touching the activity once this fragment has been detached.
        if (isAdded()) {
        // The position indexes filteredPlayers because that is the list the adapter displays.
        Player p = filteredPlayers.get(position);

            // getPlayerInfos declares key and TLS related checked exceptions; each one is only
            // printed, and no message is shown to the user.
            try {
                ((MainActivity)getActivity()).getPlayerInfos(p);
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

    /**
     * Called by the parent when its own tutorial part ends. It shows this page's three-step
     * walkthrough unless the "tutoTransfers" preference says it was already completed.
     */
    @Override
    public void onPartComplete() {
        if (!Prefs.getBoolean("tutoTransfers", false)) {
            // The 100 ms delay lets the layout settle before the showcase measures its first
            // target.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Step counter kept in an array so the click listener can increment it. Each
                    // click advances the walkthrough by one step.
                    int counter2[] = new int[]{0};
                    final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    // TextPaint sizes are in raw pixels: 14 for the body text and 18 for the red
                    // bold title.
                    text.setTextSize(14);
                    text.setColor(Color.WHITE);
                    text.setTypeface(CFFonts.getOpenSansLight());

                    final TextPaint text2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    text2.setTextSize(18);
                    text2.setColor(Color.RED);
                    text2.setTypeface(CFFonts.getOpenSansBold());

                    // A custom button replaces the showcase's end button, so its text can change
                    // on the last step.
                    final Button button = (Button) getActivity().getLayoutInflater().inflate(R.layout.tuto_ok_button, null);

                    button.setText(getString(R.string.next_tuto));
                    button.setTypeface(CFFonts.getOpenSansLight());

                    // The first step highlights the gold label that shows the remaining budget.
                    showcaseViewTransfers2 = new ShowcaseView.Builder(getActivity())
                            .withNewStyleShowcase()
                            .setTarget(new ViewTarget(txv_gold))
                            .setContentTitle(getString(R.string.tuto_transfers_title))
                            .setContentTextPaint(text)
                            .setContentText(getString(R.string.tuto_transferts_3))
                            .setContentTitlePaint(text2)
                            .setStyle(R.style.CustomShowcaseTheme2)
                            .replaceEndButton(button)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Click 0 moves the highlight to the filter title, click 1
                                    // removes the target and shows the final centered text, and
                                    // click 2 finishes.
                                    switch (counter2[0]) {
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
                                            showcaseViewTransfers2.forceTextPosition(-1);
                                            break;
                                        case 2:
                                            // The preference is written only on this third click,
                                            // so onPartComplete skips the tutorial afterwards.
                                            Prefs.putBoolean("tutoTransfers", true);

                                            showcaseViewTransfers2.hide();
                                            // After hiding, the pager scrolls back to page 0 with
                                            // animation.
                                            verticalViewPager.setCurrentItem(0, true);
                                            break;
                                    }
                                    counter2[0]++;
                                }
                            })
                            .setShowcaseEventListener(new OnShowcaseEventListener() {
                                @Override
                                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                }

                                // Clears MainActivity.tutoIsShown once the showcase has fully
                                // hidden, pairing with the flag set when it shows.
                                @Override
                                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                    ((MainActivity)getActivity()).tutoIsShown = false;
                                }

                                // Sets MainActivity.tutoIsShown while the walkthrough is visible.
                                @Override
                                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                    ((MainActivity)getActivity()).tutoIsShown = true;
                                }

                                @Override
                                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                }
                            })
                            .build();

                    // Text alignment and position are applied after build, so the first step uses
                    // normal alignment with the text below the gold label.
                    showcaseViewTransfers2.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewTransfers2.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                    showcaseViewTransfers2.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                }
            }, 100);


        }
    }
}
