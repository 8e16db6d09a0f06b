// Stand-in for Picasso's Request under its renamed name (com.squareup.picasso.z_2): b the image's uri, c its
// resource id (0 when loading a uri), and the size to decode for.
package com.squareup.picasso;

import android.net.Uri;

public class z_2 {
    public final Uri b;
    public final int c;
    /** Size of the view the image goes into (0 while unknown), and whether it is cropped to fill it. */
    public int targetWidth;
    public int targetHeight;
    public boolean centerCrop;

    public z_2(Uri uri, int resourceId) {
        this.b = uri;
        this.c = resourceId;
    }

    public String key() {
        return b != null ? b.toString() : "res:" + c;
    }
}
