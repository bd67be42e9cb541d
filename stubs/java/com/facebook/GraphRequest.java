// Stand-in for Facebook sign-in: not rebuilt; lets the app's code run.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "me" request: answers, on the main thread, the signed-in account's profile from the local
 * account settings (Java system properties facebook.account.first_name, .last_name, .email,
 * .gender, .birthday in MM/dd/yyyy) with "id" from the access token. Only the fields named in
 * the "fields" parameter are answered (all of them when it is absent), and only those set.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final String[] PROFILE_FIELDS = {"first_name", "last_name", "email", "gender", "birthday"};

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject profile = new JSONObject();
        String fields = parameters.getString("fields");
        List<String> wanted = new ArrayList<>();
        if (fields != null) {
            for (String field : fields.split(",")) {
                wanted.add(field.trim());
            }
        } else {
            wanted.addAll(Arrays.asList(PROFILE_FIELDS));
        }
        try {
            profile.put("id", accessToken.getUserId());
            for (String field : PROFILE_FIELDS) {
                String value = System.getProperty("facebook.account." + field);
                if (value != null && wanted.contains(field)) {
                    profile.put(field, value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(profile, new GraphResponse(profile));
            }
        });
    }
}
