/*
 * Builds the tabs of the user's own games pager. Positions 0 to 3 are MyGamesFragment pages in the
 * modes ALL, CHANGING, SEARCHING and HAVE, and position 4 is a HistoryFragment; each fragment is
 * told its mode by the "FragmentType" argument. Titles come from string resources through the
 * stored context, in the same position order as getItem. The number of tabs is the sections value
 * the caller passes, so with 4 sections the history tab is never shown, and only counts up to 5
 * yield a fragment for every tab.
 */
package com.sellalin.android.kambo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.fragment.HistoryFragment;
import com.sellalin.android.kambo.fragment.MyGamesFragment;

public class MyGamesFragmentAdapter extends FragmentPagerAdapter {
    private int numbers_sections;
    private final Context context;

    public MyGamesFragmentAdapter(FragmentManager fm, int sections, Context context) {
        super(fm);

        this.numbers_sections = sections;
        this.context = context;
    }

    /**
     * Each call builds a new fragment with its own Bundle; positions above 4 return null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MyGamesFragment();
                Bundle args = new Bundle();
                args.putString("FragmentType", "ALL");
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new MyGamesFragment();
                Bundle args2 = new Bundle();
                args2.putString("FragmentType", "CHANGING");
                fragment.setArguments(args2);
                break;
            case 2:
                fragment = new MyGamesFragment();
                Bundle args3 = new Bundle();
                args3.putString("FragmentType", "SEARCHING");
                fragment.setArguments(args3);
                break;
            case 3:
                fragment = new MyGamesFragment();
                Bundle args4 = new Bundle();
                args4.putString("FragmentType", "HAVE");
                fragment.setArguments(args4);
                break;
            case 4:
                fragment = new HistoryFragment();
                Bundle args5 = new Bundle();
                args5.putString("FragmentType", "HISTORY");
                fragment.setArguments(args5);
                // Debug log line written whenever the history page is created.
                Log.d("po", "4");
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

            case 4:
                title = context.getResources().getString(R.string.title_historical);
                break;
        }

        // Positions outside 0 to 4 leave the title null.
        return title;
    }
}
