package com.cyrotia.audioguide.app.pager;

import androidx.viewpager.widget.ViewPager;

/** Told when a pager's page changes. */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
