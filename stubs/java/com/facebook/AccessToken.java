// Stand-in for Facebook sign-in: not rebuilt; lets the app's code run.
package com.facebook;

/** The token and user id of a signed-in account. */
public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
