// Stand-in for a renamed layout-listener class (androidx.appcompat.view.menu.e_2): b is the screen it watches. Kinds 2
// and 3 scroll the notification view (UiTaskRunner 14) or information view (UiTaskRunner 16) to the top when the soft
// keyboard opens; kind 4 brings a POI's description back to its start once it is laid out.
package androidx.appcompat.view.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyrotia.audioguide.ui.activities.hotels.PoiBinding;

import app.ui.UiTaskRunner;

public class e_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object b;
    private final int kind;
    private boolean keyboardShown;

    public e_2(Object host, int kind) {
        this.b = host;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        if (kind == 4) {
            PoiBinding binding = (PoiBinding) b;
            binding.descriptionScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            binding.descriptionScrollView.scrollTo(0, 0);
            return;
        }
        View content = ((Activity) b).getWindow().getDecorView().findViewById(android.R.id.content);
        boolean shown = content.getRootView().getHeight() - content.getHeight() > 100;
        if (shown && !keyboardShown) {
            if (kind == 2) {
                content.post(new UiTaskRunner(this, 14));
            } else {
                content.post(new UiTaskRunner(this, 16));
            }
        }
        keyboardShown = shown;
    }
}
