// Stand-in for a renamed class (com.squareup.picasso.m_2) that stands for two things: Picasso's memory LruCache
// (made with a Context: a is the byte limit, b the bytes held, c the puts, f the bitmaps by key; b(limit) trims), and
// a navigator's hysteresis counter (made with its navigator: a fixes must agree before a change; b, c, d and e count down).
package com.squareup.picasso;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class m_2 {
    /** Consecutive fixes a navigator needs before it believes a change. */
    public static final int CONFIRMING_FIXES = 3;

    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public final Object f;

    public m_2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.a = (int) (1024L * 1024L * am.getMemoryClass() / 7);
        this.f = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    public m_2(Object navigator) {
        this.a = CONFIRMING_FIXES;
        this.b = a;
        this.c = a;
        this.d = a;
        this.e = a;
        this.f = null;
    }

    /** Drops the least recently used bitmaps until at most maxSize bytes are held. */
    public void b(int maxSize) {
        LinkedHashMap<String, Bitmap> map = (LinkedHashMap<String, Bitmap>) f;
        synchronized (this) {
            Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
            while (b > maxSize && it.hasNext()) {
                Bitmap bitmap = it.next().getValue();
                it.remove();
                b -= bitmap.getAllocationByteCount();
            }
        }
    }

    public Bitmap get(String key) {
        synchronized (this) {
            return ((LinkedHashMap<String, Bitmap>) f).get(key);
        }
    }
}
