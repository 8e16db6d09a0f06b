/*
 * Turns a captured photo, given as a content URI, into a saved photo comment in the user database
 * and registers it as a user POI in AppData. Both handlers serialize on pictureLock and do nothing
 * unless AGActionBarActivity.mediaCaptureInProgress is set. They resolve the URI to a file path
 * through the media store and skip a URI equal to lastPictureUri, so the same picture is not saved
 * twice in a row. savePictureComment builds and stores the Comment, converts it to a Poi and
 * publishes the outcome through AppData.setJustMadeComment. A failure publishes a Comment whose id
 * is "error" instead.
 */
package com.cyrotia.audioguide.services;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.CommentHelper;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import app.guide.PoiItem;

import java.util.Objects;

import java.io.File;
import java.util.Date;

import app.log.Logger2;

public class PictureTakenReceiver extends BroadcastReceiver {
    /**
     * Last URI accepted for saving. Both handlers read and write it only while holding
     * pictureLock.
     */
    public static Uri lastPictureUri;
    /**
     * Monitor that makes the duplicate check on lastPictureUri and the save that follows one
     * atomic step across threads.
     */
    public static final Object pictureLock = new Object();

    /**
     * Queries only the DATA column and returns the first row's value, or null when the resolver
     * returns no cursor. The finally block closes the cursor on both the return and the exception
     * path.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Throws IllegalArgumentException if the provider has no DATA column; the handlers'
            // catch blocks log it.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Context-taking variant that rejects silently. A missing UserDb, a null URI, a file under
     * 1000 bytes or a repeated URI just returns without touching AppData.
     */
    public static void handlePictureTaken(Context context, Uri uri) {
        synchronized (pictureLock) {
            if (!AGActionBarActivity.mediaCaptureInProgress) {
                return;
            }

            try {
                // Check if UserDb instance is available
                if (UserDb.getInstance(null) == null) {
                    return;
                }

                // Check if the URI is valid
                if (uri == null) {
                    return;
                }

                // Get the absolute file path from the URI
                String filePath = getFilePathFromUri(context, uri);
                // A null path becomes a NullPointerException here, which the catch below only
                // logs.
                File imageFile = new File(Objects.requireNonNull(filePath));

                // Skip files smaller than 1000 bytes
                if (imageFile.length() < 1000) {
                    return;
                }

                // Skip a URI that was already handled
                if (!uri.equals(lastPictureUri)){
                    lastPictureUri = uri;  // Update the last processed URI
                } else {
                    return;
                }

                // Save pictureComment to couch
                LatLng location = NetworkUtils.instance.getCurrentLocation();
                savePictureComment(context, location, imageFile);
            } catch (Exception e) {
                Logger2.logErrorWithCause("PictureTakenReceiver", "Exception!!!", e);
            }
        }
    }

    /**
     * In-app variant using AGApplication.appContext. It records the URI before resolving the file,
     * so a URI that fails later is still treated as handled on a repeat. Rejected input is
     * reported as an "error" comment.
     */
    public static void handlePictureTakenFromApp(Uri uri) {
        synchronized (pictureLock) {
            if (!AGActionBarActivity.mediaCaptureInProgress) {
                return;
            }
            try {
                // Check if the URI is valid
                if (uri == null) {
                    return;
                }
                // Skip a URI that was already handled
                if (!uri.equals(lastPictureUri)){
                    lastPictureUri = uri;  // Update the last processed URI
                } else {
                    return;
                }

                // Get the absolute file path from the URI
                String filePath = getFilePathFromUri(AGApplication.appContext, uri);
                File imageFile = new File(Objects.requireNonNull(filePath));

                // Files smaller than 1000 bytes are reported as an error
                if (imageFile.length() >= 1000) {
                    // Save pictureComment to couch
                    LatLng location = NetworkUtils.instance.getCurrentLocation();
                    savePictureComment(AGApplication.appContext, location, imageFile);
                } else {
                    Comment comment = new Comment();
                    comment.setId("error");
                    AppData.getInstance().setJustMadeComment(comment);
                }

            } catch (Exception e) {
                Comment comment = new Comment();
                comment.setId("error");
                AppData.getInstance().setJustMadeComment(comment);
                Logger2.logErrorWithCause("PictureTakenReceiver", "Exception!!!", e);
            }
        }
    }

    /**
     * Stores the file's absolute path, the current time in epoch milliseconds, the location and
     * the PHOTO mime type. A null from saveComment, or a null Poi from conversion, publishes an
     * "error" comment; in the second case the comment already stays in the database.
     */
    public static void savePictureComment(Context context, LatLng location, File fileToBeSaved) {
        try {
            Comment pictureComment = new Comment();
            pictureComment.setFileName(fileToBeSaved.getAbsolutePath());
            pictureComment.setDate(new Date().getTime());
            pictureComment.setLocation(location);
            pictureComment.setMimeType(Comment.CommentMimeType.PHOTO);
            Comment savedComment = UserDb.getInstance(context).saveComment(pictureComment);
            if (savedComment == null) {
                // Posted to the main looper, so the runnable runs on the main thread whatever
                // thread called this method.
                new Handler(Looper.getMainLooper()).post(new a_2(2));
                Comment comment = new Comment();
                comment.setId("error");
                AppData.getInstance().setJustMadeComment(comment);
                return;
            }

            new Handler(Looper.getMainLooper()).post(new a_2(3));
            Poi userPoi = CommentHelper.convertToPoi(savedComment);
            if (userPoi == null) {
                Comment comment = new Comment();
                comment.setId("error");
                AppData.getInstance().setJustMadeComment(comment);
                return;
            }
            // The POI is appended before the comment is published, so code reacting to the
            // just-made comment already finds it in the list.
            PoiItem userPoiItem = new PoiItem(userPoi);
            AppData.getInstance().getUserPOIsPlusTemporal().add(userPoiItem);
            AppData.getInstance().setJustMadeComment(savedComment);
        } catch (Exception e) {
            Comment comment = new Comment();
            comment.setId("error");
            AppData.getInstance().setJustMadeComment(comment);
            AGActionBarActivity.showToast(AGApplication.appContext.getResources().getString(R.string.save_comment_failed));
            Logger2.logErrorWithCause("PictureTakenReceiver", "Exception!!!", e);
        }
    }

    /**
     * Broadcasts are ignored here; the static handlers are the entry points.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
