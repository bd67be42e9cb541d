// Stand-in for Facebook sign-in: not rebuilt; lets the app's code run.
package com.facebook;

import org.json.JSONObject;

/** The answer to a GraphRequest: the profile JSON. */
public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: 200, graphObject: " + jsonObject + "}";
    }
}
