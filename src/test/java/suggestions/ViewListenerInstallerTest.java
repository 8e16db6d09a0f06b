/*
 * Checks, under Robolectric, that ViewListenerInstaller.attach leaves a view's existing
 * accessibility delegate working: a button's delegate adds a hint, and after attach that hint must
 * still reach the node info.
 */
package suggestions;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewListenerInstallerTest {
    @Test
    public void aViewKeepsTheAccessibilityDelegateItHad() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText("Map");
        button.setAccessibilityDelegate(new View.AccessibilityDelegate() { // as a widget library sets one
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setHintText("Opens the map");
            }
        });
        ViewListenerInstaller.attach(button, button, "StartPage");
        // The node info is built through the delegate, so the hint survives only if attach kept
        // the old delegate or passes calls on to it.
        assertEquals("Opens the map", String.valueOf(button.createAccessibilityNodeInfo().getHintText()));
    }
}
