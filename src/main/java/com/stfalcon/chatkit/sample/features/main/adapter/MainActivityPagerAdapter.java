/*
 * Supplies a fixed set of five pages to a view pager, each page a DemoCardFragment created from
 * its position alone.
 */
package com.stfalcon.chatkit.sample.features.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter that shows a {@link DemoCardFragment} for each page.
 */
public class MainActivityPagerAdapter extends FragmentPagerAdapter {

    /**
     * The page ids match positions 0 to 4, the value that getItem passes to
     * DemoCardFragment.newInstance.
     */
    public static final int ID_DEFAULT = 0;
    public static final int ID_STYLED = 1;
    public static final int ID_CUSTOM_LAYOUT = 2;
    public static final int ID_CUSTOM_VIEW_HOLDER = 3;
    public static final int ID_CUSTOM_CONTENT = 4;
    private final Context context;

    @SuppressLint("WrongConstant")
    public MainActivityPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Five pages, one for each ID_ constant from 0 to 4.
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call from the position only; the other two arguments are
        // always null.
        return DemoCardFragment.newInstance(position, null, null);
    }
}
