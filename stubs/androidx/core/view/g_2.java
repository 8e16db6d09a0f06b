// Stand-in for core's ContentInfoCompat.Compat under its renamed name (androidx.core.view.g_2): the clip, source and
// flags of a content item, and the platform ContentInfo (getWrapped) where there is one.
package androidx.core.view;

import android.content.ClipData;
import android.view.ContentInfo;

public interface g_2 {
    ClipData getClip();

    int getSource();

    int getFlags();

    ContentInfo getWrapped();
}
