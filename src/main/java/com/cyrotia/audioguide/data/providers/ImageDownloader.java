/*
 * Downloads one remote image on a background HandlerThread, decodes it into a Drawable and hands
 * it to the UI thread for an ImageSwitcher or ImageView. run calls downloadImage, which tries the
 * resource's resolved URL first and then a URL built from a temp name; each attempt logs and
 * absorbs its own errors, and null means neither produced an image. With no downloaded and no
 * substitute drawable, run may report the URL as missing and hides a visible view. run always ends
 * by quitting the handler thread, so each instance serves a single download.
 */
package com.cyrotia.audioguide.data.providers;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;

import app.image.ImageResource;
import app.log.Logger2;
import app.util2.MiscUtils;

import com.cyrotia.audioguide.data.AppData;

import environment.NetworkUtils;

import java.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import com.caverock.androidsvg.SVGParseException;

public class ImageDownloader implements Runnable {

    private static final String TAG = "ImageDownloader";

    /**
     * Quit at the end of run, so the thread cannot be reused for another download.
     */
    private final HandlerThread handlerThread;
    private final ImageResource remoteImageInfo;
    private final Activity activity;
    /**
     * When true the bytes are saved under RESTImageCache and decoded from that file; when false
     * they are decoded straight from the network stream.
     */
    private final boolean saveInREST;
    /**
     * Fallback shown when the download yields nothing; only the five-argument constructor sets it,
     * otherwise it stays null.
     */
    private Drawable substDrawable;

    /**
     * Without a substitute drawable, a failed download leaves the target view's image untouched.
     */
    public ImageDownloader(HandlerThread handlerThread, ImageResource imageResource, Activity activity, boolean saveInREST) {
        this.handlerThread = handlerThread;
        this.remoteImageInfo = imageResource;
        this.activity = activity;
        this.saveInREST = saveInREST;
    }

    public ImageDownloader(HandlerThread handlerThread, ImageResource imageResource, Activity activity, boolean saveInREST, Drawable substitutionDrawable) {
        this.handlerThread = handlerThread;
        this.remoteImageInfo = imageResource;
        this.activity = activity;
        this.saveInREST = saveInREST;
        this.substDrawable = substitutionDrawable;
    }

    private Drawable downloadImage(ImageResource imageResource) {

        Objects.toString(imageResource);

        try {
            // The resolved URL is passed through GuideServerSetting.url first; a malformed result
            // lands in the MalformedURLException handler and falls through to the temp-name
            // attempt.
            URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(imageResource.resolveUrl()));

            InputStream inputStream = url.openStream();
            if (inputStream != null) {
                try {
                Drawable drawable;
                if (!this.saveInREST) {

                    drawable = MiscUtils.loadDrawable(imageResource.resourceName, inputStream, 0, 0);

                } else {

                    // Store files in REST cache.
                    String fileName = imageResource.resourceName;
                    // Cache folder sits under the data directory, for example
                    // <dataDir>/RESTImageCache/a.png.
                    String filePath = NetworkUtils.getDataDirectory() + File.separator + "RESTImageCache";

                    // Keep only the part after the last slash as the cached file name
                    int lastSlash = fileName.lastIndexOf("/");
                    // The check is greater than zero, so "img/a.png" becomes "a.png" while
                    // "/a.png", whose only slash is at index 0, keeps its slash.
                    if (lastSlash > 0) {
                        fileName = fileName.substring(lastSlash + 1);
                    }

                    // Stays null if saveStreamToFile returns null; that null is returned below
                    // without trying the temp name.
                    drawable = null;
                    File file = MiscUtils.saveStreamToFile(inputStream, filePath, fileName);
                    if (file != null) {
                        // The network stream was consumed by the save, so the drawable is decoded
                        // from the written file instead.
                        FileInputStream fileInputStream = new FileInputStream(file);
                        try {
                            drawable = MiscUtils.loadDrawable(imageResource.resourceName, fileInputStream, 0, 0);
                        } finally {
                            try {
                                fileInputStream.close();
                            }
                            catch (IOException e) {
                                Logger2.logErrorWithCause(TAG, "On close file stream", e);
                            }
                        }
                    }
                }

                // Returns even a null drawable; the temp-name attempt runs only when an exception
                // leaves this block or openStream returned null.
                return drawable;
                } finally {
                    // Runs after the return value is computed, so the network stream is closed on
                    // success and on failure.
                    try {
                        inputStream.close();
                    }
                    catch (IOException e) {
                        Logger2.logErrorWithCause(TAG, "On close stream", e);
                    }
                }
            }
        }
        catch (MalformedURLException e) {
            Logger2.logErrorWithCause(TAG, "Invalid URL format", e);
        }
        catch (FileNotFoundException e) {
            // Caught before IOException because it is a subclass; a missing HTTP resource surfaces
            // from openStream this way.
            Logger2.logErrorWithCause(TAG, "File not found on URL " + imageResource.resolveUrl(), e);
        }
        catch (IOException e) {
            Logger2.logErrorWithCause(TAG, "Failed to open stream on URL " + imageResource.resourceName, e);
        }
        catch (SVGParseException e) {
            // A decode failure from loadDrawable also counts as a failed first attempt and falls
            // through to the temp name.
            Logger2.logErrorWithCause(TAG, "Not an SVG file", e);
        }

        // Second attempt: the resource name is mapped to a temp name and fetched from a fixed base
        // URL, decoded directly without the REST cache.
        String tempName = RemoteUrlAccessProvider.getTempName(imageResource.resourceName);
        // Try by tempName
        try {
            URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://content.example/pub/" + tempName));

            InputStream inputStream = url.openStream();
            if (inputStream != null) {

                try {
                return MiscUtils.loadDrawable(imageResource.resourceName, inputStream, 0, 0);
                } finally {
                    try {
                        inputStream.close();
                    }
                    catch (IOException e) {
                        Logger2.logErrorWithCause(TAG, "On close stream 2", e);
                    }
                }
            }
        }
        catch (MalformedURLException e) {
            Logger2.logErrorWithCause(TAG, "Invalid URL format", e);
        }
        catch (FileNotFoundException e) {
            Logger2.logErrorWithCause(TAG, "File not found on URL https://content.example/pub/" + tempName, e);
        }
        catch (IOException e) {
            Logger2.logErrorWithCause(TAG, "Failed to open stream on URL " + tempName, e);
        }
        catch (SVGParseException e) {
            Logger2.logErrorWithCause(TAG, "Not an SVG file", e);
        }
        // Reached only when both attempts failed or produced no stream.
        return null;
    }

    @Override
    public void run() {

        // Runs on the handler thread, so the network work stays off the UI thread.
        final Drawable drawable = downloadImage(remoteImageInfo);
        Objects.toString(remoteImageInfo);
        Objects.toString(drawable);

        // Either a downloaded image or a substitute is enough to update the UI; only when both are
        // missing does the failure branch run.
        if (drawable != null || substDrawable != null) {

            // With no activity nothing is shown, but the thread is still quit below.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(remoteImageInfo != null) {
                            try {
                                // A downloaded drawable takes priority over the substitute.
                                Drawable d = drawable != null? drawable : substDrawable;
                                if (d != null) {
                                    // An ImageSwitcher target also gets a caption and has its
                                    // container revealed; otherwise the image goes to imageView
                                    // alone.
                                    if (remoteImageInfo.imageSwitcher != null) {

                                        // Support for ImageSwitcher.
                                        remoteImageInfo.imageSwitcher.setImageDrawable(d);

                                        if (remoteImageInfo.textView != null) {
                                            // The whole caption is underlined, from index 0 to its
                                            // length.
                                            SpannableString spannableString = new SpannableString(remoteImageInfo.caption);
                                            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                            remoteImageInfo.textView.setText(spannableString);

                                            // A positive alpha is applied as the caption's text
                                            // size; zero or negative leaves the size unchanged.
                                            if(remoteImageInfo.alpha > 0.0f) {
                                                remoteImageInfo.textView.setTextSize(remoteImageInfo.alpha);
                                            }
                                        }

                                        View view = remoteImageInfo.view;
                                        // Reveals a container hidden by an earlier failed load,
                                        // for example one set to GONE by the failure branch below.
                                        if (view != null && view.getVisibility() == View.GONE) {
                                            view.setVisibility(View.VISIBLE);
                                            view.invalidate();
                                        }

                                    } else {
                                        remoteImageInfo.imageView.setImageDrawable(d);
                                    }
                                } else {

                                    if (remoteImageInfo.imageSwitcher != null) {
                                        // Support for ImageSwitcher.
                                        remoteImageInfo.imageSwitcher.setImageDrawable(substDrawable);

                                        if (remoteImageInfo.textView != null) {
                                            SpannableString spannableString = new SpannableString(remoteImageInfo.caption);
                                            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                            remoteImageInfo.textView.setText(spannableString);

                                            if(remoteImageInfo.alpha > 0.0f) {
                                                remoteImageInfo.textView.setTextSize(remoteImageInfo.alpha);
                                            }
                                        }

                                        View view = remoteImageInfo.view;
                                        if (view != null && view.getVisibility() == View.GONE) {
                                            view.setVisibility(View.VISIBLE);
                                            view.invalidate();
                                        }

                                    } else {
                                        remoteImageInfo.imageView.setImageDrawable(substDrawable);
                                    }
                                }
                            } catch (Exception e) {
                                // Catches any UI update error so the runnable posted to the UI
                                // thread cannot crash the app.
                                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                            }
                        }
                    }
                });
            }
        } else {
            // Missing images are reported only for plain ImageView targets, not for ImageSwitcher
            // ones.
            if(remoteImageInfo.imageSwitcher == null) {
                AppData.reportUrlNotFoundOnServer( remoteImageInfo.resolveUrl() );
            }
            View view = remoteImageInfo.view;
            // Visibility is read on the handler thread, but the change is posted to the UI thread;
            // with no activity the view keeps its state.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                view.setVisibility(View.GONE);
                                view.invalidate();
                            } catch (Exception e) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                            }
                        }
                    });
                }
            }
        }

        // Clean resources
        handlerThread.quit();
    }
}
