/*
 * Base activity that walks its content view tree when destroyed. It detaches drawables from their
 * views and then empties every view group, so drawables no longer hold callbacks back to views of
 * the closed screen.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public abstract class ViewCleaningActivity extends LinkHandlerActivity{

    public static void releaseViews(final View v) {
        if (v == null) {
            return;
        }
        if (v.getBackground() != null) {
            final Drawable background = v.getBackground();
            if (background != null) {
                // A drawable keeps its view as its callback, and setting null breaks that link.
                background.setCallback((Drawable.Callback)null);
            }
        }
        if (v instanceof ImageView && ((ImageView)v).getDrawable() != null) {
            final ImageView castedSetting = (ImageView)v;
            final Drawable d = castedSetting.getDrawable();
            if (d != null) {
                d.setCallback((Drawable.Callback)null);
            }
        }
        // AdapterView is skipped because it throws UnsupportedOperationException on
        // removeAllViews; its children are managed by its adapter.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            final ViewGroup grp = (ViewGroup)v;
            for (int i = 0; i < grp.getChildCount(); ++i) {
                final View child = grp.getChildAt(i);
                if (child != null) {
                    releaseViews(child);
                }
            }
            // Children are released first and only then removed.
            grp.removeAllViews();
        }
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        final ViewGroup root = (ViewGroup)this.findViewById(android.R.id.content);
        releaseViews(root.getChildAt(0));
    }
}
