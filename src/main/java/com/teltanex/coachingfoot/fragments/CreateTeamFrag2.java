/*
 * Hosts a vertical pager of two child pages and shows budget, money and gold figures, all while
 * sitting inside the parent activity's horizontal pager. onCreateView builds the views and finds
 * that parent pager. onActivityCreated then runs and hooks the back key and a page listener onto
 * it. When the parent pager selects page 1, the manager merges its chosen players. Each chosen
 * player's substitute flag and substitute position are then copied onto every player view whose
 * player id matches, ignoring case. The page listener is removed again in onDestroyView, because
 * the parent pager lives longer than this fragment's view.
 */
package com.teltanex.coachingfoot.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.teltanex.coachingfoot.CreateTeam;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.interfaces.ITutoTransfers;
import com.teltanex.coachingfoot.models.PlayerViewOnStadium;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.teltanex.coachingfoot.utils.ContentFragmentAdapter;

import java.util.ArrayList;

import me.kaelaela.verticalviewpager.VerticalViewPager;
import me.kaelaela.verticalviewpager.transforms.DefaultTransformer;

public class CreateTeamFrag2 extends Fragment {

    private VerticalViewPager verticalViewPager;
    private CFManager mManager;
    private CanBlockViewpager viewPager;
    /**
     * Kept so the exact listener instance can be removed from the parent pager in onDestroyView;
     * otherwise it would stay registered after this view is gone.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back key is consumed, and so ignored, while the activity's tutoIsShown is false; it
        // passes through only while the tutorial is shown. The cast requires the host activity to
        // be CreateTeam.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(!((CreateTeam)getActivity()).tutoIsShown) {
                            return true;
                        }else{
                            return false;
                        }
                    }
                }
                return false;
            }
        });


        // viewPager is already set here because onCreateView runs before onActivityCreated.
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Position 1 is the parent pager's page index, not one of the vertical pager's
                // pages.
                if(position == 1){
                    mManager.concatChosenPlayers();
                    XLog.Log.e("SIZES", allPlayerViews.size() + "/" + mManager.chosenPlayers.size());

                    //Set up informations needeed for trasnfert in main field
                    if(allPlayerViews.size()>0 && mManager.chosenPlayers.size()>0){
                        // Every chosen player is compared against every view, so a duplicate id in
                        // allPlayerViews updates all its copies. With 11 chosen players and 20
                        // views, that is 220 id comparisons.
                        for(int j=0; j<mManager.chosenPlayers.size(); j++){
                            for(int i=0; i<allPlayerViews.size(); i++){
                                if(mManager.chosenPlayers.get(j).getId().equalsIgnoreCase(allPlayerViews.get(i).getPlayer().getId())) {
                                    XLog.Log.e("SUBSTITUTE SET", mManager.chosenPlayers.get(j).getFirst_name() + " " + mManager.chosenPlayers.get(j).getLast_name());
                                    allPlayerViews.get(i).setSubstitute(mManager.chosenPlayers.get(j).isSubstitute());
                                    allPlayerViews.get(i).setSubstitute_position(mManager.chosenPlayers.get(j).getSubstitute_position());
                                }
                            }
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
     * Public and filled from outside this file; it starts empty, so page 1 changes nothing until
     * views are added.
     */
    public ArrayList<PlayerViewOnStadium> allPlayerViews = new ArrayList<>();

    public ITutoTransfers tutoTransfers;

    private TextView txv_budget;
    private TextView txv_money;
    private TextView txv_gold;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_createteam2, container, false);
        mManager = CFManager.getInstance(getActivity());

        //parent activity viewpager
        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);


        verticalViewPager = (VerticalViewPager) view.findViewById (R.id.vertical_viewpager);

        //stats
        txv_budget = (TextView) view.findViewById(R.id.txv_budget);
        txv_money = (TextView) view.findViewById(R.id.txv_money);
        txv_gold = (TextView) view.findViewById(R.id.txv_gold);
        txv_budget.setTypeface(CFFonts.getOpenSansRegular());
        txv_money.setTypeface(CFFonts.getOpenSansBold());
        txv_gold.setTypeface(CFFonts.getOpenSansBold());
        // The empty-string concatenation turns the numeric budget into text for the gold label.
        txv_gold.setText(""+mManager.main_budget);

        XLog.Log.e("moneymoneyssss", "moneymoneymoneysss"+mManager.getMoney());

        // If getMoney or setText throws, the trace is printed and the money label keeps its layout
        // text.
        try {
            txv_money.setText(String.valueOf(mManager.getMoney()));
        }catch(Exception e){
            e.printStackTrace();
        }

        //initialize tab views
        setupViewPager();

        return view;
    }

    private void setupViewPager(){

        verticalViewPager.setPageTransformer(true, new DefaultTransformer());
        // The child fragment manager is used because both pages are fragments nested inside this
        // fragment.
        ContentFragmentAdapter.Holder holder = new ContentFragmentAdapter.Holder(getChildFragmentManager());

        CreateTeamFrag2_Part1 tab1 = new CreateTeamFrag2_Part1();
        CreateTeamFrag2_Part2 tab2 = new CreateTeamFrag2_Part2();

        verticalViewPager.setAdapter(holder.add(tab1).add(tab2).set());

        verticalViewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

    }

    @Override
    public void onDestroyView() {
        // The null checks cover a view destroyed before onActivityCreated registered the listener.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
