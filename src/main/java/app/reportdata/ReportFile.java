package app.reportdata;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One crash report: when it happened, the exception text and stack, and the file it is kept in.
 */
public final class ReportFile {
    public final File file;
    public final Long timestamp;
    public final String reason;
    public final String stack;

    public ReportFile(File file, Long timestamp, String reason, String stack) {
        this.file = file;
        this.timestamp = timestamp;
        this.reason = reason;
        this.stack = stack;
    }

    public boolean isValid() {
        return timestamp != null && stack != null;
    }

    /** Writes the report to its file; a report that is not valid is not written. */
    public void save() {
        if (!isValid()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    public void delete() {
        file.delete();
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("timestamp", timestamp);
            json.put("reason", reason);
            json.put("callstack", stack);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
