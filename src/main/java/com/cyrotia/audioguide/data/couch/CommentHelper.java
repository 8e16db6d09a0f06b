/*
 * Turns user-recorded media (photo, audio or video) into map points of interest and back.
 * saveMarker builds a Comment from a file and a location, stores it through UserDb, registers
 * videos with the device gallery, converts the stored comment with convertToPoi and adds the
 * resulting PoiItem to the shared user POI list in AppData. readComment rebuilds a Comment from a
 * loosely typed document map, and the formatDate overloads produce the HH:mm caption used when a
 * comment has no title. The remaining helpers check whether a file exists and apply an orientation
 * code to a bitmap.
 */
package com.cyrotia.audioguide.data.couch;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceType;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.model.AudioFile;
import com.cyrotia.model.VideoFile;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;

import app.guide.PoiItem;
import app.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CommentHelper {
    private static final String TAG = "CommentHelper";

    /**
     * Registers the file in the external video collection with a "video/mp4" type and the current
     * time as its date taken, whatever the real file format. It writes the path into the DATA
     * column and does not copy the file.
     */
    private static void addVideoToGallery(String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        AGApplication.appContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Uses the device's default calendar and time zone. For example, a timestamp that falls at
     * 9:05 local time gives "09:05".
     */
    public static String formatDate(long d){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(d));

        return formatDate(cal);
    }

    /**
     * Returns true only for an existing regular file; a null path, a directory, a missing file or
     * any exception thrown while checking all give false.
     */
    public static boolean isDCIMFileAvailable(String dcimfile) {
        try {
            if (dcimfile != null) {
                File f = new File(dcimfile);
                return f.exists() && !f.isDirectory();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The order of steps matters: the comment must be saved first, because convertToPoi works on
     * the stored result that UserDb returns. The video is added to the gallery before conversion,
     * so it is registered even if conversion later returns null. A null result means either the
     * save or the conversion failed, and in that case nothing is added to the shared POI list.
     */
    public static PoiItem saveMarker(LatLng geoPoint, File fileCur,  Comment.CommentMimeType mimeType, Uri dcimfile) {
        Comment c = new Comment();
        {
            c.setFileName(fileCur.getAbsolutePath());
            c.setDate(new Date().getTime());
            c.setLocation(geoPoint);
            c.setMimeType(mimeType);
        }

        Comment comment = UserDb.getInstance(AGApplication.appContext).saveComment(c);
        if (comment == null) {
            return null;
        }

        if (mimeType.equals(Comment.CommentMimeType.VIDEO)){
            addVideoToGallery(fileCur.getAbsolutePath());
        }

        Poi poi = convertToPoi(comment);
        if (poi == null) {
            return null;
        }

        PoiItem poiItem = new PoiItem(poi);
        AppData.getInstance().getUserPOIsPlusTemporal().add(poiItem);
        return poiItem;
    }

    /**
     * Uses the 24-hour field, so 14:07 gives "14:07", and "%02d" pads single digits, so a time of
     * 3:04 gives "03:04".
     */
    public static String formatDate(Calendar d) {
        return String.format("%02d", d.get(Calendar.HOUR_OF_DAY)) + ":" +
               String.format("%02d", d.get(Calendar.MINUTE));
    }

    /**
     * A missing or null "dcimfile" entry gives false. A value that is not a String throws a
     * ClassCastException, and a null map throws a NullPointerException; both are caught here and
     * also give false.
     */
    public static boolean isDCIMFileAvailable(Map<String, Object> docObj) {
        try {
            if (docObj.get("dcimfile") != null) {
                File f = new File((String) docObj.get("dcimfile"));
                return f.exists() && !f.isDirectory();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps PHOTO to Media, AUDIO to Audio and VIDEO to Video; any other type keeps the Root
     * default. The argument must not be null, because switching on a null enum throws.
     */
    public static ResourceType convertMimeTypeToResorceType(Comment.CommentMimeType commentMimeType){
        ResourceType resourceType = ResourceType.Root;
        switch (commentMimeType){
            case PHOTO:
                resourceType = ResourceType.Media; break;
            case AUDIO:
                resourceType = ResourceType.Audio; break;
            case VIDEO:
                resourceType = ResourceType.Video; break;
        }
        return resourceType;
    }


    /**
     * The title is used only if it is non-blank after trimming; otherwise the HH:mm time becomes
     * the name. Media names come from the comment id: with id "1700000000000", a photo produces
     * "1700000000000-mobile.jpg", "-thumb.jpg" and "-tablet.jpg" variants, while audio or video
     * uses the id itself as the URL. Any other type returns null. A null location or type throws
     * inside the try block, is logged, and makes the method return null.
     */
    public static Poi convertToPoi(Comment comment) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(comment.getDate()));

            final String id = comment.getId();
            final String deviceId = comment.getDeviceId();
            final String cap = formatDate(cal);
            String name = comment.getTitle()==null || comment.getTitle().trim().isEmpty() ? cap : comment.getTitle().trim();
            ArrayList<String[]> photo  = new ArrayList<>();
            ArrayList<AudioFile> audio = new ArrayList<>();
            ArrayList<VideoFile> video = new ArrayList<>();
            String res = comment.getId();

            switch (comment.getMimeType()){
                case PHOTO:
                    photo.add(new String[]{res+"-mobile.jpg", res+"-thumb.jpg", res+"-tablet.jpg"});break;
                case AUDIO:
                    AudioFile af = new AudioFile(); af.setUrl(res); audio.add(af);break;
                case VIDEO:
                    VideoFile vf = new VideoFile(); vf.setUrl(res); video.add(vf);break;
                default:  return null;
            }

            LatLng lc = comment.getLocation();
            String fileName = comment.getFileName()!=null?comment.getFileName():"";
            // Converting the coordinates through String.valueOf and Float.parseFloat reduces them
            // to float precision, about seven significant digits.
            Poi poi = new Poi(id,
                    new LatLng(Float.parseFloat(String.valueOf(lc.getLat())), Float.parseFloat(String.valueOf(lc.getLng()))),
                    photo,
                    null,
                    name,
                    "Comment",
                    "", audio, video, fileName, null, null, null, deviceId);

            poi.setUserDefined(true);
            return poi;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return null;
    }

    /**
     * The latitude is read with toString, so a missing "lat" throws. The longitude is read by
     * string concatenation, so a missing "lng" becomes the text "null" and fails to parse. The
     * "time" value must be a Double or a Long; an Integer fails the cast. Every one of these
     * failures is logged and makes the method return null instead of a partial comment.
     */
    public static Comment readComment(Map<String, Object> docObj, String id) {
        try {
            Comment comment = new Comment();
            comment.setLocation(new LatLng(Double.parseDouble(docObj.get("lat").toString()), Double.parseDouble("" + docObj.get("lng"))));
            comment.setDate(docObj.get("time") instanceof Double ? ((Double) docObj.get("time")).longValue() : (Long) docObj.get("time"));

            if (docObj.get("deviceId") != null) {
                comment.setDeviceId((String)docObj.get("deviceId"));
            }

            if (docObj.get("dcimfile") != null) {
                comment.setFileName((String)docObj.get("dcimfile"));
            }

            // The id is the millisecond timestamp as text, so two comments recorded in the same
            // millisecond get the same id, and convertToPoi derives their media file names from
            // it.
            comment.setId(""+comment.getDate());
            // Accepts the type either as an enum value already or as a string, which findByType
            // then resolves.
            comment.setMimeType(docObj.get("type") instanceof Comment.CommentMimeType ? (Comment.CommentMimeType)docObj.get("type") :
                    Comment.CommentMimeType.findByType((String)docObj.get("type")));

            if (docObj.get("journalId") != null) {
                comment.setJournalId((String)docObj.get("journalId"));
            }

            if (docObj.get("objectId") != null) {
                comment.setObjectId((String)docObj.get("objectId"));
            }

            if (docObj.get("extId") != null) {
                comment.setExtId((String)docObj.get("extId"));
            }

            comment.setSync((Boolean)docObj.get("sync"));
            comment.setDeletedByUser((Boolean)docObj.get("isDeletedByUser"));

            return comment;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return null;
    }

    /**
     * Codes 2 to 8 mirror and/or rotate the image: 2 mirrors horizontally, 3 rotates by 180
     * degrees, 6 rotates by 90 and 8 by -90, and 4, 5 and 7 add a horizontal mirror after their
     * rotation. Any other code, including 1, returns the source bitmap untouched.
     */
    public static Bitmap rotateBitmap(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                return source;
        }

        Bitmap bmRet = null;
        try {
            // On success the source is recycled, so callers must stop using the bitmap they passed
            // in. If an exception or out-of-memory error occurs, the method returns null and the
            // source is not recycled.
            bmRet = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }

        return bmRet;
    }
}
