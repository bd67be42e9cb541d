/*
 * Shows a news screen whose tabs are news categories, each tab a FragmentNewsModel page in a
 * ViewPager linked to a NavigationTabStrip. When the view is created it reads the categories
 * cached in CFManager and the stored last-update time; if the cache is empty or older than 60
 * minutes it fetches categories from the API, otherwise it builds the pages from the cache. A
 * fetch clears both the local and shared lists, refills them from the JSON response, stores the
 * fetch time, then calls setupViewPager. A loading overlay owned by the activity is shown and
 * hidden around lifecycle changes.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.NewsCategory;
import com.teltanex.coachingfoot.utils.ContentFragmentAdapter;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActu extends NavigationFragment {

    /**
     * Log tag passed to every XLog call in this fragment.
     */
    String tag = FragmentActu.class.getName();
    private CFManager mManager;
    private ViewPager viewpager;
    private NavigationTabStrip navigation_tabs;
    /**
     * Local copy of the categories; its order must match the adapter pages because setupViewPager
     * takes tab titles from it by index.
     */
    private ArrayList<NewsCategory> mCategories = new ArrayList<>();
    /**
     * Found in the activity layout rather than this fragment's view, so its visibility outlives
     * this fragment.
     */
    RelativeLayout ly_loading;
    private TextView toolbar_title;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_actu, container, false);
        // Must match the pattern used when the time is saved in getNewsCategories, or parsing
        // fails and the cache age reads as zero.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

        mManager = CFManager.getInstance(getActivity());
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        navigation_tabs = (NavigationTabStrip) view.findViewById(R.id.navigation_tabs);
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);

        try {
            // The cast assumes the overlay's parent is a RelativeLayout; any exception here is
            // only printed and the margin (100 pixels, not dp) stays unchanged.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ly_loading.getLayoutParams();
            layoutParams.setMargins(0, 100, 0, 0);
            ly_loading.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Date curDate = new Date(System.currentTimeMillis()) ; // creating date with current time for comparison

        // Defaults to now, so if parsing fails the difference is about zero and a non-empty cache
        // counts as fresh.
        Date lastUpdate = new Date();
        try {

            lastUpdate = dateFormat.parse(mManager.getLastUpdateNewsDate());


        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = curDate.getTime() - lastUpdate.getTime();
        // Integer division truncates: 3,659,999 ms gives 60 and keeps the cache, while 3,660,000
        // ms gives 61 and triggers a refresh.
        long min = diff / 60000 ;

        try {
            // Refresh when nothing is cached or the cache is older than an hour
            if(mManager.getMyNewsCategories().size() == 0){
                // The request is asynchronous, so the view is returned with an empty pager that is
                // filled when the response arrives.
                getNewsCategories();

            }else if(min > 60){
                getNewsCategories();

            }else{
                // Cleared first so that recreating the view, for example after navigating back,
                // does not duplicate tab titles.
                mCategories.clear();


                mCategories.addAll(mManager.getMyNewsCategories()) ;

                /* Add fragments to the view pager */
                ContentFragmentAdapter.Holder holder = new ContentFragmentAdapter.Holder(getChildFragmentManager());
                // Reads the manager's list directly, in the same order as the copy just made into
                // mCategories.
                for (int i = 0; i < mManager.getMyNewsCategories().size() ; i++) {
                    holder.add(FragmentNewsModel.newInstance(mManager.getMyNewsCategories().get(i)));
                }

                setupViewPager(holder);
            }

        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }



        return view;
    }


    /**
     * Sets the adapter and then the tab titles; the number of titles taken from mCategories must
     * equal the number of pages in the holder.
     */
    private void setupViewPager(ContentFragmentAdapter.Holder holder) {
        // Add holder to the view pager
        viewpager.setAdapter(holder.set());
        viewpager.setOverScrollMode(viewpager.OVER_SCROLL_ALWAYS);



        String[] titles = new String[mCategories.size()];
        for (int i = 0; i < mCategories.size(); i++) {  // Add titles to the navigation tabs
            titles[i] = mCategories.get(i).getTitle();
        }


        // Without the French preference the pager opens on index 2; ViewPager clamps this to the
        // last page when there are fewer than three.
        if(!Prefs.getBoolean("isFrench", false)){
            viewpager.setCurrentItem(2);
        }

        navigation_tabs.setViewPager(viewpager);
        navigation_tabs.setTitles(titles);
        // The same preference picks the tab font.
        if(Prefs.getBoolean("isFrench", false)){

            navigation_tabs.setTypeface("fonts/OPENSANS-SEMIBOLD.TTF");
        }else{
            navigation_tabs.setTypeface("fonts/a.otf");
        }

    }


    /***************************************
     * GET NEWS CATEGORIES
     ***************************************/
    public void getNewsCategories() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // The request carries the stored access token, and the URL is built for the manager's API
        // language.
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        // No query parameters are sent.
        RequestParams params = null;

        client.get(CFRestClient.getAPI_NEWS_CATEGORIES(mManager.getLanguageForAPI()), params, new JsonHttpResponseHandler() {

            // Created in onStart and dismissed in each failure path and in every outcome of
            // onSuccess.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                // Both lists are emptied as the request starts, so after a failed request the
                // shared cache stays empty and the next view creation fetches again.
                mCategories.clear();
                mManager.getMyNewsCategories().clear();
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_actu));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {

                        // Styled in the show listener because the title view is looked up on the
                        // dialog only once it is displayed.
                        TextView textView = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.title_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Overload for error bodies parsed as JSON; it logs, dismisses and warns like the
                // string overload below.
                XLog.Log.e(tag, "RESPONSE failure with msg : " + errorResponse);

                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Overload for error bodies that are not JSON.
                XLog.Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);

                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                XLog.Log.e(tag, "RESPONSE " + response);

                try {

                    // getString turns a boolean into text, so both "true" and true pass the
                    // case-insensitive check; anything else counts as a failed request.
                    if (!response.getString("status").equalsIgnoreCase("true")) {
                        loading.dismiss();
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    } else {
                        // IF THE RESPONSE IS OK WE PARSE THE CONTENT

                        JSONArray stories = response.getJSONArray("data");

                        /* Add fragments to the view pager */
                        ContentFragmentAdapter.Holder holder = new ContentFragmentAdapter.Holder(getChildFragmentManager());

                        // Each item needs id_category, title_category and alias_news; a missing
                        // key throws JSONException, leaving earlier items in mCategories but none
                        // in the manager.
                        for (int i = 0; i < stories.length(); i++) {
                            JSONObject jsonObj = stories.getJSONObject(i);
                            NewsCategory newsCategory = new NewsCategory();
                            newsCategory.setId(jsonObj.getString("id_category"));
                            newsCategory.setTitle(jsonObj.getString("title_category"));
                            newsCategory.setAlias(jsonObj.getString("alias_news"));
                            holder.add(FragmentNewsModel.newInstance(newsCategory));
                            mCategories.add(newsCategory);
                        }
                        // The shared cache is filled only after every item has parsed.
                        mManager.getMyNewsCategories().addAll(mCategories);
                        XLog.Log.e(tag, "mManager.getbb: mManager.getbb " + mManager.getMyNewsCategories().size());

                        // Remember when the categories were last fetched
                        Date date = new Date(System.currentTimeMillis());
                        // Same pattern and locale as the parse in onCreateView, so the next age
                        // check can read it.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
                        String str = format.format(date);
                        mManager.setLastUpdateNewsDate(str);

                        // Pages and tabs are built only on a successful response.
                        setupViewPager(holder);

                        loading.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                }

            }

            @Override
            public void onFinish() {
                // Only logs; the dialog is dismissed in the individual callbacks instead.
                XLog.Log.e(tag, "RESPONSE finish ");
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title view belongs to the activity, so it is reset each time this screen resumes.
        toolbar_title.setText(getString(R.string.actu));

        // Hides the shared overlay one second after resuming.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ly_loading.setVisibility(View.GONE);

            }
        }, 1000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shows the overlay for 200 ms while this view is torn down.
        ly_loading.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ly_loading.setVisibility(View.GONE);

            }
        }, 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can arrive before onCreateView has set toolbar_title, so the null check
        // avoids touching it too early.
        if (isVisibleToUser && toolbar_title != null) {
            toolbar_title.setText(getString(R.string.actu));
        }
    }
}
