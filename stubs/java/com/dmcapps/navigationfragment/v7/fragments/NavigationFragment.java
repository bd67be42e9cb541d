// Replacement for NavigationFragment, which no registry here serves: written from its callers in this app.
package com.dmcapps.navigationfragment.v7.fragments;

import android.support.v4.app.Fragment;

/**
 * The support Fragment the app's screens extend. The app's own SingleStackSuperActivity shows
 * them in its container and pushes each next screen on the support FragmentManager's back stack;
 * the screens themselves call only the support Fragment's own methods.
 */
public class NavigationFragment extends Fragment {
}
