/*
 * Checks that running a DialogDismissTask closes a dialog that is showing on a Robolectric
 * activity.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogDismissTaskTest {
    @Test
    public void timerClosesTheShownDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        // run() is called directly on the test thread, so no delay is waited for and only the
        // closing itself is checked.
        new DialogDismissTask(dialog, 3).run();
        assertFalse(dialog.isShowing());
    }
}
