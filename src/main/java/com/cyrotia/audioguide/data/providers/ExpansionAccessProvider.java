/*
 * File-based provider whose base path comes from a mounted OBB expansion file: on a MOUNTED state
 * change the listener points the base path at the storage manager's mount directory plus a
 * separator, and any other state is logged as an error.
 */
package com.cyrotia.audioguide.data.providers;

import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import app.log.Logger2;

import java.io.File;

public class ExpansionAccessProvider extends ExternalAccessProvider {

    private StorageManager storage;

    private OnObbStateChangeListener obbStateChangeListener = new OnObbStateChangeListener() {
        @Override
        public void onObbStateChange(String path, int state) {
            if (state == OnObbStateChangeListener.MOUNTED){
                setBasePath(storage.getMountedObbPath(path) + File.separator);
            } else {
                Logger2.logError("Fatal", "Failed to mount obb file. state: " + state);
            }
        }
    };
}
