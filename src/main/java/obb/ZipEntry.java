/*
 * Wraps one entry of an open java.util.zip.ZipFile and reads it either as a stream or, when a
 * caller needs a file descriptor, by first copying it into a temporary file.
 */
package obb;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One entry of an expansion zip file.
 */
public class ZipEntry {

    private final java.util.zip.ZipFile zip;
    private final java.util.zip.ZipEntry entry;

    ZipEntry(java.util.zip.ZipFile zip, java.util.zip.ZipEntry entry) {
        this.zip = zip;
        this.entry = entry;
    }

    public InputStream openStream() throws IOException {
        return zip.getInputStream(entry);
    }

    /**
     * A descriptor of the entry's content, which is unpacked into a temporary file for this.
     */
    public AssetFileDescriptor openDescriptor() throws IOException {
        File file = File.createTempFile("obb", null);
        // A fallback in case the copy throws before the delete below is reached.
        file.deleteOnExit();
        try (InputStream in = openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16384];
            int read;
            // A read of -1 marks the end of the entry and stops the copy.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        // The length is taken here because the descriptor's declared length must match the copied
        // bytes.
        long length = file.length();
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // Deleting after opening removes only the name; the open descriptor can still read the
        // data.
        file.delete();
        return new AssetFileDescriptor(descriptor, 0, length);
    }
}
