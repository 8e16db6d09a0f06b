/*
 * Collects saved crash report files, keeps the valid ones, sorts them and sends up to five as a
 * JSON array under the "crash_reports" name. A callback receives the full sorted list.
 */
package app.crashreport;

import com.cyrotia.audioguide.ui.activities.hotels.HotelNavigator;

import app.web.DotsScrollListener;

import kotlin.collections.IntIterator;

import app.reportdata.CrashFileFilter;
import app.reportdata.ReportFile;

import app.callbacks.CrashReportCallback;

import org.json.JSONArray;

import app.collections.CollectionUtils;

import app.reports.CrashReportUtils;
import app.reports.ReportFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CrashReportSender {

    public static void sendCrashReports() {
        // Nothing is read or sent while this check reports true.
        if (DotsScrollListener.isDisabled()) {
            return;
        }
        File directory = CrashReportUtils.getReportsDirectory();
        // A missing directory or a failed listing gives null, which is replaced by an empty array.
        // With no files an empty JSON array is still sent.
        File[] listFiles = directory != null ? directory.listFiles(CrashFileFilter.FILTER) : null;
        if (listFiles == null) {
            listFiles = new File[0];
        }
        ArrayList<ReportFile> reportFiles = new ArrayList(listFiles.length);
        for (File file : listFiles) {
            reportFiles.add(ReportFactory.fromFile(file));
        }
        ArrayList validReports = new ArrayList();
        for (ReportFile reportFile : reportFiles) {
            // Invalid reports are dropped before sorting, so they never count toward the
            // five-report limit.
            if (reportFile.isValid()) {
                validReports.add(reportFile);
            }
        }
        List sortedList = CollectionUtils.sortedWith(validReports, CrashReportComparator.INSTANCE);
        JSONArray reports = new JSONArray();
        // At most the first five reports are sent
        Iterator iterator = HotelNavigator.until(0, Math.min(sortedList.size(), 5)).iterator();
        // The range yields indices 0 up to but not including the limit. With eight valid reports,
        // indices 0 to 4 are put into the array.
        while (((IntIterator) iterator).hasNext()) {
            reports.put(sortedList.get(((IntIterator) iterator).nextInt()));
        }
        // The callback gets the whole sorted list, not only the reports placed in the JSON array.
        CrashReportUtils.sendReports("crash_reports", reports, new CrashReportCallback(sortedList, 1));
    }
}
