package com.cyrotia.audioguide.ui.activities.chat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.goterl.lazysodium.interfaces.Box;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.sample.common.data.model.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.Logger2;
import app.prefs.AppPreferences;

/**
 * Base of the message screen: the room's stored messages, the shared chat file cache and the
 * room key helpers.
 */
public class ParentMessagesActivity extends ChatCommonParentActivity implements MessagesListAdapter.OnLoadMoreListener {
    private static final String TAG = "ParentMessagesActivity";

    /** Folder of the chat's media files; set by the first message screen that opens. */
    public static String cacheDir;

    /** Loads from the database in progress; new messages are shown directly only while it is 0. */
    public static final AtomicInteger loadCounter = new AtomicInteger();

    public ChatDB chatDb;
    public String roomId;
    public MessageHolders messageHolders;
    public MessagesListAdapter<Message> messagesAdapter;
    public boolean storageError;
    public boolean isInitialized;

    /**
     * Images and avatars are files in the cache folder or urls; Glide loads either. A room image
     * whose file is not in the cache folder yet is fetched and opened with the room's keys first.
     */
    public final ImageLoader imageLoader = (imageView, url, payload) -> {
        if (cacheDir != null && url != null && url.startsWith(cacheDir) && !new File(url).exists()) {
            downloadImage(imageView, url);
        } else {
            Glide.with(imageView.getContext()).load(com.cyrotia.utils.hotels.GuideServerSetting.url(url)).into(imageView);
        }
    };

    /** The media id is the file's name without its extension, as createMessage names it. */
    private void downloadImage(ImageView imageView, String path) {
        String name = new File(path).getName();
        String mediaId = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        ChatItem room = chatDb.getChatRoomById(roomId);
        HandlerThread thread = new HandlerThread(mediaId + "_downloadImage");
        thread.start();
        new Handler(thread.getLooper()).post(new ImageDownloadTask(thread, path, this, imageView, mediaId,
                room == null ? null : room.extraInfo, AppPreferences.sInstance.getStringMap("cipherKeys").get(roomId)));
    }

    /** A new box key pair: public key, then secret key, each as Base64 without line breaks. */
    public static String[] generateKeyPair() {
        Box.Native box = AGApplication.lazySodium;
        byte[] publicKey = new byte[Box.PUBLICKEYBYTES];
        byte[] secretKey = new byte[Box.SECRETKEYBYTES];
        if (box == null || !box.cryptoBoxKeypair(publicKey, secretKey)) {
            return null;
        }
        return new String[]{Base64.encodeToString(publicKey, Base64.NO_WRAP), Base64.encodeToString(secretKey, Base64.NO_WRAP)};
    }

    /** The key pair of a new room. */
    public static String[] generateCipherKeys() {
        return generateKeyPair();
    }

    /**
     * A file path for the picked content: the path itself for a file uri, otherwise a copy in the
     * cache folder under the content's display name.
     */
    public static String getFilePathFromUri(Context context, Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = UUID.randomUUID().toString();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = new File(cursor.getString(0)).getName();
            }
        }
        // the chat folder once a message screen has set it, else the cache folder (the camera video of a comment)
        File target = new File(cacheDir != null ? cacheDir : context.getCacheDir().getPath(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return target.getPath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheDir = getCacheDir().getPath() + File.separator + "chat";
        storageError = !new File(cacheDir).isDirectory() && !new File(cacheDir).mkdirs();
        chatDb = ChatDB.getInstance();
    }

    /**
     * Shows the room's stored messages: mode 0 on opening, 1 and 2 when the list asks again. The
     * database is read on a worker thread and the list is filled on the UI thread.
     */
    public void loadMessages(int mode) {
        if (roomId == null || messagesAdapter == null) {
            return;
        }
        loadCounter.incrementAndGet();
        HandlerThread thread = new HandlerThread(roomId + "_loadMessages_" + mode);
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            ArrayList<Message> messages = null;
            try {
                messages = chatDb.getMessagesByRoomId(roomId);
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
            final ArrayList<Message> loaded = messages;
            runOnUiThread(() -> {
                if (loaded != null) {
                    messagesAdapter.clear();
                    // oldest first, so the newest ends at the bottom
                    for (Message message : loaded) {
                        messagesAdapter.addToStart(message, false);
                    }
                }
                isInitialized = true;
                loadCounter.decrementAndGet();
            });
            thread.quitSafely();
        });
    }

    /** All stored messages are shown at once, so scrolling up only reloads them. */
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        if (loadCounter.get() == 0 && totalItemsCount < chatDb.getNbrOfMessagesInRoom(roomId)) {
            loadMessages(2);
        }
    }
}
