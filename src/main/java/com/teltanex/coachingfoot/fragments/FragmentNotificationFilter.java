/*
 * Screen for notification filter settings. onCreateView inflates the layout, gets the manager and
 * the title view, and finds the activity's shared loading overlay. filterNotif posts the user id
 * and a list of notification category ids to the filter endpoint with the manager's token. A
 * non-cancelable progress dialog stays open from onStart until success or failure, and any failure
 * shows a connection warning. onDestroyView shows the activity overlay and hides it again 200 ms
 * later.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rm.rmswitch.RMSwitch;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentNotificationFilter extends NavigationFragment  {

    private CFManager mManager;

    private TextView toolbar_title,txv_money,txv_gold,txv_budget;
    private RMSwitch switch_filter;
    private ArrayList<Integer> listNotificationId=new ArrayList<>();
    private RelativeLayout ly_loading;
    LovelyCustomDialog dialogAchat;
    private  FrameLayout content_frame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_notification_filter, container, false);
        mManager=CFManager.getInstance(getActivity());
        toolbar_title=(TextView)view.findViewById(R.id.toolbar_title);

        // Part of the activity layout, so it is still reachable in onDestroyView after this
        // fragment's view is gone.
        ly_loading = (RelativeLayout) getActivity().findViewById(R.id.ly_loading);


        return view;
    }


    /**
     * The listNotificationId parameter hides the field of the same name, so the list the caller
     * passes is the one sent.
     */
    public void filterNotif(String id_user, ArrayList<Integer> listNotificationId) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        RequestParams params=new RequestParams();
        params.put("ref_user",id_user);
        params.put("notif_category",listNotificationId);

        // The client is built with the current access token; the declared security exceptions come
        // from here and reach the caller.
        CFRestClient httpClient=new CFRestClient(mManager.getAccessToken());

        httpClient.post(CFRestClient.API_FILTER_NOTIFICATION, params, new JsonHttpResponseHandler() {

            // Created in onStart and dismissed in every failure and success callback, so those
            // callbacks depend on onStart having run first.
            public SweetAlertDialog loading;


            @Override
            public void onStart()
            {
                super.onStart();
                // The dialog is tied to the current activity, and its title comes from this
                // fragment's resources.
                loading=new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_execution));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                // The views exist only once the dialog is shown, so the text sizes, fonts and
                // centering are applied in the show listener and looked up by id within the
                // dialog.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialoginterface)
                    {
                        TextView msg = (TextView) ((SweetAlertDialog) dialoginterface).findViewById(R.id.content_text);
                        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        msg.setTypeface(CFFonts.getOpenSansLight());
                        msg.setGravity(Gravity.CENTER);

                        TextView title = (TextView) ((SweetAlertDialog) dialoginterface).findViewById(R.id.title_text);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        title.setTypeface(CFFonts.getOpenSansLight());
                        title.setGravity(Gravity.CENTER);


                        Button btn2=(Button)((SweetAlertDialog) dialoginterface).findViewById(R.id.confirm_button);
                        btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btn2.setTypeface(CFFonts.getOpenSansLight());
                        btn2.setGravity(Gravity.CENTER);


                        Button btn1=(Button)((SweetAlertDialog) dialoginterface).findViewById(R.id.cancel_button);
                        btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        btn1.setTypeface(CFFonts.getOpenSansLight());
                        btn1.setGravity(Gravity.CENTER);


                    }
                });

                loading.show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e("RESPONSE", "failure with msg : " + errorResponse);
                // Close the progress dialog before the warning so the two do not overlap.
                loading.dismiss();

                mManager.showWarning(getActivity(),getString(R.string.connexion_problem));
            }

            // Like the JSON failure, this variant closes the dialog and shows a connection
            // warning.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
                XLog.Log.e("RESPONSE", "failure with msg : " + responseString + " / statusCode : " + statusCode);

                mManager.showWarning(getActivity(),getString(R.string.connexion_problem));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // Closes the dialog and logs the body; no other code reads the response.
                loading.dismiss();
                XLog.Log.e("RESPONSE","success with msg : "+response);



            }

            @Override
            public void onFinish() {
                // Only logs. Closing the dialog is handled in the success and failure callbacks.
                XLog.Log.e("RESPONSE","finish ");

            }

        });
    }


    /**
     * Briefly flashes the activity's overlay while this screen is removed.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ly_loading.setVisibility(View.VISIBLE);
        // The Handler is created on the thread running onDestroyView, so the delayed hide runs on
        // that same thread 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                ly_loading.setVisibility(View.GONE);
            }
        },200);

    }


}
