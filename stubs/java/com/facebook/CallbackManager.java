// Stand-in for Facebook sign-in: not rebuilt; lets the app's code run.
package com.facebook;

import android.content.Intent;

/**
 * Receives the results of sign-in activities. Sign-in here answers its callback without an
 * activity (see LoginManager), so no result belongs to a CallbackManager and onActivityResult
 * returns false.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
