/*
 * Runs one-shot work after a layout pass and then unregisters itself. The mode decides what runs
 * and how the three untyped fields are cast, so the objects passed in must match it. Mode 0 waits
 * until an ImageView has a width, then posts work to the UI thread with that width, the image and
 * a scroll view. Mode 1 zooms a map view to fit a list, and mode 2, set by the first constructor,
 * runs a Runnable.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import app.transport.ZoomListener;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;

import java.util.List;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int mode;
    public final Object view;
    public final Object scrollView;
    public final Object adapter;

    /**
     * Fixes the mode at 2. The view is the observer the listener was added to, scrollView is the
     * view whose observer serves as a fallback, and adapter is run as a Runnable, so it must
     * implement Runnable.
     */
    public LayoutListener(ViewTreeObserver view, View scrollView, com.squareup.picasso.s_2 adapter) {
        this.mode = 2;
        this.view = view;
        this.scrollView = scrollView;
        this.adapter = adapter;
    }

    /**
     * For mode 0, view must be an ImageView and scrollView a HorizontalScrollView. For mode 1,
     * view must be a List and scrollView a ZoomListener.
     */
    public LayoutListener(int mode, VtmMapViewAdapter adapter, Object view, Object scrollView) {
        this.mode = mode;
        this.adapter = adapter;
        this.view = view;
        this.scrollView = scrollView;
    }

    @Override
    public void onGlobalLayout() {
        switch (mode) {
            case 0:
                ImageView imageView = (ImageView) this.view;
                int width = imageView.getMeasuredWidth();
                // wait until the image has been measured
                if (width > 0) {
                    // The listener is removed before the work is posted, so the work is queued
                    // only once.
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Activity view = (Activity) imageView.getContext();
                    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) this.scrollView;
                    view.runOnUiThread(new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(this, width, imageView, horizontalScrollView));
                }
                break;
            case 1:
                VtmMapViewAdapter vtmMapViewAdapter = (VtmMapViewAdapter) this.adapter;
                List list = (List) this.view;
                ZoomListener zoomListener = (ZoomListener) this.scrollView;
                // The listener is removed before zoomToFit, so the zoom runs only once even if
                // later layout passes occur.
                vtmMapViewAdapter.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                vtmMapViewAdapter.zoomToFit(list, zoomListener);
                break;
            default:
                ViewTreeObserver viewTreeObserver = (ViewTreeObserver) this.view;
                View scroll  = (View) this.scrollView;
                Runnable runnable = (Runnable) this.adapter;
                ViewTreeObserver observer = viewTreeObserver;
                // A ViewTreeObserver that is no longer alive throws IllegalStateException when
                // used, so the view's current observer is fetched instead.
                if (!observer.isAlive()) {
                    observer = scroll.getViewTreeObserver();
                }
                observer.removeOnGlobalLayoutListener(this);
                // The Runnable runs after the listener has been removed, so it runs at most once.
                runnable.run();
        }
    }
}
