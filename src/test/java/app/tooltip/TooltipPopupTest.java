/*
 * Checks the tooltip popup anchored to a button. Once shown, its window is open, the body shows
 * the given text and the top nub is visible. It closes either when the bubble is tapped or by
 * itself after a delay of more than 5 and at most 7 seconds of main-looper time.
 */
package app.tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TooltipPopupTest {
    /**
     * Builds a fresh activity whose only content is the anchor button, so the tapped and timed
     * checks never share a popup.
     */
    private TooltipPopup shown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        TooltipPopup tip = new TooltipPopup(anchor, "Sign in to keep your notes");
        tip.show();
        return tip;
    }

    @Test
    public void bubbleShowsItsTextAndClosesByTapOrByTime() {
        TooltipPopup tapped = shown();
        assertTrue(tapped.popupWindow.isShowing());
        assertEquals("Sign in to keep your notes",
                ((TextView) tapped.tooltipView.findViewById(R.id.com_facebook_tooltip_bubble_view_text_body)).getText().toString());
        assertEquals(View.VISIBLE, tapped.tooltipView.topNub.getVisibility());
        tapped.tooltipView.performClick();
        assertFalse(tapped.popupWindow.isShowing());

        TooltipPopup timed = shown();
        // Advancing 5 s of looper time leaves the popup open, and 2 s more closes it, which bounds
        // the auto-dismiss delay between 5 and 7 seconds.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(timed.popupWindow.isShowing());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(timed.popupWindow.isShowing());
    }
}
