package app.clicks;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

/**
 * The window side of a panel host: its context and the panels its content frame shows. Back
 * closes the open panels.
 */
public class PlayerEventHandler {
    public final Context context;
    private final SparseArray<Panel> panels = new SparseArray<>();

    public PlayerEventHandler(Context context) {
        this.context = context;
    }

    public Panel getPanel(int featureId) {
        Panel panel = panels.get(featureId);
        if (panel == null) {
            panel = new Panel(featureId);
            panels.put(featureId, panel);
        }
        return panel;
    }

    public void closePanel(Panel panel, boolean hideView) {
        panel.open = false;
        if (hideView && panel.view != null) {
            panel.view.setVisibility(View.GONE);
        }
    }

    /**
     * True when the event closed at least one open panel.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        boolean closed = false;
        for (int i = 0; i < panels.size(); i++) {
            Panel panel = panels.valueAt(i);
            if (panel.open) {
                closePanel(panel, true);
                closed = true;
            }
        }
        return closed;
    }

    public static final class Panel {
        public final int featureId;
        public boolean open;
        public View view;

        public Panel(int featureId) {
            this.featureId = featureId;
        }
    }
}
