// Stand-in for a renamed main-thread handler (com.squareup.picasso.q_2): kinds 1 and 2 start the playback item they
// are sent (media and speech); kind 0, Picasso's main handler, hands each finished hunt's image to its requests.
package com.squareup.picasso;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import playback.PlaybackAction;

public class q_2 extends Handler {
    private final int kind;

    public q_2(int kind) {
        super(Looper.getMainLooper());
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (kind == 1 || kind == 2) {
            ((PlaybackAction) msg.obj).startPlayback();
            return;
        }
        if (msg.what == 8) {
            for (Object hunter : (List) msg.obj) {
                ((b_2) hunter).deliver();
            }
        } else if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
