/*
 * Pairs tab titles with their fragments; nothing checks that both are set or that they have equal
 * length, so callers pairing title i with fragment i must keep them matched.
 */
package com.ixletia.manage.beauty.data.bean;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 功能描述：标签页标题及对应的 Fragment
 */
public class TabInfo {

    private String[] titles;
    private List<Fragment> fragments;

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
