/*
 * Wraps a list of fragments in a FragmentPagerAdapter: Holder gathers fragments with a chainable
 * add, and set hands its list to the private constructor, so the page at position n is the n-th
 * fragment added and the count is the list size.
 */
package com.teltanex.coachingfoot.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over a fixed list of fragments, one page each, in the order they were added.
 * Build it with {@code new Holder(fm).add(...).add(...).set()}.
 */
public class ContentFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    private ContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public static class Holder {
        private final FragmentManager fragmentManager;
        private final List<Fragment> fragments = new ArrayList<>();

        public Holder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Holder add(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        public ContentFragmentAdapter set() {
            // The list is passed as is, not copied, so fragments added to this Holder after set
            // also change the adapter's pages.
            return new ContentFragmentAdapter(fragmentManager, fragments);
        }
    }
}
