// Stand-in for a renamed base class (androidx.appcompat.view.menu.d_2): the app's audio player base. a holds the
// state listeners, b the handler that tells them of a state change (MessageHandler type 5), c the PlayerState.
package androidx.appcompat.view.menu;

import android.os.Looper;

import java.util.ArrayList;

import app.audio.PlaybackControls;
import app.clicks.MessageHandler;

public abstract class d_2 implements PlaybackControls {
    public final ArrayList a = new ArrayList();
    public final Object b;
    public Object c;
    public final ArrayList listeners = new ArrayList();
    public final int streamType;

    public d_2(int streamType) {
        this.streamType = streamType;
        this.b = new MessageHandler(this, Looper.getMainLooper(), 5);
    }

    @Override
    public boolean isPlaying() {
        return c == app.audio.PlayerState.Playing;
    }

    @Override
    public boolean isPaused() {
        return c == app.audio.PlayerState.Paused;
    }
}
