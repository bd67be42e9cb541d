package com.teltanex.coachingfoot.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;

/**
 * Base of the main screen: shows rootFragment() in getContainerId() and pushes the next screens on
 * one back stack of the support FragmentManager.
 */
public abstract class SingleStackSuperActivity extends AppCompatActivity {

    private SingleStackNavigationFragmentManager mNavigationManager;

    protected abstract NavigationFragment rootFragment();

    protected abstract int getContainerId();

    /**
     * The subclass sets its layout after super.onCreate, so the root fragment goes in with it,
     * unless the container already holds one that the system restored.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (getSupportFragmentManager().findFragmentById(getContainerId()) == null) {
            getSupportFragmentManager().beginTransaction().replace(getContainerId(), rootFragment()).commit();
        }
    }

    public SingleStackNavigationFragmentManager getSingleStackNavigationFragmentManager() {
        if (mNavigationManager == null) {
            mNavigationManager = new SingleStackNavigationFragmentManager();
        }
        return mNavigationManager;
    }

    public class SingleStackNavigationFragmentManager {

        /**
         * Shows the fragment in the container; back returns to the screen below it.
         */
        public void pushFragment(NavigationFragment fragment) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(getContainerId(), fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
