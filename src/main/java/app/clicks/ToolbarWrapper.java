package app.clicks;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * An action bar drawn by a Toolbar: the toolbar's host and the window callback told when its menu
 * panel opens or closes.
 */
public final class ToolbarWrapper {
    public final Host toolbarHost;
    public final Window.Callback callback;

    public ToolbarWrapper(Toolbar toolbar, Window.Callback callback) {
        this.toolbarHost = new Host(toolbar);
        this.callback = callback;
    }

    public static final class Host {
        public final Toolbar toolbar;

        public Host(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }
}
