/*
 * Serves pages from the given list and uses each View itself as the page key, so isViewFromObject
 * is an identity test.
 */
package app.slideshow;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a fixed list of ready-made pages, one view per page, in a ViewPager.
 */
public final class SlideShowPagerAdapter extends RemovingPagerAdapter {
    public final List<View> views;

    public SlideShowPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that already has a parent is not added again, because addView throws for a child
        // that has a parent.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }
}
