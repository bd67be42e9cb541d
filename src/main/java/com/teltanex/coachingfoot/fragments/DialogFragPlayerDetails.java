/*
 * Shows one player's details in a full-window dialog. The top part is a header with photo, club
 * crest, name, club, position, last performance and price. Below it is a three-page swipe view
 * with statistics, recent and upcoming matches, and a points chart. The Player arrives serialized
 * in the fragment arguments and is read once in onCreateView into detailPlayer, which every page
 * then reads. CustomPagerAdapter builds each page on demand; the third page calls
 * getPlayerStatistics, whose asynchronous success callback fills the chart through
 * initializeChart, resetViewport and generateLineData in that order, sharing the data and
 * numberOfPoints fields. When the dialog appears, onShow closes the host activity's loading
 * dialog.
 */
package com.teltanex.coachingfoot.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.GridAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.ItemGrid;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.PlayerMatchday;
import com.teltanex.coachingfoot.utils.CircleImageView;
import com.teltanex.coachingfoot.utils.SimpleSpanBuilder;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.hack.HackyViewPager;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own dialog show listener: onCreateView registers this instance, so onShow runs each
 * time the dialog window appears.
 */
public class DialogFragPlayerDetails extends DialogFragment implements DialogInterface.OnShowListener  {

    //Data used
    private CFManager mManager;
    /**
     * Deserialized from the "player" argument in onCreateView; that must have run before any pager
     * page or chart callback reads it.
     */
    private Player detailPlayer;

    /**
     * Bound in onViewCreated, after onCreateView has filled the header views.
     */
    private HackyViewPager viewPager;
    private CircleIndicator inkPageIndicator;
    /**
     * parent_popup is the full-window backdrop whose taps dismiss the dialog; popup_layout is the
     * card inside it whose taps are swallowed.
     */
    private PercentRelativeLayout parent_popup;
    private PercentRelativeLayout popup_layout;

    //Player data views
    private CircleImageView img_player;
    private TextView txv_pp_name_player;
    private TextView txv_pp_team;
    private TextView txv_pp_last_performance_title;
    private TextView txv_pp_last_performance_value;
    private TextView txv_pp_price;
    private TextView txv_pp_position;
    private ImageView flag_team;

    //Graph variables
    private LineChartView chartView;
    /**
     * Chart model built by initializeChart and later read by generateLineData; it is replaced on
     * every successful statistics response.
     */
    private LineChartData data;
    /**
     * Count of matchdays in the last statistics response, set in onSuccess before initializeChart,
     * whose loop and extra trailing point depend on it.
     */
    private int numberOfPoints;
    /**
     * Styling switches applied to the single chart line in initializeChart; nothing in this class
     * changes them after construction.
     */
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = true;
    private boolean isCubic = true;

    /** static method to return new Instance of this fragment just by giving what we need **/
    public static DialogFragPlayerDetails newInstance(Player mPlayer) {
        DialogFragPlayerDetails fragment = new DialogFragPlayerDetails();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView; keeping the player in the
        // arguments lets the framework restore it when the fragment is recreated.
        args.putSerializable("player", mPlayer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setStyle only affects a dialog created afterwards, so it must run here, before
     * onCreateDialog, rather than in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.playerDialog);
    }

    /**
     * Inflates the header, binds the player's photo, crest, texts and fonts, picks the position
     * label and icon, and wires dismiss-on-outside-tap; the pager is left to onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is shown as a dialog the container is null, so this two-argument
        // inflate returns the layout itself rather than attaching it.
        final View view = inflater.inflate(R.layout.dialogfrag_player, container);
        // getDialog() is already non-null here because a dialog fragment creates its dialog before
        // it creates its view.
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        // mManager is kept for team-name formatting, the access token, the API language and user
        // warnings used later by the pages and the chart request.
        mManager = CFManager.getInstance(getActivity());
        // Getting data after recieving fragment creation request
        detailPlayer = (Player) getArguments().getSerializable("player");

        //Initializing views
        parent_popup        = (PercentRelativeLayout)view.findViewById(R.id.parent_popup);
        popup_layout        = (PercentRelativeLayout)view.findViewById(R.id.popup_layout);
        img_player          = (CircleImageView) view.findViewById(R.id.img_pp_player);
        txv_pp_name_player  = (TextView) view.findViewById(R.id.txv_pp_name_player);
        txv_pp_team         = (TextView)view.findViewById(R.id.txv_pp_team);
        txv_pp_position     = (TextView)view.findViewById(R.id.txv_pp_position);
        flag_team           = (ImageView)view.findViewById(R.id.ic_team_flag);
        txv_pp_last_performance_title = (TextView)view.findViewById(R.id.txv_pp_last_performance_title);
        txv_pp_last_performance_value = (TextView)view.findViewById(R.id.txv_pp_last_performance_value);
        txv_pp_price                  = (TextView)view.findViewById(R.id.txv_pp_price);
        //Setting components
        Glide
                .with(getActivity())
                .load(detailPlayer.getPhoto())
                .dontAnimate()
                .placeholder(R.drawable.placeholder_player)
                .error(R.drawable.placeholder_player)
                .into(img_player);

        // The crest URL is built from the short team name, while the header text below uses the
        // full team name.
        Glide
                .with(getActivity())
                .load(CFRestClient.getImageTeamBig(detailPlayer.getName_team()))
                .dontAnimate()
                .placeholder(R.drawable.placeeholder_teams)
                .error(R.drawable.placeeholder_teams)
                .into(flag_team);

        XLog.Log.e("photo player url",detailPlayer.getPhoto());

        txv_pp_name_player.setText(detailPlayer.getFirst_name() + " " + detailPlayer.getLast_name());
        // An empty full team name is treated as a player without a club and shows the
        // out-of-league string instead of a blank line.
        if(!detailPlayer.getFull_name_team().equals("")){
            txv_pp_team.setText(detailPlayer.getFull_name_team());
        }else{//If out of league
            txv_pp_team.setText(R.string.out_league);
        }

        txv_pp_last_performance_value.setText(detailPlayer.getLast_performance());
        txv_pp_price.setText(detailPlayer.getPrice());

        // Selecting these TextViews lets long text scroll as a marquee when their ellipsize mode
        // is marquee; unselected, such text stays truncated.
        txv_pp_name_player.setSelected(true);
        txv_pp_team.setSelected(true);
        txv_pp_last_performance_value.setSelected(true);

        txv_pp_name_player.setTypeface(CFFonts.getOpenSansBold());
        txv_pp_team.setTypeface(CFFonts.getOpenSansRegular());
        txv_pp_position.setTypeface(CFFonts.getOpenSansRegular());
        txv_pp_last_performance_title.setTypeface(CFFonts.getOpenSansBold());
        txv_pp_last_performance_value.setTypeface(CFFonts.getOpenSansRegular());
        txv_pp_price.setTypeface(CFFonts.getOpenSansRegular());

        //Getting default language
        if (!Prefs.getBoolean("isFrench",false)) {
            // Both branches show the same position text and icon and differ only in side: here the
            // icon is drawn after the text, while in the branch taken when the isFrench preference
            // is true it is drawn before. An unset preference counts as false.
            XLog.Log.e("LANG IS SURELY ARABIC","LANG IS SURELY ARABIC");
            // getRef_position must parse as an integer for Integer.valueOf; a value outside 1 to 4
            // matches no case and leaves the position view as the layout defined it.
            switch (Integer.valueOf(detailPlayer.getRef_position())) {
                case 1:
                    txv_pp_position.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_goal, 0);
                    txv_pp_position.setText(getString(R.string.goalkeeper));
                    break;
                case 2:
                    txv_pp_position.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_defender, 0);
                    txv_pp_position.setText(getString(R.string.defender));
                    break;
                case 3:
                    txv_pp_position.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_midf, 0);
                    txv_pp_position.setText(getString(R.string.midfield));
                    break;
                case 4:
                    txv_pp_position.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attack, 0);
                    txv_pp_position.setText(getString(R.string.attacker));
                    break;
            }
        }else {
            XLog.Log.e("LANG IS SURELY FRENCH","LANG IS SURELY FRENCH");

            switch (Integer.valueOf(detailPlayer.getRef_position())) {
                case 1:
                    txv_pp_position.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goal, 0, 0, 0);
                    txv_pp_position.setText(getString(R.string.goalkeeper));
                    break;
                case 2:
                    txv_pp_position.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_defender, 0, 0, 0);
                    txv_pp_position.setText(getString(R.string.defender));
                    break;
                case 3:
                    txv_pp_position.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_midf, 0, 0, 0);
                    txv_pp_position.setText(getString(R.string.midfield));
                    break;
                case 4:
                    txv_pp_position.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attack, 0, 0, 0);
                    txv_pp_position.setText(getString(R.string.attacker));
                    break;
            }
        }

        //Listening on layout outside or fragment's content
        parent_popup.setOnClickListener(new View.OnClickListener() {
            // Taps on the backdrop around the card close the dialog.
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        //Consume clicks inside the popup so they don't dismiss it
        popup_layout.setOnClickListener(new View.OnClickListener() {
            // Setting any listener makes the card clickable, and that is what stops its taps from
            // reaching parent_popup.
            @Override
            public void onClick(View v) {

            }
        });
        // Set on each view creation, before the dialog is shown, so onShow fires for the first
        // display.
        getDialog().setOnShowListener(DialogFragPlayerDetails.this);

        return view;
    }
    /**
     * Builds the three-page pager once the view exists; each page is filled lazily by
     * CustomPagerAdapter.instantiateItem.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (HackyViewPager) view.findViewById(R.id.viewpager);
        inkPageIndicator = (CircleIndicator)view.findViewById(R.id.indicator);
        viewPager.setAdapter(new CustomPagerAdapter(getActivity()));
        // The indicator is bound after the adapter is set so it can read the page count, giving
        // three dots.
        inkPageIndicator.setViewPager(viewPager);
    }
    /**
     * Declares the pages in order; the ordinal is the page position, so reordering the constants
     * reorders the pages.
     */
    public enum CustomPagerEnum {
        SLIDE_1(1, R.layout.detail_player_1),
        SLIDE_2(2, R.layout.detail_player_2),
        SLIDE_3(3, R.layout.detail_player_3);
        /**
         * Despite its name this holds the slide number 1 to 3, which instantiateItem switches on
         * to choose how to fill the page; it is never resolved as a string resource.
         */
        private int mTitleResId;
        private int mLayoutResId;

        CustomPagerEnum(int titleResId, int layoutResId) {
            mTitleResId = titleResId;
            mLayoutResId = layoutResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }

    }

    /**
     * Creates pages on demand. With the default offscreen limit of one, ViewPager keeps only the
     * current page and its neighbours, so a page can be destroyed and rebuilt as the user swipes,
     * rerunning its setup.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;

        public CustomPagerAdapter(Context context) {
            mContext = context;
        }

        /**
         * Maps position 0, 1, 2 to slides 1, 2, 3, inflates that slide's layout, fills it from
         * detailPlayer and adds it to the pager. For slide 3 this sends a fresh statistics request
         * each time the page is instantiated, for example when the user comes back to the second
         * page after leaving the chart.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // position is always below getCount, so the index into values() stays in range.
            CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // attachToRoot is false because the page is added exactly once, explicitly, by the
            // addView call at the end.
            ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);
            ((TextView)layout.findViewById(R.id.title_vp)).setTypeface(CFFonts.getOpenSansSemiBold());

            //Set attribute of our current view
            switch(customPagerEnum.getTitleResId()){
                // Statistics grid: eight value/label cells in a fixed order, age first and total
                // points last.
                case 1://Informations
                    ArrayList<ItemGrid> listInfo = new ArrayList<>();
                    GridView gridView;
                    GridAdapter adapter;
                    // The first list rounds the height to two decimals; if getHeight is not a
                    // number, Float.valueOf throws NumberFormatException and the catch rebuilds
                    // the whole list with the raw height text, so an unparsable height is shown as
                    // received.
                    try {
                        listInfo.addAll(Arrays.asList(
                                new ItemGrid(detailPlayer.getAge(), getString(R.string.age)),
                                new ItemGrid("" + CFManager.round(Float.valueOf(detailPlayer.getHeight()),2), getString(R.string.height)),
                                new ItemGrid(detailPlayer.getGoals_scored(), getString(R.string.scored_goals)),
                                new ItemGrid(detailPlayer.getAssists(), getString(R.string.assists)),
                                new ItemGrid(detailPlayer.getYellow_cards(), mContext.getString(R.string.yellows)),
                                new ItemGrid(detailPlayer.getRed_cards(), getString(R.string.reds)),
                                new ItemGrid(detailPlayer.getMinutesPlayed(), mContext.getString(R.string.minutes_play)),
                                new ItemGrid(detailPlayer.getPlayer_points(), getString(R.string.total_points))));
                    }catch(NumberFormatException  e){
                        // Same cells in the same order as the try branch; only the height cell
                        // differs.
                        listInfo.addAll(Arrays.asList(
                                new ItemGrid(detailPlayer.getAge(), getString(R.string.age)),
                                new ItemGrid("" + detailPlayer.getHeight(), getString(R.string.height)),
                                new ItemGrid(detailPlayer.getGoals_scored(), getString(R.string.scored_goals)),
                                new ItemGrid(detailPlayer.getAssists(), getString(R.string.assists)),
                                new ItemGrid(detailPlayer.getYellow_cards(), mContext.getString(R.string.yellows)),
                                new ItemGrid(detailPlayer.getRed_cards(), getString(R.string.reds)),
                                new ItemGrid(detailPlayer.getMinutesPlayed(), mContext.getString(R.string.minutes_play)),
                                new ItemGrid(detailPlayer.getPlayer_points(), getString(R.string.total_points))));
                    }
                    adapter = new GridAdapter(getActivity(),listInfo);
                    gridView = (GridView) layout.findViewById(R.id.gridView);
                    gridView.setAdapter(adapter);
                    // A zero cache color hint is transparent, so scrolling does not paint a solid
                    // background behind the cells.
                    gridView.setCacheColorHint(0);
                    break;
                // Matches page: one past match with its score and two upcoming matches with their
                // dates, each row hidden when the player has no such match.
                case 2://Last & next matches
                    // Vars
                    ImageView flag_home_lastMatch=(ImageView)layout.findViewById(R.id.flag_team_home_1);
                    ImageView flag_away_lastMatch=(ImageView)layout.findViewById(R.id.flag_team_away_1);
                    TextView txv_team_home_lastMatch=(TextView)layout.findViewById(R.id.txv_team_home_1);
                    TextView txv_team_away_lastMatch=(TextView)layout.findViewById(R.id.txv_team_away_1);

                    ImageView flag_home_nextMatch=(ImageView)layout.findViewById(R.id.flag_team_home_2);
                    ImageView flag_away_nextMatch=(ImageView)layout.findViewById(R.id.flag_team_away_2);
                    TextView txv_team_home_nextMatch=(TextView)layout.findViewById(R.id.txv_team_home_2);
                    TextView txv_team_away_nextMatch=(TextView)layout.findViewById(R.id.txv_team_away_2);

                    ImageView flag_home_nextMatch2=(ImageView)layout.findViewById(R.id.flag_team_home_3);
                    ImageView flag_away_nextMatch2=(ImageView)layout.findViewById(R.id.flag_team_away_3);
                    TextView txv_team_home_nextMatch2=(TextView)layout.findViewById(R.id.txv_team_home_3);
                    TextView txv_team_away_nextMatch2=(TextView)layout.findViewById(R.id.txv_team_away_3);

                    TextView score_lastMatch = (TextView)layout.findViewById(R.id.txv_score_1);
                    TextView score_nextMatch = (TextView)layout.findViewById(R.id.txv_score_2);
                    TextView score_nextMatch2= (TextView)layout.findViewById(R.id.txv_score_3);

                    PercentRelativeLayout ly_last_match = (PercentRelativeLayout)layout.findViewById(R.id.ly_last_match);
                    PercentRelativeLayout ly_next_match = (PercentRelativeLayout)layout.findViewById(R.id.ly_next_match);
                    PercentRelativeLayout ly_next_match2 = (PercentRelativeLayout)layout.findViewById(R.id.ly_next_match2);

                    //Initializing data
                    txv_team_home_lastMatch.setSelected(true);
                    txv_team_away_lastMatch.setSelected(true);
                    txv_team_home_nextMatch.setSelected(true);
                    txv_team_away_nextMatch.setSelected(true);
                    txv_team_home_nextMatch2.setSelected(true);
                    txv_team_away_nextMatch2.setSelected(true);

                    // Dashes are the default team names; every row that has a match overwrites
                    // them, and every row without one is hidden.
                    txv_team_home_lastMatch.setText("-");
                    txv_team_away_lastMatch.setText("-");
                    txv_team_home_nextMatch.setText("-");
                    txv_team_away_nextMatch.setText("-");
                    txv_team_home_nextMatch2.setText("-");
                    txv_team_away_nextMatch2.setText("-");
                    // One builder for the past score; exactly one branch below appends to it, so
                    // it ends up holding a single score.
                    SimpleSpanBuilder ssb = new SimpleSpanBuilder();
                    //Setting components
                    if(detailPlayer.getLast_match()!=null) {
                        //Displaying matches informations
                        //1- For last match
                        Glide
                                .with(getActivity())
                                .load(CFRestClient.getImageTeamBig(detailPlayer.getLast_match().getName_team_home()))
                                .dontAnimate()
                                .placeholder(R.drawable.placeeholder_teams)
                                .error(R.drawable.placeeholder_teams)
                                .into(flag_home_lastMatch);
                        Glide
                                .with(getActivity())
                                .load(CFRestClient.getImageTeamBig(detailPlayer.getLast_match().getName_team_away()))
                                .dontAnimate()
                                .placeholder(R.drawable.placeeholder_teams)
                                .error(R.drawable.placeeholder_teams)
                                .into(flag_away_lastMatch);
                        // Team names pass through mManager.formatNameTeam before display, as they
                        // do for the upcoming rows.
                        txv_team_home_lastMatch.setText(mManager.formatNameTeam(detailPlayer.getLast_match().getFull_name_team_home()));
                        txv_team_away_lastMatch.setText(mManager.formatNameTeam(detailPlayer.getLast_match().getFull_name_team_away()));

                        score_lastMatch.setTypeface(CFFonts.getOpenSansBold());
                        // The player's side is found by comparing the match's home short name with
                        // the player's short team name, ignoring case; that side's name turns red
                        // and bold, and the opponent's stays regular.
                        if(detailPlayer.getLast_match().getName_team_home().equalsIgnoreCase(detailPlayer.getName_team())){
                            txv_team_home_lastMatch.setTextColor(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
                            txv_team_home_lastMatch.setTypeface(CFFonts.getOpenSansBold());
                            txv_team_away_lastMatch.setTypeface(CFFonts.getOpenSansRegular());
                            // When isFrench is true the score reads home then away; otherwise away
                            // is written first. In both orders the player's team's goals are red
                            // and the opponent's black, so a home side winning 2 to 1 shows the
                            // red 2 on the left here and on the right in the other branch.
                            if (Prefs.getBoolean("isFrench",false)) {
                                ssb.append(detailPlayer.getLast_match().getGoal_home_team(), new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo)), new RelativeSizeSpan(1f));
                                ssb.append(" - ");
                                ssb.append(detailPlayer.getLast_match().getGoal_away_team(), new ForegroundColorSpan(Color.BLACK), new RelativeSizeSpan(1f));
                            }else{
                                ssb.append(detailPlayer.getLast_match().getGoal_away_team(), new ForegroundColorSpan(Color.BLACK), new RelativeSizeSpan(1f));
                                ssb.append(" - ");
                                ssb.append(detailPlayer.getLast_match().getGoal_home_team(), new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo)), new RelativeSizeSpan(1f));
                            }

                            score_lastMatch.setText(ssb.build());
                        }else{
                            // Any match whose home name does not match counts as away, so a player
                            // whose short team name matches neither side is still styled as the
                            // away team.
                            txv_team_away_lastMatch.setTextColor(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
                            txv_team_away_lastMatch.setTypeface(CFFonts.getOpenSansBold());
                            txv_team_home_lastMatch.setTypeface(CFFonts.getOpenSansRegular());
                            if (Prefs.getBoolean("isFrench",false)) {
                                ssb.append(detailPlayer.getLast_match().getGoal_home_team(), new ForegroundColorSpan(Color.BLACK), new RelativeSizeSpan(1f));
                                ssb.append(" - ");
                                ssb.append(detailPlayer.getLast_match().getGoal_away_team(), new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo)), new RelativeSizeSpan(1f));
                            }else{
                                ssb.append(detailPlayer.getLast_match().getGoal_away_team(), new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo)), new RelativeSizeSpan(1f));
                                ssb.append(" - ");
                                ssb.append(detailPlayer.getLast_match().getGoal_home_team(), new ForegroundColorSpan(Color.BLACK), new RelativeSizeSpan(1f));
                            }
                            score_lastMatch.setText(ssb.build());

                        }

                    }else{
                        // No past match: the whole row is removed from the layout rather than
                        // shown with dashes.
                        ly_last_match.setVisibility(View.GONE);
                    }
                    // Upcoming matches show their date in place of a score, as two-digit day,
                    // two-digit month and four-digit year separated by dots, formatted with a
                    // French locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.FRANCE);
                    //2- For next matches
                    if(detailPlayer.getNext_match_1()!=null){
                        Glide
                                .with(getActivity())
                                .load(CFRestClient.getImageTeamBig(detailPlayer.getNext_match_1().getName_team_home()))
                                .dontAnimate()
                                .placeholder(R.drawable.placeeholder_teams)
                                .error(R.drawable.placeeholder_teams)
                                .into(flag_home_nextMatch);
                        Glide
                                .with(getActivity())
                                .load(CFRestClient.getImageTeamBig(detailPlayer.getNext_match_1().getName_team_away()))
                                .dontAnimate()
                                .placeholder(R.drawable.placeeholder_teams)
                                .error(R.drawable.placeeholder_teams)
                                .into(flag_away_nextMatch);

                        txv_team_home_nextMatch.setText(mManager.formatNameTeam(detailPlayer.getNext_match_1().getFull_name_team_home()));
                        txv_team_away_nextMatch.setText(mManager.formatNameTeam(detailPlayer.getNext_match_1().getFull_name_team_away()));
                        score_nextMatch.setText(sdf.format(detailPlayer.getNext_match_1().getDate_game()));
                        score_nextMatch.setTypeface(CFFonts.getOpenSansSemiBold());
                        // Same home-or-away test as the past match, but only the names are styled
                        // because there is no score to colour.
                        if(detailPlayer.getNext_match_1().getName_team_home().equalsIgnoreCase(detailPlayer.getName_team())){
                            txv_team_home_nextMatch.setTextColor(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
                            txv_team_home_nextMatch.setTypeface(CFFonts.getOpenSansBold());
                            txv_team_away_nextMatch.setTypeface(CFFonts.getOpenSansRegular());
                        }else{
                            txv_team_away_nextMatch.setTextColor(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
                            txv_team_away_nextMatch.setTypeface(CFFonts.getOpenSansBold());
                            txv_team_home_nextMatch.setTypeface(CFFonts.getOpenSansRegular());
                        }
                    }else{
                        // Rows are hidden independently, so the second upcoming match can still
                        // show when the first is absent.
                        ly_next_match.setVisibility(View.GONE);
                    }

                    if(detailPlayer.getNext_match_2()!=null){
                        Glide
                                .with(getActivity())
                                .load(CFRestClient.getImageTeamBig(detailPlayer.getNext_match_2().getName_team_home()))
                                .dontAnimate()
                                .placeholder(R.drawable.placeeholder_teams)
                                .error(R.drawable.placeeholder_teams)
                                .into(flag_home_nextMatch2);
                        Glide
                                .with(getActivity())
                                .load(CFRestClient.getImageTeamBig(detailPlayer.getNext_match_2().getName_team_away()))
                                .dontAnimate()
                                .placeholder(R.drawable.placeeholder_teams)
                                .error(R.drawable.placeeholder_teams)
                                .into(flag_away_nextMatch2);

                        txv_team_home_nextMatch2.setText(mManager.formatNameTeam(detailPlayer.getNext_match_2().getFull_name_team_home()));
                        txv_team_away_nextMatch2.setText(mManager.formatNameTeam(detailPlayer.getNext_match_2().getFull_name_team_away()));
                        score_nextMatch2.setText(sdf.format(detailPlayer.getNext_match_2().getDate_game()));
                        score_nextMatch2.setTypeface(CFFonts.getOpenSansSemiBold());

                        if(detailPlayer.getNext_match_2().getName_team_home().equalsIgnoreCase(detailPlayer.getName_team())){
                            txv_team_home_nextMatch2.setTextColor(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
                            txv_team_home_nextMatch2.setTypeface(CFFonts.getOpenSansBold());
                            txv_team_away_nextMatch2.setTypeface(CFFonts.getOpenSansRegular());
                        }else{
                            txv_team_away_nextMatch2.setTextColor(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
                            txv_team_away_nextMatch2.setTypeface(CFFonts.getOpenSansBold());
                            txv_team_home_nextMatch2.setTypeface(CFFonts.getOpenSansRegular());
                        }
                    }else{
                        // Hides the second upcoming row when that match is absent.
                        ly_next_match2.setVisibility(View.GONE);
                    }
                    break;

                // Chart page: the view is looked up now and filled later by the asynchronous
                // response.
                case 3://Players graphic evolution
                    // The field is overwritten each time this page is rebuilt; the response
                    // callback draws into the view passed to getPlayerStatistics, not into this
                    // field.
                    chartView = (LineChartView) layout.findViewById(R.id.chartView);
                    try {
                        getPlayerStatistics(detailPlayer, chartView);
                    }catch(UnrecoverableKeyException e){
                        // getPlayerStatistics declares these security exceptions; each one is only
                        // printed, and the chart page then stays empty.
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // The page is added to the pager here and returned as its own key, which
            // isViewFromObject relies on.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // The object is the page view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            // Three pages, one per enum constant.
            return CustomPagerEnum.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

    }

    /**
     * Fetches the player's points per matchday and, on success, draws them into lineChartView. The
     * request is asynchronous: this method returns at once and the chart stays empty until
     * onSuccess runs. The declared security exceptions are left to the caller.
     */
    public void getPlayerStatistics(final Player mPlayer, final LineChartView lineChartView) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // A new client per call, authorised with the access token held by mManager.
        final CFRestClient mClient = new CFRestClient(mManager.getAccessToken());

        // The URL combines the player id and the API language from mManager; no request parameters
        // are passed.
        mClient.get(mClient.APIPlayerStatistics(mPlayer.getId(), mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Rebuilds the same URL only to log it.
                XLog.Log.e("courbe API", mClient.APIPlayerStatistics(mPlayer.getId(),mManager.getLanguageForAPI()));
            }

            // Failure with a JSON error body: only logged, so the chart stays empty and the user
            // sees no warning.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e("RESPONSE", "failure with msg : " + (JSONObject) errorResponse);
            }

            // Failure whose body is not JSON, logged with its status code; like the other overload
            // it leaves the chart empty.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                XLog.Log.e("RESPONSE", "failure with msg : " + (String) responseString + " / statusCode : " + statusCode);
            }

            // Parses the response into PlayerMatchday items and draws the chart. Nothing is drawn
            // when status is not "true" (compared ignoring case), when data is empty, or when the
            // fragment has left its activity.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseString) {
                JSONArray array;
                JSONObject object;
                try {
                    object = responseString;
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        XLog.Log.e("RESPONSE TRUE", "" + object);
                        // Each element of data must carry player_pts, id_matchday and
                        // name_matchday; a missing key throws JSONException and lands in the catch
                        // below.
                        array = object.getJSONArray("data");
                        ArrayList<PlayerMatchday> listItem = new ArrayList<PlayerMatchday>();
                        if (array.length() > 0) {
                            PlayerMatchday playerMatchday;
                            // Items keep the array order, which becomes the x order on the chart:
                            // element i is plotted at x = i.
                            for (int i = 0; i < array.length(); i++) {
                                playerMatchday = new PlayerMatchday();
                                // The player id is taken from detailPlayer rather than from the
                                // response.
                                playerMatchday.setPlayer_id(detailPlayer.getId());
                                playerMatchday.setPlayer_pts(array.getJSONObject(i).getString("player_pts"));
                                playerMatchday.setMatchday_id(array.getJSONObject(i).getString("id_matchday"));
                                playerMatchday.setMatchday_name(array.getJSONObject(i).getString("name_matchday"));
                                //Adding item at the end
                                listItem.add(playerMatchday);
                            }
                            // Must be set before initializeChart, which loops over this count.
                            numberOfPoints=listItem.size();
                            // With the HORIZONTAL container scroll type, the enclosing pager can
                            // take horizontal swipes once the chart is scrolled to an edge, so the
                            // user can still change pages from the chart.
                            lineChartView.setInteractive(true);
                            lineChartView.setZoomType(ZoomType.HORIZONTAL);
                            lineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
                            // initializeChart and the colour lookup use getString and
                            // getResources, which fail once the fragment is detached, so drawing
                            // is skipped in that case.
                            if (getActivity()!=null) {
                                initializeChart(listItem, lineChartView);
                                // Keep the viewport set below instead of recalculating it
                                lineChartView.setViewportCalculationEnabled(false);
                                // With a single matchday the chart has two points, x = 0 and the
                                // added x = 1, and the library's own viewport is kept instead of
                                // the narrowed window resetViewport would set.
                                if (listItem.size() != 1) {
                                    resetViewport(lineChartView);
                                }
                                //Generate data
                                generateLineData(lineChartView, ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
                            }


                        }
                    }
                } catch(JSONException j){
                    // A malformed body is printed and reported to the user as a connection
                    // problem.
                    j.printStackTrace();
                    // No warning once the fragment has left its activity (getActivity is then
                    // null).
                    if (getActivity() != null) {
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }
                }
            }

            // Runs after either success or failure; it only logs.
            @Override
            public void onFinish() {
                XLog.Log.e("RESPONSE", "finish ");
            }
        });
    }
    /**
     * Re-colours the single line and replays its animation; it reads the data field, so it must
     * run after initializeChart. Each point's target is set to its own current position, so the
     * 700 ms animation ends where the points already are.
     */
    private void generateLineData(LineChartView lineChartView,int color) {
        // Cancel last animation if not finished.
        lineChartView.cancelDataAnimation();

        // Modify data targets
        Line line = data.getLines().get(0);// There is always only one line.
        line.setColor(color);

        for (PointValue value : line.getValues()) {
            value.setTarget(value.getX(), value.getY());
        }

        // Start new data animation with 700ms duration;
        lineChartView.startDataAnimation(700);
    }


    /**
     * Builds the chart model from listItem and installs it. Each matchday i becomes point (i,
     * player_pts) with the matchday name as its x label, and one extra point at y 0 follows.
     * Example with points 5, 8, 2: values (0,5), (1,8), (2,2), (3,0), and x labels 0 to 3 where
     * label 3 repeats matchday 2's name. Requires numberOfPoints equal to listItem.size() and at
     * least one item, since the extra label reads item numberOfPoints - 1.
     */
    private void initializeChart(ArrayList<PlayerMatchday> listItem, LineChartView lineChartView){

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();

        //Add values
        for (int i = 0; i < numberOfPoints; ++i) {
            // player_pts must be an integer string; Integer.valueOf throws NumberFormatException
            // for a value such as "4.5".
            values.add(new PointValue(i, Integer.valueOf(listItem.get(i).getPlayer_pts())));
            // Every occurrence of the word Journée in the matchday name is replaced by the
            // localized R.string.journey text before it becomes an axis label.
            mAxisXValues.add( new AxisValue(i).setLabel(listItem.get(i).getMatchday_name().replaceAll("Journ\u00e9e",getString(R.string.journey))));
        }
        //Extra point at zero after the last matchday
        values.add(new PointValue(numberOfPoints, 0f));
        mAxisXValues.add( new AxisValue(numberOfPoints).setLabel(listItem.get(numberOfPoints-1).getMatchday_name().replaceAll("Journ\u00e9e",getString(R.string.journey))));

        //In most cases you can call data model methods in builder-pattern-like manner.
        Line line = new Line(values)
                .setColor(getResources().getColor(R.color.redCoachingLogo))
                .setCubic(isCubic);
        //Stylisation de la ligne
        line.setStrokeWidth(1);//Graph line thickness
        // Shape, cubic, fill, labels, lines and points all come from the field switches, so
        // changing a field changes every chart built afterwards.
        line.setShape(shape);
        line.setCubic(isCubic);
        line.setFilled(isFilled);
        line.setHasLabels(hasLabels);
        line.setHasLines(hasLines);
        line.setHasPoints(hasPoints);
        line.setPointColor(getResources().getColor(R.color.redCoachingLogo));

        lines.add(line);

        // Stored in the field so generateLineData can reach the line afterwards.
        data = new LineChartData(lines);

        // maxLabelChars 10 sizes the axis for labels of up to ten characters, which matters for
        // the matchday names on the x axis.
        data.setAxisXBottom(new Axis(mAxisXValues).setHasLines(true).setMaxLabelChars(10));
        // The y axis gets no explicit values, so the library generates them from the data range.
        data.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(10));
        //Setting values labels
        data.setValueLabelTypeface(CFFonts.getOpenSansLight());

        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(getResources().getColor(R.color.redCoachingLogo));
        data.setValueLabelTextSize(10);
        data.setValueLabelBackgroundColor(Color.WHITE);

        //Base reference line
        data.setBaseValue(32f);

        // Installing the data, while viewport calculation is still enabled, is what makes the
        // library compute the maximum viewport that resetViewport copies.
        lineChartView.setLineChartData(data);



    }

    /**
     * Sets the initial visible part of the chart.
     */
    private void resetViewport(LineChartView lineChartView) {
        // Reset viewport height range to (0,6)
        final Viewport v = new Viewport(lineChartView.getMaximumViewport());
        // The vertical range is fixed first, and left is pinned to 0 so that the width below is
        // measured from x = 0.
        v.bottom = 0;
        v.top = 6;
        v.left = 0;
        // Width is the right edge once left is 0. Example: four points at x 0 to 3 give width 3,
        // so inset is 1; the inset narrows x to 1..2 and the offset moves it to 2..3, showing the
        // last third, which ends at the trailing zero point.
        float inset=v.width()/3;
        // The negative vertical amount moves top and bottom outward rather than inward.
        v.inset(inset,-100);//shrink the width on both sides
        v.offset(inset,0);//then shift right by the same amount
        lineChartView.setCurrentViewport(v);
        XLog.Log.e("resetViewport","entered");
    }

    /**
     * Returns the default dialog; the style chosen in onCreate applies to it, and gravity and the
     * show listener are added in onCreateView.
     */
    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }

    /**
     * Closes the host's loading dialog once this one is visible, so the two are not on screen
     * together. Only a MainActivity host is checked; with any other host nothing is closed.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        XLog.Log.e("onShow","onShow inside");
        if(getActivity() instanceof MainActivity) {
            SweetAlertDialog loading = ((MainActivity)getActivity()).loading;
            // A loading dialog that is absent or already hidden is left alone.
            if (loading != null && loading.isShowing()) {
                loading.dismissWithAnimation();
            }
        }

    }

    /**
     * Adds nothing to the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
