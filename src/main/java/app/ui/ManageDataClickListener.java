/*
 * Handles clicks on the data-management test controls. Kind 0 only logs the clicked view id. Every
 * other kind uploads the local test database file to the server as raw bytes through DataManager,
 * reporting to the screen's handler.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.model.DataBox;
import tg.mob.datatools.DataManager;
import tg.mob.datatools.FileEntry;
import tg.mob.datatools.HttpMethod;
import tg.mob.datatools.SyncResponseParser;

import java.io.File;
import java.util.ArrayList;

/**
 * click events handler used in ManageData
 */
public final class ManageDataClickListener implements android.view.View.OnClickListener {
    public final ManageData manageData;
    public final int kind;
    public ManageDataClickListener(ManageData obj, int which){
        this.kind = which;
        manageData = obj;
    }
    @Override
    public final void onClick(View v){
        // Kind 0 only writes two log lines and makes no request.
        switch(kind){
            case 0:
                ManageData.log("SWT : "+ v.getId());
                ManageData.log("refresh()");
                break;
            default:
                ManageData.log("testBtt : " + v.getId());

                DataBox box = new DataBox();

                // The empty DataBox is the request body, and the octet-stream content type set
                // next marks the payload as binary.
                SyncResponseParser request = DataManager.createRequest(manageData.handler, "https://backend.example/rest/ds/putbindata/skip/keep", HttpMethod.POST, box, SyncType.DBTOSRV.id);
                request.contentType = "application/octet-stream";

                // Databases sit in a databases folder under the app's data directory.
                final String DB_PATH = AGApplication.appContext.getApplicationInfo().dataDir + "/databases/";
                ManageData.log("DB_PATH : " + DB_PATH);
                File fDB = new File(DB_PATH + "TGDB_test.db");
                ManageData.log("DB : " + ((fDB.exists()) ? " yes : " + fDB.length() : "no"));
                // When the file is missing, the request is still executed, just without an
                // attached file.
                if(fDB.exists()){
                    ArrayList<FileEntry> files = new ArrayList();
                    FileEntry tgdb = new FileEntry();
                    tgdb.name = fDB.getName();
                    tgdb.file = fDB;
                    files.add(tgdb);
                    // The file list is attached to the first request held by the parser.
                    request.getRequests().get(0).files = files;
                }

                DataManager.execute(request);
                break;
        }
    }
}
