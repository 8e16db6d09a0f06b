/*
 * Uploads comment DataBoxes to the backend and then updates the local comment database to match.
 * The caller sets dataBoxes, commentHeaderKey, expectedItemCount and restPushPull before execute.
 * onPreExecute parses the header key, decides whether to hold the UserDb semaphore and creates
 * sentKeys. doInBackground sends each box and records the keys the server confirms as pushed.
 * onPostExecute, on the UI thread, deletes or marks items synced from those keys and may delete or
 * sync the whole header.
 */
package app.tasks;

import android.os.AsyncTask;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.sqllite.CommentDB;
import com.cyrotia.model.Comment;
import com.cyrotia.model.DataBox;
import com.cyrotia.model.ObjBox;
import com.cyrotia.model.ObjRq;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import app.log.Logger2;

import environment.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import util.StringUtils;

public final class CommentSendTask extends AsyncTask<Void, Void, String> {

    /**
     * Base directory followed by "comments" between two separators; local media files are looked
     * up here by comment key.
     */
    public static final String COMMENTS_DIR;

    /**
     * Comment key mapped to the DataBox to send; read by both doInBackground and onPostExecute.
     */
    public Map dataBoxes;
    /**
     * Keys the server confirmed; stays null if onPreExecute fails, which makes the task send
     * nothing.
     */
    public ArrayList sentKeys;
    /**
     * Underscore-separated key whose second part is parsed as a long in onPreExecute.
     */
    public String commentHeaderKey;
    /**
     * Item count compared against the database count before any header-wide action.
     */
    public int expectedItemCount;
    /**
     * True when the header's day is today; controls acquiring and releasing the UserDb semaphore.
     */
    public boolean useSemaphore;
    /**
     * When true, the finally block clears the app-wide push/pull-via-REST running flag.
     */
    public boolean restPushPull;

    static {
        StringBuilder builder = new StringBuilder().append(NetworkUtils.getBaseDir());
        String separator = File.separator;
        COMMENTS_DIR = StringUtils.appendStrings(builder, separator, "comments", separator);
    }

    @Override
    public final String doInBackground(Void[] voidArr) {
        // A null sentKeys means onPreExecute failed; every path returns the same string, so the
        // result does not report success.
        if (this.sentKeys != null) {
            try {
                Iterator it = this.dataBoxes.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    try {
                        String key = (String) entry.getKey();
                        DataBox dataBox = (DataBox) entry.getValue();
                        // The token is set again for each entry, so each request uses the token
                        // stored at the time it is sent.
                        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                        ResponseData sendPostRequestWithMultipart;
                        Map body;
                        List boxes;
                        // A del command is sent directly as one object; any other command tries
                        // the multipart upload first.
                        if (dataBox.getObjRequest().getCmd().name().equals("del")) {
                            sendPostRequestWithMultipart = HttpRequestHelper.sendPostRequestWithLargeObjectViaFile("https://backend.example/rest/ds/putdata", dataBox);
                        } else {
                            sendPostRequestWithMultipart = HttpRequestHelper.sendPostRequestWithMultipart(dataBox, key);
                            if (sendPostRequestWithMultipart == null) {
                                // Multipart upload failed: attach the media file to the comment and send it as one object
                                InputStream inputStream = null;
                                try {
                                    // Only the first object's comment gets media. For key "abc", a
                                    // photo is read from COMMENTS_DIR plus "abc-tablet.jpg", and
                                    // audio or video from "abc.mp4".
                                    ObjBox objBox = dataBox.getObjects().get(0);
                                    Comment comment = objBox.getComment();
                                    if (comment.getType() == Comment.TYPE.photo) {
                                        String photoPath = COMMENTS_DIR + key + "-tablet.jpg";
                                        inputStream = new FileInputStream(photoPath);
                                        byte[] photoBytes = IOUtils.toByteArray(inputStream);
                                        comment.setPhoto(UserDb.makeImageFile(key, photoBytes, photoBytes.length));
                                    } else if (comment.getType() == Comment.TYPE.audio) {
                                        inputStream = new FileInputStream(COMMENTS_DIR + key + ".mp4");
                                        byte[] audioBytes = IOUtils.toByteArray(inputStream);
                                        comment.setAudio(UserDb.makeAudioFile(key, audioBytes, audioBytes.length));
                                    } else if (comment.getType() == Comment.TYPE.video) {
                                        inputStream = new FileInputStream(COMMENTS_DIR + key + ".mp4");
                                        byte[] videoBytes = IOUtils.toByteArray(inputStream);
                                        comment.setVideo(UserDb.makeVideoFile(key, videoBytes, videoBytes.length));
                                    }
                                    sendPostRequestWithMultipart = HttpRequestHelper.sendPostRequestWithLargeObjectViaFile("https://backend.example/rest/ds/putdata", dataBox);
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                } catch (Exception mediaException) {
                                    Logger2.logErrorWithCause("TaskSendCommentsToSQLServer", "Exception!!!", mediaException);
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                    // Skipping the entry keeps its key out of sentKeys, so it is
                                    // not marked synced locally.
                                    continue;
                                }
                            }
                        }
                        // No response means no confirmation; the key is left unrecorded.
                        if (sendPostRequestWithMultipart == null) {
                            continue;
                        }
                        body = sendPostRequestWithMultipart.getBody();
                        // The response body is expected to hold dataBox.objects: a list of maps
                        // with type, status, cmd and error entries.
                        if (body != null && body.get("dataBox") != null) {
                            boxes = (List) ((Map) body.get("dataBox")).get("objects");
                            if (boxes == null) {
                                continue;
                            }
                            for (int i = 0; i < boxes.size(); i++) {
                                Map map = (Map) boxes.get(i);
                                String str = (String) map.get("type");
                                // The key counts as sent when any object is a Comment that has a
                                // status, has cmd "push" and has no error; the break records each
                                // key at most once.
                                if (map.get("status") != null && str != null && str.equals("Comment")) {
                                    String str2 = (String) map.get("cmd");
                                    if (str2 != null && str2.equals("push") && map.get("error") == null) {
                                        this.sentKeys.add(key);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception entryException) {
                        // The per-entry catch lets the remaining entries still be sent after one
                        // fails.
                        Logger2.logErrorWithCause("TaskSendCommentsToSQLServer", "Exception!!!", entryException);
                    }
                }
            } catch (Exception exception) {
                Logger2.logErrorWithCause("TaskSendCommentsToSQLServer", "Exception!!!", exception);
                return "Executed TaskSendCommentsToSQLServer";
            }
            return "Executed TaskSendCommentsToSQLServer";
        }
        return "Executed TaskSendCommentsToSQLServer";
    }

    @Override
    public final void onPostExecute(String str) {
        try {
            // Acquired only for today's header, holding UserDb's semaphore while the local rows
            // change; the finally block releases it under the same condition.
            if (useSemaphore) UserDb.getInstance(AGApplication.context).semaphore.acquire();
            if (sentKeys != null && !sentKeys.isEmpty()) {
                CommentDB instance = CommentDB.getInstance();
                HashSet<String> commentItemKeys = new HashSet<>();
                HashSet<String> deletedCmdItemKeys = new HashSet<>();
                boolean hadDeletedByUser = false;
                boolean errorOccurred = false;

                // Sorts each confirmed key into items to mark synced and items to delete; a key
                // with no local comment is ignored but still counts in sentKeys.size().
                for (Object sentKey : sentKeys) {
                    String key = (String) sentKey;
                    try {
                        DataBox dataBox = (DataBox) dataBoxes.get(key);
                        com.cyrotia.audioguide.data.couch.data.Comment headerComment = instance.getComment(key);
                        if (headerComment != null) {
                            // isDeletedByUser → skip
                            if (dataBox.getObjRequest().getCmd() == ObjRq.CMD.push && headerComment.isDeletedByUser()) {
                                hadDeletedByUser = true;
                                continue;
                            }
                            // del cmd → add to delete set
                            if (dataBox.getObjRequest().getCmd() == ObjRq.CMD.del) {
                                deletedCmdItemKeys.add(key);
                                continue;
                            }
                            // Collected by the local comment's id, not by the upload key.
                            commentItemKeys.add(headerComment.getId());
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("TaskSendCommentsToSQLServer", "Exception!!!", e);
                        errorOccurred = true;
                    }
                }

                long totalNbrOfItems = instance.getItemsNbrForHeader(commentHeaderKey);

                // Removes the header with all its items only when every item under it was
                // confirmed deleted and the count matches. Example: 3 items, 3 confirmed
                // deletions, expected 3.
                if (totalNbrOfItems == deletedCmdItemKeys.size() && totalNbrOfItems == expectedItemCount) {
                    instance.deleteCommentHeaderAndAllItsItems(commentHeaderKey);
                } else {
                    instance.deleteCommentItems(deletedCmdItemKeys);
                    instance.syncCommentItems(commentItemKeys, "true");

                    // The header is marked synced only if every local item was accounted for,
                    // nothing was skipped or failed, and every box was confirmed. Example: 4
                    // items, expected 4, 3 synced plus 1 deleted, 4 of 4 boxes confirmed. One
                    // failed upload leaves sentKeys at 3 of 4, and the header stays unsynced.
                    if (totalNbrOfItems == commentItemKeys.size() + deletedCmdItemKeys.size()
                            && totalNbrOfItems == expectedItemCount
                            && sentKeys.size() == dataBoxes.size()
                            && !hadDeletedByUser
                            && !errorOccurred) {
                        instance.syncCommentHeader(commentHeaderKey, "true");
                    }
                }
            }
        } catch (Exception exception) {
            Logger2.logErrorWithCause("TaskSendCommentsToSQLServer", "Exception!!!", exception);
        } finally {
            // Runs on every outcome, so the semaphore and the running flag are always restored.
            if (useSemaphore) UserDb.getInstance(AGApplication.context).semaphore.release();
            if (restPushPull) AppData.getInstance().setUserPushPullViaRestRunning(false);
        }
    }

    @Override
    public final void onPreExecute() {
        try {
            // "x_12345" yields 12345. A malformed key throws here, leaving useSemaphore false and
            // sentKeys null.
            long parseLong = Long.parseLong(commentHeaderKey.split("_")[1]);
            UserDb.getInstance(AGApplication.context);
            useSemaphore = UserDb.isDayToday(parseLong);
            sentKeys = new ArrayList();
        } catch (Exception exception) {
            Logger2.logErrorWithCause("TaskSendCommentsToSQLServer", "Exception!!!", exception);
        }
    }

    @Override
    public final void onProgressUpdate(Void[] voidArr) {
    }
}
