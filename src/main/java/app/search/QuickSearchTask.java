/*
 * Runs one of two background jobs, chosen by which constructor built the task. Mode 0 downloads
 * the body at a server address, derived from uri, into a file and, on success, hands that file to
 * a callback on the main thread. Mode 1 waits until clicks recorded by a ClickTracker stop, then
 * stores the trimmed text of an Editable as a search word in AppData, globally or per node. It
 * then posts a TaskEvent carrying the returned message. The three public fields are reused with a
 * different type and meaning in each mode.
 */
package app.search;

import android.os.AsyncTask;
import android.text.Editable;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.FilterWrapper;

import clicks.ClickTracker;
import crash.CrashReporter;
import app.tasks.MediaHelpers;
import app.tasks.TaskEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public final class QuickSearchTask extends AsyncTask {

    /**
     * Fixed at construction and read by every callback: 0 means download, 1 means search-word
     * update.
     */
    public final int mode;
    /**
     * Holds the output File in mode 0 and the ClickTracker in mode 1.
     */
    public Object target;
    /**
     * Holds the server path in mode 0 and the node key in mode 1, where null or empty selects the
     * global filter.
     */
    public String uri;
    /**
     * Holds the download callback in mode 0 and the Editable in mode 1.
     */
    public Object input;

    public QuickSearchTask(ClickTracker tracker, String editText, Editable text) {
        super();
        mode = 1;
        target = tracker;
        uri = editText;
        input = text;
    }

    public QuickSearchTask(String uriStr, File outputFile, CameraErrorCallback listener) {
        super();
        mode = 0;
        uri = uriStr;
        target = outputFile;
        input = listener;
    }

    /**
     * Returns true once the body is written, false on any Exception such as a malformed address or
     * an I/O failure, and null when the crash reporter is active or an Error escapes; the address
     * comes from uri, not from urls.
     */
    public final Boolean download(String... urls) {
        if (CrashReporter.isCrashing(this)) {
            return null;
        }
        try {
            try {
                URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(uri));
                URLConnection conexion = url.openConnection();
                // getContentLength gives -1 when the server reports no length, which selects the
                // chunked read below.
                int tamano = conexion.getContentLength();
                DataInputStream in = new DataInputStream(url.openStream());
                // When a content length is reported, the buffer is sized from it and readFully
                // reads exactly that many bytes; otherwise the body is read to its end.
                byte[] buffer;
                try {
                    if (tamano >= 0) {
                        buffer = new byte[tamano];
                        // If the stream ends before the reported length, readFully throws
                        // EOFException and the method returns false.
                        in.readFully(buffer);
                    } else {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        int n;
                        while ((n = in.read(chunk)) != -1) {
                            bytes.write(chunk, 0, n);
                        }
                        buffer = bytes.toByteArray();
                    }
                } finally {
                    in.close();
                }
                // The file is opened only after the whole body is in memory, so a failed read
                // never truncates an existing file.
                DataOutputStream out = new DataOutputStream(
                        new FileOutputStream((File) target));
                try {
                    out.write(buffer);
                    out.flush();
                } finally {
                    out.close();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        } catch (Throwable t) {
            CrashReporter.handleThrowable(this, t);
            return null;
        }
    }

    @Override
    public final Object doInBackground(Object[] args) {
        switch(mode) {
        case 0:
            if (CrashReporter.isCrashing(this)) {
                return null;
            } else {
                try {
                    return download((String[]) args);
                } catch (Throwable t) {
                    CrashReporter.handleThrowable(this, t);
                }
                return null;
            }
        default:
            // Wait until no click has happened for 1.5 seconds
            while (System.currentTimeMillis() - ((ClickTracker) target).lastTime <= 1500) {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                }
            }
            // A null or empty key writes the single map-wide search word instead of a per-node
            // filter.
            if ((uri == null || uri.isEmpty())) {
                AppData.getInstance().setMapSearchWordFilter(
                        ((Editable) input).toString().trim());

            } else {
                // The map and the node's wrapper are created on demand so the setSearchWord call
                // below always finds an entry.
                if (AppData.getInstance().getMapOfNodeFilters() == null) {
                    AppData.getInstance().setMapOfNodeFilters(new HashMap<>());
                }
                if (AppData.getInstance().getMapOfNodeFilters().get(uri) == null) {
                    AppData.getInstance().getMapOfNodeFilters().put(
                            uri, new FilterWrapper());
                }

                AppData.getInstance().getMapOfNodeFilters().get(uri).setSearchWord(
                        ((Editable) input).toString().trim());
            }
            return "Executed TaskHandleQuickClickOnSearchWord";
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        switch(mode) {
        case 0:
            super.onProgressUpdate(values);
            break;
        default:
            break;
        }
    }

    @Override
    public final void onPreExecute() {
        // Mode 1 skips the base pre-execute step, while the download mode runs it.
        switch(mode) {
        case 1:
            break;
        default:
            super.onPreExecute();
            break;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch(mode) {
        case 0:
            if (!CrashReporter.isCrashing(this)) {
                try {
                    // A null result, from the crash or Error path, fails this unboxing and is
                    // caught below, so the callback runs only on a true result.
                    boolean isSuccess = (boolean) result;
                    if (!CrashReporter.isCrashing(this) && isSuccess) {
                        try {
                            ((CameraErrorCallback) input).onFileDownloaded(
                                    (File) target);

                        } catch (Throwable e) {
                            CrashReporter.handleThrowable(this, e);
                        }
                    }

                } catch (Throwable t) {
                    CrashReporter.handleThrowable(this, t);
                }
            }
            break;
        default:
            String message = (String) result;
            // Drops the tracker and Editable references before posting the message from
            // doInBackground as a TaskEvent.
            uri = null;
            input = null;
            target = null;
            MediaHelpers.mediaHelper.post(new TaskEvent(message));
            break;
        }
    }
}
