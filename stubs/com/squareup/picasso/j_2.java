// Stand-in for Picasso's Downloader under its renamed name (com.squareup.picasso.j_2): a() opens the image at a url.
package com.squareup.picasso;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface j_2 {
    InputStream a(Uri uri) throws IOException;
}
