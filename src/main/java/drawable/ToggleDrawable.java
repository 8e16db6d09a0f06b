package drawable;

import android.graphics.drawable.ColorDrawable;

/**
 * Solid drawable with an active state: full opacity when active, half when not.
 */
public class ToggleDrawable extends ColorDrawable {
    private boolean active;

    public ToggleDrawable(int color) {
        super(color);
        setAlpha(128);
    }

    public void setActive(boolean active) {
        this.active = active;
        setAlpha(active ? 255 : 128);
    }

    public boolean isActive() {
        return active;
    }
}
