/*
 * Downloads one encrypted chat media item by id with an HTTP GET, buffers it in a cache file,
 * opens it as a libsodium sealed box with the given Base64 key pair, and writes the plain bytes to
 * localPath. run() executes on workerThread. Mode 0 serves a CustomHolderMessagesActivity and any
 * other mode a MessagesHistoryActivity, with the same download steps but different callbacks
 * posted through uiActivity. Success posts an updater runnable, a caught Exception or Error posts
 * a dispatch runnable instead, and both paths end with cleanup and quitting workerThread.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.os.HandlerThread;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

import app.clicks.DispatchRunnable;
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

public final class MediaDownloadTask implements Runnable {

	/**
	 * Picks the branch in run(): 0 for the holder screen, any other value for the history screen.
	 */
	public final int mode;

	public final ChatCommonParentActivity chatActivity;
	public final String localPath;
	public final String mediaId;
	public final String publicKey;
	public final String secretKey;
	public final Activity uiActivity;
	public final ProgressBar progressBar;
	public final String title;
	public final View rootView;
	/**
	 * run() quits this thread when it finishes, so the thread serves this one download.
	 */
	public final HandlerThread workerThread;

	public MediaDownloadTask(
			ChatCommonParentActivity chatActivity, String localPath, String mediaId, String publicKey, String secretKey,
			Activity uiActivity, ProgressBar progressBar, String title, View rootView, HandlerThread workerThread, int mode) {
		this.mode = mode;

		// Classes
		this.chatActivity = chatActivity;

		// Values
		this.localPath = localPath;
		this.mediaId = mediaId;
		this.publicKey = publicKey;
		this.secretKey = secretKey;
		this.uiActivity = uiActivity;
		this.progressBar = progressBar;
		this.title = title;
		this.rootView = rootView;
		this.workerThread = workerThread;
	}

	@Override
	public final void run() {
		switch( mode ){
			case 0: {
				// The cast sits outside the try, so a chatActivity of another type throws
				// ClassCastException out of run() with no callback and no thread quit.
				CustomHolderMessagesActivity holderActivity = (CustomHolderMessagesActivity) chatActivity;

				File mediaTmpFile = null;
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				// Set only in the catch block; it keeps the finally block from also posting the
				// success updater.
				boolean showError = false;
				// Set once the download ran through; selects the callback mode when no error was shown
				boolean completed = false;

				try {
					// Media name is the last segment of the local path
					int lastSlash = localPath.lastIndexOf("/");
					// Example: "/data/media/img.jpg" gives "img.jpg"; a path with no slash, or
					// whose only slash is at index 0 such as "/a.jpg", is used whole.
					String mediaName = lastSlash > 0 ? localPath.substring(lastSlash + 1) : localPath;
					URL url;
					// A stored chat profile id is appended as an extra path segment after the
					// media id; the URL string goes through GuideServerSetting.url before parsing.
					if (AppPreferences.sInstance.getChatProfileId() != null) {
						url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://app-server.example/rest/chat/media/" + mediaId + "/" + AppPreferences.sInstance.getChatProfileId()));
					} else {
						url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://app-server.example/rest/chat/media/" + mediaId));
					}

					// GET media from server
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					String token = AppPreferences.sInstance.getTokenForChat();
					// Prefers the chat token and falls back to the hotel token.
					if ( token == null )
						token = HotelInfoPreferences.getToken();
					connection.setRequestProperty("Authorization", "Bearer " + token );
					connection.setRequestProperty("Accept", "*/*");
					connection.setRequestProperty("Connection", "keep-alive");
					// For an error status HttpURLConnection throws an IOException here, which
					// leads into the catch block.
					inputStream = connection.getInputStream();

					// Make other stuff like decrypt
					if ( inputStream != null ) {
						// The stream is first copied to a file in the shared cache dir, with
						// mediaName plus an underscore as the name argument; the finally block
						// deletes it.
						mediaTmpFile = MiscUtils.saveStreamToFile(inputStream, ParentMessagesActivity.cacheDir, mediaName + "_");
						if (mediaTmpFile != null) {
							byte[] encryptedMedia = FileUtils.readFileToByteArray(mediaTmpFile);
							byte[] publicKeyByteArray = Base64.decode(this.publicKey, Base64.NO_WRAP);
							byte[] privateKeyByteArray = Base64.decode(this.secretKey, Base64.NO_WRAP);
							// A sealed box adds 48 bytes (32-byte ephemeral public key plus
							// 16-byte MAC), so a 1,048-byte download gives 1,000 plain bytes; a
							// download under 48 bytes makes the size negative and throws
							// NegativeArraySizeException into the catch.
							byte[] decMessage = new byte[encryptedMedia.length - 48];

							// A failed open returns false and assertTrue throws AssertionError;
							// catching Error as well as Exception sends that into the error path.
							Assert.assertTrue(AGApplication.lazySodium.cryptoBoxSealOpen(decMessage, encryptedMedia, encryptedMedia.length, publicKeyByteArray, privateKeyByteArray));

							// Overwrites any file at localPath; try-with-resources closes the
							// stream even if write fails.
							try (FileOutputStream fos = new FileOutputStream(localPath)) {
								fos.write(decMessage);
							}
						}
					}
					completed = true;
				} catch (Exception | Error e) {
					Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e );
					showError = true;
					// The holder screen gets its error feedback on the UI thread as a dispatch
					// runnable with code 26 and the progress bar.
					this.uiActivity.runOnUiThread(new DispatchRunnable(26, holderActivity, progressBar));
				}
				finally {
					// Runs on both paths; a failed stream close is only logged, so it cannot skip
					// the callback or the thread quit below.
					if ( mediaTmpFile != null ) mediaTmpFile.delete();
					if ( connection != null ) connection.disconnect();
					if ( inputStream != null ) {
						try{ inputStream.close(); } catch (IOException e) {
							Logger2.logErrorWithCause("CustomHolderMessagesActivity", "On close stream", e );
						}
					}

					if( !showError ){
						// localPath and mediaId fill the updater's fourth and sixth String slots,
						// its messageId and subtitle parameters there.
						this.uiActivity.runOnUiThread(new CustomHolderUiUpdater(holderActivity, progressBar, title, uiActivity, localPath, rootView, mediaId, completed ? 0 : 2) );
					}

					// quitSafely lets messages already due on the looper run, then ends the
					// thread; it comes after cleanup and the UI post.
					workerThread.quitSafely();
				}
				return;
			}

			default: {
				// Same steps as mode 0, aimed at MessagesHistoryActivity; this cast is likewise
				// outside the try.
				MessagesHistoryActivity historyActivity = (MessagesHistoryActivity) chatActivity;

				File mediaTmpFile = null;
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				boolean showError = false;
				// Set once the download ran through; selects the callback mode when no error was shown
				boolean completed = false;

				try {
					// Media name is the last segment of the local path
					int lastSlash = localPath.lastIndexOf("/");
					String mediaNamel1 = lastSlash > 0 ? localPath.substring(lastSlash + 1) : localPath;
					URL urll1;
					if (AppPreferences.sInstance.getChatProfileId() != null) {
						urll1 = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://app-server.example/rest/chat/media/" + this.mediaId + "/" + AppPreferences.sInstance.getChatProfileId()));
					} else {
						urll1 = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://app-server.example/rest/chat/media/" + this.mediaId));
					}

					// GET media from server
					connection = (HttpURLConnection) urll1.openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					String tokenl1 = AppPreferences.sInstance.getTokenForChat();
					if (tokenl1 == null) {
						tokenl1 = HotelInfoPreferences.getToken();
					}
					connection.setRequestProperty("Authorization", "Bearer " + tokenl1);
					connection.setRequestProperty("Accept", "*/*");
					connection.setRequestProperty("Connection", "keep-alive");
					inputStream = connection.getInputStream();

					// Make other stuff like decrypt
					if (inputStream != null) {
						mediaTmpFile = MiscUtils.saveStreamToFile(inputStream, ParentMessagesActivity.cacheDir, mediaNamel1 + "_");
						if (mediaTmpFile != null) {
							byte[] encryptedMédia = FileUtils.readFileToByteArray(mediaTmpFile);
							byte[] publicKeyByteArrayl1 = Base64.decode(this.publicKey, Base64.NO_WRAP);
							byte[] privateKeyByteArrayl1 = Base64.decode(this.secretKey, Base64.NO_WRAP);
							byte[] decmMessagel1 = new byte[encryptedMédia.length - 48];

							Assert.assertTrue(AGApplication.lazySodium.cryptoBoxSealOpen(decmMessagel1, encryptedMédia, encryptedMédia.length, publicKeyByteArrayl1, privateKeyByteArrayl1));

							try (FileOutputStream fos = new FileOutputStream(localPath)) {
								fos.write(decmMessagel1);
							}
						}
					}
					completed = true;
				} catch (Exception | Error e) {
					Logger2.logErrorWithCause("MessagesHistoryActivity", "Exception!!!", e );
					showError = true;
					// Error feedback for the history screen uses ChatDispatchRunnable with code 3.
					this.uiActivity.runOnUiThread(new ChatDispatchRunnable(3, historyActivity, this.progressBar));
				}
				finally {
					if ( mediaTmpFile != null ) mediaTmpFile.delete();
					if ( connection != null ) connection.disconnect();
					if ( inputStream != null ) {
						try{ inputStream.close(); } catch (IOException e) {
							Logger2.logErrorWithCause("MessagesHistoryActivity", "On close stream", e );
						}
					}

					if( !showError ){
						// Success callback for the history screen, with the same argument order as
						// mode 0.
						this.uiActivity.runOnUiThread(new MessagesHistoryUiUpdater(historyActivity, this.progressBar, this.title, this.uiActivity, this.localPath, this.rootView, this.mediaId, completed ? 0 : 2));
					}

					workerThread.quitSafely();
				}
				return;
			}
		}
	}

}
