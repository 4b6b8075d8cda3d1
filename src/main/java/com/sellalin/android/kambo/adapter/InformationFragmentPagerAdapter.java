/*
 * Feeds a pager of nine fixed pages. Each page is an InformationItemFragment built with its own
 * position as the argument, and each is titled by its position number.
 */
package com.sellalin.android.kambo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellalin.android.kambo.fragment.InformationItemFragment;

public class InformationFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The value getCount reports; it must match the cases in getItem, which has one case per index
     * from 0 to 8.
     */
    private static int NUM_ITEMS = 9;

    public InformationFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        InformationItemFragment fragment = null;
        switch (position) {
            case 0:
                fragment = InformationItemFragment.newInstance(0);
                break;
            case 1:
                fragment = InformationItemFragment.newInstance(1);
                break;
            case 2:
                fragment = InformationItemFragment.newInstance(2);
                break;
            case 3:
                fragment = InformationItemFragment.newInstance(3);
                break;
            case 4:
                fragment = InformationItemFragment.newInstance(4);
                break;
            case 5:
                fragment = InformationItemFragment.newInstance(5);
                break;
            case 6:
                fragment = InformationItemFragment.newInstance(6);
                break;
            case 7:
                fragment = InformationItemFragment.newInstance(7);
                break;
            case 8:
                fragment = InformationItemFragment.newInstance(8);
                break;
            // Any index outside 0 to 8 returns null; a pager limited by getCount only asks for 0
            // to 8.
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are plain text; for example, position 3 gives "Page 3".
        return "Page " + position;
    }
}
