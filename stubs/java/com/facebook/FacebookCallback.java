// Stand-in for Facebook sign-in: not rebuilt; lets the app's code run.
package com.facebook;

/** Told how a sign-in ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
