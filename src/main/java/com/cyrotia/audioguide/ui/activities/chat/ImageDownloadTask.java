/*
 * Runs on its own HandlerThread to fetch one chat media item, decrypt it and show it in an
 * ImageView. When both keys are set, run downloads the media by id and stores the ciphered bytes
 * in a cache file. It then opens them as a libsodium sealed box with the Base64 keys, writes the
 * plaintext to path and loads a Drawable from that file. The drawable is posted to the UI thread
 * only if every step worked, and the thread is quit at the end whatever the outcome.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.util.Base64;
import android.widget.ImageView;

import com.goterl.lazysodium.interfaces.Box;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;

import app.log.Logger2;
import app.prefs.AppPreferences;
import app.util2.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;

public final class ImageDownloadTask implements Runnable {
    public final String mediaId;
    public final String path;
    public final Activity activity;
    public final ImageView imageView;
    public final String publicKey;
    public final HandlerThread thread;
    public final String secretKey;

    public ImageDownloadTask(HandlerThread thread, String path, ParentMessagesActivity activity, ImageView imageView, String mediaId, String publicKey, String secretKey) {
        this.thread = thread;
        this.path = path;
        this.activity = activity;
        this.imageView = imageView;
        this.mediaId = mediaId;
        this.publicKey = publicKey;
        this.secretKey = secretKey;
    }

    @Override
    public final void run() {
        String path = this.path;
        String mediaId = this.mediaId;
        String publicKey = this.publicKey;
        File encryptedCacheFile = null;
        Drawable d = null;
        Box.Native libSodiumCrypto = AGApplication.sodium;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        if ((publicKey != null) && (secretKey != null)) {
            try {
                // The cache name uses the part after the last slash, so "/x/img.jpg" gives
                // "ciphered_img.jpg"; with no slash, or only a leading one, the whole path is
                // used.
                int fileNamePosition = path.lastIndexOf("/");
                String cacheFileNameAddon = fileNamePosition > 0 ? path.substring(fileNamePosition + 1) : path;

                URL url;
                // The chat profile id is appended to the request path when one is stored.
                if (AppPreferences.sInstance.getChatProfileId() != null) {
                    url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://api.example/rest/chat/media/" + mediaId + "/" + AppPreferences.sInstance.getChatProfileId()));
                } else {
                    url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://api.example/rest/chat/media/" + mediaId));
                }

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                String token = AppPreferences.sInstance.getTokenForChat();
                // Falls back to the hotel token when no chat token is saved.
                urlConnection.setRequestProperty("Authorization", "Bearer " + (token != null ? token : HotelInfoPreferences.getToken()));
                urlConnection.setRequestProperty("Accept", "*/*");
                urlConnection.setRequestProperty("Connection", "keep-alive");

                inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    // The media is stored encrypted; decrypt it with the sealed box keys
                    encryptedCacheFile = MiscUtils.saveStreamToFile(inputStream, ParentMessagesActivity.cacheDir, "ciphered_" + cacheFileNameAddon);
                    byte[] cipheredContent = FileUtils.readFileToByteArray(encryptedCacheFile);
                    byte[] publicKeyBytes = Base64.decode(this.publicKey, Base64.NO_WRAP);
                    byte[] secretKeyBytes = Base64.decode(secretKey, Base64.NO_WRAP);
                    // A sealed box adds SEALBYTES (48 bytes: an ephemeral public key and a MAC),
                    // so a 1048-byte download yields 1000 plaintext bytes.
                    byte[] decipheredContent = new byte[cipheredContent.length - Box.SEALBYTES];
                    // A failed open throws AssertionError, which is an Error that the catch below
                    // also takes, so nothing is written and no drawable is shown.
                    Assert.assertTrue(libSodiumCrypto.cryptoBoxSealOpen(decipheredContent, cipheredContent, cipheredContent.length, publicKeyBytes, secretKeyBytes));
                    try (FileOutputStream outputStream = new FileOutputStream(path);) {
                        outputStream.write(decipheredContent);
                    }
                    d = Drawable.createFromPath(path);
                }
            } catch (Exception | Error e) {
                Logger2.logErrorWithCause("ImageDownloader", "Exception!!!", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger2.logErrorWithCause("ImageDownloader", "On close stream", e);
                    }
                }
                if (null != encryptedCacheFile) {
                    encryptedCacheFile.delete();
                }
            }
        }

        // Views may only be changed on the UI thread, so the update goes through runOnUiThread
        // with a runnable built from this task and the drawable.
        if (d != null && activity != null && imageView != null) {
            activity.runOnUiThread(new com.squareup.picasso.s_2(7, this, d));
        }
        // The thread is ended after this single run, including when the keys are missing and
        // nothing was fetched.
        thread.quit();
    }
}
