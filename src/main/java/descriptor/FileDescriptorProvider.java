package descriptor;

import android.os.ParcelFileDescriptor;

/** Hands out a file descriptor ready to be read from its start. */
public interface FileDescriptorProvider {
    ParcelFileDescriptor getFileDescriptor();

    void cleanup();
}
