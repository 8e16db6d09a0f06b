package app.work;

import android.os.Build;

import androidx.appcompat.widget.q_2;
import androidx.work.impl.WorkDatabase;

import app.util.WorkSpec;
import app.util.WorkSpecDao;
import app.workbase.Configuration;
import app.workbase.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads eligible work inside one database block and hands it to the schedulers afterwards, outside
 * that block.
 */
public abstract class SchedulerHelper {
    public static final String TAG = Logger.tagWithPrefix("Schedulers");

    /**
     * Every spec in the list gets the same timestamp, read once from the system clock. An empty
     * list causes no writes.
     */
    public static void markScheduled(WorkSpecDao workSpecDao, q_2 clock, ArrayList<WorkSpec> list) {
        if (list.size() > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            for (WorkSpec workSpec : list) {
                workSpecDao.setScheduleRequestedAt(currentTimeMillis, workSpec.id);
            }
        }
    }

    public static void scheduleEligibleWork(Configuration configuration, WorkDatabase workDatabase, List<Scheduler> list) {
        // A null or empty scheduler list returns before the database is touched.
        if (list == null || list.size() == 0) {
            return;
        }
        WorkSpecDao workSpecDao = workDatabase.u();
        workDatabase.c();
        ArrayList<WorkSpec> eligibleWorkSpecs;
        ArrayList<WorkSpec> allEligibleWorkSpecs;
        try {
            ArrayList<WorkSpec> extraWorkSpecs;
            // Below API 24 no extra specs are fetched, so limited-slot schedulers get only the
            // capped list.
            if (Build.VERSION.SDK_INT >= 24) {
                extraWorkSpecs = workSpecDao.getExtraEligibleWorkSpecs();
                markScheduled(workSpecDao, configuration.clock, extraWorkSpecs);
            } else {
                extraWorkSpecs = null;
            }
            eligibleWorkSpecs = workSpecDao.getEligibleWorkSpecs(configuration.maxSchedulerLimit);
            markScheduled(workSpecDao, configuration.clock, eligibleWorkSpecs);
            if (extraWorkSpecs != null) {
                // Extras are appended after the capped query, so the list given to limited-slot
                // schedulers can be longer than maxSchedulerLimit.
                eligibleWorkSpecs.addAll(extraWorkSpecs);
            }
            allEligibleWorkSpecs = workSpecDao.getAllEligibleWorkSpecs();
            workDatabase.n();
        } finally {
            // Runs even when a query throws, while n() is reached only after every query and mark
            // succeeded. A throw propagates and no scheduler is called.
            workDatabase.j();
        }
        if (eligibleWorkSpecs.size() > 0) {
            WorkSpec[] workSpecArr = (WorkSpec[]) eligibleWorkSpecs.toArray(new WorkSpec[eligibleWorkSpecs.size()]);
            // Schedulers with limited slots get the capped list plus extras. The others get every
            // eligible spec below.
            for (Scheduler scheduler : list) {
                if (scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(workSpecArr);
                }
            }
        }
        if (allEligibleWorkSpecs.size() > 0) {
            WorkSpec[] WorkSpecArray = (WorkSpec[]) allEligibleWorkSpecs.toArray(new WorkSpec[allEligibleWorkSpecs.size()]);
            for (Scheduler scheduler2 : list) {
                if (!scheduler2.hasLimitedSchedulingSlots()) {
                    scheduler2.schedule(WorkSpecArray);
                }
            }
        }
    }
}
