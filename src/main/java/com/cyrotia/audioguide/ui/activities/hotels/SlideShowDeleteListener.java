/*
 * Deletes the comment shown on the current slide-show page once the user confirms in a dialog. The
 * page's id is parsed from poiIds and marked user-deleted in UserDb. The returned three-slot array
 * drives cleanup: slot 0, a date number, can update the map's current-day filter, and slot 2, a
 * device id, decides whether that day's documents are removed. The openedFromMap flag splits two
 * paths. The map path uses the stored preference destination and returns to FastMapActivity. The
 * other path uses the activity's destinationId, adds the id to getUserPOIsMinusTemporal, and
 * returns to the POI grid with the deleted position and journal context. Only mode 0 does this
 * work.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.filter.FilterOption;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.sqllite.CommentDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.vontobelcoaching.guide.R;

import java.util.Date;
import java.util.Iterator;

public final class SlideShowDeleteListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SlideShowCommentActivity activity;

    public SlideShowDeleteListener(SlideShowCommentActivity slideShowCommentActivity, int i) {
        this.mode = i;
        this.activity = slideShowCommentActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        SlideShowCommentActivity slideShowCommentActivity = this.activity;
        switch (i2) {
            case 0:
                if (slideShowCommentActivity.openedFromMap) {
                    // The current ViewPager page indexes poiIds, whose entries are parsed as
                    // longs, so a non-numeric entry throws NumberFormatException out of this
                    // handler.
                    long parseLong = Long.parseLong((String) slideShowCommentActivity.poiIds.get(slideShowCommentActivity.viewPager.getCurrentItem()));
                    String[] commentAsUserDeleted = UserDb.getInstance(null).setCommentAsUserDeleted(parseLong, AppPreferences.sInstance.getDestinationId());
                    // A result counts only with exactly three slots and a non-empty slot 0.
                    // Anything else shows the failure toast and leaves the screen open.
                    if (commentAsUserDeleted == null || commentAsUserDeleted.length != 3 || commentAsUserDeleted[0] == null || commentAsUserDeleted[0].isEmpty()) {
                        AGActionBarActivity.showToast(slideShowCommentActivity.getString(R.string.failed_delete_comment));
                    } else {
                        long parseLong2 = Long.parseLong(commentAsUserDeleted[0]);
                        // The filter changes only when a map filter exists and the deleted
                        // comment's date equals today's date from getDateInUTC; deleting an older
                        // comment leaves the filter alone.
                        if (!(AppData.getInstance().getMapFilter() == null || UserDb.getDateInUTC(new Date().getTime()).longValue() != parseLong2)) {
                            FilterOption filterOption = new FilterOption();
                            filterOption.key = "userThisDayComments";
                            // A FilterOption with only its key set is used for contains and
                            // remove, so matching depends on FilterOption's equality.
                            if (AppData.getInstance().getMapFilter().contains(filterOption)) {
                                // If no comment ids remain for that date, the whole option is
                                // removed; otherwise only this comment's id leaves the groups of
                                // the first filter entry.
                                if (UserDb.getInstance(null).getCommentIdsByDate(parseLong2).isEmpty()) {
                                    AppData.getInstance().getMapFilter().remove(filterOption);
                                } else {
                                    AppData.getInstance().getMapFilter().get(0).groups.remove("" + parseLong);
                                }
                            }
                        }
                        if (commentAsUserDeleted[2] != null) {
                            // Comments are looked up by the header key destination id, underscore,
                            // date number; for example, destination 12 and date 1700 give
                            // "12_1700".
                            Iterator<Comment> it = CommentDB.getInstance().getAllCommentsForHeader(AppPreferences.sInstance.getDestinationId() + "_" + parseLong2).iterator();
                            boolean hasRemainingComment = false;
                            while (it.hasNext()) {
                                Comment next = it.next();
                                // A comment counts as remaining when its device id matches slot 2,
                                // it is not user-deleted, and it has a mime type.
                                if (next.getDeviceId().equals(commentAsUserDeleted[2]) && !next.isDeletedByUser() && next.getMimeType() != null) {
                                    hasRemainingComment = true;
                                    break;
                                }
                            }
                            // The day's documents go only when no live comment of this device is left
                            if (!hasRemainingComment) {
                                UserDb.getInstance(null).deleteDayDocuments(parseLong2, commentAsUserDeleted[2], AppPreferences.sInstance.getDestinationId());
                            }
                        }
                        // On success the screen always leaves: a toast, then the target screen
                        // starts and this one finishes.
                        AGActionBarActivity.showToast(slideShowCommentActivity.getResources().getString(R.string.complete_delete_comment));
                        Intent intent = new Intent(slideShowCommentActivity, FastMapActivity.class);
                        // With CLEAR_TOP, an existing FastMapActivity
                        // in the task comes forward and the screens above it close, instead of a
                        // new copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(new Bundle());
                        slideShowCommentActivity.startActivity(intent);
                        slideShowCommentActivity.finish();
                    }
                } else {
                    // Same deletion for a slide show not opened from the map; its context,
                    // destination and return screen come from this activity.
                    long parseLong3 = Long.parseLong((String) slideShowCommentActivity.poiIds.get(slideShowCommentActivity.viewPager.getCurrentItem()));
                    // This path passes the application context and the activity's own
                    // destinationId, not the preference value used on the map path.
                    String[] commentAsUserDeleted2 = UserDb.getInstance(AGApplication.appContext).setCommentAsUserDeleted(parseLong3, slideShowCommentActivity.destinationId);
                    if (commentAsUserDeleted2 == null || commentAsUserDeleted2.length != 3 || commentAsUserDeleted2[0] == null || commentAsUserDeleted2[0].isEmpty()) {
                        AGActionBarActivity.showToast(slideShowCommentActivity.getResources().getString(R.string.failed_delete_comment));
                    } else {
                        // concatLong with an empty prefix gives the id as text, so 42 becomes
                        // "42"; the contains check keeps that list free of duplicates.
                        String concatLong = TextUtils2.concatLong("", parseLong3);
                        if (!AppData.getInstance().getUserPOIsMinusTemporal().contains(concatLong)) {
                            AppData.getInstance().getUserPOIsMinusTemporal().add(concatLong);
                        }
                        long parseLong4 = Long.parseLong(commentAsUserDeleted2[0]);
                        if (!(AppData.getInstance().getMapFilter() == null || UserDb.getDateInUTC(new Date().getTime()).longValue() != parseLong4)) {
                            FilterOption filterOption2 = new FilterOption();
                            filterOption2.key = "userThisDayComments";
                            if (AppData.getInstance().getMapFilter().contains(filterOption2)) {
                                if (UserDb.getInstance(null).getCommentIdsByDate(parseLong4).isEmpty()) {
                                    AppData.getInstance().getMapFilter().remove(filterOption2);
                                } else {
                                    AppData.getInstance().getMapFilter().get(0).groups.remove(concatLong);
                                }
                            }
                        }
                        if (commentAsUserDeleted2[2] != null) {
                            // Same remaining-comment check as the map path, keyed on this
                            // activity's destinationId.
                            Iterator<Comment> it2 = CommentDB.getInstance().getAllCommentsForHeader(slideShowCommentActivity.destinationId + "_" + parseLong4).iterator();
                            boolean hasRemainingComment2 = false;
                            while (it2.hasNext()) {
                                Comment next2 = it2.next();
                                if (next2.getDeviceId().equals(commentAsUserDeleted2[2]) && !next2.isDeletedByUser() && next2.getMimeType() != null) {
                                    hasRemainingComment2 = true;
                                    break;
                                }
                            }
                            if (!hasRemainingComment2) {
                                UserDb.getInstance(null).deleteDayDocuments(parseLong4, commentAsUserDeleted2[2], slideShowCommentActivity.destinationId);
                            }
                        }
                        AGActionBarActivity.showToast(slideShowCommentActivity.getResources().getString(R.string.complete_delete_comment));
                        AGActionBarActivity.refreshOnResume = false;
                        Intent intent2 = new Intent(slideShowCommentActivity, HotelInfoPOIGridActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        // The position is sent one-based, so page 0 is sent as 1.
                        bundle.putInt("deleteCommentPosition", slideShowCommentActivity.viewPager.getCurrentItem() + 1);
                        bundle.putLong("userPoiDate", parseLong4);
                        // The year travels under "jurnal_year" and the month under
                        // "journal_month"; the grid has to read these exact keys.
                        bundle.putString("jurnal_year", slideShowCommentActivity.journalYear);
                        bundle.putString("journal_month", slideShowCommentActivity.journalMonth);
                        bundle.putString("destinationId", slideShowCommentActivity.destinationId);
                        // The device id and activity title go under the short keys "d1" and "t1".
                        bundle.putString("d1", slideShowCommentActivity.deviceId);
                        bundle.putString("t1", slideShowCommentActivity.activityTitle);
                        intent2.putExtras(bundle);
                        slideShowCommentActivity.startActivity(intent2);
                        slideShowCommentActivity.finish();
                    }
                }
                return;
            default:
                // Any other mode leaves the dialog click without effect here.
                return;
        }
    }
}
