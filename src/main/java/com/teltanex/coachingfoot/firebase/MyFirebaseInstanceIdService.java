/*
 * Handles a refresh of this device's Firebase instance ID token by saving the new token in
 * preferences under "firebase_token". If a user id is also stored, the token is posted to the
 * server with that id through CFRestClient. onTokenRefresh passes the token to storeToken. The
 * checked key and SSL exceptions that storeToken declares are printed and not rethrown, so a
 * failed upload leaves only the locally saved token. The response handlers only log and never
 * retry.
 */
package com.teltanex.coachingfoot.firebase;

import com.elvishew.xlog.XLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.helpers.CFRestClient;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "MYFIREBASEIIDSERVICE*****";


    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        XLog.Log.e(TAG, "Refreshed token: " + refreshedToken);

        // Each exception is only printed, so the service carries on. Because storeToken writes
        // preferences first, the token is already saved when any of these is thrown.
        try {
            storeToken(refreshedToken);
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

    // Saves the token locally and, when a user is logged in, sends it to the server.
    private void storeToken(String token) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // This is written before the login check, so the token is kept even when no user is logged
        // in or the request below throws.
        Prefs.putString("firebase_token",token);

        // An empty string (the default) means no user is stored, and the upload is skipped. For
        // example, with user_id "42" the request is sent; with nothing stored it is not.
        if (!Prefs.getString("user_id","").equalsIgnoreCase("")) {



            // Constructed with null, whereas CreateTeamFrag1 passes mManager.getAccessToken() for
            // its request.
            CFRestClient mRestClient = new CFRestClient(null);
            RequestParams params = new RequestParams();
            params.put("user_key", token);
            params.put("ref_user", Prefs.getString("user_id", ""));

            mRestClient.post(CFRestClient.API_FIREBASE_REFRESH, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    XLog.Log.e("onSuccess RefreshFirebase", "onSuccess RefreshFirebase");

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    XLog.Log.e("onFailure RefreshFirebase", "onFailure RefreshFirebase");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    XLog.Log.e("onFailure RefreshFirebase", "onFailure RefreshFirebase");

                }
            });
        }

    }


}
