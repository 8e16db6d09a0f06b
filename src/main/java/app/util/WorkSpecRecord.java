package app.util;

import androidx.work.impl.model.WorkSpec;

/** A stored WorkManager work spec. */
public final class WorkSpecRecord {
    public final WorkSpec spec;

    public WorkSpecRecord(WorkSpec spec) {
        this.spec = spec;
    }
}
