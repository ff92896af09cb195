/*
 * Backs a ViewPager with a caller-built list of Fragments, where page i is the fragment at index
 * i. The FragmentPagerAdapter base calls getItem only when the fragment manager does not already
 * hold the fragment for that page.
 */
package com.braviro.radida.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面：按顺序的 Fragment
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Order in this list is page order. Its size is the page count.
     */
    private ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
}
