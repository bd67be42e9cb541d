// Stand-in for Facebook sign-in: not rebuilt; lets the app's code run.
package com.facebook.login;

import com.facebook.AccessToken;

/** A successful sign-in: the account's access token. */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
