/*
 * Feeds a view pager one fragment per page, with each page's title taken from the array entry at
 * the same index. The page count comes from the fragment list alone, so titles must have at least
 * as many entries as there are fragments for getPageTitle to find one for every page.
 */
package com.ixletia.manage.beauty.ui.basis.pro;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 标签页适配器：每页一个 Fragment，标题与页一一对应
 */
public class TabAdapter extends FragmentStatePagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments;

    public TabAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        // A new adapter is set whenever the tabs are rebuilt; the state adapter drops the old pages
        // instead of reusing them by position.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
