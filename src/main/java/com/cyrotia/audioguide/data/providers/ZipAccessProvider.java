/*
 * Serves packaged resources out of the app's expansion archive on external storage. The
 * constructor builds at most one candidate path, the main obb file named from the version code and
 * package name inside the obb directory for this package, and opens it into a single ZipFile.
 * Every accessor then reads entries under "assets/" followed by the resource type's sub-path and
 * the resource name. If storage is not mounted, the directory or file is missing, or the version
 * code is not positive, zipFile stays null. getUri always returns null.
 */
package com.cyrotia.audioguide.data.providers;

import text.StringUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.ResourceType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

import obb.ObbConstants;
import obb.ZipEntry;
import obb.ZipFile;

public class ZipAccessProvider implements IResourceAccessProvider {

    /**
     * The one archive opened by the constructor; null when no expansion file was found.
     */
    ZipFile zipFile = null;

    public ZipAccessProvider(Context context) throws IOException {
        int version = AGApplication.getVersionCode();
        String path = ObbConstants.OBB_DIR ;
        String packageName = context.getPackageName();
        Vector<String> expPaths = new Vector<String>();
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File root = Environment.getExternalStorageDirectory();
            File expPath = new File(StringUtils.concat(new StringBuilder().append(root.toString()), path, packageName));
            if (expPath.exists()) {
                if (version > 0) {
                    // For version code 12 and package com.x this gives "<dir>/main.12.com.x.obb";
                    // only a regular file at that path is added.
                    String strMainPath = expPath + File.separator + "main." + version + "." + packageName + ".obb";
                    File main = new File(strMainPath);
                    if ( main.isFile() ) {
                        expPaths.add(strMainPath);
                    }
                }
            }
        }
        int size = expPaths.size();
        String[] zipFiles = new String[size];
        expPaths.toArray(zipFiles);
        // Each collected path is opened into the same ZipFile; the first pass creates it and gives
        // it fresh entry and cache maps before opening. With the checks above the list holds zero
        // or one path.
        for (int i = 0; i < size; i++) {
            if ( zipFile == null ) {
                zipFile = new ZipFile( );
                zipFile.entries = new HashMap();
                zipFile.cache = new HashMap();
                ByteBuffer.allocate(4);
                zipFile.open(zipFiles[i]);
            } else {
                zipFile.open( zipFiles[i]);
            }
        }
    }

    @Override
    public Uri getUri(ResourceType type, String resourceName) {
        return null;
    }

    @Override
    public InputStream getInputStream(ResourceType type, String resourceName) throws IOException {
        // The sub-path is joined with no separator of its own, so it must end with one for names
        // to resolve, as in "assets/" + "images/" + "a.png".
        return zipFile.openStream("assets/" + type.getSubPath() + resourceName);
    }



    @Override
    public FileDescriptor getFileDescriptor(ResourceType type, String resourceName) throws IOException {
        String path = "assets/" + type.getSubPath();
        path += resourceName;
        // Looks the entry up directly in the archive's entry map by the same key, so a missing
        // resource yields null here rather than an exception.
        ZipEntry z = (ZipEntry) zipFile.entries.get(path);
        return (z != null ? z.openDescriptor().getFileDescriptor() : null);
    }

    @Override
    public InputStream getInputStream(ResourceType type, String resourceName, boolean forceSD) throws IOException {
        // forceSD plays no part; the lookup matches the two-argument overload.
        return zipFile.openStream("assets/" + type.getSubPath() + resourceName);
    }

    @Override
    public InputStream getInputStream(ResourceType type, String resourceName, ImageView iv) throws IOException {
        // The view is ignored and the plain stream is returned.
        return getInputStream( type, resourceName);
    }

}
