/*
 * First page of a team-creation pager, where the user types a team name and picks a favourite team
 * from CFManager's list. The next button validates both, posts them to the server, and on success
 * stores them on the shared user and moves the host's CanBlockViewpager to page 1. If the user
 * already has both a team and a favourite, the fields are prefilled, haveTeam is set and the pager
 * jumps ahead; 800 ms later CreateTeam's tutoPassed callback runs. CFManager's isTestingCreate
 * flag skips validation and the request entirely. The back key asks for confirmation and then
 * opens LoginActivity. The host must be a StadiumBaseActivity whose layout contains
 * R.id.viewpager, and a CreateTeam for the delayed callback.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.teltanex.coachingfoot.CreateTeam;
import com.teltanex.coachingfoot.LoginActivity;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.SpinnerTeamsAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.TunisianTeam;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.teltanex.coachingfoot.utils.NoDefaultSpinner;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateTeamFrag1 extends Fragment {

    private ImageView logo;
    private TextInputLayout input_team;
    private AppCompatEditText team_name;
    private IndeterminateProgressButton btn_next;
    private CanBlockViewpager viewPager;
    private CFManager mManager;
    private ShimmerTextView txv_create;
    private Shimmer shimmer;

    private SpinnerTeamsAdapter adapter;
    private NoDefaultSpinner input_fav_team;

    /**
     * Backing list of the spinner adapter. Spinner positions index into it, so the values posted
     * come from the entry the user chose.
     */
    private ArrayList<TunisianTeam> tunisianTeams = new ArrayList<>();

    String tag = "CreateTeamFrag1";

    /**
     * Set only when the stored user already has a team; the next button then skips validation and
     * the request.
     */
    private boolean haveTeam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_createteam1, container, false);

        mManager = CFManager.getInstance(getActivity());

        mManager.setFromSplash(1);

        logo = (ImageView) v.findViewById(R.id.logo);
        input_team = (TextInputLayout) v.findViewById(R.id.input_team);
        input_fav_team = (NoDefaultSpinner) v.findViewById(R.id.input_fav_team);
        team_name = (AppCompatEditText) v.findViewById(R.id.team_name);
        txv_create = (ShimmerTextView) v.findViewById(R.id.txv_create);
        btn_next = (IndeterminateProgressButton) v.findViewById(R.id.btn_next);
        // Looked up in the activity's layout rather than the fragment's, so the host activity must
        // contain this pager.
        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);

        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_next, 0, String.valueOf(getText(R.string.btn_next)));

        shimmer = new Shimmer();
        shimmer.setDuration(1900).setStartDelay(300).setDirection(Shimmer.ANIMATION_DIRECTION_RTL).start(txv_create);
        btn_next.setTypeface(CFFonts.getOpenSansSemiBold());
        txv_create.setTypeface(CFFonts.getOpenSansRegular());
        team_name.setTypeface(CFFonts.getOpenSansLight());
        input_team.setTypeface(CFFonts.getOpenSansLight());
        // This sets the field's filter array, so CFManager's filter is the only filter on the
        // field.
        team_name.setFilters(new InputFilter[] { mManager.filterNoSpecialCharacters});

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In testing mode the pager advances with no check and no request.
                if (!mManager.isTestingCreate) {


                    // With a saved team, the button only moves on; a changed name or favourite is
                    // not posted.
                    if (haveTeam) {
                        viewPager.setCurrentItem(1, true);
                    } else {

                        // Only an exactly empty string is rejected, so a name made of spaces is
                        // sent to the server.
                        if (team_name.getText().toString().equals("")) {

                            input_team.setErrorEnabled(true);
                            input_team.setError(getString(R.string.error_empty_field));
                        } else if (input_fav_team.getSelectedItemPosition() == -1) {
                            input_team.setErrorEnabled(false);
                            mManager.showWarning(getActivity(), getString(R.string.choose_favourite_team));
                        } else {
                            input_team.setErrorEnabled(false);
                            try {
                                // The id, abbreviation and name all come from the same selected
                                // entry. Only the id is sent; the other two are saved locally on
                                // success.
                                postFirstStep(mManager.getUser().getUserId(), team_name.getText().toString(),
                                        tunisianTeams.get(input_fav_team.getSelectedItemPosition()).getId(),
                                        tunisianTeams.get(input_fav_team.getSelectedItemPosition()).getAbbr_team(),
                                        tunisianTeams.get(input_fav_team.getSelectedItemPosition()).getName_team());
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


                } else
                    viewPager.setCurrentItem(1, true);
            }
        });



        // The list is filled before the adapter is created, so the spinner shows CFManager's teams
        // from the start.
        tunisianTeams.addAll(mManager.getTunisianTeams());

        adapter = new SpinnerTeamsAdapter(getActivity(), R.layout.row_spinner_teams, tunisianTeams);
        input_fav_team.setAdapter(adapter);

        input_fav_team.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restyles the selected row; the row layout must contain R.id.title.
                TextView textView = (TextView)view.findViewById(R.id.title);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                textView.setTypeface(CFFonts.getOpenSansLight());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // User already has a team: preselect it and move on to the next step
        if (!mManager.getUser().getNameFavoriteTeam().equalsIgnoreCase("null") && !mManager.getUser().getNameTeam().equalsIgnoreCase("null")) {
            team_name.setText(mManager.getUser().getNameTeam());
            // mSelected defaults to 0, so if no name matches the full favourite name, the first
            // team is preselected. If several match, the last one wins. For example, a match at
            // index 3 selects position 3.
            int mSelected=0;
            for (int i = 0; i < mManager.getTunisianTeams().size(); i++) {
                if (mManager.getTunisianTeams().get(i).getName_team().equalsIgnoreCase(mManager.getUser().getFullNameFavoriteTeam())){
                    mSelected = i;
                }
            }
            input_fav_team.setSelection(mSelected);

            haveTeam=true;


            // The pager advances right away; the tutorial callback waits 800 ms below.
            viewPager.setCurrentItem(1, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have left its activity during the 800 ms delay; this check
                    // avoids calling into a missing activity.
                    if (getActivity() != null) {
                        ((CreateTeam)getActivity()).tutoPassed.onPassed();
                    }
                }
            }, 800);


        }

        // Hides the logo while the soft keyboard is open, giving the form more room.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    logo.setVisibility(View.GONE);
                } else {
                    logo.setVisibility(View.VISIBLE);
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view must be focusable and hold focus, or the OnKeyListener below receives no key
        // events.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so one press opens one dialog rather than
                // one for down and another for up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        new LovelyStandardDialog(getActivity())
                                .setTopColorRes(R.color.colorPrimary)
                                .setIcon(R.drawable.dialog_logout)
                                .setTitleGravity(Gravity.CENTER)
                                .setMessageGravity(Gravity.CENTER)
                                .setMessage(R.string.surel_deconnect)
                                .setTypeface(CFFonts.getOpenSansLight())
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Starts LoginActivity; this activity is not finished
                                        // here.
                                        Intent i = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(i);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        // Consuming the back press stops the default handling, so the page stays
                        // open until the user confirms.
                        return true;
                    }

                }

                // Other keys and the back key's up event are left to default handling.
                return false;
            }
        });


    }

    /**
     * Sends user_id, name_team and ref_favorite_team. abbr_team and fullnameteam are not sent;
     * they are copied onto the local user only after a successful response.
     */
    public void postFirstStep(final String user_id, final String name_team, String ref_favorite_team, final String abbr_team,
                              final String fullnameteam) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        XLog.Log.e(tag, "CALL POST TEAMS user_id : " + user_id + " name_team : " +
                name_team + " ref_favorite_team : " + ref_favorite_team);

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("name_team", name_team);
        params.put("ref_favorite_team", ref_favorite_team);

        // Unlike the token refresh request, this client carries the current access token.
        CFRestClient restClient = new CFRestClient(mManager.getAccessToken());
        restClient.post(CFRestClient.API_CREATE_TEAM_1, params, new JsonHttpResponseHandler() {

            // Created in onStart and dismissed in every success and failure callback; onFinish
            // does not dismiss it.
            SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog pDialog = (SweetAlertDialog) dialog;
                        TextView t = (TextView) pDialog.findViewById(R.id.title_text);
                        TextView c = (TextView) pDialog.findViewById(R.id.content_text);
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        t.setTypeface(CFFonts.getOpenSansBold());
                        c.setTypeface(CFFonts.getOpenSansLight());
                        t.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(tag, "RESPONSE failure with msg : " + errorResponse);
                loading.dismiss();

                // Any failure with a JSON body, whatever the status code, is reported as the team
                // name already existing.
                mManager.showWarning(getActivity(), getString(R.string.name_team_exists));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();

                XLog.Log.e(tag, "RESPONSE failure with msg : " + responseString + " / statusCode : " + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                XLog.Log.e(tag, "RESPONSE POST Teams" + response);
                loading.dismiss();

                // The user fields change only after the server accepts, so a later visit with both
                // names set takes the haveTeam path.
                mManager.getUser().setNameTeam(name_team);
                mManager.getUser().setNameFavoriteTeam(abbr_team);
                mManager.getUser().setFullNameFavoriteTeam(fullnameteam);

                viewPager.setCurrentItem(1, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                loading.dismiss();

                XLog.Log.e(tag, "RESPONSE POST Teams" + response);

                mManager.getUser().setNameTeam(name_team);
                mManager.getUser().setNameFavoriteTeam(abbr_team);
                mManager.getUser().setFullNameFavoriteTeam(fullnameteam);


                viewPager.setCurrentItem(1, true);
            }

            // Runs after either success or failure and only logs; dismissal happens in those
            // callbacks.
            @Override
            public void onFinish() {
                XLog.Log.e(tag, "RESPONSE " + "finish");
            }


        });
    }

    @Override
    public void onResume() {
        // Logs a fixed marker only; resuming does not reload any data.
        XLog.Log.e(tag, "bbbbbbbbbbbbvb");



        super.onResume();


    }
}
