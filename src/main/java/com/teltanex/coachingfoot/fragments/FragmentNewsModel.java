/*
 * Shows one news category as a paged, scrolling list of articles. onCreateView reads the category
 * from the arguments and either reuses the articles already cached in the manager's category list
 * or calls getNews for the current page. The adapter's load-more listener calls getNews again for
 * each following page until mCurrentCounter passes TOTAL_COUNTER. getNews's callback parses each
 * page, appends the items to myNews (the list the adapter also holds) and to the category object,
 * and writes the page counters back to that category. Tapping a child view in a row opens the
 * article screen for that item.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.teltanex.coachingfoot.OneArticle;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.RecyclerNewsAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.News;
import com.teltanex.coachingfoot.models.NewsCategory;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNewsModel extends NavigationFragment
{

    /**
     * Supplies the cached category list, the access token, the API language and the warning
     * popups.
     */
    private CFManager  mManager;
    /**
     * The same instance is handed to the adapter and to setNewData, so the adapter and this
     * fragment read and change one list.
     */
    private ArrayList<News> myNews=new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * The three loading views are looked up in the hosting activity, not in this fragment's
     * layout, so they form an overlay shared with the activity.
     */
    private ImageView img_loading;
    private TextView txv_loading;
    private RelativeLayout ly_loading;
    private RecyclerNewsAdapter mAdapter;
    /**
     * Items asked for per request; also given to openLoadMore as the adapter's page size.
     */
    private final int PAGE_SIZE = 20;
    private View emptyView;
    /**
     * Set in onStart of any request. Once true, a rebuilt view skips the cached list and fetches
     * from mCurrentCounter instead.
     */
    private  boolean startedLoading;
    /**
     * Total page count reported by the server. Load-more requests stop once mCurrentCounter is
     * greater than this.
     */
    private int TOTAL_COUNTER    = 0;
    /**
     * Number of the next page to request; it is advanced only after a page is parsed successfully.
     */
    private int mCurrentCounter = 1;
    private NewsCategory mNewsCategory;
    String tag=FragmentNewsModel.class.getName();

    /**
     * onCreateView reads the "news_category" key back without a check, so the fragment should be
     * built through this method.
     */
    public static FragmentNewsModel newInstance(NewsCategory category)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("news_category",category);
        FragmentNewsModel myFragment = new FragmentNewsModel();
        myFragment.setArguments(bundle);
        return myFragment;
     }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_news_model, container, false);
        mManager = CFManager.getInstance(getActivity());
        mNewsCategory=(NewsCategory) getArguments().getSerializable("news_category");
        // Restore both counters from the category so paging resumes where it stopped.
        mCurrentCounter= mNewsCategory.getCurrentCounter();
        TOTAL_COUNTER = mNewsCategory.getTotalCounter();


        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerArticles);

        ly_loading=(RelativeLayout) getActivity().findViewById(R.id.ly_loading);
        img_loading=(ImageView) getActivity().findViewById(R.id.img_loading);
        txv_loading=(TextView) getActivity().findViewById(R.id.txv_loading);

        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite);
        img_loading.startAnimation(rotation);


        mRecyclerView.setHasFixedSize(true);

        //set layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new RecyclerNewsAdapter(getActivity(),myNews);

        //init anim
        mAdapter.openLoadAnimation();
        mAdapter.openLoadAnimation(3);
        mAdapter.isFirstOnly(true);



        txv_loading.setTypeface(CFFonts.getOpenSansRegular());

        //Empty view
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        //Loading view
        View customLoading = getActivity().getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) mRecyclerView.getParent(), false);
        ImageView customLoadingImg = (ImageView) customLoading.findViewById(R.id.img_loading);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite);
        customLoadingImg.startAnimation(animation);
        // Footer the adapter shows while a load-more request is running; its icon spins from the
        // start.
        mAdapter.setLoadingView(customLoading);

        mRecyclerView.setAdapter(mAdapter);

        // Look for a cached category with the same id, ignoring case. If several match, the last
        // one wins; if none match, initCategory stays a new, empty category.
        NewsCategory initCategory=new NewsCategory();
        if (mManager.getMyNewsCategories().size() > 0)
        {
            for (int i = 0; i < mManager.getMyNewsCategories().size(); i++)
            {
                if (mManager.getMyNewsCategories().get(i).getId().equalsIgnoreCase(mNewsCategory.getId()))
                {
                    initCategory = mManager.getMyNewsCategories().get(i);
                }
            }
        }

        // The cache is used only when it holds articles and no request has started on this
        // instance.
        if (initCategory.getNews().size()>0 && !startedLoading )
        {
            myNews.clear();
            // From now on later pages are appended to the cached category object rather than to
            // the argument copy.
            mNewsCategory=initCategory;
            myNews.addAll(initCategory.getNews());
            // Drop recycled row views before replacing the data, so rows are rebound from the new
            // list.
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.setNewData(myNews);
            mAdapter.notifyDataSetChanged();

        } else {
            XLog.Log.e(tag,"LOADING NEWS  LOADING PAGE : "+mCurrentCounter);
            try {
                // Any security exception from building the client is printed and swallowed, so no
                // request is made and the list stays empty.
                getNews(mNewsCategory, mCurrentCounter, PAGE_SIZE);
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

        mAdapter.openLoadMore(PAGE_SIZE,true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested()
            {
                XLog.Log.e(tag,"onLoadMoreRequested  mCurrentCounter : "+mCurrentCounter);

                View customLoading = getActivity().getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) mRecyclerView.getParent(), false);
                ImageView loading= (ImageView) customLoading.findViewById(R.id.img_loading);
                // Example: with TOTAL_COUNTER 3, pages 1 to 3 load in turn. After page 3 the
                // counter is 4, so the else branch runs and no further request is sent.
                if (mCurrentCounter <= TOTAL_COUNTER)
                {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinite);
                    loading.startAnimation(animation);
                    try {
                        getNews(mNewsCategory,mCurrentCounter,PAGE_SIZE);
                    } catch (UnrecoverableKeyException e1) {
                        e1.printStackTrace();
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    } catch (KeyStoreException e1) {
                        e1.printStackTrace();
                    } catch (KeyManagementException e1) {
                        e1.printStackTrace();
                    }

                    XLog.Log.e(tag,"onLoadMoreRequested  yes");
                } else  {
                    loading.setVisibility(View.GONE);

                    XLog.Log.e(tag,"onLoadMoreRequested  no");
                }
            }
        });

        // position indexes myNews, which is also the adapter's list, so the row and the article
        // passed on match.
        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {



                Intent intent = new Intent(getActivity(), OneArticle.class);
                intent.putExtra("article", (Serializable) myNews.get(position));
                XLog.Log.e(tag,"myNews::");

                XLog.Log.e(tag,"myNews::"+myNews.get(position).toString());



                startActivity(intent);

                // Replaces the default activity transition with a fade.
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

            }
        });

        return view;

    }

    /**
     * Builds the category URL from the id, page, limit and the manager's language, and sends it
     * with the manager's token. The callbacks capture page to decide whether to replace or append.
     */
    public void getNews(final NewsCategory category,final int page,int limit_per_page) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException
    {

        CFRestClient httpClient=new CFRestClient(mManager.getAccessToken());

        httpClient.get(CFRestClient.getAPI_NEWS_BY_CATEGORY(category.getId(),page,limit_per_page,mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {

            // Holds only this request's items, which are what the load-more append receives.
            public ArrayList<News>  newNews=new ArrayList<>();

            @Override
            public void onStart()
            {
                super.onStart();
                newNews.clear();
                 // Page 1 is a fresh load: empty the shared list and show the overlay. Later pages
                 // keep what is already shown.
                 if (page==1)
                 {
                     myNews.clear();
                     ly_loading.setVisibility(View.VISIBLE);
                 }

                startedLoading=true;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(tag, "RESPONSE  failure with msg : " + errorResponse);

                // getActivity() is null once the fragment is detached, and a response can arrive
                // after that.
                if (getActivity() != null) mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                ly_loading.setVisibility(View.GONE);
                mAdapter.setEmptyView(emptyView);


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                XLog.Log.e(tag, "RESPONSE  failure with msg : " + responseString + " / statusCode : " + statusCode);
                mAdapter.setEmptyView(emptyView);
                ly_loading.setVisibility(View.GONE);
                if (getActivity() != null) mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                XLog.Log.e(tag,"RESPONSE "+response);
                // Only a page-1 request showed the overlay, so only page 1 hides it.
                if (page==1)
                {
                    ly_loading.setVisibility(View.GONE);
                }
                try
                {
                    // The status field is read as a string and compared to "true" without regard
                    // to case.
                    if (response.getString("status").equalsIgnoreCase("true"))
                    {

                        JSONArray data=response.getJSONObject("data").getJSONArray("news");
                        TOTAL_COUNTER=Integer.valueOf(response.getJSONObject("data").getString("total_page"));
                        mNewsCategory.setTotalCounter(TOTAL_COUNTER);
                        XLog.Log.e(tag,"TOTAL_COUNTER "+ TOTAL_COUNTER);
                        for (int i=0;i< data.length();i++)
                        {
                            JSONObject newsObj=  data.getJSONObject(i);
                            News news=new News();
                            news.setId(newsObj.getString("id_news"));
                            news.setTitle(newsObj.getString("title_news"));
                            news.setPhoto(newsObj.getString("photo"));
                            news.setDate(newsObj.getString("date"));
                            news.setAlias(newsObj.getString("alias_news"));
                            news.setIntro(newsObj.getString("intro"));
                            news.setContent(newsObj.getString("content"));
                            news.setMeta_description(newsObj.getString("meta_description"));
                            news.setMeta_tag(newsObj.getString("meta_tag"));
                            newNews.add(news);
                            // Each parsed article is also added to the category object, so a later
                            // onCreateView can reuse it from the manager's cache.
                            if (page==1) myNews.add(news); // later pages reach myNews through the adapter, which shares it
                            //Ajout dans notre objet principal pour ventiler par categorie
                            mNewsCategory.getNews().add(news);
                        }

                        // Checked after parsing so that an empty first page shows the empty view.
                        if (myNews.size()==0)
                        {
                            mAdapter.setEmptyView(emptyView);
                        }

                        // Example with TOTAL_COUNTER 3. Page 1 replaces the data. Page 2 appends
                        // with true, so load-more stays on. Page 3 equals the total and appends
                        // with false, which ends load-more.
                        if (page==1)
                        {

                            mRecyclerView.getRecycledViewPool().clear();
                            mAdapter.setNewData(myNews);
                            mAdapter.notifyDataSetChanged();
                        } else if (page==TOTAL_COUNTER)
                        {
                            mRecyclerView.getRecycledViewPool().clear();
                            mAdapter.notifyDataChangedAfterLoadMore(newNews, false);
                        } else
                        {
                            mRecyclerView.getRecycledViewPool().clear();
                            mAdapter.notifyDataChangedAfterLoadMore(newNews, true);
                        }

                        // Advanced only on a "true" status. A failed page keeps its number and is
                        // asked for again by the next load-more.
                        mCurrentCounter++;
                        mNewsCategory.setCurrentCounter(mCurrentCounter);

                    }


                    else
                    {
                        if (getActivity() != null) mManager.showWarning(getActivity(),getString(R.string.connexion_problem));
                        mAdapter.setEmptyView(emptyView);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) mManager.showWarning(getActivity(),getString(R.string.connexion_problem));
                    mAdapter.setEmptyView(emptyView);

                }

            }

            @Override
            public void onFinish() {
                XLog.Log.e(tag, "RESPONSE  finish ");
            }
        });

    }


}
