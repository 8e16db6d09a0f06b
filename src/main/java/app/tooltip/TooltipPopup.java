/*
 * Shows a text bubble in a PopupWindow dropped down from an anchor view, using blue or black
 * drawables, and closes it on a tap, after timeoutMillis, or on dismiss(). show() builds and
 * measures the TooltipView, opens the popup, sets which nub points at the anchor and attaches a
 * scroll listener to the anchor's ViewTreeObserver; dismiss() removes that listener before
 * closing. The working methods return early while CrashReporter flags this object or class as
 * crashing, and they hand any Throwable to CrashReporter instead of throwing. The anchor is held
 * weakly, so a collected anchor turns show() into a no-op.
 */
package app.tooltip;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.clicks.ClickDispatcher;
import crash.CrashReporter;

import com.vontobelcoaching.guide.R;

import java.lang.ref.WeakReference;

public final class TooltipPopup implements tasks.PendingTask, q4.j_2 {
    public final String text;
    public TooltipView tooltipView;
    public PopupWindow popupWindow;
    // default style
    public TooltipStyle style = TooltipStyle.BLUE;
    public final WeakReference<View> anchorRef;
    public final Context context;
    // auto-dismiss timeout
    public long timeoutMillis = 6000;
    /**
     * Constructs a new tooltip popup window for an anchor view with the specified text
     */
    public TooltipPopup(View anchor, String body) {
        text = body;
        anchorRef = new WeakReference<>(anchor);
        // The context must be an Activity, because show() casts it to reach the window.
        context = anchor.getContext(); // we retrieve the anchor's global context for layout info
    }

    /**
     * Returns null instead of the window while the class is flagged as crashing, and also before
     * any show().
     */
    public static PopupWindow getPopupWindow(TooltipPopup tooltip)
    {
        if (CrashReporter.isCrashing(TooltipPopup.class))
            return null;

        try
        {
            return tooltip.popupWindow;
        }

        catch (final Throwable t)
        {
            CrashReporter.handleThrowable(TooltipPopup.class, t);
            return null;
        }
    }

    public void dismiss()
    {
        if (CrashReporter.isCrashing(this))
            return;

        try
        {
            detachScrollListener();

            if (popupWindow != null)
                popupWindow.dismiss();

        }

        catch (final Throwable t)
        {
            CrashReporter.handleThrowable(this, t);
        }
    }

    /** The timed close that show() posts. */
    @Override
    public void execute() {
        dismiss();
    }

    /** A tap on the bubble closes it. */
    @Override
    public void b() {
        dismiss();
    }

    public void show() {
        if (CrashReporter.isCrashing(this))
            return;

        try
        {
            // With the anchor collected there is nothing to attach to, so no view or popup is
            // created.
            if (anchorRef.get() == null)
                return;

            tooltipView = new TooltipView(context);

            final TextView body = (TextView) tooltipView.findViewById(R.id.com_facebook_tooltip_bubble_view_text_body);
            body.setText(text);

            // Any style other than BLUE uses the black set.
            if (style == TooltipStyle.BLUE) {
                tooltipView.bubble.setBackgroundResource(R.drawable.com_facebook_tooltip_blue_background);
                tooltipView.bottomNub.setImageResource(R.drawable.com_facebook_tooltip_blue_bottomnub);
                tooltipView.topNub.setImageResource(R.drawable.com_facebook_tooltip_blue_topnub);
                tooltipView.xOut.setImageResource(R.drawable.com_facebook_tooltip_blue_xout);
            } else {
                tooltipView.bubble.setBackgroundResource(R.drawable.com_facebook_tooltip_black_background);
                tooltipView.bottomNub.setImageResource(R.drawable.com_facebook_tooltip_black_bottomnub);
                tooltipView.topNub.setImageResource(R.drawable.com_facebook_tooltip_black_topnub);
                tooltipView.xOut.setImageResource(R.drawable.com_facebook_tooltip_black_xout);
            }

            // Get the window decorView, so we can obtain absolute screen coordinates for
            // the bubble.
            final Window window = ((Activity)context).getWindow();
            final View decorView = window.getDecorView();

            final int decorWidth = decorView.getWidth();
            final int decorHeight = decorView.getHeight();
            // account for the possibility that anchor view position may change while tooltip is showing
            attachScrollListener();

            // AT_MOST caps the bubble at the window size; before the decor view is laid out both
            // sizes are 0, so the bubble measures 0 by 0.
            tooltipView.measure(
                    MeasureSpec.makeMeasureSpec(decorWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(decorHeight, MeasureSpec.AT_MOST));

            popupWindow = new PopupWindow(
                    tooltipView,
                    tooltipView.getMeasuredWidth(),
                    tooltipView.getMeasuredHeight()
            );

            popupWindow.showAsDropDown(anchorRef.get());
            // The arrows are set after showing, because isAboveAnchor() is only known once the
            // popup is positioned.
            updateArrows();

            if (timeoutMillis > 0)
                tooltipView.postDelayed(new androidx.activity.i_2(this, 19), timeoutMillis);

            popupWindow.setTouchable(true);
            tooltipView.setOnClickListener(new ClickDispatcher(this, 3));
            return;
        }

        catch (final Throwable t)
        {
            CrashReporter.handleThrowable(this, t);
            return;
        }
    }

    // display the arrows in all possible scenarios for popup window visibility and position relative to an anchor
    private void updateArrows() {
        if (!CrashReporter.isCrashing(this)) {

            try {
                // Nothing to adjust before show() or after the popup has closed.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    return;
                }

                // Above the anchor the bottom nub is shown to point down at it; below the anchor
                // the top nub points up.
                if (popupWindow.isAboveAnchor()) {
                    tooltipView.topNub.setVisibility(View.INVISIBLE);
                    tooltipView.bottomNub.setVisibility(View.VISIBLE);
                } else {
                    tooltipView.topNub.setVisibility(View.VISIBLE);
                    tooltipView.bottomNub.setVisibility(View.INVISIBLE);
                }
            }

            catch (final Throwable t) {
                CrashReporter.handleThrowable(this, t);
            }
        }
    }

    // create a scroll listener that adjusts and redraws the tooltip as needed
    public final AnimationEndListener scrollListener = new AnimationEndListener(this);

    private void attachScrollListener() {
        if (CrashReporter.isCrashing(this))
            return;

        try
        {
            // Detaching first means repeated show() calls register the listener only once.
            detachScrollListener();

            if (anchorRef.get() != null)
            {
                ViewTreeObserver observer = anchorRef.get().getViewTreeObserver();

                observer.addOnScrollChangedListener(scrollListener);
            }

        }

        catch (final Throwable t)
        {
            CrashReporter.handleThrowable(this, t);
        }
    }

    public void detachScrollListener() {
        if (CrashReporter.isCrashing(this))
            return;

        try
        {
            // A collected anchor's observer cannot be reached, so the listener is left in place.
            if (anchorRef.get() != null)
            {
                ViewTreeObserver observer = anchorRef.get().getViewTreeObserver();

                observer.removeOnScrollChangedListener(scrollListener);

            }

        }

        catch (final Throwable t) {
            CrashReporter.handleThrowable(this, t);
        }
    }
}
