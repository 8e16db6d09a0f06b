/*
 * Looks up one WorkManager work spec by id and wraps it in a WorkSpecRecord.
 */
package app.util;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

/** Reads work specs from WorkManager's own database. */
public final class WorkSpecStore {
    private final WorkDatabase database;

    public WorkSpecStore(WorkDatabase database) {
        this.database = database;
    }

    public WorkSpecRecord findById(String id) {
        WorkSpec spec = database.workSpecDao().getWorkSpec(id);
        // An unknown id gives null, not an empty record.
        return spec == null ? null : new WorkSpecRecord(spec);
    }
}
