/*
 * Finds media files for named resources, first in the device storage directory and then from a
 * remote media server. getMediaPath picks a storage folder by checking which of the container's
 * media-URL maps holds the file name, and getMediaFile probes that folder and several cache and
 * temp folders in turn. The getInputStream overloads read from that cache, go to the network only
 * when online, and finally pass the request to the next provider in the chain. The static
 * loadDrawable methods build an ImageResource and hand it to a dedicated HandlerThread, an
 * ImageDownloadTask or a TaskThread, usually after checking connectivity and the known-missing
 * list in AppData.
 */
package com.cyrotia.audioguide.data.providers;

import text.StringUtils;

import app.ui.TaskThread;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewInflater;

import app.log.Logger2;
import app.transport.CountryInfo;
import app.image.ImageResource;
import app.image.ZeroInputStream;
import app.media.MediaTask;
import app.util2.ImageDownloadTask;
import app.prefs.AppPreferences;
import environment.NetworkUtils;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceType;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Chain link that is tried before the provider held in the inherited next field; the
 * getInputStream overload with the isTablet flag hands requests to next only after both network
 * attempts fail.
 */
public class RemoteUrlAccessProvider extends AbstractAccessProviderChain {

	private static final String TAG = "RemoteUrlAccessProvider";
	
	/**
	 * Puts a temp folder in place of the resource's parent folder, so "a/b/c.jpg" becomes
	 * "a/temp/c.jpg". The input comes back unchanged when it has fewer than two slashes after
	 * position 0, such as "c.jpg", "b/c.jpg" or "/c.jpg".
	 */
	public static String getTempName(String s) {
		String result = s;
		int idx = s.lastIndexOf("/");
		if (idx>0) {
			String name = s.substring(idx+1);
			idx = s.substring(0, idx).lastIndexOf("/");
			if (idx>0) {
				String path = s.substring(0, idx);
				result = StringUtils.concat3(path, "/temp/", name);
			}
		}
		return result;
	}
	
	/**
	 * Returns the map value for the bare file name followed by that name, taken from the first of
	 * the five maps that holds it; returns null when the container is null or no map has the name.
	 */
	public static String getMediaRemoteUrl(String s) {
		String result = null;
		int idx = s.lastIndexOf("/");
		String name = idx>0?s.substring(idx+1):s;
		// The maps are checked in a fixed order, so a name present in several maps always resolves
		// through the earliest one, the same order that getMediaPath uses.
		AppDataContainer cont = AppData.getInstance().getContainer();
		if (cont!=null) {
			if (cont.cityMediaUrls!=null && cont.cityMediaUrls.containsKey(name)) {
				result = StringUtils.append3(new StringBuilder(), cont.cityMediaUrls.get(name), name);
			}
			else if (cont.cityLangMediaUrls!=null && cont.cityLangMediaUrls.containsKey(name)) {
				result = StringUtils.append3(new StringBuilder(), cont.cityLangMediaUrls.get(name), name);
			}
			else if (cont.hotelMediaUrls!=null && cont.hotelMediaUrls.containsKey(name)) {
				result = StringUtils.append3(new StringBuilder(), cont.hotelMediaUrls.get(name), name);
			}
			else if (cont.hotelLangMediaUrls!=null && cont.hotelLangMediaUrls.containsKey(name)) {
				result = StringUtils.append3(new StringBuilder(), cont.hotelLangMediaUrls.get(name), name);
			}
			else if (cont.cityadsMediaUrls!=null && cont.cityadsMediaUrls.containsKey(name)) {
				result = StringUtils.append3(new StringBuilder(), cont.cityadsMediaUrls.get(name), name);
			}
		}
		return result;
	}
	
	/**
	 * Picks the local folder for a resource in the same map order as getMediaRemoteUrl, naming it
	 * after the current destination or hotel id and, for the language maps, the language. For
	 * example, a name found only in cityLangMediaUrls, with destination 12 and language "en",
	 * gives storageDir/city_12_en.
	 */
	public static String getMediaPath(String s) {
		int idx = s.lastIndexOf("/");
		String name = idx>0?s.substring(idx+1):s;
		AppDataContainer cont = AppData.getInstance().getContainer();
		String path = null;
		if (cont!=null) {
			if (cont.cityMediaUrls!=null && cont.cityMediaUrls.containsKey(name)) {
				path = "city_"+AppPreferences.sInstance.getDestinationId();
			}
			else if (cont.cityLangMediaUrls!=null && cont.cityLangMediaUrls.containsKey(name)) {
				path = "city_"+AppPreferences.sInstance.getDestinationId()+"_"+AppPreferences.sInstance.getDestinationLanguage();
			}
			else if (cont.hotelMediaUrls!=null && cont.hotelMediaUrls.containsKey(name)) {
				path = "hotel_"+AppPreferences.sInstance.getHotelId();
			}
			else if (cont.hotelLangMediaUrls!=null && cont.hotelLangMediaUrls.containsKey(name)) {
				path = "hotel_"+AppPreferences.sInstance.getHotelId()+"_"+AppPreferences.sInstance.getHotelLanguage();
			}
			else if (cont.cityadsMediaUrls!=null && cont.cityadsMediaUrls.containsKey(name)) {
				path = "cityads_"+AppPreferences.sInstance.getDestinationId();
			}
		}
		// The map-derived folder name is made absolute under the storage directory; the branch
		// below runs only when no map held the name.
		if (path!=null) 
			path = StringUtils.append3(new StringBuilder().append(NetworkUtils.getStorageDir()), File.separator, path);
		// Unmapped resources keep their own folder structure under RESTImageCache, so
		// "poi/7/pic.jpg" maps to storageDir/RESTImageCache/poi/7, and a name with no slash
		// becomes a folder of that name.
		if (path==null) {
			StringBuilder sb = new StringBuilder();
			sb.append(NetworkUtils.getStorageDir()).append(File.separator)
				.append("RESTImageCache").append(File.separator);
			if (idx>0) sb.append(s.substring(0, idx));
			else sb.append(s);
			path = sb.toString();
		}
		return path;
	}
	
	/**
	 * Probes candidate locations in order and returns the first readable regular file, or null
	 * when none fits. Only the last segment of s is used as the file name, while the temp fallback
	 * uses getTempName of the whole of s.
	 */
	public static File getMediaFile(String s, String path) throws FileNotFoundException {
		int idx = s.lastIndexOf("/");
		String name = idx>0?s.substring(idx+1):s;
		File f = new File(StringUtils.concat3(path, File.separator, name));
		if (!f.exists() || f.isDirectory() || !f.canRead()) {
			// fallback - try the cache root directory
			StringBuilder sb = new StringBuilder();
			sb.append(NetworkUtils.getStorageDir())
				.append(File.separator)
				.append("RESTImageCache");	
			String path2 = sb.toString();
			f = new File(StringUtils.concat3(path2, File.separator, name));
			if (!f.exists() || f.isDirectory() || !f.canRead()) {
				// 2nd fallback - try the temp directory
				String tempName = getTempName(s);
				// Callers usually pass a bare name here, for which getTempName returns it
				// unchanged, so this probe then matches the first one.
				f = new File(StringUtils.concat3(path, File.separator, tempName));
				if (!f.exists() || f.isDirectory() || !f.canRead()) {
					// 3rd fallback - try the node or poi temp directory
					if (path.contains("RESTImageCache")) {
						String subfolder = null;
						if (path.contains("node")) subfolder = "node";
						else if (path.contains("poi")) subfolder = "poi";
						if (subfolder!=null) {
							// Builds subfolder/1/temp/name and appends it to the given path, e.g.
							// path/poi/1/temp/pic.jpg.
							String subPath = StringUtils.append3(ViewInflater.joinFive(subfolder, File.separator, "1", File.separator, "temp"), File.separator, name);
							f = new File(StringUtils.concat3(path, File.separator, subPath));
							if (!f.exists() || f.isDirectory() || !f.canRead()) {
								// 4th fallback - try the cache root directory again
								StringBuilder sb3 = new StringBuilder();
								// Repeats the RESTImageCache root probe from the first fallback;
								// if it also fails, the method returns null.
								sb3.append(NetworkUtils.getStorageDir())
									.append(File.separator)
									.append("RESTImageCache");	
								String path3 = sb3.toString();
								f = new File(StringUtils.concat3(path3, File.separator, name));
								if (!f.exists() || f.isDirectory() || !f.canRead()) {
									f = null;
								}
							}
						}
						else f = null;
					}
					else f = null;
				}
			}
		}
		return f;
	}
	
	/**
	 * Delegates with isTablet false; the flag is not read by the full overload.
	 */
	@Override
	public InputStream getInputStream(ResourceType resType, String resName) throws IOException {
		return getInputStream(resType, resName, false);
	}
	
	/**
	 * Returns null for a null or empty name, and also returns null when offline with nothing
	 * cached, without asking the next provider.
	 */
	@Override
	public InputStream getInputStream(ResourceType resType, String resName, boolean isTablet) throws IOException {
		if (resName!=null && !resName.isEmpty()) {
			InputStream is = null;
			// The single-pass loop only gives break a target; it runs once.
			do { // dummy do
				String name;
				int idx = resName.lastIndexOf("/");
				if (idx>0) name = resName.substring(idx+1);
				else name = resName;
				// The folder comes from the full name, while only the bare name is probed inside
				// it.
				File f = getMediaFile(name, getMediaPath(resName));
				if (f!=null) {
					is = new FileInputStream(f);
					break;
				}
			} while (false);
			if (is!=null) return is;
			
			// now we try fetching resource from network, if connected to network
			if (!NetworkUtils.isOnline()) return null;
			
			try {
				// Allows all StrictMode operations on the calling thread, so the blocking
				// openStream calls below pass the thread policy even when this runs on the main
				// thread.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.getThreadPolicy();
				StrictMode.setThreadPolicy(policy);
				String url = getMediaRemoteUrl(resName);
				// With no media-map entry, resName itself goes to GuideServerSetting.url as a
				// complete URL; otherwise the mapped relative path is appended to the media base
				// URL.
				if (url==null) {
					URL u = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(resName)); // direct url specified
					is = u.openStream();
				}
				else {
					URL u = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub/"+url));
					is = u.openStream();
				}
				return is;
			}
			catch (Exception iOe) {
				Logger2.logErrorWithCause(TAG, "Exception!!!", iOe);
				// 2nd fallback - try the temp directory on the server
				try {
					// A failed first attempt is retried once against the server's temp variant of
					// the name, e.g. "a/b/c.jpg" becomes base plus "a/temp/c.jpg".
					String url2 = "https://media.example/pub/";
					url2 += getTempName(resName);
					URL u = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(url2));
					is = u.openStream();
					return is;
				}
				catch (Exception iOe2) {
					// The next provider gets the two-argument call, and its result, including
					// null, is returned as is.
					if (next!=null) return next.getInputStream(resType, resName); 
				}
			}
			return null;			
		}
		else {
			return null;
		}
	}

	/**
	 * With an image view this only reads the local cache and never touches the network, returning
	 * an empty ZeroInputStream instead of null on a cache miss; a null view falls back to the full
	 * lookup.
	 */
	@Override
	public InputStream getInputStream(ResourceType resType, String resName, ImageView imgView) throws IOException {
		if (imgView==null) return getInputStream(resType, resName);
		if (resName!=null && !resName.isEmpty()) {
			InputStream is = findFileInCache(resName);
			if (is!=null) return is;
			return new ZeroInputStream();
		}
		return null;
	}

	/**
	 * Reads only from RESTImageCache/<folder of resName>, plus getMediaFile's fallbacks, and never
	 * uses the media maps. For a non-empty name the result is never null, because a miss or a
	 * FileNotFoundException leaves an empty stream.
	 */
	public InputStream getInputStreamFromImageCache(ResourceType resType, String resName, ImageView imgView) throws IOException {
		if (imgView==null) return getInputStream(resType, resName);
		if (resName!=null && !resName.isEmpty()) {
			InputStream is = null;
			File f = null;
			String path = resName;
			int idx = path.lastIndexOf("/");
			StringBuilder sb = new StringBuilder();
			sb.append(NetworkUtils.getStorageDir()).append(File.separator)
				.append("RESTImageCache").append(File.separator)
				.append(idx>0?path.substring(0, idx):path);
			String path2 = sb.toString();
			// The loop runs once; break skips the empty-stream assignment when the file opened.
			do {
				try {
					f = getMediaFile(resName, path2);
					if (f!=null) {
						is = new FileInputStream(f);
						break;
					}
				}
				catch (FileNotFoundException fnfE) {
					Logger2.logErrorWithCause(TAG, "File not found: " + path2, fnfE);
				}
				is = new ZeroInputStream(); // return an empty stream
			} while (false);
			if (is!=null) return is;
		}
		return null;
	}
	
	
	/**
	 * Looks under the RESTImageCache root, plus getMediaFile's fallbacks, and returns null on a
	 * miss; every exception is swallowed.
	 */
	public InputStream getInputStreamFromRESTForResourceAsIs(String resName) {
		StringBuilder sb = new StringBuilder();
		sb.append(NetworkUtils.getStorageDir()).append(File.separator)
			.append("RESTImageCache");
		String path2 = sb.toString();
		
		try {
			File f = getMediaFile(resName, path2);
			if (f!=null) {
				return new FileInputStream(f);
			}
		}
		catch (Exception e) {}
		
		return null;
	}
	
	/**
	 * Treats the first regular file in the resource's cache folder as the cached version. The file
	 * is opened only when resName contains that file name; otherwise the whole folder is deleted.
	 * An empty stream is returned when there is no folder, no candidate file, a deleted folder or
	 * a failed lookup.
	 */
	public InputStream getInputStreamFromCityImageAvailableInCache(String resName) {
		int idx = resName.lastIndexOf("/");
		StringBuilder sb = new StringBuilder();
		sb.append(NetworkUtils.getStorageDir()).append(File.separator)
			.append("RESTImageCache").append(File.separator)
			.append(idx>0?resName.substring(0, idx):resName);
		String path2 = sb.toString();
		
		try {
			// look for the first cached file in the folder
			File folder = new File(path2);
			if (!folder.exists() || !folder.isDirectory())
				return new ZeroInputStream();
			
			String prefix = null;
			// For a tablet request only files whose names contain "tablet" count, so the phone and
			// tablet versions can share a folder.
			boolean tablet = resName.contains("tablet");
			// File.listFiles gives no ordering guarantee, so with several candidates the file
			// picked can vary.
			for (File f2: folder.listFiles()) {
				if (!f2.isDirectory() && (!tablet || f2.getName().contains("tablet"))) {
					prefix = f2.getName();
					break;
				}
			}
			// delete the folder and return an empty stream if the cached name does not match
			if (prefix == null || resName.contains(prefix)) {
				if (prefix == null)
					return new ZeroInputStream();
				File f = getMediaFile(prefix, path2);
				if (f!=null) {
					return new FileInputStream(f);
				}
			}
			else {
				// A file name that resName does not contain marks the folder as stale; deleting it
				// lets a later download start clean.
				deleteDir(folder);
				return new ZeroInputStream();
			}
		}
		catch (FileNotFoundException fnfE) {
			Logger2.logErrorWithCause(TAG, "File not found: " + path2, fnfE);
		}
		
		return new ZeroInputStream();
	}
	
	/**
	 * Deletes children before the directory itself, since File.delete fails on a non-empty
	 * directory. For a plain file listFiles returns null, so the file is simply deleted.
	 */
	private void deleteDir(File dir) {
	    // delete contents
	    File[] contents = dir.listFiles();
	    if (contents!=null) {
		    for (File f : contents) {
		        deleteDir(f);
		    }
	    }
	    dir.delete();
	}
	
	/**
	 * Cache-only lookup through the map-based folder; unlike findFileInCacheStatic it returns null
	 * on a miss and logs an open failure.
	 */
	private InputStream findFileInCache(String resName) {
		if (resName != null && !resName.isEmpty()) {
			File f = null;
			String path2 = getMediaPath(resName);
			try {
				f = getMediaFile(resName, path2);
				if (f != null) {
					return new FileInputStream(f);
				}
			} catch (FileNotFoundException fnfE) {
				Logger2.logErrorWithCause(TAG, "File not found: " + path2, fnfE);
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as findFileInCache, but a miss or open failure gives an empty ZeroInputStream;
	 * only a null or empty name gives null.
	 */
	public static InputStream findFileInCacheStatic(String resName) {
		if (resName != null && !resName.isEmpty()) {
			File f = null;
			String path = getMediaPath(resName);
			try {
				f = getMediaFile(resName, path);
				if (f != null) {
					return new FileInputStream(f);
				} else {
					return new ZeroInputStream(); // return an empty stream
				}
			} catch (FileNotFoundException fnfE) {
				return new ZeroInputStream(); // return an empty stream
			}
		}
		return null;
	}
	
	/**
	 * Cache-only open used for file descriptors; null for a null or empty name or when no file is
	 * found.
	 */
	private FileInputStream getCachedFileInputStream(String name) throws IOException {
		if (name != null && !name.isEmpty()) {
			int idx = name.lastIndexOf("/");
			String s = idx > 0 ? name.substring(idx + 1) : name;
			File f = getMediaFile(s, getMediaPath(name));
			FileInputStream fis = null;
			if (f != null) fis = new FileInputStream(f);
			if (fis != null) return fis;
		}
		return null;
	}
	
	/**
	 * The descriptor belongs to the FileInputStream opened here; no network or next-provider
	 * lookup takes place.
	 */
	@Override
	public FileDescriptor getFileDescriptor(ResourceType resType, String resName) throws IOException {
		FileInputStream fis = getCachedFileInputStream(resName);
		return fis!=null ? fis.getFD() : null;
	}

	/**
	 * Builds the resource's server URL; a malformed URL or URI is printed and leaves location
	 * empty, so an empty Uri comes back.
	 */
	@Override
	public Uri getUri(ResourceType resType, String resName) {
		String location = "";
		try {
			URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(resName));
			location = url.toURI().toString();
		} catch (MalformedURLException | URISyntaxException e) {
			e.printStackTrace();
		}
		return Uri.parse(location);
	}
	
	/**
	 * Static cache-then-network read with no connectivity check. It returns null on the main
	 * thread, when the name has no usable media-map entry (null, empty or the text "null"), or
	 * when the download throws.
	 */
	public static InputStream getInputStream2(String aName)
			throws IOException {
		if (aName!=null && !aName.isEmpty()) {
			String name = aName;
			InputStream is = null;
			File f = null;
			do { // dummy do
				int idx = name.lastIndexOf("/");
				String s = idx>0?name.substring(idx+1):name;
				f = getMediaFile(s, getMediaPath(name));
				if (f!=null) {
					is = new FileInputStream(f);
					break;
				}
			} while (false);
			if (is!=null) return is;
			
			// now we try fetching resource from network, but never on the main thread
			try {
				// Checking the main looper's thread keeps the blocking openStream off the UI
				// thread without changing StrictMode.
				if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
					return is;
				}
				String url = getMediaRemoteUrl(aName);
				if (url==null || url.isEmpty() || url.equals("null")) {
					return is;
				}
				URL u = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub/"+url));
				is = u.openStream();
				
				return is;
			}
			catch (Exception iOe) {
				Logger2.logErrorWithCause(TAG, "Exception!!!", iOe);
			}
			return null;			
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns false, and starts nothing, when offline or when the resolved URL is already known to
	 * be missing on the server; otherwise returns true once the download is queued.
	 */
	public static boolean loadDrawableIntoCacheAndImageView(String aName, ImageView view, Activity act, boolean immediate) {
		if (!NetworkUtils.isOnline()) return false;
			
		ImageResource res = new ImageResource(view, aName);
		
		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return false;
		
		// Each call starts a new uniquely named HandlerThread and gives it to the ImageDownloader
		// together with the resource.
		HandlerThread handlerThread = new HandlerThread("HandlerThread_random_"+UUID.randomUUID().toString());
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		handler.post(new ImageDownloader(handlerThread, res, act, immediate));
		
		return true;		
	}
	
	
	/**
	 * Same flow as the ImageView variant, but the resource targets an ImageSwitcher and is built
	 * field by field with caching on and fading off.
	 */
	public static boolean loadDrawableIntoCacheAndImageSwitcher(String aName, ImageSwitcher imageSwitcher, Activity act, boolean immediate) {	
		
		if (!NetworkUtils.isOnline()) return false;
			
		ImageResource res = new ImageResource();
		res.cacheDisabled = false;
		res.fadeEnabled = false;
		res.baseUrl = "https://media.example/pub";
		res.imageSwitcher = imageSwitcher;
		res.resourceName = aName;
		
		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return false;
		
		HandlerThread handlerThread = new HandlerThread("HandlerThread_random_"+UUID.randomUUID().toString());
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		handler.post(new ImageDownloader(handlerThread, res, act, immediate));
		
		return true;		
	}
	
	
	/**
	 * Unlike the boolean variants, this skips the connectivity and known-missing checks and gives
	 * no result.
	 */
	public static void loadDrawableIntoCacheAndImageSwitcher(String url, ImageSwitcher imageSwitcher, Activity act, boolean immediate, String category, TextView headerTitle, View feelingLuckyBg, float feelingLuckyAlpha) {
		ImageResource res = new ImageResource(imageSwitcher, url, category, headerTitle, feelingLuckyBg, feelingLuckyAlpha);

		HandlerThread handlerThread = new HandlerThread("HandlerThread_random_"+UUID.randomUUID().toString());
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		handler.post(new ImageDownloader(handlerThread, res, act, immediate));
	}

	/**
	 * Same as the previous overload, except that the given drawable is also passed on to the
	 * ImageDownloader.
	 */
	public static void loadDrawableIntoCacheAndImageSwitcher(String url, ImageSwitcher imageSwitcher, Activity act, boolean immediate, String category, TextView headerTitle, View feelingLuckyBg, float feelingLuckyAlpha, Drawable drawable) {
		ImageResource res = new ImageResource(imageSwitcher, url, category, headerTitle, feelingLuckyBg, feelingLuckyAlpha);

		HandlerThread handlerThread = new HandlerThread("HandlerThread_random_"+UUID.randomUUID().toString());
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		handler.post(new ImageDownloader(handlerThread, res, act, immediate, drawable));
	}

	/**
	 * Runs through an ImageDownloadTask instead of a HandlerThread and attaches the extras map to
	 * the resource; returns false when offline or known missing.
	 */
	public static boolean loadDrawableIntoImageView(String aName, ImageView imageView, Map<String, Drawable> extras) {
		if (!NetworkUtils.isOnline()) return false;
			
		ImageResource res = new ImageResource();
		res.cacheDisabled = false;
		res.fadeEnabled = false;
		res.baseUrl = "https://media.example/pub";
		res.imageView = imageView;
		res.resourceName = aName;
		res.extras = extras;
		
		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return false;
			
		// The resource is the only element of the array given to execute.
		new ImageDownloadTask().execute(new ImageResource[] { res });
		return true;		
	}
	
	/**
	 * Despite the cache-free name, this uses the ImageView constructor of ImageResource and sets
	 * no cache flag itself.
	 */
	public static boolean loadDrawableIntoImageViewNoCache(String aName, ImageView imageView) {
		if (!NetworkUtils.isOnline()) return false;
			
		ImageResource res = new ImageResource(imageView, aName);
		
		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return false;
			
		new ImageDownloadTask().execute(new ImageResource[] { res });
		return true;		
	}
	
	/**
	 * The base URL gains "/pub" only when usePreview is true; nothing happens when offline or when
	 * the resolved URL is known to be missing.
	 */
	public static void loadDrawableOnBackground(String aName, LinearLayout l, ImageView img, boolean immediate, boolean fade, boolean usePreview) {
		if (!NetworkUtils.isOnline()) return;
			
		String url = "https://media.example";
		if (usePreview) url += "/pub";
		ImageResource res = new ImageResource(url, l, img, aName, immediate, fade);
		
		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return;
			
		new ImageDownloadTask().execute(new ImageResource[] { res });
	}
	
	/**
	 * Same resource as loadDrawableOnBackground, but with no connectivity or known-missing checks
	 * before execution.
	 */
	public static void loadDrawableOnBackground2(String aName, LinearLayout l, ImageView img, boolean immediate, boolean fade, boolean usePreview) {
		String url = "https://media.example";
		if (usePreview) url += "/pub";
		ImageResource res = new ImageResource(url, l, img, aName, immediate, fade);
	
		new ImageDownloadTask().execute(new ImageResource[] { res });
	}
	
	/**
	 * Runs through a MediaTask of type 7 on a TaskThread bound to the activity instead of an
	 * ImageDownloadTask; a failure to start is logged.
	 */
	public static void loadDrawableOnBackground(Activity activity, String aName, LinearLayout l, ImageView img, boolean immediate, boolean fade, boolean usePreview) {
		if (!NetworkUtils.isOnline()) return;
			
		String url = "https://media.example";
		if (usePreview) url += "/pub";
		ImageResource res = new ImageResource(url, l, img, aName, immediate, fade);
		
		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return;
			
		MediaTask task = new MediaTask(7);
		task.target = res;
		try {
			new TaskThread(3, activity, task, res).start();
		} catch (Exception e) {
			Logger2.logErrorWithCause("ImgDowInThread", "Exception!!!", e);
		}
	}
	
	/**
	 * Builds the resource field by field so that the map view, city and callback travel with it to
	 * the task.
	 */
	public static void loadDrawableOnBackground(String aName, LinearLayout l, ImageView img, boolean immediate, boolean fade, boolean usePreview, ChooseDestinationMapView mapView, City city, CountryInfo callback) {
		if (!NetworkUtils.isOnline()) return;
			
		ImageResource res = new ImageResource();
		String url = "https://media.example";
		if (usePreview) url += "/pub";
		res.baseUrl = url;
		res.linearLayout = l;
		res.imageView = img;
		res.resourceName = aName;
		// The immediate flag is stored as cacheDisabled, so an immediate load bypasses the cache.
		res.cacheDisabled = immediate;
		res.fadeEnabled = fade;
		res.mapView = mapView;
		res.city = city;
		res.callback = callback;

		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return;

		new ImageDownloadTask().execute(new ImageResource[] { res });
	}
	
	/**
	 * The name is used as an already resolved URL, with an empty resource name, caching off and
	 * fading on.
	 */
	public static void loadDrawableOnBackground(String aName, ImageView img) {
		if (!NetworkUtils.isOnline()) return;
			
		ImageResource res = new ImageResource();
		res.resolvedUrl = aName;
		res.cacheDisabled = true;
		res.fadeEnabled = true;
		res.imageView = img;
		res.resourceName = "";
		
		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return;
				
		new ImageDownloadTask().execute(new ImageResource[] { res });				
	}
	
	/**
	 * Same setup as loadDrawableOnBackground(String, ImageView) except that the resource is marked
	 * loaded before the task runs.
	 */
	public static void loadDrawableNotOnBackground(String aName, ImageView img) {
		if (!NetworkUtils.isOnline()) return;
			
		ImageResource res = new ImageResource();
		res.resolvedUrl = aName;
		res.cacheDisabled = true;
		res.fadeEnabled = true;
		res.loaded = true;
		res.imageView = img;
		res.resourceName = "";
		
		if (AppData.isNotFoundOnServer(res.resolveUrl()))
			return;
			
		new ImageDownloadTask().execute(new ImageResource[] { res });
	}
	
	/**
	 * Carries a caller-supplied drawable with the resource and is marked loaded; offline calls do
	 * nothing, and there is no known-missing check.
	 */
	public static void loadDrawable(String url, ImageView img, Drawable aDrawable) {
		if (!NetworkUtils.isOnline()) return;
			
		ImageResource res = new ImageResource();
		res.resolvedUrl = url;
		res.imageView = img;
		res.resourceName = "";
		res.cacheDisabled = false;
		res.fadeEnabled = false;
		res.loaded = true;
		res.drawable = aDrawable;
		new ImageDownloadTask().execute(new ImageResource[] { res });				
	}
}
