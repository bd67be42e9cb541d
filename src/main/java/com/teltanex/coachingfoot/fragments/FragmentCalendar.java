/*
 * Shows a season calendar: a horizontal strip of matchdays and, below it, the selected matchday's
 * matches grouped under matchday-type and date header rows. On view creation the matchdays come
 * from CFManager's shared list when it is non-empty. Otherwise getCalendar fetches them from the
 * calendar API, parses the JSON into CalendarMatchday objects, and writes them back to that shared
 * list. The selection lives in actualPosition, the mMatchs list behind the pool adapter, and the
 * journeys adapter's selection map. The two arrows, a tap on the strip, and the initial load all
 * update these three together and then call checkArrow.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.teltanex.coachingfoot.DetailsTeams;
import com.teltanex.coachingfoot.OneMatch;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.RecyclerCalendarJourneysAdapter;
import com.teltanex.coachingfoot.adapters.RecyclerCalendarPoolAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.CalendarMatchday;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.SectionMatch;
import com.teltanex.coachingfoot.utils.SelectedItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the calendar screen; it reads views owned by the activity (loading overlay,
 * toolbar title) as well as its own layout.
 */
public class FragmentCalendar extends NavigationFragment {


    /**
     * mRecyclerView is the horizontal strip of matchdays; mRecyclerViewPool is the vertical list
     * of headers and matches for the selected matchday.
     */
    private RecyclerView mRecyclerView, mRecyclerViewPool;


    private View rootView;
    /**
     * The fragment's own list of matchdays, indexed the same way as the strip because the journeys
     * adapter is built over this list object. It is emptied at the start of every fetch and filled
     * during parsing.
     */
    private ArrayList<CalendarMatchday> calendarMatchdays = new ArrayList<>();
    private RecyclerCalendarJourneysAdapter mAdapter;
    private RecyclerCalendarPoolAdapter mAdapterPool;
    private ImageView img_arrow_left, img_arrow_right;
    private LinearLayout Linear_matchDay, Linear_txt_matchDay;
    private TextView txt_matchDay, toolbar_title;
    private ShimmerTextView txt_aucunmatch;
    private Shimmer shimmer;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private CFManager mManager;
    private RelativeLayout ly_loading;
    /**
     * nMatchDay is the user's current matchday number as a 1-based string, or null when none is
     * known.
     */
    private String nMatchDay, currentMatchDay;
    /**
     * Headers and match rows shown by the pool adapter. It is the same list object passed to that
     * adapter's constructor, so it is always cleared and refilled rather than replaced.
     */
    private ArrayList<SectionMatch> mMatchs = new ArrayList<>();
    /**
     * Zero-based index of the selected matchday. A value of 0 is also read as "not yet chosen" by
     * onCreateView, so a position reached earlier in this fragment instance survives a rebuild of
     * the view.
     */
    private int actualPosition = 0;
    String tag = "FragmentCalendar";

    public String storedEmail, storedPassword, storedToken, storedRefUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_calendar, parent, false);

        this.mManager = CFManager.getInstance(getActivity());
        // Both views are looked up in the hosting activity, not in rootView, so they belong to the
        // activity's layout and are shared with other screens.
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);


        // get the current matchday number
        if (mManager.fromSplash() != 0) {
            this.nMatchDay = mManager.getUser().getNumberMatchday();
        } else {
            this.nMatchDay = Prefs.getString("NumberMatchday", null);

        }
        //get the actual position
        if (actualPosition == 0 && this.nMatchDay != null) {
            actualPosition = Integer.parseInt(this.nMatchDay) - 1;
            Log.e(tag, "actualPosition" + actualPosition);
            Log.e(tag, "actualPosition" + nMatchDay);
        }

        // textviews
        txt_matchDay = (TextView) rootView.findViewById(R.id.txt_matchDay);
        txt_aucunmatch = (ShimmerTextView) rootView.findViewById(R.id.txt_aucunmatch);
        // ImageView
        img_arrow_left = (ImageView) rootView.findViewById(R.id.img_arrow_left);
        img_arrow_right = (ImageView) rootView.findViewById(R.id.img_arrow_right);
        // Linear layout
        Linear_matchDay = (LinearLayout) rootView.findViewById(R.id.Linear_matchDay);
        Linear_txt_matchDay = (LinearLayout) rootView.findViewById(R.id.Linear_txt_matchDay);


        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);


        // hooking up recyclerview journeys
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_matchDay);
        // Horizontal, not reversed, so strip index 0 is the leftmost matchday.
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Decoration drawn using the given ColorDrawable; it is added once here and is not
        // replaced when the adapter is rebuilt.
        mRecyclerView.addItemDecoration(
                new SelectedItemDecoration(
                        new ColorDrawable(0x11FFFFFF)));

        // Turned 180 degrees in code rather than in the layout.
        img_arrow_left.setRotation(180);


        // hooking up recyclerview pool A/B

        mRecyclerViewPool = (RecyclerView) rootView.findViewById(R.id.recycler_view_pool);
        mRecyclerViewPool.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Built once with two layouts, one for match rows and one for header rows; later loads
        // only change its data, never the adapter itself.
        mAdapterPool = new RecyclerCalendarPoolAdapter(getActivity(), R.layout.row_pool_calendar, R.layout.row_header_pool_calender, mMatchs);
        mRecyclerViewPool.setAdapter(mAdapterPool);
        // Stops this list from taking part in nested scrolling with its parent.
        mRecyclerViewPool.setNestedScrollingEnabled(false);

        // set Fonts

        txt_aucunmatch.setTypeface(CFFonts.getOpenSansRegular());
        txt_matchDay.setTypeface(CFFonts.getOpenSansBold());


        // The "no match" label starts hidden and is shown only when a selected matchday has an
        // empty list. The shimmer animation runs on it either way.
        txt_aucunmatch.setVisibility(View.GONE);
        shimmer = new Shimmer();
        shimmer.setDuration(900).setStartDelay(300).setDirection(Shimmer.ANIMATION_DIRECTION_RTL).start(txt_aucunmatch);

        // checkArrow reads actualPosition, not the scroll offset, so a manual scroll never changes
        // the selection; it only refreshes the arrow visibility.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                checkArrow();

            }
        });


        //click right arrow journeys

        img_arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves only when a later matchday exists. With 10 matchdays, a press at index 9
                // does nothing but still reaches checkArrow.
                if (actualPosition < (calendarMatchdays.size() - 1)) {
                    actualPosition++;
                    mRecyclerView.scrollToPosition(actualPosition);
                    txt_matchDay.setText(calendarMatchdays.get(actualPosition).getName_matchday());

                    // The selection map is keyed by strip position. Every other key is set to
                    // false, then the new index to true, so at most one entry reads true.
                    for (int i = 0; i < mAdapter.getmItems().size(); i++) {
                        if (i != actualPosition) {
                            mAdapter.getIsStringSelectedMap().put(i, false);
                        }

                    }
                    mAdapter.getIsStringSelectedMap().put(actualPosition, true);
                    mAdapter.notifyItemChanged(actualPosition);
                    txt_matchDay.setText(calendarMatchdays.get(actualPosition).getName_matchday());
                    // Refilled in place because the pool adapter holds this same list object.
                    mMatchs.clear();
                    mMatchs.addAll(calendarMatchdays.get(actualPosition).getmMatchs());
                    mAdapterPool.setNewData(mMatchs);
                    mAdapterPool.notifyDataSetChanged();

                    // An empty matchday shows the "no match" label instead of an empty list.
                    if (mMatchs.size() == 0) {
                        txt_aucunmatch.setVisibility(View.VISIBLE);


                    } else {
                        txt_aucunmatch.setVisibility(View.GONE);

                    }
                }

               // Runs even when nothing moved, so the arrows always match the current index.
               checkArrow();
            }
        });

        //click left arrow journeys

        img_arrow_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves back only from an index above 0; mAdapter is null until a first load has
                // built it.
                if (actualPosition > 0 && actualPosition <= calendarMatchdays.size() && mAdapter != null) {
                    actualPosition--;

                    txt_matchDay.setText(calendarMatchdays.get(actualPosition).getName_matchday());
                    mRecyclerView.scrollToPosition(actualPosition);
                    for (int i = 0; i < mAdapter.getmItems().size(); i++) {
                        if (i != actualPosition) {
                            mAdapter.getIsStringSelectedMap().put(i, false);
                        }


                    }

                    mAdapter.getIsStringSelectedMap().put(actualPosition, true);
                    mAdapter.notifyItemChanged(actualPosition);
                    txt_matchDay.setText(calendarMatchdays.get(actualPosition).getName_matchday());
                    mMatchs.clear();
                    mMatchs.addAll(calendarMatchdays.get(actualPosition).getmMatchs());
                    mAdapterPool.setNewData(mMatchs);
                    mAdapterPool.notifyDataSetChanged();
                    if (mMatchs.size() == 0) {
                        txt_aucunmatch.setVisibility(View.VISIBLE);


                    } else {
                        txt_aucunmatch.setVisibility(View.GONE);

                    }
                }

                checkArrow();

            }
        });


        // An empty shared list means nothing has been loaded yet, so a network fetch is started.
        // Otherwise the cached matchdays are reused without a request.
        if (mManager.getCalendarMatchdays().size() == 0) {

            // These four checked exceptions come from getCalendar's declaration. They are only
            // printed, so the screen stays empty and no message is shown.
            try {
                getCalendar();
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

            // Cache path: copy the shared list, build the strip over the copy, then select a
            // matchday in the same way as a successful fetch.
            calendarMatchdays.clear();
            calendarMatchdays.addAll(mManager.getCalendarMatchdays());
            initializeTopAdapter();
            mMatchs.clear();
            if (nMatchDay != null) {
                // Tests the stored number, not actualPosition. With 10 matchdays, "12" gives 11,
                // which fails the test and falls back to index 0; "3" passes and selects
                // actualPosition, which is 2 unless the user moved earlier.
                if (Integer.valueOf(nMatchDay) - 1 < calendarMatchdays.size()) {
                    txt_matchDay.setText(calendarMatchdays.get(actualPosition).getName_matchday());
                    mMatchs.addAll(calendarMatchdays.get(actualPosition).getmMatchs());
                    mRecyclerView.scrollToPosition(actualPosition);
                    checkArrow();
                    mAdapter.getIsStringSelectedMap().put(actualPosition, true);
                    mAdapter.notifyItemChanged(actualPosition);
                } else {
                    // Falls back to the first matchday with a fixed label. The list is non-empty
                    // here because the cache was non-empty, so get(0) has an element.
                    txt_matchDay.setText(getString(R.string.journey_1));
                    mMatchs.addAll(calendarMatchdays.get(0).getmMatchs());
                    mAdapter.getIsStringSelectedMap().put(0, true);
                    mAdapter.notifyItemChanged(0);

                }
            } else {

                // With no known matchday number, the first matchday is selected and actualPosition
                // keeps its value.
                txt_matchDay.setText(getString(R.string.journey_1));
                mMatchs.addAll(calendarMatchdays.get(0).getmMatchs());
                mAdapter.getIsStringSelectedMap().put(0, true);
                mAdapter.notifyItemChanged(0);
            }
            mAdapterPool.setNewData(mMatchs);
            mAdapterPool.notifyDataSetChanged();
            // The strip and title rows are made visible only once matchdays are in place, from the
            // cache here or after a successful fetch.
            Linear_matchDay.setVisibility(View.VISIBLE);
            Linear_txt_matchDay.setVisibility(View.VISIBLE);
        }

        // In this handler i indexes mMatchs, and .t is the Match of a match row.
        mAdapterPool.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) { // notice the item child view click event
                    case R.id.linearLayoutHome:

                        // When isFrench is false, the home block opens the away team's details and
                        // the away block opens the home team's; when it is true, each block opens
                        // the team of its own side.
                        if (!Prefs.getBoolean("isFrench", false)) {
                            Intent intent = new Intent(getActivity(), DetailsTeams.class);
                            intent.putExtra("TeamName", mMatchs.get(i).t.getName_team_away());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            Intent intent = new Intent(getActivity(), DetailsTeams.class);
                            intent.putExtra("TeamName", mMatchs.get(i).t.getName_team_home());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                        }


                        break;
                    case R.id.linearLayoutAway:

                        if (!Prefs.getBoolean("isFrench", false)) {
                            Intent intent = new Intent(getActivity(), DetailsTeams.class);
                            intent.putExtra("TeamName", mMatchs.get(i).t.getName_team_home());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            Intent intent = new Intent(getActivity(), DetailsTeams.class);
                            intent.putExtra("TeamName", mMatchs.get(i).t.getName_team_away());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                        }


                        break;

                    // The Match object itself is put in the intent, which requires Match to be
                    // Serializable or Parcelable for this putExtra overload to apply.
                    case R.id.relative_txt_status:
                        Intent intent = new Intent(getActivity(), OneMatch.class);
                        intent.putExtra("match", mMatchs.get(i).t);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        break;
                    default:
                        break;
                }
            }
        });


        // Pull-to-refresh always refetches, even when the cache is filled. A successful response
        // overwrites the shared list.
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    getCalendar();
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

        return rootView;
    }

    /**
     * Creates a fresh journeys adapter over calendarMatchdays, which discards the previous
     * adapter's selection map. It must run after the list is filled and before any use of
     * mAdapter's selection map.
     */
    private void initializeTopAdapter() {
        mAdapter = new RecyclerCalendarJourneysAdapter(getActivity(), calendarMatchdays);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A tap on the strip selects that index directly, then runs the same update steps
                // as the arrow buttons.
                actualPosition = i;
                for (int j = 0; j < mAdapter.getmItems().size(); j++) {
                    if (j != i) {
                        mAdapter.getIsStringSelectedMap().put(j, false);
                    }


                }
                mAdapter.getIsStringSelectedMap().put(i, true);
                mAdapter.notifyItemChanged(i);
                txt_matchDay.setText(calendarMatchdays.get(i).getName_matchday());
                mMatchs.clear();
                mMatchs.addAll(calendarMatchdays.get(i).getmMatchs());
                mAdapterPool.setNewData(mMatchs);
                mAdapterPool.notifyDataSetChanged();

                if (mMatchs.size() == 0) {
                    txt_aucunmatch.setVisibility(View.VISIBLE);

                } else {
                    txt_aucunmatch.setVisibility(View.GONE);

                }
                checkArrow();

            }
        });


    }

    /**
     * Starts an asynchronous GET and returns at once. The handler then runs onStart (clears the
     * data and shows a dialog), onSuccess or onFailure, and finally onFinish (dismisses the
     * dialog).
     */
    public void getCalendar() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // A new client is created per call, using the manager's current access token.
        CFRestClient mClient = new CFRestClient(mManager.getAccessToken());

        // The endpoint depends on the manager's API language, so a language change alters the URL
        // on the next fetch.
        mClient.get(CFRestClient.getAPI_CALENDAR(mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {
            // Progress dialog shared by the handler's callbacks; it is created in onStart and
            // dismissed on failure and in onFinish.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();

                Log.e(tag, "calendarAPI " + CFRestClient.getAPI_CALENDAR(mManager.getLanguageForAPI()));

                // The swipe spinner is stopped at once, because the modal dialog shows progress
                // instead.
                mySwipeRefreshLayout.setRefreshing(false);
                // Old matchdays are dropped before the response arrives, and the strip is emptied
                // to match. With the list empty, size - 1 is -1, so checkArrow keeps the right
                // arrow visible for any index of 0 or more.
                calendarMatchdays.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                checkArrow();

                loading = new SweetAlertDialog(getActivity(),
                        SweetAlertDialog.PROGRESS_TYPE);

                // Not cancelable, so the user cannot dismiss it while the request runs; only the
                // callbacks close it.
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_data));
                loading.getProgressHelper().setBarColor(
                        getResources().getColor(R.color.redCoaching));


                // The title view exists only once the dialog is shown, so its size (17sp), font
                // and centering are applied in the show listener.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        TextView text = (TextView) ((SweetAlertDialog) dialogInterface)
                                .findViewById(R.id.title_text);

                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }
                });

                loading.show();
            }


            // Called when the error body parses as JSON; the overload below handles a plain-text
            // body. Both stop the spinner, close the dialog and show the connection warning.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                mySwipeRefreshLayout.setRefreshing(false);
                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                mySwipeRefreshLayout.setRefreshing(false);
                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e(tag, "response CALENDAR " + response);


                mySwipeRefreshLayout.setRefreshing(false);

                try {
                    // The "status" field is read as a string. Only "true", in any letter case,
                    // counts as success; any other value shows the warning and leaves the list
                    // empty.
                    String error = response.getString("status");
                    if (error.equalsIgnoreCase("true")) {

                        // Each element of "data" becomes one CalendarMatchday, in array order,
                        // which is also strip order.
                        JSONArray jsonArrayMatchDay = response.getJSONArray("data");

                        for (int i = 0; i < jsonArrayMatchDay.length(); i++) {

                            // A missing field at matchday level shows the warning and returns from
                            // onSuccess. Matchdays parsed before it stay in calendarMatchdays, but
                            // the shared cache, the strip adapter and the pool are not updated.
                            try {

                                JSONObject jsonObject = jsonArrayMatchDay.getJSONObject(i);

                                CalendarMatchday calendarMatchday = new CalendarMatchday();
                                calendarMatchday.setId_matchday(jsonObject.getString("id_matchday"));
                                // Only digits and dots are kept from the server name, so a value
                                // such as "Round 12" becomes "12". The localized journey word is
                                // then put in front.
                                calendarMatchday.setName_matchday(getString(R.string.journey) + " " + jsonObject.getString("name_matchday").replaceAll("[^\\.0123456789]", ""));
                                calendarMatchday.setRef_season(jsonObject.getString("ref_season"));
                                calendarMatchday.setName_season(jsonObject.getString("name_season"));


                                ArrayList<SectionMatch> sectionMatches = new ArrayList<>();
                                Match match = null;
                                // A bad field inside "matchs" stops that matchday's match loop,
                                // but the matchday is still added with the rows built so far.
                                try {
                                    JSONArray jsonArrayMatch = jsonObject.getJSONArray("matchs");
                                    for (int j = 0; j < jsonArrayMatch.length(); j++) {
                                        match = new Match();
                                        match.setFull_name_team_home(jsonArrayMatch.getJSONObject(j).getString("full_name_team_home"));
                                        match.setFull_name_team_away(jsonArrayMatch.getJSONObject(j).getString("full_name_team_away"));
                                        match.setName_team_home(jsonArrayMatch.getJSONObject(j).getString("name_team_home"));
                                        match.setName_team_away(jsonArrayMatch.getJSONObject(j).getString("name_team_away"));
                                        match.setGoal_home_team(jsonArrayMatch.getJSONObject(j).getString("goal_home_team"));
                                        match.setGoal_away_team(jsonArrayMatch.getJSONObject(j).getString("goal_away_team"));
                                        match.setStatus_game(jsonArrayMatch.getJSONObject(j).getString("status_game"));


                                        // Unless isFrench is set, the literal pool names "Poule A"
                                        // and "Poule B" are replaced by the localized strings.
                                        // That changed type is what grouping and sorting compare.
                                        boolean isFrench = Prefs.getBoolean("isFrench", false);

                                        if (!isFrench) {

                                            match.setName_matchday_type(jsonArrayMatch.getJSONObject(j).getString("name_matchday_type").replaceAll("Poule A", getString(R.string.poule_a)).replaceAll("Poule B", getString(R.string.poule_b)));


                                        } else {
                                            match.setName_matchday_type(jsonArrayMatch.getJSONObject(j).getString("name_matchday_type"));

                                        }

                                        // If date_game does not match the pattern, setDate_game is
                                        // skipped and the match keeps no parsed date. The display
                                        // date below is still set from the raw string.
                                        Date parsedDate = new Date();
                                        try {
                                            SimpleDateFormat formatter;

                                            // The pattern must match date_game exactly, with a
                                            // space between the date part and the 24-hour time.
                                            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

                                            parsedDate = formatter.parse(jsonArrayMatch.getJSONObject(j).getString("date_game"));
                                            match.setDate_game(parsedDate);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // This formatted string is both the date header text and
                                        // the key used to group consecutive matches by day.
                                        match.setDate(mManager.formatMultiLanguageDate(jsonArrayMatch.getJSONObject(j).getString("date_game")));
                                        match.setStatus_game(jsonArrayMatch.getJSONObject(j).getString("status_game"));
                                        match.setId(jsonArrayMatch.getJSONObject(j).getString("id_game"));


                                        //go to if to create for each type_matchday and create an other for each date insde the same type_matchday
                                        if (j == 0) {
                                            sectionMatches.add(new SectionMatch(true, match.getName_matchday_type()));
                                            sectionMatches.add(new SectionMatch(true, match.getDate()));
                                            sectionMatches.add(new SectionMatch(match));

                                        } else if (sectionMatches.get(sectionMatches.size() - 1).t.getName_matchday_type().equalsIgnoreCase(match.getName_matchday_type())) {
                                            if (match.getDate().equalsIgnoreCase(sectionMatches.get(sectionMatches.size() - 1).t.getDate())) {
                                                sectionMatches.add(new SectionMatch(match));

                                            } else {
                                                sectionMatches.add(new SectionMatch(true, match.getDate()));
                                                sectionMatches.add(new SectionMatch(match));
                                            }


                                        } else {
                                            sectionMatches.add(new SectionMatch(true, match.getName_matchday_type()));
                                            sectionMatches.add(new SectionMatch(true, match.getDate()));
                                            sectionMatches.add(new SectionMatch(match));

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                //Sort sections by matchday type, descending
                                final IdentityHashMap<SectionMatch, String> sectionTypes = new IdentityHashMap<>();
                                String followingType = "";
                                for (int k = sectionMatches.size() - 1; k >= 0; k--) {
                                    if (sectionMatches.get(k).t != null) {
                                        followingType = sectionMatches.get(k).t.getName_matchday_type();
                                    }
                                    sectionTypes.put(sectionMatches.get(k), followingType);
                                }
                                // Collections.sort is stable, so groups are reordered by type in
                                // descending string order while the rows inside each group keep
                                // their order. In the example above, the B group moves before the
                                // A group, and separate runs of one type end up next to each other
                                // with their own headers.
                                Collections.sort(sectionMatches, new Comparator<SectionMatch>() {
                                    @Override
                                    public int compare(SectionMatch m1, SectionMatch m2) {
                                        return sectionTypes.get(m2).compareTo(sectionTypes.get(m1));
                                    }
                                });
                                calendarMatchday.setmMatchs(sectionMatches);
                                calendarMatchdays.add(calendarMatchday);

                            } catch (JSONException e) {
                                e.printStackTrace();

                                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                                return;
                            }


                        }

                        // The manager's list is cleared and refilled rather than replaced, so any
                        // other holder of that list sees the new matchdays. Later view creations
                        // reuse them without a request.
                        mManager.getCalendarMatchdays().clear();
                        mManager.getCalendarMatchdays().addAll(calendarMatchdays);
                        // Rebuilt after parsing, so the strip shows the new list with a fresh
                        // selection map.
                        initializeTopAdapter();

                        mMatchs.clear();
                        if (nMatchDay != null) {
                            // The position the arrows use, as in the cached path (the user's
                            // matchday until they move). A number past the end falls back to the
                            // first matchday.
                            if (Integer.valueOf(nMatchDay) - 1 < calendarMatchdays.size()) {
                                int position = actualPosition;
                                txt_matchDay.setText(calendarMatchdays.get(position).getName_matchday());
                                mMatchs.addAll(calendarMatchdays.get(position).getmMatchs());
                                mRecyclerView.scrollToPosition(position);
                                checkArrow();
                                Log.e(tag, "scrolled to position " + position);
                                Log.e(tag, "calendarMatchdays.size() " + calendarMatchdays.size());
                                // Marks only the chosen index; the new adapter's map has no other
                                // entries set.
                                mAdapter.getIsStringSelectedMap().put(position, true);
                                mAdapter.notifyItemChanged(position);
                            } else {
                                txt_matchDay.setText(getString(R.string.journey_1));
                                mMatchs.addAll(calendarMatchdays.get(0).getmMatchs());
                                mAdapter.getIsStringSelectedMap().put(0, true);
                                mAdapter.notifyItemChanged(0);

                            }
                        } else {

                            txt_matchDay.setText(getString(R.string.journey_1));
                            mMatchs.addAll(calendarMatchdays.get(0).getmMatchs());
                            mAdapter.getIsStringSelectedMap().put(0, true);
                            mAdapter.notifyItemChanged(0);
                        }
                        // Hands the refilled list to the pool adapter, which then redraws.
                        mAdapterPool.setNewData(mMatchs);
                        mAdapterPool.notifyDataSetChanged();


                        Linear_matchDay.setVisibility(View.VISIBLE);
                        Linear_txt_matchDay.setVisibility(View.VISIBLE);


                    } else {
                        // Reached when status is anything but "true"; the data is left empty.
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                }


            }

            @Override
            public void onFinish() {

                Log.e(tag, "RESPONSE finish ");

                // Runs after success or failure, so the dialog is closed in both cases.
                loading.dismiss();
            }
        });
    }

    /**
     * With 10 matchdays, index 9 hides the right arrow and index 0 hides the left one; with a
     * single matchday both are hidden. INVISIBLE keeps the arrows' space, so the layout does not
     * shift.
     */
    public void checkArrow() {
        if (actualPosition == calendarMatchdays.size() - 1) {
            img_arrow_right.setVisibility(View.INVISIBLE);
        } else {
            img_arrow_right.setVisibility(View.VISIBLE);

        }
        if (actualPosition == 0) {
            img_arrow_left.setVisibility(View.INVISIBLE);
        } else {
            img_arrow_left.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity and other screens change its title, so it is reset
        // each time this fragment resumes.
        toolbar_title.setText(getString(R.string.calendar));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shows the activity's loading overlay as this view goes away, then hides it again 200 ms
        // later. The Handler is created on the main thread, where onDestroyView runs, so the hide
        // also runs there.
        ly_loading.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {

            // hide the loading overlay after a short delay

            @Override
            public void run() {
                ly_loading.setVisibility(View.GONE);
            }
        }, 200);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView has found toolbar_title, hence the null check.
        if (isVisibleToUser && toolbar_title != null) {
            toolbar_title.setText(getString(R.string.calendar));

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no user held by the manager, a login is sent using the email and password stored in
        // preferences. Missing values are read as empty strings.
        if (mManager.getUser() == null) {

            storedEmail = Prefs.getString("email", "");
            storedPassword = Prefs.getString("password", "");


            try {
                mManager.loginForFcm(getActivity(), storedEmail, storedPassword, mManager.getLanguageForAPI());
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

        // Hidden on every start, whether or not a login was sent.
        ly_loading.setVisibility(View.GONE);
    }

}
