/*
 * Serves fragments from a fixed list as ViewPager pages, with optional titles matched to pages by
 * index.
 */
package com.talnolin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以 Fragment 列表为页面的 ViewPager adapter，可设置各页标题（供顶部标签栏显示）
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private String[] mTitles;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when no titles were set or the array is shorter than the page list; for
        // example, 2 titles for 3 pages leaves page 2 without a title.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
