// Stand-in for core's ContentInfoCompat.BuilderCompatImpl under its renamed name (androidx.core.view.f_2): builds a
// content item from a clip and its source.
package androidx.core.view;

import android.content.ClipData;

public class f_2 {
    public final ContentInfoCompat.Builder builder;

    public f_2(ClipData clip, int source) {
        this.builder = new ContentInfoCompat.Builder(clip, source);
    }
}
