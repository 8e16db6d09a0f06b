/*
 * Saves a captured video file as a video comment in the user database, registers it in the media
 * store and adds it as a user POI in AppData. handleVideoTaken resolves a URI to a File and
 * delegates to handleVideoFile, which holds the checks shared with other callers. All three
 * handlers lock videoLock and require AGActionBarActivity.mediaCaptureInProgress. Duplicates are
 * caught by file path in handleVideoFile and by URI in handleVideoTakenFromApp. saveVideoComment
 * publishes the saved comment, or an "error" comment, through AppData.setJustMadeComment.
 */
package com.cyrotia.audioguide.services;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.actions.MessageToast;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.CommentHelper;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import app.guide.PoiItem;

import java.util.Objects;

import java.io.File;
import java.net.URI;
import java.util.Date;

import app.log.Logger2;

public class VideoTakenReceiver extends BroadcastReceiver {
    /**
     * Absolute path of the last video handed to saveVideoComment by handleVideoFile, compared as
     * an exact string.
     */
    public static String lastVideoPath;
    /**
     * Last URI accepted by handleVideoTakenFromApp. It is kept apart from lastVideoPath, so the
     * two routes do not dedupe against each other.
     */
    public static Uri lastVideoUri;
    /**
     * Java monitors are reentrant, so handleVideoTaken can call handleVideoFile while already
     * holding this lock.
     */
    public static final Object videoLock = new Object();

    /**
     * On API 29 and above, asks the media scanner to index the file asynchronously, with no
     * callback. Below that, it inserts a row with DATE_TAKEN set to now, MIME type fixed to
     * video/mp4 and DATA set to the path into the external video table.
     */
    public static void insertVideoIntoMediaStore(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Use MediaScannerConnection to add the file to the media store
            File file = new File(filePath);
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
        } else {
            // Fallback for devices running Android versions prior to Android 10
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, filePath);

            ContentResolver resolver = context.getContentResolver();
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Same lookup as the picture variant but on the video DATA column: null when there is no
     * cursor, with the cursor always closed.
     */
    public static String getVideoPathFromUri(Context context, Uri uri) {
        String[] projection = { MediaStore.Video.Media.DATA };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Takes the media store path when there is one. Otherwise it parses the URI string as a
     * java.net.URI, and File(URI) accepts only absolute "file" URIs.
     */
    public static void handleVideoTaken(Context context, Uri uri) {
        synchronized (videoLock) {
            if (!AGActionBarActivity.mediaCaptureInProgress) {
                return;
            }
            try {
                if (UserDb.getInstance(null) == null) {
                    return; // No UserDb
                }
                if (uri == null) {
                    return;
                }
                File videoFile;
                if (getVideoPathFromUri(context, uri) != null) {
                    String path = getVideoPathFromUri(context, uri);
                    videoFile = new File(Objects.requireNonNull(path));
                } else {
                    // No path in the media store, treat the URI as a file URI
                    String path = uri.toString();
                    URI fileUri = new URI(path);
                    videoFile = new File(fileUri);
                }

                // Files of 10000 bytes or less are dropped; 10001 bytes passes. handleVideoFile
                // repeats this check for its other callers.
                if (videoFile.length() <= 10000) {
                    return;
                }

                handleVideoFile(context, videoFile);
            } catch (Exception e) {
                Logger2.logErrorWithCause("VideoTakenReceiver", "Exception!!!", e);
            }
        }
    }

    /**
     * Guards against a null context, a missing UserDb, small files, paths containing "pending" and
     * the last posted path, then saves with the current location.
     */
    public static void handleVideoFile(Context context, File videoFile) {
        synchronized (videoLock) {
            if (!AGActionBarActivity.mediaCaptureInProgress) {
                return;
            }
            try {
                if (context == null) {
                    return; // No context
                }
                if (UserDb.getInstance(context) == null) {
                    return; // No UserDb
                }
                // The "pending" test matches the substring anywhere in the path, case-sensitively,
                // including directory names.
                if (videoFile.length() <= 10000 || videoFile.toString().contains("pending")) {
                    return;
                }
                if(lastVideoPath != null) {
                    if (videoFile.getAbsolutePath().equals(lastVideoPath)) {
                        return; // The video has already been posted
                    }
                }
                // The path is recorded before saving, so a save that fails is not retried for the
                // same path.
                lastVideoPath = videoFile.getAbsolutePath();

                // Save videoComment to couch
                LatLng location = NetworkUtils.instance.getCurrentLocation();
                saveVideoComment(context, location, videoFile);
            } catch (Exception e) {
                Logger2.logErrorWithCause("VideoTakenReceiver", "Exception!!!", e);
            }
        }
    }

    /**
     * Resolves the path through ParentMessagesActivity.getFilePathFromUri and uses a 1000-byte
     * threshold rather than 10000. Example: a 5000-byte file is saved here but would be dropped by
     * handleVideoFile.
     */
    public static void handleVideoTakenFromApp(Uri uri) {
        synchronized (videoLock) {
            if (!AGActionBarActivity.mediaCaptureInProgress) {
                return;
            }
            try {
                if (uri == null) {
                    return;
                }
                if (uri.equals(lastVideoUri)){
                    return; // The video has already been posted
                }
                lastVideoUri = uri;

                String filePath = ParentMessagesActivity.getFilePathFromUri(AGApplication.appContext, uri);
                File videoFile = new File(Objects.requireNonNull(filePath));
                // Anything under 1000 bytes, including a missing file of length 0, publishes an
                // "error" comment instead.
                if (videoFile.length() >= 1000) {
                    // Save videoComment to couch
                    LatLng location = NetworkUtils.instance.getCurrentLocation();
                    saveVideoComment(AGApplication.appContext, location, videoFile);
                } else {
                    Comment comment = new Comment();
                    comment.setId("error");
                    AppData.getInstance().setJustMadeComment(comment);
                }
            } catch (Exception e) {
                Comment comment = new Comment();
                comment.setId("error");
                AppData.getInstance().setJustMadeComment(comment);
                Logger2.logErrorWithCause("VideoTakenReceiver", "Exception!!!", e);
            }
        }
    }

    /**
     * Same flow as the photo save but with the VIDEO mime type. After a successful save, the file
     * is also registered in the media store.
     */
    public static void saveVideoComment(Context context, LatLng location, File fileToBeSaved){
        try {
            Comment videoComment = new Comment();
            videoComment.setFileName(fileToBeSaved.getAbsolutePath());
            videoComment.setDate(new Date().getTime());
            videoComment.setLocation(location);
            videoComment.setMimeType(Comment.CommentMimeType.VIDEO);
            Comment savedComment = UserDb.getInstance(context).saveComment(videoComment);
            if (savedComment == null) {
                // MessageToast code 0 is posted to the main looper on a failed save; code 1 on
                // success.
                new Handler(Looper.getMainLooper()).post(new MessageToast(0));
                Comment comment = new Comment();
                comment.setId("error");
                AppData.getInstance().setJustMadeComment(comment);
                return;
            }

            // Add the video to the gallery so it is accessible from there
            insertVideoIntoMediaStore(context, fileToBeSaved.getAbsolutePath());

            new Handler(Looper.getMainLooper()).post(new MessageToast(1));
            Poi userPoi = CommentHelper.convertToPoi(savedComment);
            if (userPoi == null) {
                Comment comment = new Comment();
                comment.setId("error");
                AppData.getInstance().setJustMadeComment(comment);
                return;
            }

            PoiItem userPoiItem = new PoiItem(userPoi);
            AppData.getInstance().getUserPOIsPlusTemporal().add(userPoiItem);
            AppData.getInstance().setJustMadeComment(savedComment);

        } catch (Exception e) {
            Comment comment = new Comment();
            comment.setId("error");
            AppData.getInstance().setJustMadeComment(comment);
            AGActionBarActivity.showToast(AGApplication.appContext.getResources().getString(R.string.save_comment_failed));
            Logger2.logErrorWithCause("VideoTakenReceiver", "Exception!!!", e);
        }
    }


    /**
     * Broadcasts are ignored; work enters through the static handlers.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
