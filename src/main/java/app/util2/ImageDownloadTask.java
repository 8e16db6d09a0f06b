/*
 * Loads an image for an ImageResource on a background thread and hands it to a view on the main
 * thread. doInBackground picks a path from the request flags. With caching disabled, it saves the
 * download to a file and decodes that file; this goes through downloadBitmap when fadeEnabled is
 * set, and otherwise through the media path with a retry on the fixed media server. With caching
 * enabled, it decodes the HTTP stream directly and falls back to a media URL looked up in the app
 * data container. onPostExecute then sets the drawable on the ImageView or the layout, stores it
 * in extras, refreshes map markers and drops its references to the request and its views.
 */
package app.util2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import app.image.ImageResource;

import java.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;


import app.log.Logger2;

import com.caverock.androidsvg.SVGParseException;

import util.StringUtils;

import app.transport.CountryInfo;

public final class ImageDownloadTask extends AsyncTask {
    /**
     * Set when the direct download loads nothing and the request's existing drawable becomes the
     * result. onPostExecute then tags the ImageView with 404 instead of marking it loaded.
     */
    public boolean pokeballUsed;
    /**
     * The request being served. doInBackground sets it, and onPostExecute reads it and clears it,
     * so a task instance serves one request.
     */
    public ImageResource request = null;

    /**
     * Downloads the image into the local REST image cache and decodes it from that file. With z
     * true the resolved URL is used as it is; with z false every "https" in it is replaced with
     * "http" first. Returns null when the file cannot be saved.
     */
    public static BitmapDrawable downloadBitmap(ImageResource imageResource, boolean z) throws IOException, SVGParseException {
        InputStream openStream = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(z ? imageResource.resolveUrl() : imageResource.resolveUrl().replace("https", "http"))).openStream();
        String str = imageResource.resourceName;
        int lastIndexOf = str.lastIndexOf("/");
        StringBuilder sb = new StringBuilder();
        sb.append(NetworkUtils.getStorageRoot());
        StringUtils.appendAll(sb, File.separator, "RESTImageCache", File.separator);
        // The directory part of resourceName goes under the cache root and its last segment
        // becomes the file name. For example, "a/b/c.png" is saved as RESTImageCache/a/b/c.png. A
        // name with no slash, or whose only slash is at index 0, is used whole as both the
        // subdirectory and the file name.
        String str3 = sb.append(lastIndexOf > 0 ? str.substring(0, lastIndexOf) : str).toString();
        String substring = lastIndexOf > 0 ? str.substring(lastIndexOf + 1) : str;
        // An empty resourceName would give an empty file name. In that case, if resolvedUrl is
        // set, the cache root itself is used as the directory and the last segment of resolvedUrl
        // as the file name.
        if (str.isEmpty()) {
            String str4 = imageResource.resolvedUrl;
            if (str4 != null) {
                str3 = NetworkUtils.getStorageRoot() + File.separator + "RESTImageCache";
                substring = str4.substring(str4.lastIndexOf("/") + 1);
            }
        }
        File saveStreamToFile = MiscUtils.saveStreamToFile(openStream, str3, substring);
        // The network stream is closed after saving, whether or not the save succeeded. A failure
        // to close is only logged.
        if (openStream != null) {
            try {
                openStream.close();
            } catch (IOException e2) {
                Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!!! On close stream", e2);
            }
        }
        if (saveStreamToFile == null) {
            Logger2.logError("ImgDowAsyncTask", "Exception!!! Failed to create file " + str3 + File.separator + substring);
            return null;
        }
        // try-with-resources closes the saved file after decoding. IO and SVG parse errors from
        // loadDrawable propagate to the caller.
        try (FileInputStream input = new FileInputStream(saveStreamToFile)) {
            return MiscUtils.loadDrawable(str, input, 0, 0);
        }
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        // AsyncTask passes the execute arguments as an array, and only its first ImageResource is
        // used. The request is kept for onPostExecute.
        ImageResource imageResource = ((ImageResource[]) objArr)[0];
        this.request = imageResource;
        boolean z = imageResource.cacheDisabled;
        // drawable starts as the request's existing drawable. The direct-download branch returns
        // it unchanged when nothing new loads.
        Drawable drawable = imageResource.drawable;
        String str = imageResource.resourceName;

        if (z) {
            // With fadeEnabled, the URL is passed to downloadBitmap unchanged. Any failure falls
            // through to the null result below.
            if (imageResource.fadeEnabled) {
                try {
                    return downloadBitmap(imageResource, true);
                } catch (Exception e2) {
                    Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!!!", e2);
                }
            } else {
                Objects.toString(this.request);
                try {
                    // First attempt: fetch the resolved URL and save it under the media path for
                    // resourceName. The file name is the last segment of the name, or the whole
                    // name when it has no slash after index 0.
                    InputStream openStream = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(this.request.resolveUrl())).openStream();
                    String mediaPath = RemoteUrlAccessProvider.getMediaPath(str);
                    int lastIndexOf = str.lastIndexOf("/");
                    String fileName = str;
                    if (lastIndexOf > 0) {
                        fileName = str.substring(lastIndexOf + 1);
                    }
                    File saveStreamToFile = MiscUtils.saveStreamToFile(openStream, mediaPath, fileName);
                    if (openStream != null) {
                        try {
                            openStream.close();
                        } catch (IOException e3) {
                            Logger2.logErrorWithCause("ImgDowAsyncTask", "On close stream", e3);
                        }
                    }
                    // A failed save is only logged, so the second attempt below still runs. The
                    // same happens after any exception from opening, saving or decoding.
                    if (saveStreamToFile == null) {
                        Logger2.logError("ImgDowAsyncTask", "Failed to create file " + mediaPath + File.separator + fileName);
                    } else {
                        try (FileInputStream input = new FileInputStream(saveStreamToFile)) {
                            return MiscUtils.loadDrawable(str, input, 0, 0);
                        }
                    }
                } catch (Exception e4) {
                    Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!", e4);
                }
                // Second attempt: fetch the temp name from the fixed media server and save it,
                // under that temp name, in the same media path.
                String tempName = RemoteUrlAccessProvider.getTempName(str);
                try {
                    InputStream openStream2 = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub/" + tempName)).openStream();
                    String mediaPath2 = RemoteUrlAccessProvider.getMediaPath(str);
                    File saveStreamToFile2 = MiscUtils.saveStreamToFile(openStream2, mediaPath2, tempName);
                    if (openStream2 != null) {
                        try {
                            openStream2.close();
                        } catch (IOException e5) {
                            Logger2.logErrorWithCause("ImgDowAsyncTask", "On close stream 2", e5);
                        }
                    }
                    if (saveStreamToFile2 == null) {
                        Logger2.logError("ImgDowAsyncTask", "Failed to create file " + mediaPath2 + File.separator + tempName);
                    } else {
                        try (FileInputStream input2 = new FileInputStream(saveStreamToFile2)) {
                            return MiscUtils.loadDrawable(str, input2, 0, 0);
                        }
                    }
                } catch (Exception e6) {
                    Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!", e6);
                }
            }
            // Every failure in the cache-disabled branch ends here. That branch never returns the
            // request's existing drawable.
            drawable = null;
        } else {
            InputStream inputStream2 = null;
            HttpURLConnection httpURLConnection = null;
            // set when the direct download gives no stream or fails with anything but a timeout
            boolean useFallback = false;
            try {
                // Direct path: 10 s connect and 15 s read timeouts, and the image is decoded
                // straight from the response without saving a file.
                httpURLConnection = (HttpURLConnection) new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(imageResource.resolveUrl())).openConnection();
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(15000);
                inputStream2 = httpURLConnection.getInputStream();
                if (inputStream2 != null) {
                    drawable = MiscUtils.loadDrawable(str, inputStream2, 0, 0);
                } else {
                    useFallback = true;
                }
            } catch (SocketTimeoutException | ConnectException e8) {
                Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!!!", e8);
                if (drawable != null) {
                    this.pokeballUsed = true;
                }
            } catch (Exception unused2) {
                useFallback = true;
            } finally {
                // The stream and connection are released here, before the fallback assigns new
                // ones to the same variables.
                if (inputStream2 != null) {
                    try {
                        inputStream2.close();
                    } catch (Exception e9) {
                        Logger2.logErrorWithCause("ImgDowAsyncTask", "On close stream", e9);
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            if (useFallback) {
                boolean loaded = false;
                try {
                    String resolveUrl = imageResource.resolveUrl();
                    // Fallback key: the last segment of the resolved URL. A cityMediaUrls entry
                    // overrides a hotelMediaUrls one, and the key is appended to the mapped value.
                    // For example, key "x.jpg" with value "p/" fetches "p/x.jpg" from the fixed
                    // media server.
                    String substring = resolveUrl.substring(resolveUrl.lastIndexOf("/") + 1);
                    AppDataContainer container = AppData.getInstance().getContainer();
                    if (container != null) {
                        String str2 = (container.hotelMediaUrls == null || !container.hotelMediaUrls.containsKey(substring)) ? null : container.hotelMediaUrls.get(substring) + substring;
                        if (container.cityMediaUrls != null && container.cityMediaUrls.containsKey(substring)) {
                            str2 = container.cityMediaUrls.get(substring) + substring;
                        }
                        // With no container or no matching key, nothing is fetched and loaded
                        // stays false.
                        if (str2 != null) {
                            httpURLConnection = (HttpURLConnection) new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub/".concat(str2))).openConnection();
                            // Shorter timeouts than the direct attempt: 5 s to connect and 10 s to
                            // read.
                            httpURLConnection.setConnectTimeout(5000);
                            httpURLConnection.setReadTimeout(10000);
                            inputStream2 = httpURLConnection.getInputStream();
                            if (inputStream2 != null) {
                                drawable = MiscUtils.loadDrawable(str, inputStream2, 0, 0);
                                loaded = true;
                            }
                        }
                    }
                } catch (Exception e17) {
                    Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!!!", e17);
                } finally {
                    if (inputStream2 != null) {
                        try {
                            inputStream2.close();
                        } catch (Exception e18) {
                            Logger2.logErrorWithCause("ImgDowAsyncTask", "On close stream", e18);
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                // the fallback failed: keep the placeholder drawable and remember that it is shown
                if (!loaded && drawable != null) {
                    this.pokeballUsed = true;
                }
            }
        }
        // Reaches onPostExecute on the main thread, where null means no image.
        return drawable;
    }

    @Override
    public final void onPostExecute(Object obj) {
        Drawable drawable = (Drawable) obj;
        Objects.toString(drawable);
        if (drawable != null) {
            ImageResource imageResource = this.request;
            ImageView imageView = imageResource.imageView;
            if (imageView != null) {
                // With no resolvedUrl, or once the request is marked loaded, the drawable becomes
                // the ImageView's image. Otherwise it becomes the background, and the view height
                // is rescaled to match the drawable's aspect ratio.
                if (imageResource.resolvedUrl == null || imageResource.loaded) {
                    imageView.setImageDrawable(drawable);
                    // A placeholder result is tagged 404. A newly loaded one is tagged "loaded"
                    // under the load_image_number key, but only when the view already carries a
                    // plain tag.
                    if (this.pokeballUsed) {
                        try {
                            imageView.setTag(Integer.valueOf(404));
                        } catch (Exception e2) {
                            Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!", e2);
                        }
                    } else if (imageView.getTag() != null) {
                        try {
                            imageView.setTag(R.integer.load_image_number, "loaded");
                        } catch (Exception e3) {
                            Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!", e3);
                        }
                    }
                    imageView.invalidate();
                } else {
                    imageView.setBackground(drawable);
                    // The height is the intrinsic height divided by the intrinsic width, times the
                    // view's current width. For example, a 400×300 drawable on a 1000-pixel-wide
                    // view gives 300/400×1000 = 750.
                    this.request.imageView.getLayoutParams().height = (int) (((float) drawable.getIntrinsicHeight()) / ((float) drawable.getIntrinsicWidth()) * ((float) this.request.imageView.getWidth()));
                }
                ImageResource imageResource2 = this.request;
                // When an extras map is present, the drawable is stored in it under the last
                // segment of resourceName, or the whole name when it has no slash after index 0.
                if (imageResource2.extras != null) {
                    String str = imageResource2.resourceName;
                    int lastIndexOf = str.lastIndexOf("/");
                    if (lastIndexOf > 0) {
                        str = this.request.resourceName.substring(lastIndexOf + 1);
                    }
                    this.request.extras.put(str, drawable);
                }
                ImageResource imageResource3 = this.request;
                ChooseDestinationMapView chooseDestinationMapView = imageResource3.mapView;
                // Markers are refreshed only for fade-enabled requests that have a map view. The
                // city marker is used when a city is set, and otherwise the country marker from
                // callback.
                if (chooseDestinationMapView != null && imageResource3.fadeEnabled) {
                    City city = imageResource3.city;
                    if (city == null) {
                        CountryInfo countryInfo = imageResource3.callback;
                        if (countryInfo != null) {
                            chooseDestinationMapView.updateCountryMarker(countryInfo);
                        }
                    } else {
                        chooseDestinationMapView.updateCityMarker(city);
                    }
                }
            } else {
                // Without an ImageView, the drawable becomes linearLayout's background, with the
                // same marker refresh but no extras entry. When neither view is set, the result is
                // dropped.
                View linearLayout = imageResource.linearLayout;
                if (linearLayout != null) {
                    linearLayout.setBackground(drawable);
                    ImageResource imageResource4 = this.request;
                    ChooseDestinationMapView chooseDestinationMapView2 = imageResource4.mapView;
                    if (chooseDestinationMapView2 != null && imageResource4.fadeEnabled) {
                        City city2 = imageResource4.city;
                        if (city2 == null) {
                            CountryInfo countryInfo2 = imageResource4.callback;
                            if (countryInfo2 != null) {
                                chooseDestinationMapView2.updateCountryMarker(countryInfo2);
                            }
                        } else {
                            chooseDestinationMapView2.updateCityMarker(city2);
                        }
                    }
                }
            }
        } else {
            // A null result is tracked as a FileNotFound event carrying the resolved URL. An
            // ImageView with no resolvedUrl gets the "exception" marker if it already has a plain
            // tag, and is redrawn.
            HashMap hashMap = new HashMap();
            hashMap.put("FileNotFound", this.request.resolveUrl());
            AGActionBarActivity.trackEvent(hashMap);
            ImageResource imageResource5 = this.request;
            ImageView imageView2 = imageResource5.imageView;
            if (imageView2 != null && imageResource5.resolvedUrl == null) {
                if (imageView2.getTag() != null) {
                    try {
                        this.request.imageView.setTag(R.integer.load_image_number, "exception");
                    } catch (Exception e4) {
                        Logger2.logErrorWithCause("ImgDowAsyncTask", "Exception!", e4);
                    }
                }
                this.request.imageView.invalidate();
            }
        }
        // Runs after every outcome and assumes request is still set. Afterwards the task and the
        // request hold no views.
        ImageResource imageResource6 = this.request;
        imageResource6.imageView = null;
        imageResource6.linearLayout = null;
        this.request = null;
    }
}
