package com.cyrotia.audioguide.data.providers;

import android.net.Uri;
import android.widget.ImageView;

import com.cyrotia.audioguide.data.ResourceType;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives access to the app's media resources by type and name.
 */
public interface IResourceAccessProvider {

    Uri getUri(ResourceType type, String name);

    InputStream getInputStream(ResourceType type, String name) throws IOException;

    /**
     * The variant for tablets when the flag is set.
     */
    InputStream getInputStream(ResourceType type, String name, boolean tablet) throws IOException;

    /**
     * The image view may show progress while the resource is fetched.
     */
    InputStream getInputStream(ResourceType type, String name, ImageView imageView) throws IOException;

    FileDescriptor getFileDescriptor(ResourceType type, String name) throws IOException;
}
