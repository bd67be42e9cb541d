/*
 * Shows a user's fantasy line-ups, one per matchday, on a drawn pitch, with that matchday's
 * points, ranking, penalty and ranking trend, and opens a stats card when a placed player is
 * tapped. getMyProfile fetches every matchday's line-up and splits each team into substitutes,
 * goalkeepers, defenders, midfielders and attackers. It stores them by matchday label in
 * profileJourneysTeams and keeps the labels, sorted, in mMatchdays. actualPosition indexes
 * mMatchdays: the horizontal matchday strip, its two arrows and row taps move it, then
 * changeTeamWithPosition copies that matchday's players into five role lists, and
 * placePlayersOnStadium fills the slots and tags each slot view with its Player, which onTouch
 * reads to request that player's stats for the selected matchday. For the own profile the parsed
 * data is kept on CFManager and onStart reuses it instead of fetching again.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.AdapterMatchdaysProfile;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.PlayerProfileStats;
import com.teltanex.coachingfoot.models.ProfileTeamJourney;
import com.teltanex.coachingfoot.utils.ResizableImageView;
import com.teltanex.coachingfoot.utils.SelectedItemDecoration;
import com.teltanex.coachingfoot.utils.VerticalTextView;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the touch listener of all 18 player slot layouts, 14 on the pitch and 4 on the
 * bench, so onTouch below handles every slot tap in one place.
 */
public class FragmentProfile extends NavigationFragment implements View.OnTouchListener {

    /**********************************************************************************************/
    /********************************  Initialisations ********************************************/
    /*******************************************************************************************/

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Starts from whatever animation the superclass supplies. When that is null but a
        // transition resource id was given, the animation is loaded from that resource, so the
        // hardware-layer handling below still applies to it.
        Animation a = super.onCreateAnimation(transit, enter, nextAnim);
        // View layer types exist from API 11 onward, so on older devices the animation is returned
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (a == null && nextAnim != 0) {
                a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            if (a != null) {

                // For the length of the transition the fragment's view is rendered into a hardware
                // layer, so the animation can move a cached texture instead of redrawing the whole
                // pitch every frame.
                getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The layer is dropped once the animation ends to free the off-screen
                        // buffer. Keeping it would hold that memory for the rest of the fragment's
                        // life and re-render the layer on every view change.
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }

        // Still null when neither the superclass nor a resource id supplied an animation, in which
        // case no transition runs.
        return a;
    }

    /**
     * Root of the inflated profile layout. getVariableDeclaration looks up the fragment's child
     * views through this field, so it has to be assigned before that call.
     */
    private View rootView;
    /**
     * Shared CFManager instance set in onCreateView. It supplies the access token, the API
     * language, the logged-in user and the cached matchdays and teams of the own profile.
     */
    private CFManager mManager;
    /**
     * Id of the user whose line-ups are requested. It is chosen once in onCreateView and sent with
     * every profile request from this fragment.
     */
    private String UserId;
    private TextView toolbar_title;
    /**
     * Progress dialog for one player-stats request. A new one is created in each request's onStart
     * and dismissed by every outcome handler of that request.
     */
    private SweetAlertDialog loading;
    private PercentRelativeLayout details_content, ly_top, ly_bg_lock, layout_substitutes;
    /**
     * content_frame and ly_loading are looked up in the hosting activity's layout, not in this
     * fragment's view, so their visibility changes here affect the whole screen.
     */
    private FrameLayout content_frame;
    private RelativeLayout ly_loading, ly_stats;
    private ResizableImageView bg_stadium, bg_lock;
    private LinearLayout ly_subs_1, ly_subs_2, ly_subs_3, ly_subs_4, ly_matchdays, ly_txt_matchday, ly_goal_1, ly_att_3, ly_att_2, ly_att_1, ly_midf_5, ly_midf_4, ly_midf_3, ly_midf_2, ly_midf_1, ly_def_5, ly_def_4, ly_def_3, ly_def_2, ly_def_1;
    private TextView points_penalty, points_penalty_title, matchday_ranking, matchday_ranking_title, points_journey, points_journey_title, points_provisoire, txv_calcul, txv_subs_1_name, txv_subs_2_name, txv_subs_3_name, txv_subs_4_name, txv_goal_1_name, txv_def_1_name, txv_def_2_name, txv_def_3_name, txv_def_4_name, txv_def_5_name, txv_midf_1_name, txv_midf_2_name, txv_midf_3_name, txv_midf_4_name, txv_midf_5_name, txv_att_1_name, txv_att_2_name, txv_att_3_name;
    private VerticalTextView subs_title;
    private TextView txv_goal_1_note, txv_def_1_note, txv_def_2_note, txv_def_3_note, txv_def_4_note, txv_def_5_note, txv_midf_1_note, txv_midf_2_note, txv_midf_3_note, txv_midf_4_note, txv_midf_5_note, txv_att_1_note, txv_att_2_note, txv_att_3_note, txv_matchday_Right, txv_matchday_left;
    private LinearLayout layout_goals, layout_defenders, layout_midf, layout_att;
    private ImageView journey_status, img_arrow_right, img_arrow_left, sp_name_subs_4, sp_name_subs_3, sp_name_subs_2, img_subs_4, img_subs_3, img_subs_2, img_subs_1, img_goal_1, img_def_1, img_def_2, img_def_3, img_def_4, img_def_5, img_midf_1, img_midf_2, img_midf_3, img_midf_4, img_midf_5, img_att_1, img_att_2, img_att_3;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ShimmerTextView txv_en_raison;
    private Shimmer shimmer;
    /**
     * Players of the matchday on screen, split by role. changeTeamWithPosition empties and refills
     * them from profileJourneysTeams, and placePlayersOnStadium reads them to fill the slots.
     */
    private ArrayList<Player> myGoals = new ArrayList<>(), myDefs = new ArrayList<>(), myMidfs = new ArrayList<>(), myAtts = new ArrayList<>(), mySubs = new ArrayList<>();
    private Vibrator mVibrator;
    private RecyclerView mMatchdaysRcView;
    private AdapterMatchdaysProfile mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Index into mMatchdays of the matchday on screen. It is -1 while a profile fetch is running
     * and is set to the last index, the latest matchday after sorting, once data arrives; the
     * arrows and row taps move it.
     */
    private int actualPosition = 0;
    /**
     * Team and figures for each matchday, keyed by the same display label that mMatchdays holds,
     * so the label at actualPosition always finds its entry here.
     */
    private ConcurrentHashMap<String, ProfileTeamJourney> profileJourneysTeams = new ConcurrentHashMap<>();
    /**
     * Matchday labels sorted by their numeric part. The same list object is handed to the strip
     * adapter, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<String> mMatchdays = new ArrayList<>();
    /**
     * Log tag used by every XLog call in this class.
     */
    String tag = "FragmentProfile";

    /**
     * Inflates the layout, picks the user id, binds and styles the views and wires slot touch
     * handling. Data is loaded later, in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        mManager = CFManager.getInstance(getActivity());

        // With arguments another user's profile is shown. Without them, a non-zero fromSplash()
        // takes the id from the user loaded in CFManager; otherwise the id stored in preferences
        // under user_id is used, or an empty string when none is stored.
        if (getArguments() != null) {
            // Another user's profile (UsersProfile) names that user.
            UserId = getArguments().getString("UserId");
        } else if (mManager.fromSplash()!=0) {
            UserId = mManager.getUser().getUserId();
        }
        else{
            UserId = Prefs.getString("user_id","");
        }

        // Binding must come before everything below that touches a view field, since each of those
        // fields is null until it runs.
        getVariableDeclaration(rootView);

        // Pushes the activity's loading panel 100 pixels down from the top, since setMargins takes
        // pixels. Any exception, such as a ClassCastException when the panel's params are not
        // RelativeLayout params, is printed and the layout is left as it was.
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ly_loading.getLayoutParams();
            params.setMargins(0, 100, 0, 0); // left, top, right, bottom
            ly_loading.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exactly one of the two matchday captions is visible: the left one in French mode, the
        // right one otherwise.
        if (mManager.isFrenchMode()) {
            txv_matchday_left.setVisibility(View.VISIBLE);
            txv_matchday_Right.setVisibility(View.GONE);
        } else {
            txv_matchday_Right.setVisibility(View.VISIBLE);
            txv_matchday_left.setVisibility(View.GONE);
        }

        // "0" is tested first, so parseInt sees only other values. The notice shows when the
        // registered matchday is "0" or later than the last calculated one. With no user loaded
        // (a profile opened from a push message) it is not shown.
        if (mManager.getUser() != null && (mManager.getUser().getRegistred_matchday().equals("0") || Integer.parseInt(mManager.getUser().getRegistred_matchday()) > mManager.getUser().getCaculated_matchday())) {
            // Example: if getNumberMatchday() gives 12, the text reads part1, 12 and part2 joined
            // by spaces. This class only ever makes the notice visible; nothing here hides it
            // again.
            txv_en_raison.setText(getString(R.string.matchday_not_calculated_part1) + " " + mManager.getUser().getNumberMatchday() + " " + getString(R.string.matchday_not_calculated_part2));
            txv_en_raison.setVisibility(View.VISIBLE);
        }

        // Titles use the light face, figures, player names and points the bold face, and the
        // provisional label, calculation notice and matchday captions the semi-bold face.
        points_penalty.setTypeface(CFFonts.getOpenSansBold());
        points_penalty_title.setTypeface(CFFonts.getOpenSansLight());
        matchday_ranking.setTypeface(CFFonts.getOpenSansBold());
        matchday_ranking_title.setTypeface(CFFonts.getOpenSansLight());
        points_journey.setTypeface(CFFonts.getOpenSansBold());
        points_journey_title.setTypeface(CFFonts.getOpenSansLight());
        points_provisoire.setTypeface(CFFonts.getOpenSansSemiBold());
        txv_calcul.setTypeface(CFFonts.getOpenSansSemiBold());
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
        txv_matchday_left.setTypeface(CFFonts.getOpenSansSemiBold());
        txv_matchday_Right.setTypeface(CFFonts.getOpenSansSemiBold());
        txv_en_raison.setTypeface(CFFonts.getOpenSansSemiBold());

        // The shimmer starts on the notice whether or not the check above made it visible: each
        // pass lasts 900 ms and begins after a 300 ms delay.
        shimmer = new Shimmer();
        shimmer.setDuration(900).setStartDelay(300).setDirection(1).start(txv_en_raison);

        // A TextView with marquee ellipsizing only scrolls long text while it is selected, so
        // every player name view is marked selected once here. Short names are not affected.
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
        txv_subs_1_name.setSelected(true);
        txv_subs_2_name.setSelected(true);
        txv_subs_3_name.setSelected(true);
        txv_subs_4_name.setSelected(true);

        // Every pitch and bench slot shares this fragment as its touch listener. onTouch finds the
        // player through the slot's tag, which only placePlayersOnStadium sets, so a slot without
        // a tag does nothing when tapped.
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

        ly_subs_1.setOnTouchListener(this);
        ly_subs_2.setOnTouchListener(this);
        ly_subs_3.setOnTouchListener(this);
        ly_subs_4.setOnTouchListener(this);

        return rootView;
    }

    /**
     * Sets up the matchday strip and its arrows, then either reuses cached own-profile data or
     * fetches the profile. All of this runs on every start of the fragment, not only the first.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The strip is a horizontal RecyclerView. Its adapter is created later, by
        // initializeTopAdapter, once the matchdays are known.
        mMatchdaysRcView = (RecyclerView) rootView.findViewById(R.id.recycler_view_matchDay);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mMatchdaysRcView.setLayoutManager(mLinearLayoutManager);
        // The left arrow is turned 180 degrees so that it points the opposite way.
        img_arrow_left.setRotation(180);

        // When a scroll changes state the arrows are checked again. They depend only on
        // actualPosition, not on which rows are visible.
        mMatchdaysRcView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                checkArrow();
            }
        });

        // Right arrow: moves one matchday later unless already on the last label. Example with 6
        // matchdays and actualPosition 4: it becomes 5, the strip scrolls to row 5, rows 0 to 4
        // are marked unselected, row 5 selected, and the pitch is redrawn for that matchday.
        img_arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (actualPosition < mMatchdays.size() - 1) {
                    actualPosition++;
                    mMatchdaysRcView.scrollToPosition(actualPosition);

                    // Every row index other than the new one is set to false, so exactly one entry
                    // in the selection map stays true. Only the newly selected row is passed to
                    // notifyItemChanged.
                    for (int i = 0; i < mAdapter.getmItems().size(); i++) {
                        if (i != actualPosition) {
                            mAdapter.getIsStringSelectedMap().put(i, false);
                        }
                    }

                    mAdapter.getIsStringSelectedMap().put(actualPosition, true);
                    mAdapter.notifyItemChanged(actualPosition);
                    changeTeamWithPosition(actualPosition);
                }

                // Called even when the index did not move, so after any tap the arrows match the
                // current index.
                checkArrow();
            }
        });

        // Left arrow: mirror of the right arrow, stepping to the previous matchday. At index 0, or
        // at -1 while a fetch runs, the guard fails and only the arrows are checked.
        img_arrow_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (actualPosition > 0) {
                    actualPosition--;
                    mMatchdaysRcView.scrollToPosition(actualPosition);

                    for (int i = 0; i < mAdapter.getmItems().size(); i++) {
                        if (i != actualPosition) {
                            mAdapter.getIsStringSelectedMap().put(i, false);
                        }
                    }

                    mAdapter.getIsStringSelectedMap().put(actualPosition, true);
                    mAdapter.notifyItemChanged(actualPosition);
                    changeTeamWithPosition(actualPosition);
                }


                checkArrow();
            }
        });


        // Data cached by an earlier fetch of the own profile is reused only when both the matchday list and the team
        // map are non-empty. Otherwise the profile is requested.
        if (getArguments() == null && mManager.getProfileMatchdays().size() > 0 && mManager.getProfileJourneysTeams().size() > 0 ) {
            // The cached labels are copied into mMatchdays instead of replacing the list, because
            // mMatchdays is the object handed to the strip adapter.
            mMatchdays.clear();
            mMatchdays.addAll(mManager.getProfileMatchdays());

            // profileJourneysTeams now refers to the map object CFManager returns, so later clears
            // and puts on the field act on that same object.
            profileJourneysTeams = mManager.getProfileJourneysTeams();
            // Starts on the latest matchday, which is the last label after the numeric sort.
            actualPosition = mMatchdays.size()-1;

            initializeTopAdapter();
            changeTeamWithPosition(actualPosition);

            // No request runs on this path, so the activity's loading panel is hidden and the
            // content shown right away.
            ly_loading.setVisibility(View.GONE);
            content_frame.setVisibility(View.VISIBLE);

          }
        else {
            // The four checked exceptions are declared by getMyProfile. Each is only printed, so
            // on that path the loading panel stays as it is.
            try {
                getMyProfile();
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

        // Pull-to-refresh always requests the profile again, including the own profile whose data
        // is cached. A successful reply then overwrites that cache.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        try {
                            getMyProfile();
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
        );

    }

    /**
     * Binds the view fields. Lookups go through rootView, except for the toolbar title, content
     * frame and loading panel, which are searched in the activity's layout.
     */
    private void getVariableDeclaration(View view) {

        // The vibrator gives the 100 ms pulse in onTouch.
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);

        content_frame = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);

        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        details_content = (PercentRelativeLayout) rootView.findViewById(R.id.details_content);
        ly_stats = (RelativeLayout) rootView.findViewById(R.id.ly_stats);
        subs_title = (VerticalTextView) rootView.findViewById(R.id.subs_title);
        // The bench caption is given its typeface here, not in the typeface block of onCreateView.
        subs_title.setTypeface(CFFonts.getOpenSansSemiBold());
        ly_bg_lock = (PercentRelativeLayout) rootView.findViewById(R.id.ly_bg_lock);
        bg_stadium = (ResizableImageView) rootView.findViewById(R.id.bg_stadium);
        bg_lock = (ResizableImageView) rootView.findViewById(R.id.bg_lock);
        txv_calcul = (TextView) rootView.findViewById(R.id.txv_calcul);
        img_arrow_left = (ImageView) rootView.findViewById(R.id.img_arrow_left);
        img_arrow_right = (ImageView) rootView.findViewById(R.id.img_arrow_right);

        ly_matchdays = (LinearLayout) rootView.findViewById(R.id.ly_matchdays);
        txv_en_raison = (ShimmerTextView) rootView.findViewById(R.id.txv_en_raison);

        // The penalty and ranking views are bound to the ids points_moy and points_total.
        // changeTeamWithPosition writes a matchday's penalty and ranking into them.
        points_penalty = (TextView) rootView.findViewById(R.id.points_moy);
        points_penalty_title = (TextView) rootView.findViewById(R.id.points_moy_title);
        matchday_ranking = (TextView) rootView.findViewById(R.id.points_total);
        matchday_ranking_title = (TextView) rootView.findViewById(R.id.points_total_title);
        points_journey = (TextView) rootView.findViewById(R.id.points_journey);
        points_journey_title = (TextView) rootView.findViewById(R.id.points_journey_title);
        points_provisoire = (TextView) rootView.findViewById(R.id.points_provisoire);
        txv_matchday_left = (TextView) rootView.findViewById(R.id.txv_matchday_left);
        txv_matchday_Right = (TextView) rootView.findViewById(R.id.txv_matchday_right);
        journey_status = (ImageView) rootView.findViewById(R.id.journey_status);
        // Slot containers: one goalkeeper, five defenders, five midfielders, three attackers and
        // four substitutes. They carry the touch listener and the Player tag and are shown or
        // hidden per formation.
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
        ly_subs_3 = (LinearLayout) rootView.findViewById(R.id.ly_subs_3);
        ly_subs_4 = (LinearLayout) rootView.findViewById(R.id.ly_subs_4);
        layout_goals = (LinearLayout) rootView.findViewById(R.id.layout_goals);
        layout_defenders = (LinearLayout) rootView.findViewById(R.id.layout_defenders);
        layout_midf = (LinearLayout) rootView.findViewById(R.id.layout_midf);
        layout_att = (LinearLayout) rootView.findViewById(R.id.layout_att);
        layout_substitutes = (PercentRelativeLayout) rootView.findViewById(R.id.layout_substitutes);
        // Photo views, one per slot. placePlayersOnStadium fills them through
        // CFManager.loadSVGWithGlideInto.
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
        txv_goal_1_note = (TextView) rootView.findViewById(R.id.txv_goal_1_note);
        txv_def_1_note = (TextView) rootView.findViewById(R.id.txv_def_1_note);
        txv_def_2_note = (TextView) rootView.findViewById(R.id.txv_def_2_note);
        txv_def_3_note = (TextView) rootView.findViewById(R.id.txv_def_3_note);
        txv_def_4_note = (TextView) rootView.findViewById(R.id.txv_def_4_note);
        txv_def_5_note = (TextView) rootView.findViewById(R.id.txv_def_5_note);
        txv_midf_1_note = (TextView) rootView.findViewById(R.id.txv_midf_1_note);
        txv_midf_2_note = (TextView) rootView.findViewById(R.id.txv_midf_2_note);
        txv_midf_3_note = (TextView) rootView.findViewById(R.id.txv_midf_3_note);
        txv_midf_4_note = (TextView) rootView.findViewById(R.id.txv_midf_4_note);
        txv_midf_5_note = (TextView) rootView.findViewById(R.id.txv_midf_5_note);
        txv_att_1_note = (TextView) rootView.findViewById(R.id.txv_att_1_note);
        txv_att_2_note = (TextView) rootView.findViewById(R.id.txv_att_2_note);
        txv_att_3_note = (TextView) rootView.findViewById(R.id.txv_att_3_note);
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
        txv_subs_1_name = (TextView) rootView.findViewById(R.id.txv_subs_1_name);
        txv_subs_2_name = (TextView) rootView.findViewById(R.id.txv_subs_2_name);
        txv_subs_3_name = (TextView) rootView.findViewById(R.id.txv_subs_3_name);
        txv_subs_4_name = (TextView) rootView.findViewById(R.id.txv_subs_4_name);
        img_subs_1 = (ImageView) rootView.findViewById(R.id.img_subs_1);
        img_subs_2 = (ImageView) rootView.findViewById(R.id.img_subs_2);
        img_subs_3 = (ImageView) rootView.findViewById(R.id.img_subs_3);
        img_subs_4 = (ImageView) rootView.findViewById(R.id.img_subs_4);
        // Position badges for bench slots 2 to 4. Slot 1 has none, since only substitutes with
        // position 1 are placed there.
        sp_name_subs_2 = (ImageView) rootView.findViewById(R.id.sp_name_subs_2);
        sp_name_subs_3 = (ImageView) rootView.findViewById(R.id.sp_name_subs_3);
        sp_name_subs_4 = (ImageView) rootView.findViewById(R.id.sp_name_subs_4);
    }

    /*********************************************************************************************/
    /***********************************  My profile ************************************************/
    /*******************************************************************************************/

    public void getMyProfile() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // Requests all matchday line-ups of UserId in the API language, with a client built from
        // the current access token. The handler's callbacks run on the thread that made the call,
        // so they can touch views. The outcome callbacks check getActivity() first, because the
        // reply can arrive after the fragment has been detached.
        CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        mClient.get(CFRestClient.getAPI_MY_PROFILE_TEAMS(UserId, mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // A trace of the requested user only; nothing depends on it.
                XLog.Log.e(tag, "URL : https://api.fantasy.example/api/users/my_profile_lineups/ref_user/" + UserId);

                // At fetch start the content is hidden and the old matchdays and teams are dropped
                // before any response arrives, so a refresh rebuilds the lineups from scratch.
                // Recycled rows of the strip are discarded so that no view bound to an old label
                // is reused. The strip and the selected index are dropped with them, so that after
                // a failure no arrow or row tap looks up a matchday that is gone.
                details_content.setVisibility(View.GONE);

                mMatchdays.clear();
                profileJourneysTeams.clear();
                mMatchdaysRcView.getRecycledViewPool().clear();
                mMatchdaysRcView.setAdapter(null);
                // With the list empty and actualPosition at -1, checkArrow hides the right arrow,
                // since -1 equals size minus 1, and shows the left one. Tapping the left arrow
                // then does nothing, because -1 is not above 0.
                actualPosition = -1;

                checkArrow();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                // getString needs an attached fragment, so a reply that arrives after detach is
                // dropped here before any resource or view is used.
                if (getActivity() == null) return;

                XLog.Log.e(tag, "failure with msg : " + response);
                mySwipeRefreshLayout.setRefreshing(false);
                ly_loading.setVisibility(View.GONE);
                content_frame.setVisibility(View.VISIBLE);
                details_content.setVisibility(View.VISIBLE);
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                ly_stats.setVisibility(View.GONE);
                bg_stadium.setAlpha((float) 0.4);
                ly_bg_lock.setVisibility(View.VISIBLE);
                layout_substitutes.setVisibility(View.GONE);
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
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                if (getActivity() == null) return;
                XLog.Log.e(tag, "getMyProfile failure with msg : " + res + " / statusCode : " + statusCode);
                mySwipeRefreshLayout.setRefreshing(false);
                ly_loading.setVisibility(View.GONE);
                content_frame.setVisibility(View.VISIBLE);
                details_content.setVisibility(View.VISIBLE);
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                ly_stats.setVisibility(View.GONE);
                bg_stadium.setAlpha((float) 0.4);
                ly_bg_lock.setVisibility(View.VISIBLE);
                layout_substitutes.setVisibility(View.GONE);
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

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A status other than true gives the same locked view as a failure. Otherwise
                // data.valid decides between filling the pitch from data.lineup and showing the
                // locked pitch with a notice naming data.name_matchday.
                if (getActivity() == null) return;

                XLog.Log.e(tag, "getMyProfile " + response);


                try {
                    // equalsIgnoreCase lets TRUE or True pass as well as true.
                    if (!response.getString("status").equalsIgnoreCase("true")) {
                        mySwipeRefreshLayout.setRefreshing(false);
                        ly_loading.setVisibility(View.GONE);
                        content_frame.setVisibility(View.VISIBLE);
                        details_content.setVisibility(View.VISIBLE);
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                        ly_stats.setVisibility(View.GONE);
                        bg_stadium.setAlpha((float) 0.4);
                        ly_bg_lock.setVisibility(View.VISIBLE);
                        layout_substitutes.setVisibility(View.GONE);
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

                    } else {

                        // The activity's loading panel is hidden 5 seconds later. On this path
                        // nothing else hides it; the 1.5 second runnable below only invalidates
                        // it.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ly_loading.setVisibility(View.GONE);
                            }
                        }, 5000);

                        // A missing key throws JSONException, which the catch block at the end
                        // turns into the locked view with a connection warning.
                        JSONArray arrayTeams = response.getJSONObject("data").getJSONArray("lineup");
                        final boolean isValidTeam = response.getJSONObject("data").getBoolean("valid");
                        final String nextMatchName = response.getJSONObject("data").getString("name_matchday");

                        XLog.Log.e(tag, "isValidTeam " + isValidTeam);

                        if (isValidTeam) {

                            // Undoes the locked view that an earlier failure or invalid team left.
                            ly_stats.setVisibility(View.VISIBLE);
                            bg_stadium.setAlpha((float) 1);
                            ly_bg_lock.setVisibility(View.GONE);
                            layout_substitutes.setVisibility(View.VISIBLE);

                            // An empty lineup array leaves mMatchdays empty, so actualPosition
                            // ends at -1 and changeTeamWithPosition draws nothing.
                            if (arrayTeams.length() > 0) {

                                for (int x = 0; x < arrayTeams.length(); x++) {

                                    // Each matchday gets its own lists because every
                                    // ProfileTeamJourney keeps references to them. Reusing one set
                                    // across iterations would make every matchday show the last
                                    // team.
                                    ArrayList<Player> spGoals = new ArrayList<>();
                                    ArrayList<Player> spDefs = new ArrayList<>();
                                    ArrayList<Player> spMidfs = new ArrayList<>();
                                    ArrayList<Player> spAtts = new ArrayList<>();
                                    ArrayList<Player> spSubs = new ArrayList<>();

                                    JSONArray team = arrayTeams.getJSONObject(x).getJSONArray("team");

                                    for (int y = 0; y < team.length(); y++) {

                                        JSONObject teamPlayers = team.getJSONObject(y);
                                        Player mPlayer = new Player();

                                        // Every player field is read with getString, so one
                                        // missing key sends the whole reply to the catch block.
                                        mPlayer.setId(teamPlayers.getString("ref_player"));
                                        mPlayer.setLast_name(teamPlayers.getString("lastname"));
                                        mPlayer.setFirst_name(teamPlayers.getString("firstname"));
                                        mPlayer.setName_team(teamPlayers.getString("name_team"));
                                        mPlayer.setRef_position(teamPlayers.getString("ref_position"));
                                        // A null points value arrives as the text null and is
                                        // shown as 0. replace works on substrings: "null" becomes
                                        // "0".
                                        mPlayer.setPlayer_points(teamPlayers.getString("player_points").replace("null", "0"));
                                        // A flag is true only for the exact text 1; values such as
                                        // 0, an empty string or null give false.
                                        mPlayer.setCaptain("1".equalsIgnoreCase(teamPlayers.getString("is_captain")));
                                        mPlayer.setCaptainSecours("1".equalsIgnoreCase(teamPlayers.getString("captain_secoure")));
                                        // Substitutes go to their own list whatever their
                                        // ref_position.
                                        boolean isSub = "1".equalsIgnoreCase(teamPlayers.getString("substitute"));
                                        mPlayer.setSubstitute_position(teamPlayers.getString("substitute_position"));


                                        if (!isSub) {

                                            // Starters are split by ref_position: 1 goalkeepers, 2
                                            // defenders, 3 midfielders, 4 attackers. Any other
                                            // value matches no case, and the player is not kept at
                                            // all.
                                            switch (mPlayer.getRef_position()) {

                                                case "1":
                                                    spGoals.add(mPlayer);
                                                    break;

                                                case "2":
                                                    spDefs.add(mPlayer);
                                                    break;

                                                case "3":
                                                    spMidfs.add(mPlayer);
                                                    break;

                                                case "4":
                                                    spAtts.add(mPlayer);
                                                    break;

                                            }

                                        } else {
                                            spSubs.add(mPlayer);
                                        }
                                    }


                                    // Role lists are stored under fixed keys: 0 for substitutes
                                    // and 1 to 4 matching the ref_position codes.
                                    // changeTeamWithPosition reads them back by the same keys.
                                    ConcurrentHashMap<Integer, ArrayList<Player>> mTeam = new ConcurrentHashMap<>();

                                    XLog.Log.e(tag, "spGoals " + spGoals.size());
                                    XLog.Log.e(tag, "spDefs " + spDefs.size());
                                    XLog.Log.e(tag, "spMidfs " + spMidfs.size());
                                    XLog.Log.e(tag, "spAtts " + spAtts.size());
                                    XLog.Log.e(tag, "spSubs " + spSubs.size());

                                    mTeam.put(0, spSubs);
                                    mTeam.put(1, spGoals);
                                    mTeam.put(2, spDefs);
                                    mTeam.put(3, spMidfs);
                                    mTeam.put(4, spAtts);

                                    // The label is both the map key and the text on the strip.
                                    // Outside French mode it is rebuilt as the journey string, a
                                    // space, and only the digits and dots of the raw value: a raw
                                    // value of J7 gives the journey string followed by 7.
                                    String matchday = arrayTeams.getJSONObject(x).getString("matchday");
                                    if(!Prefs.getBoolean("isFrench", false)){
                                        matchday = getString(R.string.journey) + " " + matchday.replaceAll("[^\\.0123456789]","");
                                    }

                                    // Figures are stored as the server's text. calculated is read
                                    // with getBoolean, and changeTeamWithPosition later uses it to
                                    // decide whether the provisional label shows.
                                    ProfileTeamJourney profileJourneys = new ProfileTeamJourney();


                                    profileJourneys.setIdJourney(arrayTeams.getJSONObject(x).getString("id_matchday"));
                                    profileJourneys.setNameJourney(matchday);
                                    profileJourneys.setPenaltyJourney(arrayTeams.getJSONObject(x).getString("user_penalty"));
                                    profileJourneys.setPtsJourney(arrayTeams.getJSONObject(x).getString("pts_matchday"));
                                    profileJourneys.setRankingJourney(arrayTeams.getJSONObject(x).getString("matchday_ranking"));
                                    profileJourneys.setRanking_status(arrayTeams.getJSONObject(x).getString("ranking_status"));
                                    profileJourneys.setCalculated(arrayTeams.getJSONObject(x).getBoolean("calculated"));
                                    profileJourneys.setTeamJourney(mTeam);

                                    // If two entries give the same label, the map keeps the later
                                    // one while mMatchdays holds the label twice, so both strip
                                    // rows show that later team.
                                    profileJourneysTeams.put(matchday, profileJourneys);

                                    mMatchdays.add(matchday);
                                }
                            }

                            // Labels are ordered by the number left after removing everything but
                            // digits and dots, so the order is numeric. With labels ending in 9
                            // and 10, 9 comes first; a plain string sort would put 10 first.
                            Collections.sort(mMatchdays, new Comparator<String>() {
                                @Override
                                public int compare(final String object1, final String object2) {
                                    return Integer.valueOf(object1.replaceAll("[^\\.0123456789]", "")).compareTo(Integer.valueOf(object2.replaceAll("[^\\.0123456789]","")));
                                }
                            });

                            // The own profile's parsed matchdays and teams are stored on CFManager. onStart
                            // reuses them and skips the request while both are non-empty.
                            if (getArguments() == null) {
                                // The cached list is emptied and refilled in place, and the map is
                                // handed to CFManager, so a later onStart for the own profile
                                // finds both non-empty.
                                mManager.getProfileMatchdays().clear();
                                mManager.getProfileMatchdays().addAll(mMatchdays);
                                mManager.setProfileJourneysTeams(profileJourneysTeams);
                            }



                            // The latest matchday is shown first. With an empty list this is -1,
                            // which changeTeamWithPosition skips.
                            actualPosition = mMatchdays.size()-1;
                            initializeTopAdapter();
                            changeTeamWithPosition(actualPosition);

                        } else {

                            // A line-up that is not valid yet is shown locked, with a notice
                            // naming the next matchday. No team data is parsed in this case, so
                            // the strip stays as empty as the fetch start left it.
                            ly_stats.setVisibility(View.GONE);
                            bg_stadium.setAlpha((float) 0.4);
                            ly_bg_lock.setVisibility(View.VISIBLE);
                            layout_substitutes.setVisibility(View.GONE);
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

                            // For a next matchday named 8, the notice reads part1, 8 and part2
                            // joined by spaces.
                            txv_calcul.setText(getString(R.string.matchday_not_calculated_part1) + " " + nextMatchName + " " + getString(R.string.matchday_not_calculated_part2));


                        }


                        // After 1500 ms the refresh spinner stops and the content is shown. This
                        // runs on both the valid and the locked branch. The status-not-true path
                        // and the JSONException path do not reach it, so they stop the spinner
                        // and show the content themselves.
                        final Handler handlerReload = new Handler();
                        handlerReload.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mySwipeRefreshLayout.setRefreshing(false);
                                content_frame.setVisibility(View.VISIBLE);
                                details_content.setVisibility(View.VISIBLE);
                                // invalidate only asks for a redraw and does not change
                                // visibility. The panel is hidden by the 5 second runnable above,
                                // whatever the log line that follows says.
                                ly_loading.invalidate();
                                XLog.Log.e(tag, "ly_loading View.GONE");
                            }
                        }, 1500);

                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON ends here: the spinner stops and the content
                    // shows the locked pitch with a connection warning. Matchdays parsed before
                    // the error stay in mMatchdays and the map, but no adapter is attached for
                    // them.
                    e.printStackTrace();
                    mySwipeRefreshLayout.setRefreshing(false);
                    ly_loading.setVisibility(View.GONE);
                    content_frame.setVisibility(View.VISIBLE);
                    details_content.setVisibility(View.VISIBLE);
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                    ly_stats.setVisibility(View.GONE);
                    bg_stadium.setAlpha((float) 0.4);
                    ly_bg_lock.setVisibility(View.VISIBLE);
                    layout_substitutes.setVisibility(View.GONE);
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

                }


            }

            @Override
            public void onFinish() {
                // Only logs; each outcome handler does its own UI cleanup.
                XLog.Log.e(tag, "RESPONSE finish ");
            }
        });

    }

    /**
     * Builds a new strip adapter over mMatchdays, marks actualPosition as selected and wires row
     * taps. Each call also adds one more SelectedItemDecoration drawn in translucent white, ARGB
     * 0x11FFFFFF, whose alpha is 17 of 255.
     */
    private void initializeTopAdapter() {

        mAdapter = new AdapterMatchdaysProfile(getActivity(), mMatchdays);

        mMatchdaysRcView.setAdapter(mAdapter);
        mMatchdaysRcView.addItemDecoration(new SelectedItemDecoration(new ColorDrawable(0x11FFFFFF)));

        // checkArrow runs after the scroll, so both arrows match the index that is marked selected
        // just below.
        mMatchdaysRcView.scrollToPosition(actualPosition);

        checkArrow();

        // The selection map starts with only the current index true. The arrows and row taps keep
        // that one-true rule.
        mAdapter.getIsStringSelectedMap().put(actualPosition, true);
        mAdapter.notifyItemChanged(actualPosition);

        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // A row tap jumps straight to that matchday. Example: tapping row 2 while on row 5
                // sets actualPosition to 2, clears every other row's flag, redraws row 2, reloads
                // the pitch and checks the arrows again.
                actualPosition = position;

                for (int i = 0; i < mAdapter.getmItems().size(); i++) {
                    if (i != position) {
                        mAdapter.getIsStringSelectedMap().put(i, false);
                    }
                }

                mAdapter.getIsStringSelectedMap().put(position, true);
                mAdapter.notifyItemChanged(position);
                changeTeamWithPosition(actualPosition);
                checkArrow();

            }
        });



    }

    /**
     * Loads the matchday at the given index into the role lists and figures, then redraws the
     * pitch. The parameter shadows the field of the same name, and every caller passes the field's
     * value. A negative index, as during a fetch or with no matchdays, changes nothing on screen.
     */
    private void changeTeamWithPosition(int actualPosition) {

        if (actualPosition >=0){

            // The role lists are cleared and refilled rather than replaced, because
            // placePlayersOnStadium reads these list objects.
            mySubs.clear();
            myGoals.clear();
            myDefs.clear();
            myMidfs.clear();
            myAtts.clear();

            // Keys 0 to 4 are the ones getMyProfile used when it built each team map. Every
            // matchday parsed there has all five keys, possibly with empty lists.
            mySubs.addAll(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getTeamJourney().get(0));
            myGoals.addAll(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getTeamJourney().get(1));
            myDefs.addAll(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getTeamJourney().get(2));
            myMidfs.addAll(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getTeamJourney().get(3));
            myAtts.addAll(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getTeamJourney().get(4));

            // Appending an empty string turns each stored value into text for setText.
            points_penalty.setText(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getPenaltyJourney() + "");
            matchday_ranking.setText(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getRankingJourney() + "");
            points_journey.setText(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getPtsJourney() + "");

            // The three titles are set again from resources on every matchday change.
            points_journey_title.setText(getString(R.string.points_matchday));
            matchday_ranking_title.setText(getString(R.string.ranking_matchday));
            points_penalty_title.setText(getString(R.string.penalite_matchday));

            // A matchday that is not calculated yet shows the provisional-points label.
            if (profileJourneysTeams.get(mMatchdays.get(actualPosition)).isCalculated()) {
                points_provisoire.setVisibility(View.GONE);
            } else {
                points_provisoire.setVisibility(View.VISIBLE);
            }


            // Ranking trend: 1 shows the up triangle, -1 the down triangle, 0 the equal triangle,
            // and any other text hides the marker.
            if(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getRanking_status().equalsIgnoreCase("1")){
                journey_status.setVisibility(View.VISIBLE);
                journey_status.setImageResource(R.drawable.triangle_up);
            }
            else if(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getRanking_status().equalsIgnoreCase("-1")){
                journey_status.setVisibility(View.VISIBLE);
                journey_status.setImageResource(R.drawable.triangle_down);
            }
            else if(profileJourneysTeams.get(mMatchdays.get(actualPosition)).getRanking_status().equalsIgnoreCase("0")){
                journey_status.setVisibility(View.VISIBLE);
                journey_status.setImageResource(R.drawable.triangle_equal);
            }
            else{
                journey_status.setVisibility(View.GONE);
            }

            // Slots are filled last, so they see the role lists that were just refilled.
            placePlayersOnStadium();
        }


    }


    /**
     * Shows an arrow only when there is a matchday in that direction. With 5 labels: index 4 hides
     * the right arrow, index 0 hides the left, index 2 shows both. With a single label at index 0
     * both are hidden.
     */
    public void checkArrow() {

        if (actualPosition == mMatchdays.size() - 1) {
            img_arrow_right.setVisibility(View.GONE);
        } else {
            img_arrow_right.setVisibility(View.VISIBLE);
        }

        if (actualPosition == 0) {
            img_arrow_left.setVisibility(View.GONE);
        } else {
            img_arrow_left.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Fills the pitch from the role lists. Each slot that is shown gets a photo, a short name, a
     * points label and its Player as tag for onTouch. The slots shown follow the list sizes: one
     * goalkeeper, 3 to 5 defenders and midfielders, 1 to 3 attackers. Substitutes are placed by
     * role and substitute_position.
     */
    private void placePlayersOnStadium() {

        // Only the first goalkeeper is shown. An empty list leaves the goalkeeper slot as it was,
        // which is hidden after any locked view.
        if (myGoals.size() > 0) {

            ly_goal_1.setVisibility(View.VISIBLE);
            mManager.loadSVGWithGlideInto(getActivity(), myGoals.get(0), img_goal_1);
            // Name format: first letter of the last name, a dot, a space, then the first name.
            // Last name Durand and first name Paul give D. Paul. Points read as the value, a space
            // and the pts string, such as 7 pts.
            txv_goal_1_name.setText(myGoals.get(0).getLast_name().charAt(0) + ". " + myGoals.get(0).getFirst_name());
            txv_goal_1_note.setText(myGoals.get(0).getPlayer_points() + " " + getString(R.string.pts));
            ly_goal_1.setTag(myGoals.get(0));

        }


        // The defender count picks the line: 3, 4 or 5 slots are shown from the first one and the
        // rest hidden. Any other count matches no case and leaves the defender slots as they were.
        if (myDefs.size() > 0) {

            switch (myDefs.size()) {

                case 3:
                    ly_def_1.setVisibility(View.VISIBLE);
                    ly_def_2.setVisibility(View.VISIBLE);
                    ly_def_3.setVisibility(View.VISIBLE);
                    ly_def_4.setVisibility(View.GONE);
                    ly_def_5.setVisibility(View.GONE);
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(0), img_def_1);
                    txv_def_1_name.setText(myDefs.get(0).getLast_name().charAt(0) + ". " + myDefs.get(0).getFirst_name());
                    txv_def_1_note.setText(myDefs.get(0).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(1), img_def_2);
                    txv_def_2_name.setText(myDefs.get(1).getLast_name().charAt(0) + ". " + myDefs.get(1).getFirst_name());
                    txv_def_2_note.setText(myDefs.get(1).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(2), img_def_3);
                    txv_def_3_name.setText(myDefs.get(2).getLast_name().charAt(0) + ". " + myDefs.get(2).getFirst_name());
                    txv_def_3_note.setText(myDefs.get(2).getPlayer_points() + " " + getString(R.string.pts));

                    ly_def_1.setTag(myDefs.get(0));
                    ly_def_2.setTag(myDefs.get(1));
                    ly_def_3.setTag(myDefs.get(2));
                    break;


                case 4:
                    ly_def_1.setVisibility(View.VISIBLE);
                    ly_def_2.setVisibility(View.VISIBLE);
                    ly_def_3.setVisibility(View.VISIBLE);
                    ly_def_4.setVisibility(View.VISIBLE);
                    ly_def_5.setVisibility(View.GONE);

                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(0), img_def_1);
                    txv_def_1_name.setText(myDefs.get(0).getLast_name().charAt(0) + ". " + myDefs.get(0).getFirst_name());
                    txv_def_1_note.setText(myDefs.get(0).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(1), img_def_2);
                    txv_def_2_name.setText(myDefs.get(1).getLast_name().charAt(0) + ". " + myDefs.get(1).getFirst_name());
                    txv_def_2_note.setText(myDefs.get(1).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(2), img_def_3);
                    txv_def_3_name.setText(myDefs.get(2).getLast_name().charAt(0) + ". " + myDefs.get(2).getFirst_name());
                    txv_def_3_note.setText(myDefs.get(2).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(3), img_def_4);
                    txv_def_4_name.setText(myDefs.get(3).getLast_name().charAt(0) + ". " + myDefs.get(3).getFirst_name());
                    txv_def_4_note.setText(myDefs.get(3).getPlayer_points() + " " + getString(R.string.pts));

                    ly_def_1.setTag(myDefs.get(0));
                    ly_def_2.setTag(myDefs.get(1));
                    ly_def_3.setTag(myDefs.get(2));
                    ly_def_4.setTag(myDefs.get(3));
                    break;


                case 5:
                    ly_def_1.setVisibility(View.VISIBLE);
                    ly_def_2.setVisibility(View.VISIBLE);
                    ly_def_3.setVisibility(View.VISIBLE);
                    ly_def_4.setVisibility(View.VISIBLE);
                    ly_def_5.setVisibility(View.VISIBLE);

                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(0), img_def_1);
                    txv_def_1_name.setText(myDefs.get(0).getLast_name().charAt(0) + ". " + myDefs.get(0).getFirst_name());
                    txv_def_1_note.setText(myDefs.get(0).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(1), img_def_2);
                    txv_def_2_name.setText(myDefs.get(1).getLast_name().charAt(0) + ". " + myDefs.get(1).getFirst_name());
                    txv_def_2_note.setText(myDefs.get(1).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(2), img_def_3);
                    txv_def_3_name.setText(myDefs.get(2).getLast_name().charAt(0) + ". " + myDefs.get(2).getFirst_name());
                    txv_def_3_note.setText(myDefs.get(2).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(3), img_def_4);
                    txv_def_4_name.setText(myDefs.get(3).getLast_name().charAt(0) + ". " + myDefs.get(3).getFirst_name());
                    txv_def_4_note.setText(myDefs.get(3).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myDefs.get(4), img_def_5);
                    txv_def_5_name.setText(myDefs.get(4).getLast_name().charAt(0) + ". " + myDefs.get(4).getFirst_name());
                    txv_def_5_note.setText(myDefs.get(4).getPlayer_points() + " " + getString(R.string.pts));

                    ly_def_1.setTag(myDefs.get(0));
                    ly_def_2.setTag(myDefs.get(1));
                    ly_def_3.setTag(myDefs.get(2));
                    ly_def_4.setTag(myDefs.get(3));
                    ly_def_5.setTag(myDefs.get(4));
                    break;


            }


        }


        // Midfielders follow the same 3, 4 or 5 rule as the defenders.
        if (myMidfs.size() > 0) {

            switch (myMidfs.size()) {

                case 3:
                    ly_midf_1.setVisibility(View.VISIBLE);
                    ly_midf_2.setVisibility(View.VISIBLE);
                    ly_midf_3.setVisibility(View.VISIBLE);
                    ly_midf_4.setVisibility(View.GONE);
                    ly_midf_5.setVisibility(View.GONE);
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(0), img_midf_1);
                    txv_midf_1_name.setText(myMidfs.get(0).getLast_name().charAt(0) + ". " + myMidfs.get(0).getFirst_name());
                    txv_midf_1_note.setText(myMidfs.get(0).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(1), img_midf_2);
                    txv_midf_2_name.setText(myMidfs.get(1).getLast_name().charAt(0) + ". " + myMidfs.get(1).getFirst_name());
                    txv_midf_2_note.setText(myMidfs.get(1).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(2), img_midf_3);
                    txv_midf_3_name.setText(myMidfs.get(2).getLast_name().charAt(0) + ". " + myMidfs.get(2).getFirst_name());
                    txv_midf_3_note.setText(myMidfs.get(2).getPlayer_points() + " " + getString(R.string.pts));

                    ly_midf_1.setTag(myMidfs.get(0));
                    ly_midf_2.setTag(myMidfs.get(1));
                    ly_midf_3.setTag(myMidfs.get(2));
                    break;


                case 4:
                    ly_midf_1.setVisibility(View.VISIBLE);
                    ly_midf_2.setVisibility(View.VISIBLE);
                    ly_midf_3.setVisibility(View.VISIBLE);
                    ly_midf_4.setVisibility(View.VISIBLE);
                    ly_midf_5.setVisibility(View.GONE);

                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(0), img_midf_1);
                    txv_midf_1_name.setText(myMidfs.get(0).getLast_name().charAt(0) + ". " + myMidfs.get(0).getFirst_name());
                    txv_midf_1_note.setText(myMidfs.get(0).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(1), img_midf_2);
                    txv_midf_2_name.setText(myMidfs.get(1).getLast_name().charAt(0) + ". " + myMidfs.get(1).getFirst_name());
                    txv_midf_2_note.setText(myMidfs.get(1).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(2), img_midf_3);
                    txv_midf_3_name.setText(myMidfs.get(2).getLast_name().charAt(0) + ". " + myMidfs.get(2).getFirst_name());
                    txv_midf_3_note.setText(myMidfs.get(2).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(3), img_midf_4);
                    txv_midf_4_name.setText(myMidfs.get(3).getLast_name().charAt(0) + ". " + myMidfs.get(3).getFirst_name());
                    txv_midf_4_note.setText(myMidfs.get(3).getPlayer_points() + " " + getString(R.string.pts));

                    ly_midf_1.setTag(myMidfs.get(0));
                    ly_midf_2.setTag(myMidfs.get(1));
                    ly_midf_3.setTag(myMidfs.get(2));
                    ly_midf_4.setTag(myMidfs.get(3));
                    break;


                case 5:
                    ly_midf_1.setVisibility(View.VISIBLE);
                    ly_midf_2.setVisibility(View.VISIBLE);
                    ly_midf_3.setVisibility(View.VISIBLE);
                    ly_midf_4.setVisibility(View.VISIBLE);
                    ly_midf_5.setVisibility(View.VISIBLE);

                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(0), img_midf_1);
                    txv_midf_1_name.setText(myMidfs.get(0).getLast_name().charAt(0) + ". " + myMidfs.get(0).getFirst_name());
                    txv_midf_1_note.setText(myMidfs.get(0).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(1), img_midf_2);
                    txv_midf_2_name.setText(myMidfs.get(1).getLast_name().charAt(0) + ". " + myMidfs.get(1).getFirst_name());
                    txv_midf_2_note.setText(myMidfs.get(1).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(2), img_midf_3);
                    txv_midf_3_name.setText(myMidfs.get(2).getLast_name().charAt(0) + ". " + myMidfs.get(2).getFirst_name());
                    txv_midf_3_note.setText(myMidfs.get(2).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(3), img_midf_4);
                    txv_midf_4_name.setText(myMidfs.get(3).getLast_name().charAt(0) + ". " + myMidfs.get(3).getFirst_name());
                    txv_midf_4_note.setText(myMidfs.get(3).getPlayer_points() + " " + getString(R.string.pts));
                    mManager.loadSVGWithGlideInto(getActivity(), myMidfs.get(4), img_midf_5);
                    txv_midf_5_name.setText(myMidfs.get(4).getLast_name().charAt(0) + ". " + myMidfs.get(4).getFirst_name());
                    txv_midf_5_note.setText(myMidfs.get(4).getPlayer_points() + " " + getString(R.string.pts));

                    ly_midf_1.setTag(myMidfs.get(0));
                    ly_midf_2.setTag(myMidfs.get(1));
                    ly_midf_3.setTag(myMidfs.get(2));
                    ly_midf_4.setTag(myMidfs.get(3));
                    ly_midf_5.setTag(myMidfs.get(4));
                    break;


            }


        }


        // Attackers: 1, 2 or 3 slots are shown in order, and an empty list hides all three.
        if (myAtts != null) {

            if (myAtts.size() > 0) {

                switch (myAtts.size()) {

                    // With one attacker only the first slot is shown and the other two are hidden.
                    case 1:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.GONE);
                        ly_att_2.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(getActivity(), myAtts.get(0), img_att_1);
                        txv_att_1_name.setText(myAtts.get(0).getLast_name().charAt(0) + ". " + myAtts.get(0).getFirst_name());
                        txv_att_1_note.setText(myAtts.get(0).getPlayer_points() + " " + getString(R.string.pts));

                        ly_att_1.setTag(myAtts.get(0));
                        break;


                    case 2:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.GONE);
                        mManager.loadSVGWithGlideInto(getActivity(), myAtts.get(0), img_att_1);
                        txv_att_1_name.setText(myAtts.get(0).getLast_name().charAt(0) + ". " + myAtts.get(0).getFirst_name());
                        txv_att_1_note.setText(myAtts.get(0).getPlayer_points() + " " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(getActivity(), myAtts.get(1), img_att_2);
                        txv_att_2_name.setText(myAtts.get(1).getLast_name().charAt(0) + ". " + myAtts.get(1).getFirst_name());
                        txv_att_2_note.setText(myAtts.get(1).getPlayer_points() + " " + getString(R.string.pts));

                        ly_att_1.setTag(myAtts.get(0));
                        ly_att_2.setTag(myAtts.get(1));
                        break;


                    case 3:
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.VISIBLE);
                        mManager.loadSVGWithGlideInto(getActivity(), myAtts.get(0), img_att_1);
                        txv_att_1_name.setText(myAtts.get(0).getLast_name().charAt(0) + ". " + myAtts.get(0).getFirst_name());
                        txv_att_1_note.setText(myAtts.get(0).getPlayer_points() + " " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(getActivity(), myAtts.get(1), img_att_2);
                        txv_att_2_name.setText(myAtts.get(1).getLast_name().charAt(0) + ". " + myAtts.get(1).getFirst_name());
                        txv_att_2_note.setText(myAtts.get(1).getPlayer_points() + " " + getString(R.string.pts));
                        mManager.loadSVGWithGlideInto(getActivity(), myAtts.get(2), img_att_3);
                        txv_att_3_name.setText(myAtts.get(2).getLast_name().charAt(0) + ". " + myAtts.get(2).getFirst_name());
                        txv_att_3_note.setText(myAtts.get(2).getPlayer_points() + " " + getString(R.string.pts));

                        ly_att_1.setTag(myAtts.get(0));
                        ly_att_2.setTag(myAtts.get(1));
                        ly_att_3.setTag(myAtts.get(2));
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

        // Substitutes: a goalkeeper goes to the first bench slot. Any other substitute goes to
        // bench slot 2, 3 or 4 for substitute_position 1, 2 or 3, and that slot's badge shows the
        // player's role. A defender with substitute_position 2 fills the third slot with the
        // defender badge. Any other substitute_position places nothing.
        for (Player player : mySubs) {

            if (player.getRef_position().equalsIgnoreCase("1")) {

                mManager.loadSVGWithGlideInto(getActivity(), player, img_subs_1);
                txv_subs_1_name.setText(player.getLast_name().charAt(0) + ". " + player.getFirst_name());
                ly_subs_1.setTag(player);

            } else {
                switch (player.getSubstitute_position()) {

                    case "1":
                        mManager.loadSVGWithGlideInto(getActivity(), player, img_subs_2);
                        txv_subs_2_name.setText(player.getLast_name().charAt(0) + ". " + player.getFirst_name());
                        ly_subs_2.setTag(player);

                        // The badge is picked from ref_position parsed as a number: 1 to 4 give
                        // the goalkeeper, defender, midfielder or attacker image, and any other
                        // number keeps the previous badge.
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
    }


    /***********************************************************************************************/
    /***********************************************************************************************/
    /*************************************** Player click ******************************************/
    /***********************************************************************************************/
    /***********************************************************************************************/

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every event is consumed because true is returned, so the slot views get no click
        // handling of their own. The work is done on ACTION_UP.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // A 100 ms vibration is given on every release, on a tagged slot or not.
                mVibrator.vibrate(100);
                // Only slots that placePlayersOnStadium filled carry a Player tag, and nothing is
                // requested for the others.
                if (v.getTag() != null) {
                    try {
                        getPlayerProfile((Player) v.getTag());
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

                break;
        }


        return true;

    }


    /**
     * Requests one tapped player's stats for the matchday at actualPosition. A progress dialog
     * shows while the request runs, and a DialogFragPlayerProfileStats card opens on success. The
     * captain flag is sent as 1 or 0.
     */
    public void getPlayerProfile(final Player mPlayer) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        final CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        // The matchday id comes from profileJourneysTeams through the label at actualPosition, so
        // the request names the matchday whose team is on screen.
        mClient.get(mClient.APIPlayerProfileStats(mPlayer.getId(), profileJourneysTeams.get(mMatchdays.get(actualPosition)).getIdJourney(), mPlayer.isCaptain()?"1":"0", mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The log line adds the matchday label in parentheses after the id. That text goes
                // only to the log, not to the request.
                XLog.Log.e(tag, "PLAYER URL " + mClient.APIPlayerProfileStats(mPlayer.getId(), profileJourneysTeams.get(mMatchdays.get(actualPosition)).getIdJourney() + "(" + profileJourneysTeams.get(mMatchdays.get(actualPosition)).getNameJourney() + ")", mPlayer.isCaptain()?"1":"0", mManager.getLanguageForAPI()));

                // A new dialog that cannot be cancelled is made for each request and kept in
                // loading, so the outcome handlers can dismiss it.
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_player_infos));
                loading.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                // The title view can only be styled once the dialog is shown, because it is looked
                // up inside the dialog by R.id.title_text at that point.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                                              @Override
                                              public void onShow(DialogInterface dialog) {
                                                  TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.title_text);
                                                  tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                                  tv.setTypeface(CFFonts.getOpenSansLight());
                                                  tv.setGravity(Gravity.CENTER);
                                              }
                                          }
                );
                loading.show();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);

                XLog.Log.e(tag, "RESPONSE failure with msg : " + response);
                // The dialog is dismissed in every outcome, before the getActivity check, so a
                // detached fragment does not leave it on screen.
                loading.dismiss();
                if (getActivity() == null) return;
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                loading.dismiss();
                XLog.Log.e(tag, "RESPONSE failure with msg : " + res + " / statusCode : " + statusCode);
                if (getActivity() == null) return;
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                loading.dismiss();
                if (getActivity() == null) return;

                try {

                    // A status other than true gives only a connection warning, and no card opens.
                    if (!response.getString("status").equalsIgnoreCase("true")) {

                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                    } else {

                        XLog.Log.e(tag, "RESPONSE TRUE " + response);

                        JSONObject oStats = response.getJSONObject("data");
                        // The card gets a Player of its own: the line-up's keeps its matchday
                        // points (the card shows the season total).
                        Player mPlayer = new Player();

                        // Fields are read with getString, so a missing key jumps to the catch
                        // block, which shows the player_expired message instead of the connection
                        // one.
                        mPlayer.setId(oStats.getString("id_player"));
                        mPlayer.setLast_name(oStats.getString("lastname"));
                        mPlayer.setFirst_name(oStats.getString("firstname"));
                        mPlayer.setName_team(oStats.getString("name_team"));
                        mPlayer.setFull_name_team(oStats.getString("full_name_team"));
                        mPlayer.setRef_position(oStats.getString("ref_position"));
                        mPlayer.setPrice(oStats.getString("amount_price"));
                        mPlayer.setRef_status(oStats.getString("ref_status"));
                        mPlayer.setPlayer_points(oStats.getString("total_point"));
                        // The photo value goes through CFRestClient.getPlayerPhoto before it is
                        // stored.
                        mPlayer.setPhoto(CFRestClient.getPlayerPhoto(oStats.getString("photo")));

                        // A height of null, 0 or 0.0 is shown as unavailable. Any other value
                        // keeps its text, with each null substring replaced by the unavailable
                        // string.
                        if (oStats.getString("height").equalsIgnoreCase("null")
                                || oStats.getString("height").equalsIgnoreCase("0")
                                || oStats.getString("height").equalsIgnoreCase("0.0")  )  {

                            mPlayer.setHeight(getString(R.string.unavailable));

                        } else {


                            mPlayer.setHeight(oStats.getString("height").replaceAll("null", getString(R.string.unavailable)));
                        }


                        // A null birth date becomes 0, which splits into a single part, so the
                        // check below marks the age unavailable. A date such as 1995-03-08 splits
                        // into 1995, 03 and 08, which are parsed as 1995, 3 and 8.
                        String date_birth = oStats.getString("date_birth").replaceAll("null", "0");
                        String[] dateParts = date_birth.split("-");

                        // A missing birth date has no year-month-day parts
                        if (dateParts.length < 3) {
                            mPlayer.setAge(getString(R.string.unavailable));
                        } else {
                            String year = dateParts[0];
                            String month = dateParts[1];
                            String day = dateParts[2];

                            // An age above 40, as CFManager.getAge computes it, is shown as
                            // unavailable. Otherwise the number is followed by the years string,
                            // such as 28 followed by that string.
                            if (mManager.getAge(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)) > 40) {
                                mPlayer.setAge(getString(R.string.unavailable));
                            } else {
                                mPlayer.setAge(mManager.getAge(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)) + getString(R.string.years));
                            }
                        }

                        // A null last performance is shown as 0.
                        mPlayer.setLast_performance(oStats.getString("last_performance").replace("null", "0"));

                        ArrayList<PlayerProfileStats> profileStats = new ArrayList<>();

                        // One PlayerProfileStats is built per entry of player_stat_details, in
                        // server order. Every key is read with getString, so each entry must carry
                        // all of them.
                        JSONArray stats = oStats.getJSONArray("player_stat_details");
                        for (int x = 0; x < stats.length(); x++) {

                            JSONObject PlStats = stats.getJSONObject(x);
                            PlayerProfileStats playerProfileStats = new PlayerProfileStats();

                            playerProfileStats.setTeam_home(PlStats.getString("team_home"));
                            playerProfileStats.setGoal_home_team(PlStats.getString("goal_home_team"));
                            playerProfileStats.setTeam_away(PlStats.getString("team_away"));
                            playerProfileStats.setGoal_away_team(PlStats.getString("goal_away_team"));

                            playerProfileStats.setScore_match_victoire(PlStats.getString("score_match_victoire"));
                            playerProfileStats.setScore_match_null(PlStats.getString("score_match_null"));
                            playerProfileStats.setMinutes_played(PlStats.getString("minutes_played"));
                            playerProfileStats.setScore_minutes_played(PlStats.getString("score_minutes_played"));
                            playerProfileStats.setHatrik(PlStats.getString("hatrik"));
                            playerProfileStats.setScore_hatrik(PlStats.getString("score_hatrik"));
                            playerProfileStats.setPenalty_saved(PlStats.getString("penalty_saved"));
                            playerProfileStats.setScore_penalty_saved(PlStats.getString("score_penalty_saved"));
                            playerProfileStats.setGoals_conceded(PlStats.getString("goals_conceded"));
                            playerProfileStats.setScore_goals_conceded(PlStats.getString("score_goals_conceded"));
                            playerProfileStats.setClean_sheets(PlStats.getString("clean_sheets"));
                            playerProfileStats.setScore_clean_sheets(PlStats.getString("score_clean_sheets"));
                            playerProfileStats.setGoals_scored(PlStats.getString("goals_scored"));
                            playerProfileStats.setScore_goals_scored(PlStats.getString("score_goals_scored"));
                            playerProfileStats.setAssists(PlStats.getString("assists"));
                            playerProfileStats.setScore_assists(PlStats.getString("score_assists"));
                            playerProfileStats.setYellow_cards(PlStats.getString("yellow_cards"));
                            playerProfileStats.setScore_yellow_cards(PlStats.getString("score_yellow_cards"));
                            playerProfileStats.setRed_cards(PlStats.getString("red_cards"));
                            playerProfileStats.setScore_red_cards(PlStats.getString("score_red_cards"));
                            playerProfileStats.setPenalties_caused(PlStats.getString("penalties_caused"));
                            playerProfileStats.setScore_penalties_caused(PlStats.getString("score_penalties_caused"));
                            playerProfileStats.setPenalties_committed(PlStats.getString("penalties_committed"));
                            playerProfileStats.setScore_penalties_committed(PlStats.getString("score_penalties_committed"));
                            playerProfileStats.setPenalities_missed(PlStats.getString("penalities_missed"));
                            playerProfileStats.setScore_penalities_missed(PlStats.getString("score_penalities_missed"));
                            playerProfileStats.setOwn_goals(PlStats.getString("own_goals"));
                            playerProfileStats.setScore_own_goals(PlStats.getString("score_own_goals"));

                            profileStats.add(playerProfileStats);
                        }
                        mPlayer.setProfileStats(profileStats);
                        // The card is shown through the activity's support fragment manager under
                        // the tag dialog.
                        DialogFragPlayerProfileStats mDialog = DialogFragPlayerProfileStats.newInstance(mPlayer);
                        mDialog.show(getActivity().getSupportFragmentManager(), "dialog");

                    }
                } catch (JSONException e) {
                    // Any missing or mistyped field ends here and shows the player_expired warning
                    // instead of a card.
                    e.printStackTrace();
                    mManager.showWarning(getActivity(), getString(R.string.player_expired));
                }

            }

            @Override
            public void onFinish() {
                XLog.Log.e(tag, "RESPONSE finish ");
            }
        });

    }


    /**
     * The toolbar belongs to the activity, so its title is set again each time this fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        toolbar_title.setText(getString(R.string.profil));
    }

    /**
     * Shows the activity's loading panel again when this view is torn down. The panel stays up
     * until a later screen or this fragment's next load hides it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ly_loading.setVisibility(View.VISIBLE);
        new Handler();
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * The visibility hint sets the title too. toolbar_title is null until getVariableDeclaration
     * has run, so the title is only set once that has happened.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && toolbar_title != null) {
            toolbar_title.setText(getString(R.string.profil));
        }

    }
}
