/*
 * Acts as one small callback object that plays several roles, each time working through the
 * untyped `target` field and the `flag` field. Static helpers fetch an image drawable for an
 * ImageResource: they try a primary URL first, then cached copies or alternative media URLs. A CSS
 * parser and selector matcher for SVG `<style>` content build a RuleList sorted by specificity and
 * test selector chains against a stack of ancestor elements. Instance callbacks handle toolbar
 * menus, a task-state listener, an HTTP response for a services list, pooled-resource recycling,
 * vibration and spoken lead-ins before a POI. Each callback casts `target` to the type its role
 * needs, so it works only on an instance set up for that role.
 */
package app.media;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import androidx.activity.i_2;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import appbar.ToolbarMenuHost;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.ServiceData;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.json.AppDataContainer;

import controls.StateController;

import css.RuleList;

import app.util2.MiscUtils;

import java.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import listeners.TaskListener;

import app.audio.SpeechCallback;
import app.audio2.PoiPlayer;
import app.log.Logger2;

import app.image.ImageResource;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.f_2;

import org.xml.sax.SAXException;

import resources.PooledResource;
import resources.RecycleCallback;

import app.ui.CommonServicesFragment;

import app.prefs.AppPreferences;

import storage.StoragePaths;

import svg.AttributeCondition;
import svg.CombinatorKind;
import svg.CssScanner;
import svg.GroupElement;
import svg.MatchOperator;
import svg.MediaKind;
import svg.SelectorChain;
import svg.SelectorPart;
import svg.StyleProperties;
import svg.StyleRule;
import svg.StyledElement;
import svg.SvgDocumentParser;
import com.caverock.androidsvg.SVGParseException;
import svg.SvgNode;

import text.CharTests;

/**
 * Each instance is built for one role, and `target` must already hold the object that role's
 * callbacks cast it to. Calling a callback meant for another role fails with a ClassCastException.
 */
public final class MediaTask implements MenuPresenter.Callback, TaskListener, f_2, SpeechCallback {

    public static volatile MediaTask instance;
    // Handler, menu host, fragment, media type, vibrator or text, depending on how the task was created
    public Object target;
    public boolean flag = false;

    /**
     * For any mode except 7, target becomes a main-looper Handler driven by RecycleCallback, which
     * recycle() posts deferred work to. Mode 7 leaves target null, so the caller must set it.
     */
    public MediaTask(int mode) {
        if (mode != 7) {
            this.target = new Handler(Looper.getMainLooper(), new RecycleCallback());
        }
    }

    /**
     * Three routes lead to a result. With caching disabled, the image is saved to disk and decoded
     * from that file, or null comes back. Otherwise the resolved URL is read straight into a
     * drawable. If that fails with a timeout or a refused connection, the drawable already on the
     * resource is returned as it is. Any other failure leads to a lookup of the file name in the
     * hotel and city media maps and a fetch from the public media host. Whenever the old drawable
     * stands in for a fresh one, the task's flag is set to true.
     */
    public static Drawable loadDrawable(MediaTask downloadMedia, ImageResource hotelMedia) {
        downloadMedia.getClass();
        Drawable drawable = hotelMedia.drawable;
        String link = hotelMedia.resourceName;

        // Every attempt in this branch writes the image to a file first, and a failure at every
        // step ends in a null return.
        if (hotelMedia.cacheDisabled) {
            if (hotelMedia.fadeEnabled) {
                // With fading enabled, downloadToCache() does all the work over HTTPS and stores
                // the file under the REST image cache.
                try {
                    // Any error, an SSL handshake failure included, reaches the catch below, and
                    // the method then returns null.
                    return downloadToCache(hotelMedia, true);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("ImgDowInThread", "Exception!!!", e);
                }
            } else {
                Objects.toString(hotelMedia);
                InputStream inputStream = null;
                try {
                    inputStream = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(hotelMedia.resolveUrl())).openStream();
                    String mediaPath = RemoteUrlAccessProvider.getMediaPath(link);
                    // The local file name is the last path segment of resourceName: "poi/7/a.png"
                    // gives "a.png". A name with no slash, or only a leading one such as "/a.png",
                    // is kept whole because the index test is > 0.
                    int lastIndexOf = link.lastIndexOf("/");
                    String substring = lastIndexOf > 0 ? link.substring(lastIndexOf + 1) : link;

                    // The image is decoded from the saved file, not from the network stream, so a
                    // readable copy stays on disk under the media path. A null result means the
                    // file could not be created; control then goes on to the second attempt.
                    File filePath = MiscUtils.saveStreamToFile(inputStream, mediaPath, substring);
                    if (filePath != null) {
                        FileInputStream fileStream = new FileInputStream(filePath);
                        BitmapDrawable bitmapDrawable;
                        try {
                            // The finally block closes the file stream even when decoding throws.
                            // The exception then reaches the outer catch and the temp-name
                            // attempt.
                            bitmapDrawable = MiscUtils.loadDrawable(link, fileStream, 0, 0);
                        } finally {
                            fileStream.close();
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                Logger2.logErrorWithCause("ImgDowInThread", "On close stream", e);
                            }
                        }
                        return bitmapDrawable;
                    }
                    // Only reached when saveStreamToFile() gave null; the second attempt below
                    // still runs after this log.
                    Logger2.logError("ImgDowInThread", "Failed to create file " + mediaPath + File.separator + substring);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("ImgDowInThread", "Exception!", e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger2.logErrorWithCause("ImgDowInThread", "On close stream", e);
                        }
                    }
                }

                // second attempt under the temporary name on the public media host
                String tempName = RemoteUrlAccessProvider.getTempName(link);
                try {
                    // The temporary name serves both as the path on the public media host and as
                    // the local file name inside the same media directory.
                    inputStream = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub/" + tempName)).openStream();
                    String mediaPath = RemoteUrlAccessProvider.getMediaPath(link);
                    File filePath = MiscUtils.saveStreamToFile(inputStream, mediaPath, tempName);
                    if (filePath != null) {
                        FileInputStream fileStream = new FileInputStream(filePath);
                        BitmapDrawable bitmapDrawable;
                        try {
                            bitmapDrawable = MiscUtils.loadDrawable(link, fileStream, 0, 0);
                        } finally {
                            fileStream.close();
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                Logger2.logErrorWithCause("ImgDowInThread", "On close stream 2", e);
                            }
                        }
                        return bitmapDrawable;
                    }
                    Logger2.logError("ImgDowInThread", "Failed to create file " + mediaPath + File.separator + tempName);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("ImgDowInThread", "Exception!", e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger2.logErrorWithCause("ImgDowInThread", "On close stream 2", e);
                        }
                    }
                }
            }
            // Reached only when neither attempt produced a drawable.
            return null;
        }

        // Caching enabled: the image is decoded straight from the connection, with no file
        // written.
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        // Records that the primary URL was decoded, so the hotel/city fallback is skipped and the
        // connection is known to be open.
        boolean decoded = false;
        try {
            httpURLConnection = (HttpURLConnection) new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(hotelMedia.resolveUrl())).openConnection();
            // Connect and read timeouts of 10 s and 15 s; the fallback request below uses shorter
            // ones.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(15000);
            inputStream = httpURLConnection.getInputStream();
            if (inputStream != null) {
                drawable = MiscUtils.loadDrawable(link, inputStream, 0, 0);
                decoded = true;
            }
        } catch (SocketTimeoutException | ConnectException e) {
            // A timeout or refused connection counts as the network being unreachable, so no
            // fallback URL is tried. The method returns the drawable the resource held before,
            // which may be null, and flags it as stale when it exists.
            Logger2.logErrorWithCause("ImgDowInThread", "Exception!!!", e);
            if (drawable != null) {
                downloadMedia.flag = true;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    Logger2.logErrorWithCause("ImgDowInThread", "On close stream", closeError);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return drawable;
        } catch (Exception e) {
            // any other failure falls back to the hotel and city media URLs below
        } catch (Throwable th) {
            // Errors that are not Exceptions close the stream and connection and are then rethrown
            // to the caller.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    Logger2.logErrorWithCause("ImgDowInThread", "On close stream", closeError);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                Logger2.logErrorWithCause("ImgDowInThread", "On close stream", e);
            }
        }
        // The primary download worked, so httpURLConnection is non-null here and the fresh
        // drawable is returned.
        if (decoded) {
            httpURLConnection.disconnect();
            return drawable;
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }

        try {
            String url = hotelMedia.resolveUrl();
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            AppDataContainer container = AppData.getInstance().getContainer();
            String mediaUrl = null;
            if (container != null) {
                Map<String, String> hotelMediaUrls = container.hotelMediaUrls;
                // The map value is put in front of the file name: a value "v/" with "y.jpg" gives
                // "v/y.jpg".
                if (hotelMediaUrls != null && hotelMediaUrls.containsKey(fileName)) {
                    mediaUrl = container.hotelMediaUrls.get(fileName) + fileName;
                }
                Map<String, String> cityMediaUrls = container.cityMediaUrls;
                // The city map is checked after the hotel map, so when both hold the file name the
                // city entry wins.
                if (cityMediaUrls != null && cityMediaUrls.containsKey(fileName)) {
                    mediaUrl = container.cityMediaUrls.get(fileName) + fileName;
                }
            }
            // No known alternative URL: the resource's existing drawable, if any, is returned and
            // flagged as stale.
            if (mediaUrl == null) {
                if (drawable != null) {
                    downloadMedia.flag = true;
                }
            } else {
                // The mapped path is joined to the public media host prefix and fetched with 5 s
                // connect and 10 s read timeouts.
                httpURLConnection = (HttpURLConnection) new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub/".concat(mediaUrl))).openConnection();
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(10000);
                inputStream = httpURLConnection.getInputStream();
                if (inputStream != null) {
                    drawable = MiscUtils.loadDrawable(link, inputStream, 0, 0);
                } else if (drawable != null) {
                    downloadMedia.flag = true;
                }
            }
        } catch (Exception e) {
            // Any failure of the fallback request keeps the previous drawable and flags it. Unlike
            // the primary request, timeouts here do not return early.
            Logger2.logErrorWithCause("ImgDowInThread", "Exception!!!", e);
            if (drawable != null) {
                downloadMedia.flag = true;
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    Logger2.logErrorWithCause("ImgDowInThread", "On close stream", closeError);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }
        // Stream and connection are released in every non-throwing path before returning.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                Logger2.logErrorWithCause("ImgDowInThread", "On close stream", e);
            }
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        // May be null when the resource had no drawable and every download failed.
        return drawable;
    }

    /**
     * Downloads the image, stores it under cacheRoot/RESTImageCache, then decodes it from the
     * stored file. IO and SVG parse errors reach the caller. A null return means the file could
     * not be created.
     */
    public static BitmapDrawable downloadToCache(ImageResource media, boolean useHttps) throws IOException, SVGParseException {
        String url = media.resolveUrl();
        if (!useHttps) {
            url = url.replace("https", "http");
        }
        InputStream inputStream = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(url)).openStream();
        String path = media.resourceName;
        int lastIndexOf = path.lastIndexOf("/");
        StringBuilder builder = new StringBuilder();
        builder.append(StoragePaths.cacheRoot());
        builder.append(File.separator);
        builder.append("RESTImageCache");
        builder.append(File.separator);
        // The directory part of resourceName becomes a subfolder: "poi/12/a.png" is stored as
        // RESTImageCache/poi/12 with the file "a.png". A name with no inner slash such as "a.png"
        // is used both as the subfolder and as the file name.
        builder.append(lastIndexOf > 0 ? path.substring(0, lastIndexOf) : path);
        String directory = builder.toString();
        String fileName = lastIndexOf > 0 ? path.substring(lastIndexOf + 1) : path;
        String sourceUrl;
        // An empty resourceName falls back to the already resolved URL's last segment, stored
        // directly in RESTImageCache.
        if (path.isEmpty() && (sourceUrl = media.resolvedUrl) != null) {
            directory = StoragePaths.cacheRoot() + File.separator + "RESTImageCache";
            fileName = sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1);
        }
        File file = MiscUtils.saveStreamToFile(inputStream, directory, fileName);
        // The network stream is closed here because the normal close further down is never reached
        // on this path.
        if (file == null) {
            inputStream.close();
            Logger2.logError("ImgDowInThread", "Exception!!! Failed to create file " + directory + File.separator + fileName);
            return null;
        }
        FileInputStream fileStream = new FileInputStream(file);
        BitmapDrawable drawable;
        try {
            // The finally block closes the file stream even when decoding throws; the exception
            // then propagates.
            drawable = MiscUtils.loadDrawable(path, fileStream, 0, 0);
        } finally {
            fileStream.close();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger2.logErrorWithCause("ImgDowInThread", "Exception!!! On close stream", e);
            }
        }
        return drawable;
    }

    /**
     * Returns the element's zero-based position among its parent's children, compared by identity.
     * For children [a, b, c], c gives 2. It gives -1 when index is negative, when ancestors[index]
     * is not the element's parent, or when the element is not found.
     */
    public static int childPosition(ArrayList ancestors, int index, StyledElement element) {
        if (index < 0) {
            return -1;
        }
        // The ancestor stack must hold the element's parent at this index; otherwise no position
        // is reported, so sibling and first-child tests fail.
        if (ancestors.get(index) != element.parent) {
            return -1;
        }
        int position = 0;
        Iterator<SvgNode> it = element.parent.getChildren().iterator();
        while (it.hasNext()) {
            if (it.next() == element) {
                return position;
            }
            position++;
        }
        return -1;
    }

    public static ArrayList parseMediaList(CssScanner scanner) throws SAXException {
        ArrayList mediaList = new ArrayList();
        while (!scanner.atEnd()) {
            String token = scanner.nextToken(',');
            try {
                // valueOf needs the exact constant name, case included, so an unknown media type
                // rejects the whole stylesheet with a SAXException.
                MediaKind mediaKind = MediaKind.valueOf(token);
                mediaList.add(mediaKind);
            } catch (IllegalArgumentException e) {
                throw new SAXException("Invalid @media type list");
            }
            // Stops when no comma follows, leaving the scanner at the rule set's '{'.
            if (!scanner.skipCommaWhitespace()) {
                break;
            }
        }
        return mediaList;
    }

    /**
     * Matches selector part partIndex against an element that is not on the ancestor stack, such
     * as a preceding sibling, whose parent sits at ancestors[index]. Parts are tested from right
     * to left: after the current part matches, the combinator decides where part partIndex - 1
     * must match.
     */
    public static boolean matchesWithElement(SelectorChain chain, int partIndex, ArrayList ancestors, int index, StyledElement element) {
        SelectorPart part = chain.parts.get(partIndex);
        if (!matchesPart(part, ancestors, index, element)) {
            return false;
        }
        CombinatorKind descendant = CombinatorKind.DESCENDANT;
        CombinatorKind combinator = part.combinator;
        // For a descendant combinator the search starts at index itself, because here
        // ancestors[index] is already the element's parent.
        if (combinator == descendant) {
            if (partIndex == 0) {
                return true;
            }
            int ancestorIndex = index;
            while (ancestorIndex >= 0) {
                if (matchesAt(chain, partIndex - 1, ancestors, ancestorIndex)) {
                    return true;
                }
                ancestorIndex--;
            }
            return false;
        } else if (combinator == CombinatorKind.CHILD) {
            // The parent at ancestors[index] must match the previous part.
            return matchesAt(chain, partIndex - 1, ancestors, index);
        } else {
            // Otherwise the previous part must match the immediately preceding sibling. Position 0
            // or -1 means there is no such sibling, so the match fails.
            int position = childPosition(ancestors, index, element);
            if (position <= 0) {
                return false;
            }
            return matchesWithElement(chain, partIndex - 1, ancestors, index, (StyledElement) element.parent.getChildren().get(position - 1));
        }
    }

    /**
     * Same right-to-left matching as matchesWithElement, but the element under test is
     * ancestors[index] itself. Its parent is therefore at index - 1, and descendant searches start
     * there.
     */
    public static boolean matchesAt(SelectorChain chain, int partIndex, ArrayList ancestors, int index) {
        SelectorPart part = chain.parts.get(partIndex);
        StyledElement element = (StyledElement) ancestors.get(index);
        if (!matchesPart(part, ancestors, index, element)) {
            return false;
        }
        CombinatorKind descendant = CombinatorKind.DESCENDANT;
        CombinatorKind combinator = part.combinator;
        if (combinator == descendant) {
            if (partIndex == 0) {
                return true;
            }
            // Walks up the stack one ancestor at a time until one matches the previous part. It
            // fails once index 0 has been tried.
            do {
                if (index <= 0) {
                    return false;
                }
                index--;
            } while (!matchesAt(chain, partIndex - 1, ancestors, index));
            return true;
        } else if (combinator == CombinatorKind.CHILD) {
            // The direct parent is the entry just below in the ancestor stack.
            return matchesAt(chain, partIndex - 1, ancestors, index - 1);
        } else {
            int position = childPosition(ancestors, index, element);
            if (position <= 0) {
                return false;
            }
            return matchesWithElement(chain, partIndex - 1, ancestors, index, (StyledElement) element.parent.getChildren().get(position - 1));
        }
    }

    /**
     * A part matches when its tag, its id/class conditions and its pseudo classes all hold. A null
     * tag, as from '*' or a selector that starts with '.' or '#', accepts any element.
     */
    public static boolean matchesPart(SelectorPart part, ArrayList ancestors, int index, StyledElement element) {
        String tag = part.tag;
        if (tag != null) {
            // "g" (any case) matches by type, so any GroupElement subclass counts as a group.
            if (tag.equalsIgnoreCase("G")) {
                if (!(element instanceof GroupElement)) {
                    return false;
                }
            } else {
                // Other tags are compared with the element class's simple name in lower case: an
                // element of class Rect matches only the tag "rect".
                String lowerCase = element.getClass().getSimpleName().toLowerCase(Locale.US);
                if (!part.tag.equals(lowerCase)) {
                    return false;
                }
            }
        }
        ArrayList conditions = part.conditions;
        if (conditions != null) {
            Iterator it = conditions.iterator();
            while (it.hasNext()) {
                AttributeCondition condition = (AttributeCondition) it.next();
                String name = condition.name;
                String value = condition.value;
                // Only id and class conditions can match; attribute selectors of any other name
                // make the part fail.
                if (name == "id") {
                    if (!value.equals(element.id)) {
                        return false;
                    }
                } else if (name == "class") {
                    List classNames = element.classNames;
                    if (classNames == null) {
                        return false;
                    }
                    if (!classNames.contains(value)) {
                        return false;
                    }
                } else {
                    // An unsupported attribute name ends the match with false, even though the
                    // parser accepted it.
                    return false;
                }
            }
        }
        ArrayList pseudoClasses = part.pseudoClasses;
        if (pseudoClasses != null) {
            Iterator it2 = pseudoClasses.iterator();
            // only ":first-child" is supported, any other pseudo class fails the match
            do {
                // All pseudo classes passed, and an empty list passes at once.
                if (!it2.hasNext()) {
                    return true;
                }
            } while (((String) it2.next()).equals("first-child") && (childPosition(ancestors, index, element) == 0));
            return false;
        }
        // No pseudo classes: tag and conditions already matched.
        return true;
    }

    @Override
    public void onStarted() {
    }

    /**
     * Passes the flag set at construction to the StateController held in target.
     */
    @Override
    public void onFinished() {
        boolean active = this.flag;
        ((StateController) this.target).update(active);
    }

    /**
     * Only logs; nothing is retried and no state changes.
     */
    @Override
    public void onFailure(IOException iOException) {
        Logger2.logErrorWithCause("CommonServicesListFragment", "Exception!!!", iOException);
    }

    @Override
    public void onStatus(String str) {
    }

    /**
     * Forwards the submenu to the host's window callback under panel id 108, the same id
     * onCloseMenu() uses. Returning true reports the submenu as handled.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        ((ToolbarMenuHost) this.target).windowCallback.onMenuOpened(108, subMenu);
        return true;
    }

    /**
     * Handles the services-list reply. A non-2xx status is logged and ignored. A body is parsed as
     * a ServiceData array, saved to the fragment's cache file and optionally announced on the UI
     * thread. A null body does nothing.
     */
    @Override
    public void onResponse(Response response) {
        if (!response.isSuccessful()) {
            Logger2.logError("CommonServicesListFragment", "Exception!!! " + response.code());
            return;
        }
        ResponseBody body = response.body();
        if (body != null) {
            InputStream inputStream = null;
            try {
                try {
                    inputStream = body.source().inputStream();
                    // Parsing reads the body stream directly, so a malformed payload throws into
                    // the catch below and nothing is cached.
                    ResponseHolder responseHolder = new ResponseHolder(ResourceProvider.getInstance().parseJson(inputStream, ServiceData[].class));
                    CommonServicesFragment fragment = (CommonServicesFragment) this.target;
                    fragment.cacheFile = CommonServicesFragment.saveServicesCache(fragment, responseHolder);
                    // The current language value is stored in the static cachedCityId, so the
                    // cache is tied to that value.
                    CommonServicesFragment.cachedCityId = AppPreferences.sInstance.getCurrentLanguage();
                    // The UI update is posted only when the flag was set and the fragment still
                    // has an activity; a failure to post is logged and the stream is still closed.
                    if (this.flag) {
                        CommonServicesFragment shownFragment = (CommonServicesFragment) this.target;
                        if (shownFragment.activity != null) {
                            try {
                                shownFragment.activity.runOnUiThread(new i_2(this, 27));
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("CommonServicesListFragment", "Exception!!!", e);
                            }
                        }
                    }
                    if (inputStream == null) {
                        return;
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("CommonServicesListFragment", "Exception!!!", e);
                    if (inputStream == null) {
                        return;
                    }
                }
                // The stream is closed on both the success path and the logged-failure path; the
                // outer catch covers non-Exception throwables.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause("CommonServicesListFragment", "Exception!!!", e);
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger2.logErrorWithCause("CommonServicesListFragment", "Exception!!!", e);
                    }
                }
                throw th;
            }
        }
    }

    @Override
    public void onMessage(String str) {
    }

    public RuleList parseRules(CssScanner scanner) throws SAXException {
        RuleList ruleList = new RuleList(1);
        while (!scanner.atEnd()) {
            // HTML comment markers around style content are skipped as tokens without ending the
            // parse.
            if (scanner.consumeText("<!--") || scanner.consumeText("-->")) {
                continue;
            }
            // The depth counter only matters for skipping unknown @-rules.
            boolean atRule = scanner.consumeChar('@');
            int depth = 0;
            if (atRule) {
                String ruleName = scanner.nextIdentifier();
                scanner.skipWhitespace();
                if (ruleName == null) {
                    throw new SAXException("Invalid '@' rule in <style> element");
                }
                // nested @media rules are not handled while already inside a matching one
                if (!this.flag && ruleName.equals("media")) {
                    // The media list must be followed by '{'; whitespace after it is skipped
                    // before the nested rules.
                    ArrayList mediaList = parseMediaList(scanner);
                    if (!scanner.consumeChar('{')) {
                        throw new SAXException("Invalid @media rule: missing rule set");
                    }
                    scanner.skipWhitespace();
                    // In this role target holds the media type being rendered; a block applies
                    // when it lists that type or "all".
                    MediaKind currentMedia = (MediaKind) this.target;
                    Iterator it = mediaList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // A block for another media type is still parsed so the scanner moves
                            // past it, but its rules are dropped.
                            parseRules(scanner);
                            break;
                        }
                        MediaKind mediaKind = (MediaKind) it.next();
                        if (mediaKind == MediaKind.all || mediaKind == currentMedia) {
                            this.flag = true;
                            // The flag is set while the nested rules are parsed, so an @media
                            // inside them is skipped as an unknown rule.
                            ruleList.addAll(parseRules(scanner));
                            this.flag = false;
                            break;
                        }
                    }
                    if (!scanner.consumeChar('}')) {
                        throw new SAXException("Invalid @media rule: expected '}' at end of rule set");
                    }
                } else {
                    Log.w("AndroidSVG CSSParser", String.format("Ignoring @%s rule", ruleName));
                    // skip up to ';' or the '}' closing the rule's block
                    while (!scanner.atEnd()) {
                        // "@import x;" stops at the ';'. In "@font-face { a: b; }" the inner ';'
                        // is at depth 1, so skipping goes on until the '}' that brings depth back
                        // to 0.
                        int intValue = scanner.nextChar();
                        if (intValue == 59 && depth == 0) {
                            break;
                        }
                        if (intValue == 123) {
                            depth++;
                            continue;
                        }
                        if (intValue == 125 && depth > 0 && --depth == 0) {
                            break;
                        }
                    }
                }
                scanner.skipWhitespace();
                continue;
            }
            // Builds the comma-separated selector list; each SelectorChain holds its parts left to
            // right plus a running specificity.
            boolean atEnd = scanner.atEnd();
            Object input = scanner.input;
            String attributeValue = null;
            ArrayList selectors;
            if (!atEnd) {
                selectors = new ArrayList<>(1);
                SelectorChain chain = new SelectorChain();
                while (!scanner.atEnd() && !scanner.atEnd()) {
                    int start = scanner.position;
                    ArrayList parts = chain.parts;
                    CombinatorKind combinator;
                    // A combinator is read only between parts: '>' gives CHILD, '+' gives FOLLOWS,
                    // anything else null.
                    if (parts != null && !parts.isEmpty()) {
                        if (scanner.consumeChar('>')) {
                            combinator = CombinatorKind.CHILD;
                            scanner.skipWhitespace();
                        } else if (!scanner.consumeChar('+')) {
                            combinator = null;
                        } else {
                            combinator = CombinatorKind.FOLLOWS;
                            scanner.skipWhitespace();
                        }
                    } else {
                        combinator = null;
                    }
                    SelectorPart part;
                    // '*' gives a part with no tag and adds no specificity; a named tag adds 1.
                    if (scanner.consumeChar('*')) {
                        part = new SelectorPart(combinator, null);
                    } else {
                        String tag = scanner.nextIdentifier();
                        if (tag != null) {
                            part = new SelectorPart(combinator, tag);
                            // Specificity weights are tag 1, class/attribute/pseudo class 100 and
                            // id 10000, so "g.a#b" scores 1 + 100 + 10000 = 10101.
                            chain.specificity++;
                        } else {
                            part = null;
                        }
                    }
                    while (!scanner.atEnd()) {
                        if (scanner.consumeChar('.')) {
                            if (part == null) {
                                part = new SelectorPart(combinator, null);
                            }
                            String className = scanner.nextIdentifier();
                            if (className == null) {
                                throw new SAXException("Invalid \".class\" selector in <style> element");
                            }
                            part.addCondition("class", MatchOperator.EQUALS, className);
                            // A class or id with no tag before it creates an untagged part, which
                            // matches any element type.
                            chain.specificity += 100;
                            continue;
                        }
                        if (scanner.consumeChar('#')) {
                            if (part == null) {
                                part = new SelectorPart(combinator, null);
                            }
                            String id = scanner.nextIdentifier();
                            if (id == null) {
                                throw new SAXException("Invalid \"#id\" selector in <style> element");
                            }
                            part.addCondition("id", MatchOperator.EQUALS, id);
                            chain.specificity += 10000;
                            continue;
                        }
                        if (part == null) {
                            break;
                        }
                        // Attribute selectors are allowed only after a tag, '*', class or id has
                        // started the part.
                        if (scanner.consumeChar('[')) {
                            scanner.skipWhitespace();
                            String attributeName = scanner.nextIdentifier();
                            if (attributeName == null) {
                                throw new SAXException("Invalid attribute selector in <style> element");
                            }
                            scanner.skipWhitespace();
                            MatchOperator operator;
                            // '=', '~=' and '|=' need a quoted or bare value after them. A bare
                            // [name] is recorded with the EXISTS operator and a null value.
                            if (scanner.consumeChar('=')) {
                                operator = MatchOperator.EQUALS;
                            } else if (scanner.consumeText("~=")) {
                                operator = MatchOperator.INCLUDES;
                            } else if (scanner.consumeText("|=")) {
                                operator = MatchOperator.DASHMATCH;
                            } else {
                                operator = null;
                            }
                            if (operator != null) {
                                scanner.skipWhitespace();
                                if (scanner.atEnd()) {
                                    attributeValue = null;
                                } else {
                                    // A quoted value is tried first, then a bare identifier.
                                    attributeValue = scanner.nextQuoted();
                                    if (attributeValue == null) {
                                        attributeValue = scanner.nextIdentifier();
                                    }
                                }
                                if (attributeValue == null) {
                                    throw new SAXException("Invalid attribute selector in <style> element");
                                }
                                scanner.skipWhitespace();
                            }
                            if (!scanner.consumeChar(']')) {
                                throw new SAXException("Invalid attribute selector in <style> element");
                            }
                            // The attributeValue variable is reset after each use so one
                            // condition's value cannot leak into the next.
                            if (operator == null) {
                                operator = MatchOperator.EXISTS;
                            }
                            part.addCondition(attributeName, operator, attributeValue);
                            chain.specificity += 100;
                            attributeValue = null;
                            continue;
                        }
                        // A pseudo class is an identifier, optionally followed by "(identifier)".
                        // Any other token after ':' adds nothing and ends the part.
                        if (scanner.consumeChar(':')) {
                            int pseudoStart = scanner.position;
                            if (scanner.nextIdentifier() != null) {
                                if (scanner.consumeChar('(')) {
                                    scanner.skipWhitespace();
                                    if (scanner.nextIdentifier() != null) {
                                        scanner.skipWhitespace();
                                        if (!scanner.consumeChar(')')) {
                                            // With no closing ')', the scanner goes back to the
                                            // ':', so the pseudo class is left out of this part.
                                            pseudoStart--;
                                            scanner.position = pseudoStart;
                                            break;
                                        }
                                    }
                                }
                                // The stored text runs from after ':' to the current position:
                                // ":first-child" stores "first-child" and ":lang(en)" stores
                                // "lang(en)".
                                String pseudoClass = ((String) input).substring(pseudoStart, scanner.position);
                                if (part.pseudoClasses == null) {
                                    part.pseudoClasses = new ArrayList<>();
                                }
                                part.pseudoClasses.add(pseudoClass);
                                chain.specificity += 100;
                            }
                        }
                        break;
                    }
                    // Nothing here started a part, so the position is restored and selector
                    // reading ends; any finished chains are kept.
                    if (part == null) {
                        scanner.position = start;
                        break;
                    }
                    if (chain.parts == null) {
                        chain.parts = new ArrayList<>();
                    }
                    chain.parts.add(part);
                    // A comma closes the current chain and starts a new one for the next selector
                    // in the list.
                    if (scanner.skipCommaWhitespace()) {
                        selectors.add(chain);
                        chain = new SelectorChain();
                    }
                    attributeValue = null;
                }
                // The last chain has no trailing comma, so it is added here if it has parts.
                ArrayList chainParts = chain.parts;
                if (chainParts != null && !chainParts.isEmpty()) {
                    selectors.add(chain);
                }
            } else {
                selectors = null;
            }
            // No selector before the block ends the whole parse without error, returning the rules
            // collected so far.
            if (selectors == null || selectors.isEmpty()) {
                break;
            }
            if (!scanner.consumeChar('{')) {
                throw new SAXException("Malformed rule block in <style> element: missing '{'");
            }
            scanner.skipWhitespace();
            // A single StyleProperties object is filled from every declaration in the block and
            // shared by all selectors in the list.
            StyleProperties properties = new StyleProperties();
            while (true) {
                String propertyName = scanner.nextIdentifier();
                scanner.skipWhitespace();
                // Each declaration needs a ':'; a missing one, an empty value or reaching the end
                // of input falls through to the malformed-rule exception.
                if (scanner.consumeChar(':')) {
                    scanner.skipWhitespace();
                    String propertyValue;
                    if (scanner.atEnd()) {
                        propertyValue = null;
                    } else {
                        // charAt is safe here because the atEnd() check above guarantees a
                        // character at the start position.
                        int valueStart = scanner.position;
                        String text = (String) input;
                        int ch = text.charAt(valueStart);
                        int valueEnd = valueStart;
                        // read up to ';', '}', '!' or a line break, leaving out trailing whitespace
                        for (; ch != -1 && ch != 59 && ch != 125 && ch != 33 && ch != 10
                                && ch != 13; ch = scanner.advance()) {
                            if (!CharTests.isWhitespace(ch)) {
                                valueEnd = scanner.position + 1;
                            }
                        }
                        // "fill: red ;" gives "red": valueEnd moves only past non-whitespace, so
                        // trailing blanks before ';' are left out.
                        if (scanner.position > valueStart) {
                            propertyValue = text.substring(valueStart, valueEnd);
                        } else {
                            scanner.position = valueStart;
                            propertyValue = null;
                        }
                    }
                    if (propertyValue != null) {
                        scanner.skipWhitespace();
                        // "!important" is accepted and consumed but not recorded, so it has no
                        // effect on ordering.
                        if (scanner.consumeChar('!')) {
                            scanner.skipWhitespace();
                            if (!scanner.consumeText("important")) {
                                throw new SAXException("Malformed rule set in <style> element: found unexpected '!'");
                            }
                            scanner.skipWhitespace();
                        }
                        // The ';' is optional, so the last declaration before '}' may omit it.
                        scanner.consumeChar(';');
                        // The property name may be null when no identifier was read;
                        // applyStyleProperty receives it as it is.
                        SvgDocumentParser.applyStyleProperty(properties, propertyName, propertyValue);
                        scanner.skipWhitespace();
                        // A '}' ends the block and creates one StyleRule per selector, all sharing
                        // the same properties.
                        if (scanner.consumeChar('}')) {
                            scanner.skipWhitespace();
                            // rules are kept sorted by ascending specificity
                            for (SelectorChain selector : (ArrayList<SelectorChain>) selectors) {
                                StyleRule rule = new StyleRule();
                                rule.selector = selector;
                                rule.properties = properties;
                                if (ruleList.rules == null) {
                                    ruleList.rules = new ArrayList<>();
                                }
                                // Insertion goes before the first rule with strictly greater
                                // specificity: existing [1, 100, 100, 10000] and a new 100 give
                                // index 3, after the other 100s, so later rules win ties.
                                int position = 0;
                                while (true) {
                                    if (position >= ruleList.rules.size()) {
                                        ruleList.rules.add(rule);
                                        break;
                                    }
                                    if (ruleList.rules.get(position).selector.specificity > rule.selector.specificity) {
                                        ruleList.rules.add(position, rule);
                                        break;
                                    }
                                    position++;
                                }
                            }
                            break;
                        }
                        // More input means another declaration follows; at the end of input the
                        // block is unterminated and the exception below is thrown.
                        if (!scanner.atEnd()) {
                            continue;
                        }
                    }
                }
                // Reached when a declaration lacks ':' or a value, or the input ends inside a
                // block.
                throw new SAXException("Malformed rule set in <style> element");
            }
        }
        return ruleList;
    }

    /**
     * Recycles a pooled resource at once, or hands it to the main-thread Handler in target, so
     * target must be the Handler made by the int constructor.
     */
    public synchronized void recycle(PooledResource resource, boolean deferred) {
        // Deferral happens on request, or when a recycle is already running on this instance, so a
        // recycle started from inside resource.recycle() is queued instead of nested.
        if (this.flag || deferred) {
            ((Handler) this.target).obtainMessage(1, resource).sendToTarget();
        } else {
            // The flag is held only around the direct recycle call; synchronized keeps other
            // threads from seeing or changing it in between.
            this.flag = true;
            resource.recycle();
            this.flag = false;
        }
    }

    /**
     * Closes the toolbar's popup menus and tells the window callback that panel 108 closed.
     */
    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (this.flag) {
            return;
        }
        // The guard makes a close triggered by dismissPopupMenus() return at once instead of
        // running the close logic again.
        this.flag = true;
        ((ToolbarMenuHost) this.target).decorToolbar.toolbar.dismissPopupMenus();
        ((ToolbarMenuHost) this.target).windowCallback.onPanelClosed(108, menu);
        this.flag = false;
    }

    /**
     * Vibrates with the pattern from the given DisplayDuration unless the "vibration" preference,
     * true by default, is off.
     */
    public void play(DisplayDuration previewTabSettingsPage) {
        // the flag remembers whether vibration is switched off in the settings
        if (this.flag = !((SharedPreferences) AppPreferences.sInstance.source).getBoolean("vibration", true)) {
            // The assignment above stores "vibration disabled" in the flag before the test, so the
            // flag reflects the last call even when nothing vibrates. When enabled, vibrate is
            // called with repeat index -1, which plays the pattern once.
            return;
        }
        ((Vibrator) this.target).vibrate(previewTabSettingsPage.getPattern(), -1);
    }

    @Override
    public void onStart(String startedUtteranceId) {
    }

    @Override
    public void onDone(String doneUtteranceId) {
    }

    /** After the lead-in spoken before a POI, the POI plays; the flag tells whether in full. */
    @Override
    public void onComplete() {
        ((PoiPlayer) this.target).playPoi(this.flag);
    }

    /** A failed lead-in does not keep the POI from playing. */
    @Override
    public void onError() {
        onComplete();
    }

    /**
     * Used for roles where target holds text and the flag is given by the caller.
     */
    public MediaTask(boolean flag, String text) {
        this.flag = flag;
        this.target = text;
    }

    /**
     * Leaves target null and the flag false; target must be set before any callback that casts it
     * runs.
     */
    public MediaTask() {
    }
}
