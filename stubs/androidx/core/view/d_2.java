// Stand-in for core's ContentInfoCompat.BuilderCompat31Impl under its renamed name (androidx.core.view.d_2) (API 31+).
package androidx.core.view;

import android.content.ClipData;

public class d_2 extends f_2 {
    public d_2(ClipData clip, int source) {
        super(clip, source);
    }
}
