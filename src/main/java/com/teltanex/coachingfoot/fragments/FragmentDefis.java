package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.DetailsDefis;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.UsersProfile;
import com.teltanex.coachingfoot.adapters.DefisAdapter;
import com.teltanex.coachingfoot.adapters.FirstDefisAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Challenge;
import com.teltanex.coachingfoot.models.ChallengeType;
import com.teltanex.coachingfoot.models.User;
import com.teltanex.coachingfoot.utils.CircleImageView;
import com.yarolegovich.lovelydialog.LovelyCustomDialogChallenge1;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import me.velronia.wavedrawable.WaveDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose layout and behaviour depend on mType.getType(): types 0 and 1 show a list of
 * challenges from mType, type 3 shows a screen for finding random users to challenge. Types 1 and
 * 2 also appear in the swipe and empty-label code further down.
 */
public class FragmentDefis extends NavigationFragment{
    String tag = "FragmentDefis";
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayoutManager mLinearLayoutManager2;
    private View rootview;
    private ChallengeType mType = new ChallengeType();
    private DefisAdapter mAdapter;
    private FirstDefisAdapter mAdapterRandom;
    private RecyclerView mRecyclerChalenge,mRecyclerRandomUsers;
    private CFManager mManager;
    private TextView txv_aucune,txv_defis;
    private TextView txv_question,textDeuxDefis,txv_amateur_desc,txv_amateur,txv_pro_desc,txv_pro;
    private Button btn_firstChalenge,btn_amateur,btn_pro,btn_exit_popup_amateur_pro;
    public RelativeLayout relative_amateur_pro;
    public CircleImageView mePhoto;
    public ImageView image_waveDrawable,image_waveDrawable2;
    private WaveDrawable waveDrawable,waveDrawable2;
    private LinearSnapHelper snapHelper;
    private ArrayList<User> randomUsers = new ArrayList<>();
    private CardView card_view;
    private LinearLayout linear_RecycleUsers;
    private String userId;
    public SweetAlertDialog loading,loadingSuccess;
    private RelativeLayout ly_loading;

    private LovelyCustomDialogChallenge1 lovelyCustomDialogChallenge1;

    /**
     * Builds one of two layouts depending on mType.getType(). For any type other than 0, 1 or 3,
     * rootview stays unassigned unless an earlier call set it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If getArguments() throws, the error is only logged and mType keeps the ChallengeType
        // created at field initialisation.
        try {
            mType = (ChallengeType)getArguments().getSerializable("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        lovelyCustomDialogChallenge1 = new LovelyCustomDialogChallenge1(getActivity());

        mManager = CFManager.getInstance(getActivity());

        // The current user's id comes from Prefs "user_id" when fromSplash() is 0, and from the
        // manager's user otherwise. A missing preference gives an empty string.
        if (mManager.fromSplash() == 0)
        {
            userId= Prefs.getString("user_id", "");
        }
        else
        {
            userId= mManager.getUser().getUserId();
            Log.e(tag,"userIduserId"+userId);
        }

        // Types 0 and 1 share the challenge list layout. Tapping btnLeft opens details for type 0
        // and accepts for type 1.
        if (mType.getType() == 0 || mType.getType() == 1) {

            rootview = inflater.inflate(R.layout.fragment_chalenge, container, false);
            
            mRecyclerChalenge = (RecyclerView)rootview.findViewById(R.id.recyclerChalenge);
            mLinearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
            mRecyclerChalenge.setLayoutManager(mLinearLayoutManager);

            // The adapter is given mType.getChallenges() itself, so positions in click callbacks
            // index straight into that list.
            mAdapter = new DefisAdapter(this.getActivity(),mType.getChallenges(),mType);
            mRecyclerChalenge.setAdapter(mAdapter);

            mRecyclerChalenge.setNestedScrollingEnabled(false);

            txv_aucune = (TextView)rootview.findViewById(R.id.txv_aucune);
            txv_aucune.setTypeface(CFFonts.getOpenSansRegular());

            updateEmptyTextView();


            // Swipe handling is attached only when a row is long-pressed in a type 1 list.
            // Returning false leaves the long press unconsumed.
            mAdapter.setOnRecyclerViewItemChildLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()){
                        case R.id.relative_layout:

                            if(mType.getType() == 1){
                                setRecyclerViewItemTouchListener();
                            }
                            break;

                    }
                    return false;
                }
            });


            mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {



                        case R.id.btnLeft: {
                            if (mType.getType() == 1) {
                                try {
                                    AcceptChalange(mType.getChallenges().get(position).getId_challenge(), position);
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

                            if (mType.getType() == 0) {
                                Intent intent = new Intent(getActivity(), DetailsDefis.class);
                                intent.putExtra("Id_Challenge",mType.getChallenges().get(position).getId_challenge());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            }
                        }
                        break;
                        case R.id.btnRight: {

                            // A row the current user sent, where ref_user_1 is that user, is
                            // deleted. Any other row is refused.
                            if (mType.getChallenges().get(position).getRef_user_1().equals(userId)) {
                                try {
                                    DeleteChalange(mType.getChallenges().get(position).getId_challenge(), position, mType.getChallenges().get(position).getRef_user_1());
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

                            else{
                                try {
                                    refuseChalange(mType.getChallenges().get(position).getId_challenge(),position);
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
                        break;

                        case R.id.me_photo: {

                            if (mType.getType() == 1) {
                                Intent intent = new Intent(getActivity(), UsersProfile.class);
                                intent.putExtra("UserId", mType.getChallenges().get(position).getRef_user_1());
                                intent.putExtra("UserName", mType.getChallenges().get(position).getFull_name1());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            }
                            if (mType.getType() == 0) {
                                // In the type 0 list, tapping your own photo does nothing. Only
                                // the other player's profile opens.
                                if (!mType.getChallenges().get(position).getRef_user_1().equals(userId)) {
                                    Intent intent = new Intent(getActivity(), UsersProfile.class);
                                    intent.putExtra("UserId", mType.getChallenges().get(position).getRef_user_1());
                                    intent.putExtra("UserName", mType.getChallenges().get(position).getFull_name1());
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                }
                            }
                        }
                        break;
                        case R.id.player_vs_photo:

                            if (mType.getType() == 1) {
                                Intent intent = new Intent(getActivity(), UsersProfile.class);
                                intent.putExtra("UserId", mType.getChallenges().get(position).getRef_user_2());
                                intent.putExtra("UserName", mType.getChallenges().get(position).getFull_name2());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            }
                            if (mType.getType() == 0) {
                                if (!mType.getChallenges().get(position).getRef_user_2().equals(userId)) {
                                    Intent intent = new Intent(getActivity(), UsersProfile.class);
                                    intent.putExtra("UserId", mType.getChallenges().get(position).getRef_user_2());
                                    intent.putExtra("UserName", mType.getChallenges().get(position).getFull_name2());
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                }
                            }

                            break;

                    }
                }

            });
        }

        if (mType.getType() == 3) {


            rootview = inflater.inflate(R.layout.first_chelenge, container, false);

            relative_amateur_pro = (RelativeLayout)rootview.findViewById(R.id.relative_amateur_pro);
            btn_amateur = (Button)rootview.findViewById(R.id.button_amateur);
            btn_pro = (Button)rootview.findViewById(R.id.button_pro);
            btn_exit_popup_amateur_pro = (Button)rootview.findViewById(R.id.exit_popup_amateur_pro);
            txv_amateur_desc = (TextView)rootview.findViewById(R.id.txv_amateur_desc);
            txv_amateur = (TextView)rootview.findViewById(R.id.txv_amateur);
            txv_pro_desc = (TextView)rootview.findViewById(R.id.txv_pro_desc);
            txv_pro = (TextView)rootview.findViewById(R.id.txv_pro);
            textDeuxDefis = (TextView)rootview.findViewById(R.id.text_deux_defis);

            txv_amateur_desc.setTypeface(CFFonts.getOpenSansLight());
            txv_amateur.setTypeface(CFFonts.getOpenSansSemiBold());
            txv_pro_desc.setTypeface(CFFonts.getOpenSansLight());
            txv_pro.setTypeface(CFFonts.getOpenSansSemiBold());
            textDeuxDefis.setTypeface(CFFonts.getOpenSansSemiBold());

            btn_firstChalenge = (Button)rootview.findViewById(R.id.btn_firstChalenge);
            image_waveDrawable = (ImageView)rootview.findViewById(R.id.image_waveDrawable);
            image_waveDrawable2 = (ImageView)rootview.findViewById(R.id.image_waveDrawable2);
            txv_defis = (TextView)rootview.findViewById(R.id.txv_defis);
            txv_question = (TextView)rootview.findViewById(R.id.txv_question);


            txv_defis.setTypeface(CFFonts.getOpenSansBold());
            txv_question.setTypeface(CFFonts.getOpenSansSemiBold());
            btn_firstChalenge.setTypeface(CFFonts.getOpenSansSemiBold());

            txv_question.setText(getString(R.string.vous_navez_pas_defis));

            mePhoto = (CircleImageView)rootview.findViewById(R.id.mePhoto);
            card_view = (CardView)rootview.findViewById(R.id.card_view);

            linear_RecycleUsers = (LinearLayout)rootview.findViewById(R.id.linear_RecycleUsers);
            mRecyclerRandomUsers = (RecyclerView)rootview.findViewById(R.id.recycler_view_users);
            // Horizontal scrolling is switched off so the user cannot drag through the candidates.
            // Only the scrollToPosition call on btnRight moves the list.
            mLinearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;

                }
            };

            mRecyclerRandomUsers.setLayoutManager(mLinearLayoutManager2);
            mAdapterRandom = new FirstDefisAdapter(this.getActivity(),randomUsers);
            mRecyclerRandomUsers.setAdapter(mAdapterRandom);

            mRecyclerRandomUsers.setNestedScrollingEnabled(true);

            // The snap helper is created once per fragment instance and attached to each new
            // list. The scroll listener below repeats the same guard.
            if (snapHelper == null) {
                snapHelper = new LinearSnapHelper();
            }
            snapHelper.attachToRecyclerView(mRecyclerRandomUsers);

            btn_firstChalenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The search button stays unclickable until the candidate list has been
                    // stepped through to the end, where btnRight makes it clickable again.
                    btn_firstChalenge.setClickable(false);
                    mePhoto.setVisibility(View.VISIBLE);
                    image_waveDrawable.setVisibility(View.VISIBLE);
                    image_waveDrawable2.setVisibility(View.VISIBLE);
                    mePhoto.bringToFront();

                    // Dims the intro card while the wave animation plays over it.
                    card_view.setAlpha(0.4f);

                    // The avatar URL is read from Prefs "Avatar". An empty value gives Glide
                    // nothing to load.
                    Glide.with(getActivity()).load(Prefs.getString("Avatar", "")).crossFade().into(mePhoto);

                    waveDrawable = new WaveDrawable(Color.parseColor("#e98c92"), 500);
                    waveDrawable2 = new WaveDrawable(Color.parseColor("#e98c92"), 300);

                    image_waveDrawable.setBackground(waveDrawable);
                    image_waveDrawable2.setBackground(waveDrawable2);

                    waveDrawable.startAnimation();
                    waveDrawable2.startAnimation();

                    // The Handler is created on the UI thread in this click, so the delayed fetch
                    // also starts there, at least 3000 ms after the animation begins.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                               getRandomUsers();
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
                    }, 3000);

                }
            });

            mAdapterRandom.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    switch (view.getId()) {



                        case R.id.btnLeft:
                            // Opens the amateur/pro choice over the list and hides both the intro
                            // card and the list.
                            relative_amateur_pro.setVisibility(View.VISIBLE);
                            card_view.setVisibility(View.GONE);
                            linear_RecycleUsers.setVisibility(View.GONE);



                            // These three listeners are replaced on every btnLeft tap. They
                            // capture that tap's position, so only the most recently tapped user
                            // gets challenged.
                            btn_exit_popup_amateur_pro.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    relative_amateur_pro.setVisibility(View.GONE);
                                    linear_RecycleUsers.setVisibility(View.VISIBLE);

                                }
                            });

                            btn_amateur.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    relative_amateur_pro.setVisibility(View.GONE);
                                    linear_RecycleUsers.setVisibility(View.VISIBLE);

                                    try {
                                        // Amateur sends type 1. The popup is hidden first and the
                                        // list is shown again.
                                        sendChalange(randomUsers.get(position).getUserId(),position,1);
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

                            btn_pro.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        // Pro sends type 2. This handler leaves the popup visible,
                                        // and the success path of sendChalange deducts money only
                                        // for this type.
                                        sendChalange(randomUsers.get(position).getUserId(),position,2);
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

                            break;
                        case R.id.btnRight:

                            // Advances one candidate. Reaching the end puts the intro card back
                            // and clears the dim set when the search started.
                            mRecyclerRandomUsers.scrollToPosition(position+1);
                            // This reads the layout as it stands before the requested scroll is
                            // laid out. With 5 users, the intro returns when btnRight is tapped
                            // while index 4 is already the last visible row.
                            if(mLinearLayoutManager2.findLastVisibleItemPosition() == randomUsers.size()-1){

                                card_view.setVisibility(View.VISIBLE);
                                card_view.setAlpha(1);
                                btn_firstChalenge.setClickable(true);
                                linear_RecycleUsers.setVisibility(View.GONE);
                            }

                            break;

                        case R.id.player_vs_photo:

                            Intent intent = new Intent(getActivity(), UsersProfile.class);
                            intent.putExtra("UserId", randomUsers.get(position).getUserId());
                            intent.putExtra("UserName", randomUsers.get(position).getUserName());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        break;
                    }
                }

            });


            // randomUsers is a fragment field, so it survives when only the view is rebuilt. If
            // users were already loaded, the list is shown straight away. The wave drawables are
            // non-null here because randomUsers is filled only by getRandomUsers, which runs only
            // after the button click that creates them.
            if(randomUsers.size()>0){

                card_view.setVisibility(View.GONE);
                mePhoto.setVisibility(View.GONE);
                waveDrawable.stopAnimation();
                waveDrawable2.stopAnimation();
                image_waveDrawable.setVisibility(View.GONE);
                image_waveDrawable2.setVisibility(View.GONE);
                card_view.setVisibility(View.GONE);
                mePhoto.setVisibility(View.GONE);
                linear_RecycleUsers.setVisibility(View.VISIBLE);


            }


            // Repeats the null guard so the helper is attached if it was not created during view
            // setup.
            mRecyclerRandomUsers.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (snapHelper == null) {
                        snapHelper = new LinearSnapHelper();
                        snapHelper.attachToRecyclerView(mRecyclerRandomUsers);
                    }

                }
            });






        }


        return rootview;
    }

    /**
     * Sends a challenge from the current user to user2. type is 1 for amateur and 2 for pro.
     * position is unused inside. Every caller in this class only logs the declared key-store
     * exceptions.
     */
    public void sendChalange(String user2, final int position, final int type) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestParams params = new RequestParams();
        params.put("id_user1", userId);
        params.put("id_user2", user2);
        params.put("type", type);

        Log.e(tag,"id_user1eeesss "+userId+"//"+user2+"//"+type);
        Log.e(tag,"id_user1eee " + CFRestClient.API_SEND_CHALENGE);

        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_SEND_CHALENGE, params, new JsonHttpResponseHandler() {

            // This handler-local dialog shadows the fragment's public loading field. It is created
            // in onStart, so every outcome callback can dismiss it.
            public SweetAlertDialog loading;


            @Override
            public void onStart() {
                super.onStart();


                // The progress dialog is not cancelable, so the user waits for the request to end.
                loading = new SweetAlertDialog(getActivity(),SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));

                // Styling is applied in onShow because the dialog's title, content and button
                // views are looked up only once it has been shown.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog)dialog;

                        TextView textView = (TextView) pDialog.findViewById(R.id.content_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);

                        TextView textView3 = (TextView) pDialog.findViewById(R.id.title_text);
                        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                        textView3.setTypeface(CFFonts.getOpenSansLight());
                        textView3.setGravity(Gravity.CENTER);

                        Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        button.setTypeface(CFFonts.getOpenSansLight());
                        button.setGravity(Gravity.CENTER);

                        Button button1 = (Button) pDialog.findViewById(R.id.cancel_button);
                        button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        button1.setTypeface(CFFonts.getOpenSansLight());
                        button1.setGravity(Gravity.CENTER);
                    }
                });

                loading.show();



            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Log.e(tag, "RESPONSE failure with msg : " + errorResponse);
                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                super.onFailure(statusCode, headers, res, throwable);

                loading.dismiss();

                Log.e(tag, "RESPONSE failure with msg : " + res +" / statusCode : "+statusCode);
            }

            // Nothing is dismissed here. Each success and failure path dismisses the dialog
            // itself.
            @Override
            public void onFinish() {
                Log.e(tag, "RESPONSE finish ");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject affResponse) {

                loading.dismiss();

                try {

                    // The server's result code chooses the reaction: 1 success, 2 end-of-season
                    // warning, 3 no team, 4 already challenged, 5 the purchase flow. Any other
                    // value does nothing. A missing or non-numeric "result" is only logged.
                    switch (affResponse.getInt("result")){
                        case 1:
                            loadingSuccess= new SweetAlertDialog(getActivity(),SweetAlertDialog.SUCCESS_TYPE);
                            loadingSuccess.setTitleText("").setContentText(getString(R.string.success_operation))
                                    .setConfirmText(getString(R.string.ok))
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            loadingSuccess.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    SweetAlertDialog pDialog = (SweetAlertDialog)dialog;

                                    TextView textView = (TextView) pDialog.findViewById(R.id.content_text);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
                                    textView.setTypeface(CFFonts.getOpenSansLight());
                                    textView.setGravity(Gravity.CENTER);

                                    TextView textView3 = (TextView) pDialog.findViewById(R.id.title_text);
                                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                                    textView3.setTypeface(CFFonts.getOpenSansLight());
                                    textView3.setGravity(Gravity.CENTER);

                                    Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                                    button.setTypeface(CFFonts.getOpenSansLight());
                                    button.setGravity(Gravity.CENTER);

                                    Button button1 = (Button) pDialog.findViewById(R.id.cancel_button);
                                    button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                                    button1.setTypeface(CFFonts.getOpenSansLight());
                                    button1.setGravity(Gravity.CENTER);

                                }
                            });

                            loadingSuccess.show();

                            // Only pro challenges cost money, and only locally. If main_money is
                            // 100 and getFixedAPIMoneyDefis() returns 20, the label shows 80.
                            if(type == 2){
                                // Any failure while updating the balance is only logged, and the
                                // success dialog already shown stays open.
                                try {

                                    mManager.main_money = mManager.main_money - mManager.getFixedAPIMoneyDefis();
                                    MainActivity.txv_money.setText(String.valueOf(mManager.main_money));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 2:
                            mManager.showWarningAchat(getActivity(), "endSeasson");
                            break;
                        case 3:
                            mManager.showWarningAchat(getActivity(), getString(R.string.ne_possede_pas_equipe));
                            break;
                        case 4:
                            mManager.showWarningAchat(getActivity(), getString(R.string.vous_avez_deja_defier));
                            break;
                        case 5:
                            mManager.proceedAchat(getActivity());
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(tag, "RESPONSE success with msg : " + affResponse);
            }
        });

    }


    /**
     * Accepts a received challenge as the current user. On a "true" status, removes the row at
     * position, the index captured when the button was tapped.
     */
    public void AcceptChalange(String challenge_id, final int position) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestParams params = new RequestParams();
        params.put("id_user", userId);
        params.put("id_challenge", challenge_id);

        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_ACCEPT_CHALENGE, params, new JsonHttpResponseHandler() {

            public SweetAlertDialog loading;


            @Override
            public void onStart() {
                super.onStart();


                loading = new SweetAlertDialog(getActivity(),SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));

                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog)dialog;

                        TextView textView = (TextView) pDialog.findViewById(R.id.content_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);

                        TextView textView3 = (TextView) pDialog.findViewById(R.id.title_text);
                        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                        textView3.setTypeface(CFFonts.getOpenSansLight());
                        textView3.setGravity(Gravity.CENTER);

                        Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        button.setTypeface(CFFonts.getOpenSansLight());
                        button.setGravity(Gravity.CENTER);

                        Button button1 = (Button) pDialog.findViewById(R.id.cancel_button);
                        button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        button1.setTypeface(CFFonts.getOpenSansLight());
                        button1.setGravity(Gravity.CENTER);
                    }
                });

                loading.show();



            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                super.onFailure(statusCode, headers, res, throwable);

                loading.dismiss();

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject affResponse) {

                loading.dismiss();

                try {
                    // The status is compared as text. Values other than "true" and "false" change
                    // nothing. A missing key is only logged.
                    String status = affResponse.getString("status");
                    if (status.equals("true")) {

                        mAdapter.remove(position);
                        // The badge counts received invitations only, so it drops by the accepted
                        // one.
                        mManager.setNotif_icon_nb(mManager.getNotif_icon_nb() - 1);
                        updateEmptyTextView();
                    }

                    if (status.equals("false")) {

                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Deletes a challenge the user sent. id_user is the user_id argument, which every caller here
     * passes as the row's ref_user_1, not the userId field.
     */
    public void DeleteChalange(String challenge_id,final int position, String user_id) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestParams params = new RequestParams();
        Log.e(tag,"vvvvvvvv");
        params.put("id_user",user_id );
        params.put("id_challenge", challenge_id);

        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_DELETE_CHALENGE, params, new JsonHttpResponseHandler() {

            public SweetAlertDialog loading;


            @Override
            public void onStart() {
                super.onStart();


                loading = new SweetAlertDialog(getActivity(),SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));

                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog)dialog;

                        TextView textView = (TextView) pDialog.findViewById(R.id.content_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);

                        TextView textView3 = (TextView) pDialog.findViewById(R.id.title_text);
                        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                        textView3.setTypeface(CFFonts.getOpenSansLight());
                        textView3.setGravity(Gravity.CENTER);

                        Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        button.setTypeface(CFFonts.getOpenSansLight());
                        button.setGravity(Gravity.CENTER);

                        Button button1 = (Button) pDialog.findViewById(R.id.cancel_button);
                        button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        button1.setTypeface(CFFonts.getOpenSansLight());
                        button1.setGravity(Gravity.CENTER);
                    }
                });

                loading.show();



            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                loading.dismiss();
                Log.e(tag,"vvvvvvvv"+errorResponse);
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                super.onFailure(statusCode, headers, res, throwable);
                Log.e(tag,"vvvvvvvv"+res);
                loading.dismiss();

            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the empty label is re-evaluated
                // either way.
                updateEmptyTextView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject affResponse) {

                loading.dismiss();


                    try {
                        String status = affResponse.getString("status");
                        if (status.equals("true")) {

                            loadingSuccess= new SweetAlertDialog(getActivity(),SweetAlertDialog.SUCCESS_TYPE);
                            loadingSuccess.setTitleText("").setContentText(getString(R.string.success_operation))
                                    .setConfirmText(getString(R.string.ok))
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            loadingSuccess.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    SweetAlertDialog pDialog = (SweetAlertDialog)dialog;

                                    TextView textView = (TextView) pDialog.findViewById(R.id.content_text);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
                                    textView.setTypeface(CFFonts.getOpenSansLight());
                                    textView.setGravity(Gravity.CENTER);

                                    TextView textView3 = (TextView) pDialog.findViewById(R.id.title_text);
                                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                                    textView3.setTypeface(CFFonts.getOpenSansLight());
                                    textView3.setGravity(Gravity.CENTER);

                                    Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                                    button.setTypeface(CFFonts.getOpenSansLight());
                                    button.setGravity(Gravity.CENTER);

                                    Button button1 = (Button) pDialog.findViewById(R.id.cancel_button);
                                    button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                                    button1.setTypeface(CFFonts.getOpenSansLight());
                                    button1.setGravity(Gravity.CENTER);

                                }
                            });

                            loadingSuccess.show();


                            // Unlike accept and refuse, deleting does not update the notification
                            // badge.
                            mAdapter.remove(position);
                            updateEmptyTextView();
                        }

                        if (status.equals("false")) {

                            mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


        });

    }

    /**
     * Refuses a received challenge as the current user and, on success, removes the row and lowers
     * the badge.
     */
    public void refuseChalange(String challenge_id, final int position) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestParams params = new RequestParams();
        params.put("id_user", userId);
        params.put("id_challenge", challenge_id);

        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_REFUSE_CHALENGE, params, new JsonHttpResponseHandler() {

            public SweetAlertDialog loading;


            @Override
            public void onStart() {
                super.onStart();


                loading = new SweetAlertDialog(getActivity(),SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));

                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog)dialog;

                        TextView textView = (TextView) pDialog.findViewById(R.id.content_text);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
                        textView.setTypeface(CFFonts.getOpenSansLight());
                        textView.setGravity(Gravity.CENTER);

                        TextView textView3 = (TextView) pDialog.findViewById(R.id.title_text);
                        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                        textView3.setTypeface(CFFonts.getOpenSansLight());
                        textView3.setGravity(Gravity.CENTER);

                        Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        button.setTypeface(CFFonts.getOpenSansLight());
                        button.setGravity(Gravity.CENTER);

                        Button button1 = (Button) pDialog.findViewById(R.id.cancel_button);
                        button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                        button1.setTypeface(CFFonts.getOpenSansLight());
                        button1.setGravity(Gravity.CENTER);
                    }
                });

                loading.show();



            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                loading.dismiss();
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                super.onFailure(statusCode, headers, res, throwable);

                loading.dismiss();

            }

            @Override
            public void onFinish() {
                // Runs after either outcome, in addition to the update done on success.
                updateEmptyTextView();
                Log.e(tag, "RESPONSE finish ");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject affResponse) {

                loading.dismiss();



                try {
                    String status = affResponse.getString("status");
                    if (status.equals("true")) {

                        loadingSuccess= new SweetAlertDialog(getActivity(),SweetAlertDialog.SUCCESS_TYPE);
                        loadingSuccess.setTitleText("").setContentText(getString(R.string.success_operation))
                                .setConfirmText(getString(R.string.ok))
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        loadingSuccess.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                SweetAlertDialog pDialog = (SweetAlertDialog)dialog;

                                TextView textView = (TextView) pDialog.findViewById(R.id.content_text);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
                                textView.setTypeface(CFFonts.getOpenSansLight());
                                textView.setGravity(Gravity.CENTER);

                                TextView textView3 = (TextView) pDialog.findViewById(R.id.title_text);
                                textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                                textView3.setTypeface(CFFonts.getOpenSansLight());
                                textView3.setGravity(Gravity.CENTER);

                                Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                                button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                                button.setTypeface(CFFonts.getOpenSansLight());
                                button.setGravity(Gravity.CENTER);

                                Button button1 = (Button) pDialog.findViewById(R.id.cancel_button);
                                button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                                button1.setTypeface(CFFonts.getOpenSansLight());
                                button1.setGravity(Gravity.CENTER);

                            }
                        });

                        loadingSuccess.show();

                        mAdapter.remove(position);
                        mManager.setNotif_icon_nb(mManager.getNotif_icon_nb() - 1);
                        updateEmptyTextView();
                    }

                    if (status.equals("false")) {

                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Enables swiping rows left or right on the challenge list. Drag is disabled: no drag
     * directions, and onMove returns false.
     */
    private void setRecyclerViewItemTouchListener() {

        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The backing list keeps the item until a successful response removes it through
                // mAdapter, which also reports the removal to the RecyclerView.
                int position = viewHolder.getAdapterPosition();
                // The row is redrawn in place, so it stays visible unless a response removes it.
                mAdapter.notifyItemChanged(position);
                // In a type 2 list, a swipe deletes, and so it does in a type 1 list a row the
                // current user sent, as the row's button does. Any other type 1 row is refused.
                // Other types only have the row redrawn.
                if(mType.getType() == 2 || (mType.getType() == 1 && mType.getChallenges().get(position).getRef_user_1().equals(userId))){

                    if (position < mAdapter.getItemCount()) {

                        try {
                            DeleteChalange(mType.getChallenges().get(position).getId_challenge(),position,mType.getChallenges().get(position).getRef_user_1());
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
                    // Covers a position one past the end by acting on the item before it. With 3
                    // rows, position 3 targets index 2.
                    if (position == mAdapter.getItemCount()) {
                        //Last one removed
                        try {
                            DeleteChalange(mType.getChallenges().get(position-1).getId_challenge(),position-1,mType.getChallenges().get(position-1).getRef_user_1());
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
                else if(mType.getType() == 1){
                    if (position < mAdapter.getItemCount()) {

                        try {
                            refuseChalange(mType.getChallenges().get(position).getId_challenge(),position);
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
                    if (position == mAdapter.getItemCount()) {
                        //Last one removed
                        try {
                            refuseChalange(mType.getChallenges().get(position-1).getId_challenge(),position-1);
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




            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerChalenge);
    }



    /**
     * Chooses the empty-list text for types 0, 1 and 2, and shows the label when the adapter is
     * empty. It only ever makes the label visible. Other types, including 3 where txv_aucune is
     * never bound, fall through untouched.
     */
    public void updateEmptyTextView()
    {
        switch (mType.getType())
        {
            case 0:
                if (mAdapter.getItemCount() == 0)
                    txv_aucune.setVisibility(View.VISIBLE);

                // The text is set whether or not the list is empty.
                txv_aucune.setText(getString(R.string.aucun_chalenge_accepte));
                break;
            case 1:
                if (mAdapter.getItemCount() == 0)
                    txv_aucune.setVisibility(View.VISIBLE);
                txv_aucune.setText(getString(R.string.aucune_invit_recu));
                break;
            case 2:
                if (mAdapter.getItemCount() == 0)
                    txv_aucune.setVisibility(View.VISIBLE);

                txv_aucune.setText(getString(R.string.aucune_invit_envoye));
                break;
        }
    }


    /**
     * Loads candidate users for the type 3 screen into randomUsers, leaving out the current user.
     * No dialog is shown. The wave animation started by the button stands in for progress.
     */
    public void getRandomUsers() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.get(client.API_RANDOM_USER(30), null, new JsonHttpResponseHandler() {
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                // Clearing happens before any response arrives. The adapter is notified only on
                // success, so after a failure the list data is empty while the view may still show
                // old rows.
                randomUsers.clear();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // Only the JSON-error failure warns and stops the waves. The wave images stay as
                // they are, while the card is undimmed and the search button is clickable again.
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                card_view.setAlpha(1);
                btn_firstChalenge.setClickable(true);
                waveDrawable.stopAnimation();
                waveDrawable2.stopAnimation();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                super.onFailure(statusCode, headers, res, throwable);

                // no loading dialog is shown for this request
                if (loading != null) {
                    loading.dismiss();
                }
                card_view.setAlpha(1);
                btn_firstChalenge.setClickable(true);

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject affResponse) {


                try {

                    JSONArray jsonArray = affResponse.getJSONArray("data");
                    // Each of "id", "full_name", "avatar", "gender" and the three challenge counts
                    // is required. The first missing key aborts the loop, keeps the users added so
                    // far, and skips every step below.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        User mUser = new User();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        mUser.setUserId(jsonObject.getString("id"));
                        mUser.setUserName(jsonObject.getString("full_name"));
                        mUser.setAvatar(jsonObject.getString("avatar"));
                        mUser.setSex(jsonObject.getString("gender"));
                        mUser.setNbre_win_challenge(jsonObject.getString("nb_win_challenge"));
                        mUser.setNbre_lose_challenge(jsonObject.getString("nb_lose_challenge"));
                        mUser.setNbre_nul_challenge(jsonObject.getString("nb_nul_challenge"));

                        // The current user is filtered out, so the list can end up one shorter
                        // than what the server returned.
                        if (!mUser.getUserId().equals(userId)) {
                            randomUsers.add(mUser);
                        }
                    }

                    waveDrawable.stopAnimation();
                    waveDrawable2.stopAnimation();

                    image_waveDrawable.setVisibility(View.GONE);
                    image_waveDrawable2.setVisibility(View.GONE);

                    card_view.setVisibility(View.GONE);
                    mePhoto.setVisibility(View.GONE);

                    linear_RecycleUsers.setVisibility(View.VISIBLE);

                    mAdapterRandom.notifyDataSetChanged();

                    // This runs after the list is already on screen. A missing "end_season" is
                    // only logged and skips the scroll back to the first candidate.
                    mManager.setEndSeason(affResponse.getBoolean("end_season"));

                    // Starts at the first candidate so btnRight's end check counts from index 0.
                    mLinearLayoutManager2.scrollToPosition(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        });



    }


    /**
     * While this view is torn down, the activity's ly_loading overlay is shown for 200 ms and then
     * hidden. If anything here throws, such as a null activity or missing view, it is only logged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);
            ly_loading.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ly_loading.setVisibility(View.GONE);
                }
            },200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
