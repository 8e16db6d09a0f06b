/*
 * Maps a resource type and name to a path inside the app's assets folder and opens it through the
 * application's asset manager. Every reading method tries the assets first and, on
 * FileNotFoundException, hands the same arguments to the next link, giving null when there is
 * none. getUri never falls through: it builds an android_asset URI whether or not the file exists.
 */
package com.cyrotia.audioguide.data.providers;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.widget.ImageView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.ResourceType;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The link of the resource chain that reads resources shipped in the app's assets, under the
 * type's sub path. What the assets do not hold is asked of the next link.
 */
public class AssetsAccessProvider extends AbstractAccessProviderChain {

    /**
     * Asset paths are relative, so one leading slash is cut; with a sub path of "/audio/" and the
     * name "a.mp3" this yields "audio/a.mp3".
     */
    private static String path(ResourceType type, String name) {
        String path = type.getSubPath() + name;
        return path.startsWith("/") ? path.substring(1) : path;
    }

    @Override
    public Uri getUri(ResourceType type, String name) {
        return Uri.parse("file:///android_asset/" + path(type, name));
    }

    @Override
    public InputStream getInputStream(ResourceType type, String name) throws IOException {
        // Only this variant answers a null or empty name with null at once, without asking the
        // next link.
        if (name == null || name.isEmpty()) {
            return null;
        }
        try {
            return AGApplication.instance.getAssets().open(path(type, name));
        } catch (FileNotFoundException e) {
            // Only a missing file passes the request on; any other IOException reaches the caller.
            return next != null ? next.getInputStream(type, name) : null;
        }
    }

    @Override
    public InputStream getInputStream(ResourceType type, String name, boolean tablet) throws IOException {
        try {
            return AGApplication.instance.getAssets().open(path(type, name));
        } catch (FileNotFoundException e) {
            // The tablet flag plays no part in the asset path; it only reaches the next link.
            return next != null ? next.getInputStream(type, name, tablet) : null;
        }
    }

    @Override
    public InputStream getInputStream(ResourceType type, String name, ImageView imageView) throws IOException {
        try {
            return AGApplication.instance.getAssets().open(path(type, name));
        } catch (FileNotFoundException e) {
            // The image view is not used here; it is only handed on to the next link.
            return next != null ? next.getInputStream(type, name, imageView) : null;
        }
    }

    @Override
    public FileDescriptor getFileDescriptor(ResourceType type, String name) throws IOException {
        try {
            // openFd throws FileNotFoundException for assets stored compressed, so such files are
            // also looked up in the next link.
            AssetFileDescriptor descriptor = AGApplication.instance.getAssets().openFd(path(type, name));
            return descriptor.getFileDescriptor();
        } catch (FileNotFoundException e) {
            return next != null ? next.getFileDescriptor(type, name) : null;
        }
    }
}
