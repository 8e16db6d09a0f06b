package app.util;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.filter.FilterTarget;

/**
 * A small record whose kind says what it carries:
 * 4, an image source and its buffer pool, read by header parsers;
 * 12 and 13, the screen and anchor view a filter panel reports its choice to;
 * 14, the POIs added and removed by a location update;
 * a broadcast: its intent and the receivers it goes to;
 * a GPX place; a fragment that starts activities (supportFragment or platformFragment).
 */
public final class DiffResult implements FilterTarget {
    public final int kind;
    public Object owner;
    public Object view;
    public Object intent;
    public Object receivers;
    public Object place;
    public Object source;
    public Object pool;
    public Object supportFragment;
    public Object platformFragment;
    public Object added;
    public Object removed;

    public DiffResult(int kind) {
        this.kind = kind;
    }

    public DiffResult(Object owner, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    public DiffResult(Intent intent, List receivers) {
        this.kind = 0;
        this.intent = intent;
        this.receivers = receivers;
    }

    public DiffResult(Object place) {
        this.kind = 1;
        this.place = place;
    }

    public DiffResult(int kind, Object source, Object pool) {
        this.kind = kind;
        this.source = source;
        this.pool = pool;
    }

    /** The orientation the parser reads from the image source, or -1 when it cannot tell. */
    public int getOrientation(Object parser) throws IOException {
        if (parser instanceof ImageHeaderParser && source instanceof InputStream && pool instanceof ArrayPool) {
            return ((ImageHeaderParser) parser).getOrientation((InputStream) source, (ArrayPool) pool);
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }
}
