/*
 * Hands eligible WorkManager specs to schedulers in two groups. Inside one database transaction it
 * fetches work up to the configured scheduler limit and marks it scheduled, and also fetches all
 * eligible work up to the greedy limit. After the transaction ends, schedulers with limited slots
 * get the first list and every other scheduler gets the second.
 */
package app.work;

import android.os.Build;

import androidx.work.Configuration;
import androidx.work.Logger;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import java.util.ArrayList;
import java.util.List;

public abstract class SchedulerHelper {
    public static final String TAG = Logger.tagWithPrefix("Schedulers");

    /**
     * All specs in one call get the same timestamp, so a batch shares one scheduled time; an empty
     * list writes nothing.
     */
    public static void markScheduled(WorkSpecDao workSpecDao, Object clock, List<WorkSpec> list) {
        if (list.size() > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            for (WorkSpec workSpec : list) {
                workSpecDao.markWorkSpecScheduled(workSpec.id, currentTimeMillis);
            }
        }
    }

    public static void scheduleEligibleWork(Configuration configuration, WorkDatabase workDatabase, List<Scheduler> list) {
        // A null or empty scheduler list returns before any database work.
        if (list == null || list.size() == 0) {
            return;
        }
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        workDatabase.beginTransaction();
        List<WorkSpec> eligibleWorkSpecs;
        List<WorkSpec> allEligibleWorkSpecs;
        try {
            List<WorkSpec> extraWorkSpecs;
            // Both branches leave no extra specs, an empty list on API 24 and up and null below
            // it, so the eligible list is the query result alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This WorkManager version keeps no separate list of content-URI work.
                extraWorkSpecs = new ArrayList<>();
                markScheduled(workSpecDao, null, extraWorkSpecs);
            } else {
                extraWorkSpecs = null;
            }
            // At most getMaxSchedulerLimit specs come back, and they are marked scheduled inside
            // the same transaction.
            eligibleWorkSpecs = workSpecDao.getEligibleWorkForScheduling(configuration.getMaxSchedulerLimit());
            markScheduled(workSpecDao, null, eligibleWorkSpecs);
            if (extraWorkSpecs != null) {
                eligibleWorkSpecs.addAll(extraWorkSpecs);
            }
            allEligibleWorkSpecs = workSpecDao.getAllEligibleWorkSpecsForScheduling(Scheduler.MAX_GREEDY_SCHEDULER_LIMIT);
            workDatabase.setTransactionSuccessful();
        } finally {
            // Runs even when a query throws, while setTransactionSuccessful is reached only after
            // every query and mark succeeded. A throw propagates and no scheduler is called.
            workDatabase.endTransaction();
        }
        // Schedulers are called only after endTransaction, so scheduling runs outside the database
        // transaction.
        if (eligibleWorkSpecs.size() > 0) {
            WorkSpec[] workSpecArr = eligibleWorkSpecs.toArray(new WorkSpec[eligibleWorkSpecs.size()]);
            for (Scheduler scheduler : list) {
                // Each scheduler runs in exactly one of the two loops: limited-slot schedulers get
                // only the capped list, and the rest get the greedy list.
                if (scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(workSpecArr);
                }
            }
        }
        if (allEligibleWorkSpecs.size() > 0) {
            WorkSpec[] WorkSpecArray = allEligibleWorkSpecs.toArray(new WorkSpec[allEligibleWorkSpecs.size()]);
            for (Scheduler scheduler2 : list) {
                if (!scheduler2.hasLimitedSchedulingSlots()) {
                    scheduler2.schedule(WorkSpecArray);
                }
            }
        }
    }
}
