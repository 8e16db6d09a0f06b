package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

import com.cyrotia.audioguide.data.graphhopper.GraphHoperEventListener;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.RouteEditorPanel;
import com.cyrotia.model.Way;

import java.util.ArrayList;
import java.util.List;

import app.filter.MarkerStyle;
import app.filter.MenuItemListener;

/**
 * A listener whose kind says whom it reports to:
 * 11, the language menu of a screen (owner) with its language codes (data);
 * 12, the timer view (data) of a recording screen (owner);
 * 13, a route editor (owner) waiting for the walking path of a way (data);
 * a connectivity listener of the application, whose recorder resumes when the network returns;
 * and, through subclasses, the navigation state.
 */
public class RecorderTickListener implements MenuItemListener, GraphHoperEventListener {
    public final int kind;
    public final Object owner;
    public final Object data;
    public final Object lock = new Object();
    /** What resumes its pending work when the connection returns. */
    public Object recorder;

    public RecorderTickListener(int kind) {
        this(null, null, kind);
    }

    public RecorderTickListener(Application application) {
        this(application, null, 0);
    }

    public RecorderTickListener(Object owner, Object data, int kind) {
        this.owner = owner;
        this.data = data;
        this.kind = kind;
    }

    /** Kind 11: the chosen language (item size holds its index) becomes the app language. */
    @Override
    public boolean onMenuItemClick(MarkerStyle item, View view) {
        if (kind != 11 || !(owner instanceof AGActionBarActivity)) {
            return false;
        }
        List languages = (List) data;
        if (item.size < 0 || item.size >= languages.size()) {
            return false;
        }
        AGActionBarActivity activity = (AGActionBarActivity) owner;
        activity.applyLanguage(languages.get(item.size).toString());
        activity.recreate();
        return true;
    }

    /** Kind 12: the timer counts from 00:00 while a recording runs. */
    public void startRecording() {
        if (kind == 12) {
            ((Chronometer) data).setBase(SystemClock.elapsedRealtime());
            ((Chronometer) data).start();
        }
    }

    /** Kind 12: a kept recording leaves its length on the timer. */
    public void processRecording() {
        if (kind == 12) {
            ((Chronometer) data).stop();
        }
    }

    /** Kind 12: a recording that keeps nothing sets the timer back to 00:00. */
    public void stopPlayback() {
        if (kind == 12) {
            ((Chronometer) data).stop();
            ((Chronometer) data).setBase(SystemClock.elapsedRealtime());
        }
    }

    @Override
    public void onDataLoadingFinished() {
        // paths are asked for only once the graph is loaded, so nothing waits for this
    }

    /** Kind 13: the calculated path becomes the way's route on the editor's map. */
    @Override
    public void onPathCalculated(final ArrayList points, final double distance, final long time) {
        if (kind != 13 || points == null) {
            return;
        }
        final RouteEditorPanel panel = (RouteEditorPanel) owner;
        ((Activity) panel.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                panel.updateWayRoute((Way) data, points, distance, time);
            }
        });
    }
}
