/*
 * Pager adapter base whose pages are removed from their ViewPager when destroyed, and subclasses
 * cannot change this.
 */
package app.slideshow;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

/** destroyItem → removeView */
public abstract class RemovingPagerAdapter extends PagerAdapter {
    /**
     * The container must be a ViewPager, or the cast throws.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
