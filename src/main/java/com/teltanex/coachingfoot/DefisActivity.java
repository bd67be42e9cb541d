/*
 * Runs the user's challenges screen. On create, and on resume when the manager flags a refresh, it
 * fetches the user's challenge data over REST. It splits invitations into sent and received by
 * comparing each invitation's first user reference with the stored user id, then builds a
 * three-tab ViewPager of FragmentDefis pages, each fed a ChallengeType bundle. A horizontal
 * snapping RecyclerView of users shows alongside, and swiping away its last card swaps it for a
 * first-challenge panel. Back navigation checks the launch intent: a bodyMobile extra marks a
 * notification launch, which reopens MainActivity with the notifValue extra.
 */
package com.teltanex.coachingfoot;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.adapters.FirstDefisAdapter;
import com.teltanex.coachingfoot.fragments.FragmentDefis;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Challenge;
import com.teltanex.coachingfoot.models.ChallengeType;
import com.teltanex.coachingfoot.models.User;
import com.teltanex.coachingfoot.utils.CircleImageView;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity2;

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

public class DefisActivity extends StadiumBaseActivity2 implements View.OnTouchListener {

    private ViewPager viewpager;
    /**
     * Only null-checked and stopped in the swipe callback; nothing in this class assigns them, so
     * those stopAnimation calls run only if something else sets them.
     */
    private WaveDrawable waveDrawable, waveDrawable2;
    private Toolbar toolbar;
    public ImageView image_waveDrawable, image_waveDrawable2;
    private AppBarLayout app_bar_layout;
    public CircleImageView mePhoto;

    private TextView txv_title, txv_defis, txv_question;
    private Button btn_firstChalenge;
    private LinearSnapHelper snapHelper;

    private FirstDefisAdapter mAdapter;
    private RecyclerView mRecyclerUsers;
    private SmartTabLayout smartTabLayout;

    private CFManager mManager;
    private String nameAwayTeam_Ar, nameAwayTeam_Fr, nameHomeTeam_Ar, nameHomeTeam_Fr;
    /**
     * Of these, only value is written in this class: onCreate leaves it holding the string of
     * whichever extra key its loop visits last.
     */
    private String refGame, isBodyNull, title, body, type, dateGame, homeTeam, awayTeam, value;

    /**
     * Challenges from the response's "challenges" array, with the confirmation date formatted by
     * the manager.
     */
    private ArrayList<Challenge> listChalanges = new ArrayList<Challenge>();
    /**
     * Invitations whose ref_user_1 equals storedRefUser, meaning ones this user sent.
     */
    private ArrayList<Challenge> listInvitationsEnvoye = new ArrayList<Challenge>();
    /**
     * Invitations whose ref_user_1 differs from storedRefUser, meaning ones this user received.
     * Its size becomes the manager's notification badge number and decides which tab opens first.
     */
    private ArrayList<Challenge> listInvitationsRecue = new ArrayList<Challenge>();
    /**
     * Every invitation, sent and received, in response order; this list, not the split ones, feeds
     * the invitations tab.
     */
    private ArrayList<Challenge> listInvitations = new ArrayList<Challenge>();
    /**
     * Backs FirstDefisAdapter; the profile click handler reads users from it by adapter position.
     */
    private ArrayList<User> randomUsers = new ArrayList<User>();
    /**
     * Read from Prefs on each fetch and compared with ref_user_1 to split invitations.
     */
    public String storedRefUser;
    private SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    private LinearLayout linear_FirstChalenge, linear_RecycleUsers, linear_viewPager;
    /**
     * notifValue is set as a side effect of opnedFromNotifWhenResume and forwarded to
     * MainActivity.
     */
    public String storedToken, notifValue;
    /**
     * The request handler in getListDefis declares its own loading field, which shadows this one
     * inside the handler, so this field is not the dialog those callbacks show and dismiss.
     */
    public SweetAlertDialog loading, loadingSuccess;
    private LinearLayoutManager mLinearLayoutManager;
    String tag = DefisActivity.class.getSimpleName();


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_defis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Fetched before anything else because the toolbar listeners, onResume and the request
        // callbacks all call into the manager.
        mManager = CFManager.getInstance(this);
        setToolBar();



        // Each pass overwrites value, so only the last visited key survives. Bundle.getString
        // gives null for a key whose value is not a String.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                value = getIntent().getExtras().getString(key);
            }
        }


        // This runs after setToolBar, so it replaces the navigation listener set there; the badge
        // update in that listener does not run on toolbar clicks.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A notification launch goes to MainActivity with its notifValue instead of plain
                // back navigation.
                if(opnedFromNotifWhenResume()) {
                    Intent intent = new Intent(DefisActivity.this, MainActivity.class);
                    intent.putExtra("notifValue", notifValue);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }else {
                    onBackPressed();
                }
                // Checked after either branch: with no logged-in user, MainActivity is started as
                // well, so the screen never just closes into nothing.
                if (mManager.getUser() == null) {
                    Intent intent = new Intent(DefisActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }
        });



        app_bar_layout = (AppBarLayout) findViewById(R.id.appbar);
        txv_title = (TextView) findViewById(R.id.txv_title);
        txv_defis = (TextView) findViewById(R.id.txv_defis);
        txv_question = (TextView) findViewById(R.id.txv_question);
        btn_firstChalenge = (Button) findViewById(R.id.btn_firstChalenge);
        image_waveDrawable = (ImageView) findViewById(R.id.image_waveDrawable);
        image_waveDrawable2 = (ImageView) findViewById(R.id.image_waveDrawable2);
        mePhoto = (CircleImageView) findViewById(R.id.mePhoto);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        smartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        mRecyclerUsers = (RecyclerView) findViewById(R.id.recycler_view_users);
        linear_viewPager = (LinearLayout) findViewById(R.id.linear_viewPager);
        linear_FirstChalenge = (LinearLayout) findViewById(R.id.linear_FirstChalenge);
        linear_RecycleUsers = (LinearLayout) findViewById(R.id.linear_RecycleUsers);

        txv_defis.setTypeface(CFFonts.getOpenSansBold());
        txv_question.setTypeface(CFFonts.getOpenSansSemiBold());
        btn_firstChalenge.setTypeface(CFFonts.getOpenSansSemiBold());
        txv_title.setTypeface(CFFonts.getOpenSansSemiBold());
        txv_title.setText(getString(R.string.defis_tete));


        setRecyclerViewItemTouchListener();

        // Horizontal, not reversed: cards scroll sideways, and position + 1 is the card to the
        // right.
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerUsers.setLayoutManager(mLinearLayoutManager);

        mAdapter = new FirstDefisAdapter(this, randomUsers);

        mRecyclerUsers.setAdapter(mAdapter);

        // A RecyclerView accepts one fling listener; attaching a second LinearSnapHelper to it
        // throws, so the helper is created and attached only once.
        if (snapHelper == null) {
            snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerUsers);
        }


        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only these two child views react; other child clicks fall through the switch
                // silently.
                switch (view.getId()) {
                    case R.id.btnRight:
                        // Example: tapping the right arrow on card 2 scrolls to card 3.
                        mRecyclerUsers.scrollToPosition(position + 1);
                        break;
                    case R.id.player_vs_photo:

                        Intent in = new Intent(DefisActivity.this, UsersProfile.class);
                        // Position comes from the adapter, so it must index randomUsers as the
                        // adapter currently holds it.
                        in.putExtra("UserId", randomUsers.get(position).getUserId());
                        in.putExtra("UserName", randomUsers.get(position).getUserName());
                        startActivity(in);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                        break;
                }
            }
        });

        // false means no success dialog. The key and SSL exceptions from the client setup are only
        // printed, leaving the tabs unbuilt.
        try {
            getListDefis(false);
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


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches only when the manager's flag asks for it; onSuccess clears the flag after
        // parsing, so a failed or unparsable fetch leaves it set for the next resume.
        if (mManager.isUpdateDefisFromProfile()) {
            try {
                getListDefis(false);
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

    private void setRecyclerViewItemTouchListener() {
        // Drag direction DOWN, swipe directions UP and DOWN: cards are dismissed by flicking
        // vertically, while the horizontal scroll stays with the list.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.DOWN, ItemTouchHelper.UP | ItemTouchHelper.DOWN) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses every move, so drags never reorder cards.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read before removal; the adapter's remove also tells the
                // RecyclerView.
                final int position = viewHolder.getAdapterPosition();
                mAdapter.remove(position);
                // When the last card is gone, the user list, photo and wave images are hidden and
                // the first-challenge panel with its button takes their place.
                if (mAdapter.getItemCount() == 0) {
                    // No users left: show the first-challenge panel instead

                    if (waveDrawable != null) {
                        waveDrawable.stopAnimation();
                    }
                    if (waveDrawable2 != null) {
                        waveDrawable2.stopAnimation();
                    }
                    linear_FirstChalenge.setVisibility(View.VISIBLE);
                    linear_RecycleUsers.setVisibility(View.GONE);
                    mePhoto.setVisibility(View.GONE);
                    image_waveDrawable.setVisibility(View.GONE);
                    image_waveDrawable2.setVisibility(View.GONE);
                    // The button is made clickable only here, once the panel is shown.
                    btn_firstChalenge.setClickable(true);

                }

            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerUsers);

    }

    /**
     * Fetches the challenges for the stored user and rebuilds the tabs from the response.
     * fromRefrech true adds a success dialog on a good response. Exceptions come from building the
     * REST client; network and parse errors are handled inside the callbacks.
     */
    public final void getListDefis(final boolean fromRefrech) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // Missing prefs give empty strings, so the URL is then built with an empty user id.
        storedRefUser = Prefs.getString("user_id", "");
        storedToken = Prefs.getString("token", "");

        Log.e(tag, "storedRefUser " + storedRefUser);


        CFRestClient restClient = null;
        // A fromSplash value of 0 uses the token saved in Prefs; any other value uses the
        // manager's access token.
        if (mManager.fromSplash() == 0) {
            restClient = new CFRestClient(storedToken);
        } else {
            restClient = new CFRestClient(mManager.getAccessToken());
        }


        Log.e(tag, "URL DEFIS " + CFRestClient.getListDefis(storedRefUser));

        restClient.get(CFRestClient.getListDefis(storedRefUser), null, new JsonHttpResponseHandler() {


            // This field lives on the handler object, so onStart, both onFailure overloads and
            // onFinish share the same dialog.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();

                // Cleared at the start of every request so a refresh replaces the lists instead of
                // appending duplicates to them.
                listChalanges.clear();
                listInvitationsEnvoye.clear();
                listInvitationsRecue.clear();
                listInvitations.clear();

                // Not cancelable, so the user cannot dismiss it while data loads; the callbacks
                // below dismiss it.
                loading = new SweetAlertDialog(DefisActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_data));
                loading.getProgressHelper().setBarColor(DefisActivity.this.getResources().getColor(R.color.redCoaching));
                // The dialog's text views and buttons exist only once it is shown, so fonts and
                // sizes are applied in onShow.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog) dialog;
                        TextView contentView = (TextView) pDialog.findViewById(R.id.content_text);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        contentView.setTypeface(CFFonts.getOpenSansLight());
                        contentView.setGravity(Gravity.CENTER);
                        TextView titleView = (TextView) pDialog.findViewById(R.id.title_text);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        titleView.setTypeface(CFFonts.getOpenSansLight());
                        titleView.setGravity(Gravity.CENTER);
                        Button confirmView = (Button) pDialog.findViewById(R.id.confirm_button);
                        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        confirmView.setTypeface(CFFonts.getOpenSansLight());
                        confirmView.setGravity(Gravity.CENTER);
                        Button cancelView = (Button) pDialog.findViewById(R.id.cancel_button);
                        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        cancelView.setTypeface(CFFonts.getOpenSansLight());
                        cancelView.setGravity(Gravity.CENTER);
                    }
                });

                loading.show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A JSON error response dismisses the loader and warns about the connection.
                loading.dismiss();
                mManager.showWarning(DefisActivity.this, getString(R.string.connexion_problem));


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON failure dismisses the loader without showing any warning.
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                Log.e(tag, "response" + response);

                // Shown before parsing, so the success dialog appears even if parsing then fails.
                if (fromRefrech) {


                    loadingSuccess = new SweetAlertDialog(DefisActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    loadingSuccess.setTitleText("")
                            .setContentText(getString(R.string.success_operation))
                            .setConfirmText(getString(R.string.ok))

                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    loadingSuccess.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            SweetAlertDialog pDialog = (SweetAlertDialog) dialog;
                            TextView contentView = (TextView) pDialog.findViewById(R.id.content_text);
                            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            contentView.setTypeface(CFFonts.getOpenSansLight());
                            contentView.setGravity(Gravity.CENTER);
                            TextView titleView = (TextView) pDialog.findViewById(R.id.title_text);
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            titleView.setTypeface(CFFonts.getOpenSansLight());
                            titleView.setGravity(Gravity.CENTER);
                            Button confirmView = (Button) pDialog.findViewById(R.id.confirm_button);
                            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            confirmView.setTypeface(CFFonts.getOpenSansLight());
                            confirmView.setGravity(Gravity.CENTER);
                            Button cancelView = (Button) pDialog.findViewById(R.id.cancel_button);
                            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            cancelView.setTypeface(CFFonts.getOpenSansLight());
                            cancelView.setGravity(Gravity.CENTER);
                        }
                    });
                    loadingSuccess.show();


                }

                try {


                    // getString throws JSONException for any missing key, which aborts the rest of
                    // parsing and leaves the lists partly filled and the tabs unchanged.
                    JSONArray ja_chalenges = response.getJSONObject("data").getJSONArray("challenges");
                    for (int i = 0; i < ja_chalenges.length(); i++) {
                        Challenge challenge = new Challenge();
                        JSONObject jo = ja_chalenges.getJSONObject(i);
                        challenge.setFull_name1(jo.getString("full_name1"));
                        challenge.setFull_name2(jo.getString("full_name2"));
                        challenge.setRef_user_1(jo.getString("ref_user_1"));
                        challenge.setRef_user_2(jo.getString("ref_user_2"));
                        challenge.setUser_pts1(jo.getString("user_pts1"));
                        challenge.setUser_pts2(jo.getString("user_pts2"));
                        challenge.setId_challenge(jo.getString("id_challenge"));
                        challenge.setResult(jo.getString("result"));
                        challenge.setAvatar1(jo.getString("avatar1"));
                        challenge.setAvatar2(jo.getString("avatar2"));
                        // Challenges carry a confirmation date, invitations a challenge date; each
                        // is passed through the manager's date formatter.
                        challenge.setDate_confirmation(mManager.formatMultiLanguageDate(jo.getString("date_confirmation")));
                        listChalanges.add(challenge);
                    }

                    JSONArray ja_invitation = response.getJSONObject("data").getJSONArray("invitation");
                    for (int i = 0; i < ja_invitation.length(); i++) {


                        Challenge challenge = new Challenge();
                        JSONObject jo = ja_invitation.getJSONObject(i);
                        challenge.setFull_name1(jo.getString("full_name1"));
                        challenge.setFull_name2(jo.getString("full_name2"));
                        challenge.setRef_user_1(jo.getString("ref_user_1"));
                        challenge.setRef_user_2(jo.getString("ref_user_2"));
                        challenge.setUser_pts1(jo.getString("user_pts1"));
                        challenge.setUser_pts2(jo.getString("user_pts2"));
                        challenge.setId_challenge(jo.getString("id_challenge"));
                        challenge.setResult(jo.getString("result"));
                        challenge.setAvatar1(jo.getString("avatar1"));
                        challenge.setAvatar2(jo.getString("avatar2"));
                        challenge.setDate_challenge(mManager.formatMultiLanguageDate(jo.getString("date_challenge")));
                        listInvitations.add(challenge);

                        // Example: with storedRefUser "12", an invitation with ref_user_1 "12" is
                        // filed as sent, one with ref_user_1 "7" and ref_user_2 "12" as received.
                        if (storedRefUser.equals(challenge.getRef_user_1())) {
                            listInvitationsEnvoye.add(challenge);

                        } else {
                            listInvitationsRecue.add(challenge);

                        }

                    }


                    // The badge count is the number of received invitations only.
                    mManager.setNotif_icon_nb(listInvitationsRecue.size());
                    // Clearing the flag here, after both arrays parsed, is what stops onResume
                    // from refetching.
                    mManager.setUpdateDefisFromProfile(false);

                    // Codes 0, 1 and 3 tag what each FragmentDefis page shows; the third type
                    // carries no list.
                    ChallengeType typeMesDefis = new ChallengeType(0, listChalanges);
                    ChallengeType typeInvitationListe = new ChallengeType(1, listInvitations);
                    ChallengeType typeDefier = new ChallengeType(3, null);


                    // Tab order is fixed: index 0 holds the type-3 page, index 1 accepted
                    // challenges, index 2 invitations. setupViewPager relies on index 2 being
                    // invitations.
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                            getSupportFragmentManager(), FragmentPagerItems.with(getApplicationContext())

                            .add(getString(R.string.defier), FragmentDefis.class, new Bundler().putSerializable("type", typeDefier).get())
                            .add(getString(R.string.defis_accepte), FragmentDefis.class, new Bundler().putSerializable("type", typeMesDefis).get())
                            .add(getString(R.string.invitations), FragmentDefis.class, new Bundler().putSerializable("type", typeInvitationListe).get())
                            .create());

                    // Builds a fresh adapter on every successful fetch and hands it to the pager.
                    setupViewPager(adapter);


                    int tabsCount = adapter.getCount();

                    // Runs after setupViewPager applied the semi-bold font, so tabs end up in the
                    // regular font.
                    for (int i = 0; i < tabsCount; i++) {


                        TextView tab = (TextView) smartTabLayout.getTabAt(i);
                        tab.setTypeface(CFFonts.getOpenSansRegular());
                    }


                } catch (JSONException e) {
                    // Only printed; the loader is still dismissed in onFinish.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {

                // Called after success and after either failure, so the loader is closed on every
                // path; dismissing a dialog that is no longer showing does nothing.
                loading.dismiss();

            }
        });


    }

    /**
     * Makes the toolbar the action bar with an empty title and a white back arrow. onCreate later
     * replaces the navigation listener set here.
     */
    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Enable the Home button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                // Republishes the received-invitation count as the badge after going back.
                mManager.setNotif_icon_nb(listInvitationsRecue.size());
            }
        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Binds the pager and tab strip to the adapter, styles the tabs, then picks the opening tab
     * from the launch intent or the received invitations.
     */
    private void setupViewPager(FragmentPagerItemAdapter adapter) {

        adapter.notifyDataSetChanged();
        viewpager.setAdapter(adapter);
        smartTabLayout.setViewPager(viewpager);

        // Read back from the pager's adapter, which is the one just set.
        int tabsCount = viewpager.getAdapter().getCount();

        for (int i = 0; i < tabsCount; i++) {


            TextView tab = (TextView) smartTabLayout.getTabAt(i);
            tab.setTypeface(CFFonts.getOpenSansSemiBold());
        }

        try {

            // With extras, status_invitation "0" opens the invitations tab and any other value
            // opens tab 0. Without extras, received invitations open the invitations tab.
            if (getIntent().getExtras() != null) {
                String status_invitation = getIntent().getStringExtra("status_invitation");
                Log.e(tag, "status_invitation:::" + status_invitation);
                // Applied only on the extras path; it blocks the pager's children from taking
                // focus.
                viewpager.setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
                // If extras exist but status_invitation is absent, equals on null throws; the
                // catch below swallows it and the pager keeps its current page.
                if (status_invitation.equals("0")) {

                    viewpager.setCurrentItem(2);

                } else {
                    viewpager.setCurrentItem(0);

                }
            } else {
                Log.e(tag, "zzzzzzzzzzzzzz:::" );
                // Example: one received invitation gives size 1, so index 2 (invitations) opens;
                // none gives tab 0.
                if (listInvitationsRecue.size() != 0) {

                    viewpager.setCurrentItem(2);

                } else {
                    viewpager.setCurrentItem(0);

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int positionOffset, float positionOffsetPixels, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * True only when the launch intent has extras and a String "bodyMobile" extra. It also stores
     * the notifValue extra, so callers must call it before reading notifValue.
     */
    public boolean opnedFromNotifWhenResume() {
        boolean isBodyNull = false;


        if (getIntent().getExtras() != null) {
            // Logs every extra key and value; the local value shadows the field and changes
            // nothing.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                Log.e(tag, "valuevalue" +key+"/::/"+ value);

            }


            String isBodyNullString = getIntent().getExtras().getString("bodyMobile");
            // Read whenever extras exist, even when bodyMobile is absent, so notifValue may be
            // null.
            notifValue = getIntent().getExtras().getString("notifValue");
            Log.e(tag, "isBodyNull" + isBodyNullString);
            if (isBodyNullString != null) {
                isBodyNull = true;
            } else {
                isBodyNull = false;

            }


        }
        return isBodyNull;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the Back key is handled here. When the activity was opened from a
        // notification, MainActivity is started and the key still goes to super. For Back, that
        // also finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && opnedFromNotifWhenResume()) {
            // notifValue was just set by opnedFromNotifWhenResume in the condition, so this
            // forwards the notification's value.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("notifValue", notifValue);
            startActivity(intent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false, so the event is left unconsumed and other handlers still receive it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }


    /**
     * setIntent is not called, so getIntent() elsewhere keeps returning the intent that first
     * created this activity, and new extras go unread.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }


}
