/*
 * Builds the tabs of an explore pager. Every page is an ExploreFragment that learns its mode from
 * the "FragmentType" argument, and its title comes from string resources through the stored
 * context. getItem and getPageTitle use the same position order (ALL, CHANGING, SEARCHING, HAVE),
 * so the two switches must change together. The page count is whatever the caller passes in, while
 * only positions 0 to 3 produce a fragment or a title.
 */
package com.sellalin.android.kambo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.fragment.ExploreFragment;

public class ExploreFragmentAdapter extends FragmentPagerAdapter {
    private int numbers_sections;
    private final Context context;

    public ExploreFragmentAdapter(FragmentManager fm, int sections, Context context) {
        super(fm);
        this.numbers_sections = sections;
        this.context = context;
    }

    /**
     * Each call creates a new fragment with its own Bundle. FragmentPagerAdapter calls this only
     * when no fragment for that position is already attached; for example, a pager built with 4
     * sections asks for positions 0 through 3.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new ExploreFragment();
                Bundle args = new Bundle();
                args.putString("FragmentType", "ALL");
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new ExploreFragment();
                Bundle args2 = new Bundle();
                args2.putString("FragmentType", "CHANGING");
                fragment.setArguments(args2);
                break;
            case 2:
                fragment = new ExploreFragment();
                Bundle args3 = new Bundle();
                args3.putString("FragmentType", "SEARCHING");
                fragment.setArguments(args3);
                break;
            case 3:
                fragment = new ExploreFragment();
                Bundle args4 = new Bundle();
                args4.putString("FragmentType", "HAVE");
                fragment.setArguments(args4);
                break;
        }

        return fragment;
    }


    @Override
    public int getCount() {
        return this.numbers_sections;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 3 leave the title null.
        String title = null;

        switch (position) {
            case 0:
                title = context.getResources().getString(R.string.title_view_all);
                break;

            case 1:
                title = context.getResources().getString(R.string.title_changing);
                break;

            case 2:
                title = context.getResources().getString(R.string.title_searching);
                break;

            case 3:
                title = context.getResources().getString(R.string.title_i_have);
                break;
        }

        return title;
    }
}
