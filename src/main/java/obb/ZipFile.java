package obb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * The entries of one or more expansion zip files, by entry name; a later file's entry replaces an
 * earlier one of the same name.
 */
public class ZipFile {

    public HashMap entries = new HashMap();
    public HashMap cache = new HashMap();

    /**
     * Adds the entries of the zip file at the path.
     */
    public void open(String path) throws IOException {
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(path);
        cache.put(path, zip);
        for (Enumeration<? extends java.util.zip.ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
            java.util.zip.ZipEntry entry = e.nextElement();
            if (!entry.isDirectory()) {
                entries.put(entry.getName(), new ZipEntry(zip, entry));
            }
        }
    }

    /**
     * The content of the named entry; null if there is no such entry.
     */
    public InputStream openStream(String name) throws IOException {
        ZipEntry entry = (ZipEntry) entries.get(name);
        return entry == null ? null : entry.openStream();
    }
}
