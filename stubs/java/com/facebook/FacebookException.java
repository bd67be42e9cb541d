// Stand-in for Facebook sign-in: not rebuilt; lets the app's code run.
package com.facebook;

/** A failed sign-in or Graph request. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
