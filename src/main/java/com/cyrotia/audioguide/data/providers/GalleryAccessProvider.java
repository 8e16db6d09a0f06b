package com.cyrotia.audioguide.data.providers;

import android.net.Uri;

import com.cyrotia.audioguide.AGApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures and videos of the device's gallery, given a content URI or a file path.
 */
public class GalleryAccessProvider {

    public InputStream getInputStream(String name) throws IOException {
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (name.startsWith("content:") || name.startsWith("file:")) {
            return AGApplication.instance.getContentResolver().openInputStream(Uri.parse(name));
        }
        return new FileInputStream(name);
    }
}
