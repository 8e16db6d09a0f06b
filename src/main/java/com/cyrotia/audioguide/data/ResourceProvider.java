/*
 * Locates and decodes app content (images, audio, video, GPX routes, JSON and localized strings)
 * and composes round map-marker bitmaps from POI thumbnails. One shared instance holds a lookup
 * chain (external storage, then bundled assets, then remote URL) plus a separate gallery lookup.
 * Most media getters ask that chain or RemoteUrlAccessProvider for a stream and decode it. When
 * the answer is a ZeroInputStream and a view is supplied, they start an asynchronous load into
 * that view and return a spinner instead of an image. Static path helpers build file locations
 * under NetworkUtils' data and media directories, many keyed by the destination id in
 * AppPreferences. Marker composition scales a background, crops the thumbnail to a circle,
 * overlays it and caches results in AppData.
 */
package com.cyrotia.audioguide.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.download.Utils;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.places.Address;
import com.cyrotia.audioguide.data.places.AddressContainer;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.providers.AbstractAccessProviderChain;
import com.cyrotia.audioguide.data.providers.AssetsAccessProvider;
import com.cyrotia.audioguide.data.providers.ExternalAccessProvider;
import com.cyrotia.audioguide.data.providers.GalleryAccessProvider;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import app.ads.AdCampaign;
import app.ads.AdsManager;

import display.ScreenUtils;

import app.guide.PoiItem;

import app.image.ZeroInputStream;

import app.location.GpxParser;

import app.log.Logger2;

import app.web.FallbackLogger;

import markers.BitmapRounder;

import environment.NetworkUtils;

import app.prefs.AppPreferences;
import app.prefs.TextUtils2;


import text.StringUtils;

import app.transport.CountryInfo;
import app.transport.ToggleState;

import app.util2.LanguageUtils;
import app.util2.MiscUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Obtained only through getInstance(). The constructor is private and runs once, from LazyHolder.
 */
public class ResourceProvider {

	private static final String TAG = "ResourceProvider";
	
	/**
	 * Scales the border term of the shadow width for markers that are not at the selected size.
	 * With size 40 and border 4 it gives 40 + 2*4*1.9 = 55.2, which is cast to 55.
	 */
	private static final float SHADOW_MARKER_SIZE_ADJUSTMENT_RATIO = 1.9f;
	
	/**
	 * Any media name ending with this is answered from the bundled my_points drawable instead of
	 * the provider chain.
	 */
	public static final String DEFAULT_FAV_POI_IMAGE = "default_fav_poi_image-mobile.jpg";

	/**
	 * Initialization-on-demand holder. The JVM initializes this class, and so creates INSTANCE,
	 * the first time getInstance() touches it. Class initialization rules guarantee this happens
	 * once even when threads call getInstance() at the same time.
	 */
	public static class LazyHolder {
		static final ResourceProvider INSTANCE = new ResourceProvider();

		private LazyHolder() {}
	}

	/**
	 * Chain of providers: external storage, then assets, then remote URL.
	 */
	private AbstractAccessProviderChain accessProvider;

	/**
	 * Provides files from the gallery.
	 * @see GalleryAccessProvider
	 */
	private GalleryAccessProvider galleryProvider;

	/**
	 * Wires the chain external → assets → remote URL with setNext, then stores its head as
	 * accessProvider, so every chained lookup starts on external storage. The external provider's
	 * base path is NetworkUtils.getBasePath() with a trailing separator. The gallery provider
	 * stays outside the chain and is used only by the two gallery getters.
	 */
	private ResourceProvider() {
		AbstractAccessProviderChain chain1 = new ExternalAccessProvider();
		((ExternalAccessProvider) chain1).setBasePath(NetworkUtils.getBasePath() + File.separator);

		AbstractAccessProviderChain chain2 = new AssetsAccessProvider();
		AbstractAccessProviderChain chain3 = new RemoteUrlAccessProvider();

		chain2.setNext(chain3);
		chain1.setNext(chain2);
		accessProvider = chain1;
		
		galleryProvider = new GalleryAccessProvider();
	}

	public static ResourceProvider getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Returns the chain head itself, so callers share the same provider objects rather than
	 * building new ones.
	 */
	public AbstractAccessProviderChain getAccesProvider() {
		return accessProvider;
	}

	/**
	 * Lists the bare names, without paths, of the entries directly inside the data directory. It
	 * returns null when File.listFiles() does, which happens when the directory is missing, is not
	 * a directory or cannot be read. An existing empty directory gives an empty list.
	 */
	public static List<String> getFileNames() {
		File folder = new File(NetworkUtils.getDataDir());
		String message = "folder[" + NetworkUtils.getDataDir() + "]:" + folder;
		// The folder path is logged at wtf level only when Logger2 logging is on. One logger mode
		// routes it through FallbackLogger and every other mode through Log.wtf. File logging,
		// when enabled, adds a copy.
		if (Logger2.loggingEnabled) {
			switch (Logger2.fallbackLogger.mode) {
				case 13:
					FallbackLogger.log("wtf", TAG, message, null);
					break;
				default:
					Log.wtf(TAG, message);
					break;
			}
			if (Logger2.fileLoggingEnabled) {
				Logger2.logToFile("wtf", TAG, message, null);
			}
		}
		ArrayList<String> names = new ArrayList<>();
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				names.add(file.getName());
			}
			return names;
		}
		return null;
	}

	/**
	 * These locations sit directly in the data directory and do not depend on the current
	 * destination or language.
	 */
	public static String getLocalAdsDBPath() {
		return NetworkUtils.getDataDir() + File.separator + "ads_db.sqlite";
	}
	public static String getLocalOverzoomDescriptorPath() {
		return NetworkUtils.getDataDir() + File.separator + "overzoomDescriptor.json";
	}
	public static String getLocalQuestionsInfoDBPath() {
		return NetworkUtils.getDataDir() + File.separator + "questions_info_db.sqlite";
	}
	public static String getLocalVisitInfoDBPath() {
		return NetworkUtils.getDataDir() + File.separator + "visit_info_db.sqlite";
	}


	/**
	 * Keyed by the destination id read from AppPreferences on each call, so a destination change
	 * changes the result. Id 42 gives <media>/42_13-gh. The overload below takes the id
	 * explicitly, for a destination other than the current one.
	 */
	public static String getLocalGraphHopperPath() {
		return NetworkUtils.getMediaDir() + File.separator + AppPreferences.sInstance.getDestinationId() + "_13-gh";
	}
	public static String getLocalGraphHopperPath(String id) {
		return NetworkUtils.getMediaDir() + File.separator + id + "_13-gh";
	}
	/**
	 * Depends on both destination and destination language, read fresh on every call. For example,
	 * id 42 and language en give <data>/city_42_en.sqlite.
	 */
	public static String getLocalDBPath() {
		return NetworkUtils.getDataDir()
				+ File.separator
				+ "city_"
				+ AppPreferences.sInstance.getDestinationId()
				+ "_"
				+ AppPreferences.sInstance.getDestinationLanguage()
				+".sqlite";
	}

	/**
	 * Tiles file in the data directory, for example <data>/42.mbtiles for destination 42.
	 * getlocalMapPath uses the media directory and a _2 suffix instead, giving
	 * <media>/42_2.mbtiles.
	 */
	public static String getlocalTilesPath() {
		return NetworkUtils.getDataDir()
				+ File.separator 
				+ AppPreferences.sInstance.getDestinationId() 
				+ ".mbtiles";
	}
	
	public static String getlocalModelsPath() {
		return NetworkUtils.getDataDir() + File.separator + "models";
	} 
	
	public static String getlocalMapPath() {
		return NetworkUtils.getMediaDir() + File.separator + AppPreferences.sInstance.getDestinationId() + "_2" + ".mbtiles";
	}     

	public static String getlocalJournalPicturePath() {
		return NetworkUtils.getDataDir() + File.separator + "Acme-Journal_640.jpg";
	}
	
	/**
	 * Named after AppData.STR_TRACKER_ID rather than the destination.
	 */
	public static String getlocalJournalVideoPath() {
		return NetworkUtils.getMediaDir() + File.separator + AppData.STR_TRACKER_ID + "_640.mp4";
	}
		
	/**
	 * Uses the app's current language, not the destination language. Language de gives a name
	 * ending in _de.mp4.
	 */
	public static String getlocalVideoHelpPath() {
		return NetworkUtils.getMediaDir() + File.separator + "Acme-Mobile_800_"
				+ AppPreferences.sInstance.getCurrentLanguage() + ".mp4";
	} 
	 
	/**
	 * Looks up a drawable bundled in the APK by its resource name. getIdentifier returns 0 for an
	 * unknown name. Resources.getDrawable(0) then throws Resources.NotFoundException, which is not
	 * caught here.
	 */
	public static Drawable getDrawableResourceByName(String resourceName) {

		String packageName = AGApplication.appContext.getPackageName();
		Resources res = AGApplication.appContext.getResources();

		int id = res.getIdentifier(resourceName, "drawable", packageName);
		return res.getDrawable(id);
	}

	/**
	 * Reads the image from a fresh assets provider under ResourceType.Localized, bypassing
	 * external storage and the remote step. Any exception is logged and leaves drawable null. The
	 * finally block closes the stream whether decoding worked or not.
	 */
	public static Drawable getDrawableLocalizedResourceByName(String resourceName) {

		InputStream ims = null;
		BitmapDrawable drawable = null;
		AssetsAccessProvider aap = new AssetsAccessProvider();
		try {
			ims = aap.getInputStream(ResourceType.Localized, resourceName);
			drawable = new BitmapDrawable(
					AGApplication.appContext.getResources(), ims);
			ims.close();
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", e);
		} finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}

	/**
	 * Same as the overload above, except the caller picks the ResourceType instead of Localized.
	 */
	public static Drawable getDrawableLocalizedResourceByName(ResourceType type, String resourceName) {

		InputStream ims = null;
		BitmapDrawable drawable = null;
		AssetsAccessProvider aap = new AssetsAccessProvider();
		try {
			ims = aap.getInputStream(type, resourceName);
			drawable = new BitmapDrawable(
					AGApplication.appContext.getResources(), ims);
			ims.close();
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", e);
		} finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}

	/**
	 * Convenience overload with no ImageView and width and height 0. Without a view, a
	 * ZeroInputStream from the chain starts no async load and is handed to MiscUtils.loadDrawable
	 * like any other stream.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String fileName) {
		return getDrawableResourceByNameFromMedia(fileName, null, 0, 0);
	}

	/**
	 * Only galleryProvider is asked, with no fallback and no async loading. A null name, a null
	 * stream or any exception gives null. On an exception the stream is closed before returning.
	 */
	public Drawable getDrawableResourceByNameFromGallery(String name) {
		InputStream ims = null;
		if (name == null)
			return null;

		try {

			ims = galleryProvider.getInputStream(name);
			if (ims == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(
					AGApplication.appContext.getResources(), ims);
			ims.close();
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
				}
			}
			return null;
		} 		
	}

	/**
	 * Main media lookup. Two fixed name endings are answered from bundled drawables first;
	 * otherwise the chain is asked, with imageView passed along. A ZeroInputStream with a view
	 * starts a no-cache async load into that view and returns AppData's spinner. A null stream
	 * returns null. Any other stream is decoded by MiscUtils.loadDrawable at width×height and then
	 * closed. Exceptions are logged and yield null.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   ImageView imageView, int width, int height) {

		if (name == null)
			return null;

		// for default_fav_poi_image return Drawable instead InputStream
		if (name.endsWith(DEFAULT_FAV_POI_IMAGE)) {
			return AGApplication.appContext.getResources().getDrawable(R.drawable.my_points);
		} else if (name.endsWith("hotel_128_orange_invert")) {
			Logger2.logError(TAG,
					"WRONG USAGE OF THE METHOD! "
							+ "Use static getDrawableResourceByName(String) method instead!!!");
			return AGApplication.appContext.getResources().getDrawable(R.drawable.hotel_128_orange_invert);
		}

		InputStream ims = null;

		try {
			ims = accessProvider.getInputStream(ResourceType.Media, name, imageView);

			if((imageView != null) && (ims instanceof ZeroInputStream))
			{
				// A false result is only logged; the spinner is returned either way.
				if(!RemoteUrlAccessProvider.loadDrawableIntoImageViewNoCache(name, imageView ))
				{
					Logger2.logError(TAG,
							"No network connection or file "+name+" previously was not found on server. Async loading has not been undertaken.");

				}

				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}

	}

	/**
	 * Same as the overload above, except that ts.enabled is set true on the spinner path. This
	 * lets the caller tell a loading image from a real one. ts is not touched on any other path.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   ImageView imageView, int width, int height, ToggleState ts) {

		if (name == null)
			return null;

		// for default_fav_poi_image return Drawable instead InputStream
		if (name.endsWith(DEFAULT_FAV_POI_IMAGE)) {
			return AGApplication.appContext.getResources().getDrawable(R.drawable.my_points);
		} else if (name.endsWith("hotel_128_orange_invert")) {
			Logger2.logError(TAG,
					"WRONG USAGE OF THE METHOD! "
							+ "Use static getDrawableResourceByName(String) method instead!!!");
			return AGApplication.appContext.getResources().getDrawable(R.drawable.hotel_128_orange_invert);
		}

		InputStream ims = null;

		try {
			ims = accessProvider.getInputStream(ResourceType.Media, name, imageView);

			if((imageView != null) && (ims instanceof ZeroInputStream))
			{
				if(!RemoteUrlAccessProvider.loadDrawableIntoImageViewNoCache(name, imageView ))
				{
					Logger2.logError(TAG,
							"No network connection or file "+name+" previously was not found on server. Async loading has not been undertaken.");

				}

				Drawable spinner = AppData.getSpinner();

				ts.enabled = true;

				return spinner;
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}

	}

	/**
	 * Looks only in RemoteUrlAccessProvider's file cache, skipping the chain and the bundled
	 * special names. A miss (ZeroInputStream) starts a no-cache async load into imageView and
	 * returns the spinner without checking whether that load started. A hit is decoded with width
	 * and height 0. A null name or a null view returns null at once.
	 */
	public Drawable getDrawableResourceByNameFromMedia2(String name,
			 ImageView imageView) {

		if (name == null || imageView == null)
			return null;


		InputStream ims = null;

		try {
			ims = RemoteUrlAccessProvider.findFileInCacheStatic(name);

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableIntoImageViewNoCache(name, imageView);

				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, 0, 0);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}

	}

	/**
	 * Activity overload: on a miss with a view it calls loadDrawableIntoCacheAndImageView with
	 * centerCompany false, then returns the spinner. Errors on close are ignored silently here,
	 * unlike the overloads that log them.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   ImageView imageView, int width, int height, Activity activity) {
		if (name == null)
			return null;

		// for default_fav_poi_image return Drawable instead InputStream
		if (name.endsWith(DEFAULT_FAV_POI_IMAGE)) {
			return AGApplication.appContext.getResources().getDrawable(R.drawable.my_points);
		} else if (name.endsWith("hotel_128_orange_invert")) {
			Logger2.logError(TAG,
					"WRONG USAGE OF THE METHOD! "
					+ "Use static getDrawableResourceByName(String) method instead!!!");
			return AGApplication.appContext.getResources().getDrawable(R.drawable.hotel_128_orange_invert);
		}

		InputStream ims = null;

		try {
			ims = accessProvider.getInputStream(ResourceType.Media, name, imageView);

			if((imageView != null) && (ims instanceof ZeroInputStream))
			{
				if(!RemoteUrlAccessProvider.loadDrawableIntoCacheAndImageView(name, imageView, activity, false))
				{
					Logger2.logError(TAG,
							"No network connection or file "+name+" previously was not found on server. Async loading has not been undertaken.");

				}

				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
				}
			}
			return null;
		}
	}


	/**
	 * ImageSwitcher overload. The chain's lookup takes an ImageView, so a throwaway one built from
	 * activity is passed. On a miss with a switcher it starts
	 * loadDrawableIntoCacheAndImageSwitcher and returns null, not a spinner, so null here can mean
	 * loading as well as not found. No bundled-name shortcuts apply.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   ImageSwitcher imageSwitcher, int width, int height, Activity activity) {

		if (name == null)
			return null;

		InputStream ims = null;

		try {
			ims = accessProvider.getInputStream(ResourceType.Media, name, new ImageView(activity));

			if((imageSwitcher != null) && (ims instanceof ZeroInputStream))
			{
				RemoteUrlAccessProvider.loadDrawableIntoCacheAndImageSwitcher(name, imageSwitcher, activity, true);

				return null;
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
				}
			}
			return null;
		}
	}

	/**
	 * Captioned ImageSwitcher overload that bypasses the chain and asks RemoteUrlAccessProvider
	 * directly. Only when that lookup and the image cache both miss does it start the async
	 * switcher load, passing the time text, caption view, caption panel and deltaY, and return
	 * null. A null name or a null switcher returns null.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   ImageSwitcher imageSwitcher, int width, int height, Activity activity, String time, TextView cptn, View captionPanel, float deltaY) {

		if (name == null || imageSwitcher == null)
			return null;

		InputStream ims = null;

		try {
			RemoteUrlAccessProvider rap = new RemoteUrlAccessProvider();

			ims = rap.getInputStream(ResourceType.Media, name, new ImageView(activity));

			// A miss from the provider's normal lookup is retried against its image cache before
			// any network load is started.
			if(ims instanceof ZeroInputStream)
				{
							ims = rap.getInputStreamFromImageCache(ResourceType.Media, name, new ImageView(activity));
				}

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableIntoCacheAndImageSwitcher(name, imageSwitcher, activity, true, time, cptn, captionPanel, deltaY);

				return null;
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
				}
			}
			return null;
		}

	}

	/**
	 * Same two-step lookup as the overload above. The extra spiner drawable is passed on to the
	 * async switcher load.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   ImageSwitcher imageSwitcher, int width, int height, Activity activity, String time, TextView cptn, View captionPanel, float deltaY, Drawable spiner) {

		if (name == null || imageSwitcher == null)
			return null;

		InputStream ims = null;

		try {
			RemoteUrlAccessProvider rap = new RemoteUrlAccessProvider();

			ims = rap.getInputStream(ResourceType.Media, name, new ImageView(activity));

			if(ims instanceof ZeroInputStream)
			{
				ims = rap.getInputStreamFromImageCache(ResourceType.Media, name, new ImageView(activity));
			}

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableIntoCacheAndImageSwitcher(name, imageSwitcher, activity, true, time, cptn, captionPanel, deltaY, spiner);

				return null;
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
				}
			}
			return null;
		}
	}

	/**
	 * Map overload: on a miss with a view it calls loadDrawableIntoImageView with hm. What the map
	 * is used for is left to that method. All other paths match the no-cache overload.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
			ImageView imageView, int width, int height, Map<String, Drawable> hm) {

		if (name == null)
			return null;

		// for default_fav_poi_image return Drawable instead InputStream
		if (name.endsWith(DEFAULT_FAV_POI_IMAGE)) {
			return AGApplication.appContext.getResources().getDrawable(R.drawable.my_points);
		} else if (name.endsWith("hotel_128_orange_invert")) {
			Logger2.logError(TAG,
					"WRONG USAGE OF THE METHOD! "
							+ "Use static getDrawableResourceByName(String) method instead!!!");
			return AGApplication.appContext.getResources().getDrawable(R.drawable.hotel_128_orange_invert);
		}

		InputStream ims = null;

		try {
			ims = accessProvider.getInputStream(ResourceType.Media, name, imageView);

			if((imageView != null) && (ims instanceof ZeroInputStream))
			{
				if(!RemoteUrlAccessProvider.loadDrawableIntoImageView(name, imageView, hm))
				{
					Logger2.logError(TAG,
							"No network connection or file "+name+" previously was not found on server. Async loading has not been undertaken.");

				}

				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}
	}


	/**
	 * missingTolerant matters only for names ending in svg. In that case a png named after the svg
	 * file is first looked for in the current destination's city folder and returned if it
	 * decodes. Otherwise the normal chain lookup runs, and the svg stream goes through
	 * MiscUtils.loadDrawableAndCache instead of loadDrawable.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   ImageView imageView, int width, int height,
													   boolean missingTolerant ) {

		if (name == null)
			return null;

		InputStream ims = null;

		try {
			if( name.endsWith("svg") && missingTolerant){
				// look for a previously rendered png next to the city data
				int slash = name.lastIndexOf( "/" );
				String shortName = name;
				// slash > 0 keeps the whole name when it has no slash or only a leading one. For
				// example, media/poi/a.svg gives shortName a.svg and then pngName a.png. The
				// folder is <data>/city_42 for destination 42.
				if(slash>0){
					shortName = name.substring( slash + 1 );
				}
				String pngName = shortName.substring( 0, shortName.length() - 3 ) + "png";
				String path = NetworkUtils.getDataDir() + File.separator + "city_" + AppPreferences.sInstance.getDestinationId();
				try {
					// createFromPath returns null for a missing or undecodable file, and any
					// exception is swallowed. Either way the method falls through to the chain
					// lookup.
					Drawable d = Drawable.createFromPath( path + "/" + pngName );
					if(d!=null){
						return d;
					}
				} catch (Exception e) {
				}
			}

			ims = accessProvider.getInputStream(ResourceType.Media, name, imageView);

			if((imageView != null) && (ims instanceof ZeroInputStream))
			{
				if(!RemoteUrlAccessProvider.loadDrawableIntoImageViewNoCache(name, imageView ))
				{
					Logger2.logError(TAG,
							"No network connection or file "+name+" previously was not found on server. Async loading has not been undertaken.");

				}

				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = null;
			// The same svg-and-tolerant test picks the loader, so only that case reaches
			// loadDrawableAndCache.
			if(name.endsWith("svg") && missingTolerant) {
				drawable = MiscUtils.loadDrawableAndCache(name, ims, width, height);
			}else
			{
				drawable = MiscUtils.loadDrawable(name, ims, width, height);
			}
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}

			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}
	}

	/**
	 * File counterpart of the missingTolerant lookup. For an svg name with missingTolerant set, it
	 * returns the pre-rendered png if getMediaFile finds it in the city folder. Otherwise it
	 * renders the chain's svg stream with MiscUtils.renderSvgToFile and returns that file. For any
	 * other name, or with missingTolerant false, it decodes the stream, discards the drawable and
	 * returns null. A null stream or an exception also gives null.
	 */
	public File getFileFromMedia(String name, ImageView imageView, int width, int height,
								 boolean missingTolerant) {

		if (name == null)
			return null;

		InputStream ims = null;

		try {
			if (name.endsWith("svg") && missingTolerant) {
				// look for a previously rendered png next to the city data
				int slash = name.lastIndexOf("/");
				String shortName = name;
				if (slash > 0) {
					shortName = name.substring(slash + 1);
				}
				String pngName = shortName.substring(0, shortName.length() - 3) + "png";
				String path = NetworkUtils.getDataDir() + File.separator + "city_" + AppPreferences.sInstance.getDestinationId();
				try {
					File mediaFile = RemoteUrlAccessProvider.getMediaFile(pngName, path);
					if (mediaFile != null) {
						return mediaFile;
					}
				} catch (Exception e) {
				}
			}

			ims = accessProvider.getInputStream(ResourceType.Media, name, imageView);

			if (ims == null) {
				return null;
			}

			if (name.endsWith("svg") && missingTolerant) {
				return MiscUtils.renderSvgToFile(name, ims, width, height);
			}

			MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}
			return null;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: " + name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG, "Ex on close istream", e1);
				}
			}
			return null;
		}
	}

	/**
	 * Only DEFAULT_FAV_POI_IMAGE is special-cased here; the hotel name goes through the chain. On
	 * a miss with a view it loads and caches via loadDrawableIntoCacheAndImageView, passing
	 * centerCompany through. It then returns the caller's spinner when one is given, else
	 * AppData's. Hits are decoded with width and height 0.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
			ImageView imageView, Activity activity, Drawable spinner, boolean centerCompany) {

		if (name == null)
			return null;

		// for default_fav_poi_image return Drawable instead InputStream
		if (name.endsWith(DEFAULT_FAV_POI_IMAGE)) {
			return AGApplication.appContext.getResources().getDrawable(R.drawable.my_points);
		}

		InputStream ims = null;

		try {
			ims = accessProvider.getInputStream(ResourceType.Media, name, imageView);

			if((imageView != null) && (ims instanceof ZeroInputStream))
			{
				if(!RemoteUrlAccessProvider.loadDrawableIntoCacheAndImageView(name, imageView, activity, centerCompany))
				{
					Logger2.logError(TAG,
							"No network connection or file "+name+" previously was not found on server. Async loading has not been undertaken.");

				}

				if(spinner != null)
					return spinner;

				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, 0, 0);
			try {
				ims.close();
			} catch (IOException e) {
			}
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
				}
			}
			return null;
		}
	}

	/**
	 * Looks only in RemoteUrlAccessProvider's image cache, passing a throwaway ImageView on the
	 * application context because that lookup takes one. A miss starts loadDrawableOnBackground
	 * with the activity, layout, main image and the three placement flags, then returns the
	 * spinner. A hit is decoded at width×height.
	 */
	public Drawable getDrawableResourceByNameFromMedia(Activity activity, String name,
													   LinearLayout root, ImageView mainImage, int width, int height,
													   boolean firstPlacement, boolean makeWhiteRect, boolean resizeRect) {

		if (name == null)
			return null;

		InputStream ims = null;

		try {
			ims = new RemoteUrlAccessProvider().getInputStreamFromImageCache(ResourceType.Media, name, new ImageView(AGApplication.appContext));

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableOnBackground(activity, name, root, mainImage,
						firstPlacement, makeWhiteRect,resizeRect);

				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}
	}

	/**
	 * Same as the activity overload above, without the activity. The background loader receives
	 * the same layout, image and flags.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   LinearLayout root, ImageView mainImage, int width, int height,
													   boolean firstPlacement, boolean makeWhiteRect, boolean resizeRect) {

		if (name == null)
			return null;

		InputStream ims = null;

		try {
			ims = new RemoteUrlAccessProvider().getInputStreamFromImageCache(ResourceType.Media, name, new ImageView(AGApplication.appContext));

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableOnBackground(name, root, mainImage,
						firstPlacement, makeWhiteRect,resizeRect);

				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}
	}

	/**
	 * Also passes the destination map view, city and country info to the background loader. That
	 * is the only difference from the overload above.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
			LinearLayout root, ImageView mainImage, int width, int height, boolean firstPlacement, boolean makeWhiteRect, boolean resizeRect, ChooseDestinationMapView cdmv, City city, CountryInfo countryInfo) {

		if (name == null)
			return null;

		InputStream ims = null;

		try {
			ims = new RemoteUrlAccessProvider().getInputStreamFromImageCache(ResourceType.Media, name, new ImageView(AGApplication.appContext));

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableOnBackground(name, root, mainImage,
		    			firstPlacement, makeWhiteRect,resizeRect, cdmv, city, countryInfo);
				
				return AppData.getSpinner();
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}
	}

	/**
	 * Unlike its siblings, this overload asks RemoteUrlAccessProvider.getInputStream with the real
	 * mainImage instead of the image cache. On a miss it uses loadDrawableOnBackground2, and it
	 * sets ts.enabled when it returns the spinner.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
													   LinearLayout root, ImageView mainImage, int width, int height, boolean firstPlacement, boolean makeWhiteRect, boolean resizeRect, ToggleState ts) {

		if (name == null)
			return null;

		InputStream ims = null;

		try {
			ims = new RemoteUrlAccessProvider().getInputStream(ResourceType.Media, name, mainImage);

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableOnBackground2(name, root, mainImage,
		    			firstPlacement, makeWhiteRect,resizeRect);
				
				Drawable spinner =  AppData.getSpinner();

				ts.enabled = true;

				return spinner;
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}
	}


	/**
	 * Rejects empty names as well as null. After an image-cache miss, names containing city get
	 * one more lookup through getInputStreamFromCityImageAvailableInCache. The background load
	 * starts, and the spinner is returned, only when that lookup also misses.
	 */
	public Drawable getDrawableResourceByNameFromMedia(String name,
			LinearLayout root, ImageView mainImage, int width, int height, boolean firstPlacement, boolean makeWhiteRect, boolean resizeRect, boolean fromCache) {

		if ((name == null) || (name.isEmpty()))
			return null;

		InputStream ims = null;

		try {
			RemoteUrlAccessProvider rap = new RemoteUrlAccessProvider();

			ims = rap.getInputStreamFromImageCache(ResourceType.Media, name, new ImageView(AGApplication.appContext));

			if((ims instanceof ZeroInputStream) && (name.contains("city")))
				{
						ims = rap.getInputStreamFromCityImageAvailableInCache(name);
				}

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableOnBackground(name, root, mainImage,
		    			firstPlacement, makeWhiteRect,resizeRect);
				
				return AppData.getSpinner();
			}


			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}
	}

	/**
	 * Same lookup order as the overload above, plus ts.enabled is set true whenever the spinner is
	 * returned.
	 */
	public Drawable getDrawableResourceByNameFromMedia2(String name,
			LinearLayout root, ImageView mainImage, int width, int height, boolean firstPlacement, boolean makeWhiteRect, boolean resizeRect, ToggleState ts) {

		if ((name == null) || (name.isEmpty()))
			return null;

		InputStream ims = null;

		try {
			RemoteUrlAccessProvider rap = new RemoteUrlAccessProvider();

			ims = rap.getInputStreamFromImageCache(ResourceType.Media, name, new ImageView(AGApplication.appContext));

			if((ims instanceof ZeroInputStream) && (name.contains("city")))
			{
				ims = rap.getInputStreamFromCityImageAvailableInCache(name);
			}

			if(ims instanceof ZeroInputStream)
			{
				RemoteUrlAccessProvider.loadDrawableOnBackground(name, root, mainImage,
						firstPlacement, makeWhiteRect,resizeRect);

				Drawable spinner = AppData.getSpinner();

				ts.enabled = true;

				return spinner;
			}

			if (ims == null) {
				return null;
			}

			BitmapDrawable drawable = MiscUtils.loadDrawable(name, ims, width, height);
			try {
				ims.close();
			} catch (IOException e) {
				Logger2.logErrorWithCause(TAG, "Ex on close input stream", e);
			}
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ name, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
					Logger2.logErrorWithCause(TAG,"Ex on close istream", e1);
				}
			}
			return null;
		}
	}

	/**
	 * Glide loads into imageView asynchronously, so on success the method returns a plain black
	 * ColorDrawable, never the image itself. A cached copy under <data>/RESTImageCache is
	 * preferred. With no cached copy and no network it returns null; with a network it loads from
	 * a remote URL. Any exception yields null.
	 */
	public Drawable getDrawableWithGlide(Context context, String fileName, ImageView imageView) {
		if (fileName == null)
			return null;

		if (imageView == null)
			return null;

		try {
			int ps = fileName.lastIndexOf("/");

			String path = null;

			// Folder part of the name: poi/12/a.jpg gives poi/12. A name with no slash, or only a
			// leading one, is used whole as the folder, so a.jpg gives RESTImageCache/a.jpg.
			if (ps > 0) {
				path = fileName.substring(0, ps);
			}
			else {
				path = fileName;
			}

			path = NetworkUtils.getDataDir() + File.separator + "RESTImageCache" + File.separator + path;

			// Looks for the full fileName inside that folder. getDrawableWithGlideAndSave passes
			// only the short name.
			File f = RemoteUrlAccessProvider.getMediaFile(fileName, path);

			if (f != null) {

				RequestBuilder rb = Glide.with(context).as(Drawable.class).load(f);
				// centerCrop fills the view while keeping the aspect ratio and cuts off whatever
				// overflows.
				rb = (RequestBuilder) rb.centerCrop();
				rb.into(imageView);

				return new ColorDrawable(Color.BLACK);
			}

			// Checked only after the cache miss, so cached images still show offline.
			if (!NetworkUtils.isNetworkAvailable())
				return null;

			// The remote location joins a fixed base with getMediaRemoteUrl's path and goes
			// through GuideServerSetting.url before Glide loads it.
			String remoteUrl = "https://acme.example/pub" + File.separator + RemoteUrlAccessProvider.getMediaRemoteUrl(fileName);

			RequestBuilder rb = Glide.with(context).load(com.cyrotia.utils.hotels.GuideServerSetting.url(remoteUrl));
			rb = (RequestBuilder) rb.centerCrop();
			rb.into(imageView);

			return new ColorDrawable(Color.BLACK);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Like getDrawableWithGlide, but returns nothing and saves network downloads into
	 * RESTImageCache so later calls hit the cache. The order is: a cached file is shown through
	 * Glide; otherwise, when online, the image is downloaded as a Bitmap, written as PNG and set
	 * on the view; otherwise, when offline, defaultImageResId is shown.
	 */
	public void getDrawableWithGlideAndSave(Activity aContext, final String fileName, ImageView imageView, int defaultImageResId) {
		if (fileName == null)
			return;

		if (imageView == null)
			return;

		try {
			int ps = fileName.lastIndexOf("/");

			String path = null;

			if (ps > 0) {
				path = fileName.substring(0, ps);
			}
			else {
				path = fileName;
			}

			path = NetworkUtils.getDataDir() + File.separator + "RESTImageCache" + File.separator + path;
			String shortImageName = fileName;

			// Example: poi/12/a.jpg gives the folder <data>/RESTImageCache/poi/12 and
			// shortImageName a.jpg. The cache lookup and the later save both use that pair.
			if (ps > 0) {
				shortImageName = fileName.substring(ps + 1);
			}

			File f = RemoteUrlAccessProvider.getMediaFile(shortImageName, path);

			RequestBuilder rb = null;

			if (f != null) {

				rb = Glide.with(aContext).as(Drawable.class).load(f);
				rb = (RequestBuilder) rb.centerCrop();
				rb.into(imageView);

				return;
			}

			if (NetworkUtils.isNetworkAvailable()) {

				// Creates the folder before the download so the FileOutputStream in the listener
				// can open its file.
				Utils.createFolderForFile(path + File.separator + shortImageName);

				String remoteUrl = "https://acme.example/" + fileName;
				// path and shortImageName are reassigned earlier, so they are not effectively
				// final. The anonymous listener can capture only these final copies.
				final String path0 = path;

				// asBitmap with submit() has no view target. The listener therefore both saves the
				// bitmap and puts it into the view itself.
				rb = Glide.with(aContext).asBitmap().load(com.cyrotia.utils.hotels.GuideServerSetting.url(remoteUrl));

				final String shortImageName0 = shortImageName;

				final ImageView imageView0 = imageView;

				// saves the downloaded bitmap into the image cache and shows it
				final RequestListener<Bitmap> rrl = new RequestListener<Bitmap>() {

					@Override
					public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

						FileOutputStream out = null;

						try {
							File imageFile = new File(path0, shortImageName0);
							out = new FileOutputStream(imageFile);
							// PNG is lossless, so the quality value 100 does not change the
							// output.
							resource.compress(Bitmap.CompressFormat.PNG, 100, out);

							// Views may only be changed on the main thread, so setBitmap is posted
							// through runOnUiThread whichever thread runs the listener.
							aContext.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									imageView0.setImageBitmap(resource);
								}
							});

						} catch (Exception e) {
							Logger2.logErrorWithCause(TAG, "Exception!!!", e);
						} finally {
							if (out != null) {
								try {
									out.flush();
									out.close();
								} catch (Exception ex) {
								}
							}
						}

						// Returning false lets Glide go on with its own handling of the result.
						return false;
					}

					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
						Logger2.logErrorWithCause(TAG, "Exception!!!", e);
						return false;
					}
				};

				rb.listener(rrl);
				rb.submit();

			}
			else {
				// Offline case: the bundled fallback resource is loaded and center-cropped
				// instead.
				rb = (RequestBuilder) Glide.with(aContext).load(defaultImageResId).centerCrop();
				rb.into(imageView);
			}

		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", e);
		}
	}

	/**
	 * Asks the chain for a Video resource and wraps it as a BitmapDrawable. Only IOException and
	 * NullPointerException are caught; the latter is what a null stream raises at close(). Both
	 * are logged, and drawable is returned as it stands at that point.
	 */
	public Drawable getDrawableVideoResourceByName(String resourceName) {

		InputStream ims = null;
		BitmapDrawable drawable = null;
		try {
			ims = accessProvider.getInputStream(ResourceType.Video, resourceName);
			drawable = new BitmapDrawable(
					AGApplication.appContext.getResources(), ims);
			ims.close();
		} catch (IOException e) {
			Logger2.logErrorWithCause(TAG,"failed to open drawable file: " + resourceName, e);

		} catch (NullPointerException e) {

			Logger2.logErrorWithCause(TAG,"failed to get input stream: " + resourceName, e);
		}
		return drawable;
	}

	/**
	 * Loads through RemoteUrlAccessProvider.getInputStream2, bypassing the chain; the same two
	 * bundled names are served first. An svg is rendered at its document size, so a 24×24 document
	 * gives a 24×24 ARGB_8888 bitmap. Other files go to BitmapFactory.decodeStream, which returns
	 * null for undecodable data. A null stream or any exception yields null.
	 */
	public Bitmap getBitmapResourceByNameFromMedia(String fileName) {
		// for default_fav_poi_image return Bitmap instead InputStream
		if (fileName.endsWith(DEFAULT_FAV_POI_IMAGE)) {
			return ((BitmapDrawable) AGApplication.appContext.getResources().getDrawable(R.drawable.my_points)).getBitmap();
		} else if (fileName.endsWith("hotel_128_orange_invert")) {
			Logger2.logError(TAG,
					"WRONG USAGE OF THE METHOD! "
					+ "Use static getDrawableResourceByName(String) method instead!!!");
			return ((BitmapDrawable) AGApplication.appContext.getResources().getDrawable(R.drawable.hotel_128_orange_invert)).getBitmap();
		}

		InputStream ims = null;

		try {
			ims = RemoteUrlAccessProvider.getInputStream2(fileName);

			if (ims == null) {
				return null;
			}

			Bitmap drawable = null;

			if (fileName.endsWith("svg")) {
				com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromInputStream(ims);
				Bitmap bitmap = Bitmap.createBitmap((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				svg.renderToCanvas(canvas);
				drawable = bitmap;
			}
			else {
				drawable = BitmapFactory.decodeStream(ims);
			}

			ims.close();
			return drawable;
		} catch (Exception e) {
			Logger2.logErrorWithCause(TAG, "failed to open drawable file: "+ fileName, e);
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e1) {
				}
			}
			return null;
		}
	}

	/**
	 * Resolves resId in the app's current language. Any failure is swallowed and a single space is
	 * returned, so callers always receive a non-null string.
	 */
	public static String getStringForCurrentLocale(int resId) {
		String result = " ";
		try {
			result = ResourceProvider.getInstance().getAnotherLocaleResource(
					AGApplication.appContext, resId,
					new Locale(AppPreferences.sInstance.getCurrentLanguage()));
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Normalizes a relative folder name. Runs of slashes collapse to one, each plus sign becomes a
	 * slash, one leading slash is removed and a trailing slash is ensured. For example, /mbtiles/
	 * becomes mbtiles/.
	 */
	private String removeRelativePathExtraSlashes(final String path) {
		String cleanedPath = path.replaceAll("/+", "/").replaceAll("\\+", "/");
		cleanedPath = cleanedPath.startsWith("/") ? cleanedPath.substring(1) : cleanedPath;
		return TextUtils2.startBuilder(cleanedPath).append(cleanedPath.endsWith("/") ? "" : "/").toString();
	}

	/**
	 * Prefixes fileName with the normalized folder, so 12.png gives mbtiles/12.png.
	 */
	private String makeTilePath(String fileName) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(removeRelativePathExtraSlashes("/mbtiles/"));
		urlBuilder.append(fileName);
		return urlBuilder.toString();
	}

	/**
	 * Returns the chain's Video stream unclosed, so the caller owns it and must close it. Returns
	 * null on IOException.
	 */
	public InputStream getVideoResourceInputStream(String resourceName) {
		try {
			return accessProvider.getInputStream(ResourceType.Video, resourceName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gallery counterpart of the method above. The stream is returned unclosed, and the result is
	 * null on IOException.
	 */
	public InputStream getVideoResourceInputStreamFromGallery(String resourceName) {
		try {
			return galleryProvider.getInputStream(resourceName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Audio file descriptor from the chain, or null on IOException.
	 */
	public FileDescriptor getAudioResourceAssetDescriptorByName(String resourceName) {
		try {
			return accessProvider.getFileDescriptor(ResourceType.Audio, resourceName);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads fileName as text from the chain (Root type) and maps it to dataclass with Gson. Each
	 * successful read is also stored in SharedPreferences under the single key json, shared by
	 * every file name. When the stream is null, the last stored text, from whichever file was read
	 * last, is parsed instead. An IOException is logged and the result is null.
	 */
	public <T> T parseJson(String fileName, Class<T> dataclass) {
		String in = null;
		InputStream is = null;
		T data = null;
		try {
			is = accessProvider.getInputStream(ResourceType.Root, fileName);
			Gson gson = new GsonBuilder().create();
			if (is != null) {
				InputStreamReader isReader = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(isReader);
				StringBuilder sb = new StringBuilder();
				String str;
				// readLine strips line breaks, and the lines are joined with nothing between them.
				// Valid JSON stays valid, because its line breaks are only whitespace between
				// tokens.
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				in = sb.toString();
				// keep the last loaded json as a fallback
				((SharedPreferences) AppPreferences.sInstance.source).edit().putString("json", in).apply();
				is.close();
			} else {
				in = null;
			}
			data = gson.fromJson(in != null ? in : ((SharedPreferences) AppPreferences.sInstance.source).getString("json", ""),
					dataclass);
			if (is != null) {
				is.close();
			} else {
				Logger2.logError(TAG, "PJ: is is null!!!!");
			}
		} catch (IOException e) {
			Logger2.logErrorWithCause(TAG,"failed to open JSON file", e);
			e.printStackTrace();
		}
		// Primitives.wrap maps a primitive class such as int.class to its wrapper so that cast()
		// works. A null data casts to null.
		return Primitives.wrap(dataclass).cast(data);
	}

	/**
	 * Gson reads the stream directly. Nothing is stored in preferences, exceptions propagate to
	 * the caller, and the stream is left open.
	 */
	public <T> T parseJson(InputStream is, Class<T> dataclass) throws Exception {
		InputStreamReader isReader = new InputStreamReader(is);
		Gson gson = new GsonBuilder().create();
		T data = gson.fromJson(isReader, dataclass);
		return Primitives.wrap(dataclass).cast(data);
	}

	/**
	 * The parsed response, or null when it cannot be parsed. The stream is not closed here.
	 */
	public PushHistoryResponse parseHistoryNotificationJson(InputStream is) {
		try {
			InputStreamReader isReader = new InputStreamReader(is);
			PushHistoryResponse response = new GsonBuilder().create().fromJson(isReader, PushHistoryResponse.class);
			StringUtils.checkValue(response);
			return response;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Language priority: the current destination's language when a destination is set, else the
	 * app's current language. A code that LanguageUtils.findLocale cannot map falls back to
	 * ENGLISH_US.
	 */
	public String getPackageLocaleResource(Context context, int resourceId) {
		// Current language of the app
		String currentLanguage = AppPreferences.sInstance.getCurrentLanguage();

		if (AppData.getInstance().getDestination() != null) {
			// Use the language of the current destination
			currentLanguage = AppData.getInstance().getDestination().getLanguage();
		}

		Locale locale = LanguageUtils.findLocale(currentLanguage);

		if (locale == null) {
			locale = LanguageUtils.ENGLISH_US;
		}

		return getAnotherLocaleResource(context, resourceId, locale);
	}
	
	/**
	 * Same language choice as above; formatArgs are then applied by Resources.getString.
	 */
	public String getPackageLocaleResource(Context context, int resourceId, Object... formatArgs) {
		// Current language of the app
		String currentLanguage = AppPreferences.sInstance.getCurrentLanguage();

		if (AppData.getInstance().getDestination() != null) {
			// Use the language of the current destination
			currentLanguage = AppData.getInstance().getDestination().getLanguage();
		}

		Locale locale = LanguageUtils.findLocale(currentLanguage);

		if (locale == null) {
			locale = LanguageUtils.ENGLISH_US;
		}

		return getAnotherLocaleResource(context, resourceId, locale, formatArgs);
	}
	
	/**
	 * Builds a separate Resources for the locale from a copy of the context's configuration, so
	 * the app's own Resources and locale stay unchanged. The display metrics come from
	 * NetworkUtils.screen.
	 */
	public String getAnotherLocaleResource(Context context, int resourceId, Locale locale) {
		Configuration conf = new Configuration(context.getResources().getConfiguration());
		conf.locale = locale;

		Resources resources = new Resources(context.getAssets(), NetworkUtils.screen.displayMetrics, conf);

		return resources.getString(resourceId);
	}
	
	/**
	 * Same as above, with formatArgs filled into the string.
	 */
	public String getAnotherLocaleResource(Context context, int resourceId, Locale locale, Object... formatArgs) {
		Configuration conf = new Configuration(context.getResources().getConfiguration());
		conf.locale = locale;

		Resources resources = new Resources(context.getAssets(), NetworkUtils.screen.displayMetrics, conf);

		return resources.getString(resourceId, formatArgs);
	}		
			
	/**
	 * Builds a round-thumbnail marker from a ready bitmap. markerPosition 3 gives the micro POI
	 * icon, and a null thumbnail gives the plain pin. Position 2 uses the selected background at
	 * selected size and border, 1 the selected background at normal size, and any other value the
	 * normal marker. Size and border are truncated to int before the multiplication by
	 * pixelDensity, so 40.6 px at density 2 gives 80.
	 */
	public Drawable provideDrawableSignForMarker(Bitmap poiThumbnailBitmap, Context ctx,
			int markerPosition, int pixelDensity) {
		try {
			if (markerPosition == 3) {

				return ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.ic_micro_poi, null);

			}
			if (poiThumbnailBitmap == null) {
				return ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.mappin, null);
			}

			int markerResourceId = R.drawable.ic_marker;
			int markerSizeResourceId = R.dimen.map_marker_size;
			int markerBorderResourceId = R.dimen.map_marker_border;

			if (markerPosition == 2) {

				markerResourceId = R.drawable.ic_marker_selected;
				markerSizeResourceId = R.dimen.map_marker_selected_size;
				markerBorderResourceId = R.dimen.map_marker_selected_border;
			}

			if (markerPosition == 1) {

				markerResourceId = R.drawable.ic_marker_selected;
				markerSizeResourceId = R.dimen.map_marker_size;
				markerBorderResourceId = R.dimen.map_marker_border;
			}

			int size = (int) ctx.getResources().getDimension(markerSizeResourceId)
					* pixelDensity;
			int border = (int) ctx.getResources().getDimension(markerBorderResourceId)
					* pixelDensity;
			Drawable bkgd = ResourcesCompat.getDrawable(
					ctx.getResources(),
					markerResourceId, null);

			// The cast requires the marker resources to be bitmap drawables. Any other kind throws
			// ClassCastException, which the catch below turns into null.
			Bitmap bitmap = ((BitmapDrawable) bkgd).getBitmap();

			// big shadow for selected markers
			int bigShadow = 0;

			// Shadow width: selected-size markers use size + 3*border, for example 48 + 3*5 = 63.
			// The others use size + 2*border*1.9, for example 40 + 15.2 = 55.
			if (markerSizeResourceId == R.dimen.map_marker_selected_size) {
				bigShadow = size + 3 * border;
			} else {
				bigShadow = (int) (size + 2 * border
						* SHADOW_MARKER_SIZE_ADJUSTMENT_RATIO);
			}

			// The background is scaled to the shadow width, the thumbnail is cut to a size×size
			// circle, and the circle is drawn offset by border on both axes.
			bitmap = getMarkerBackground(bitmap, bigShadow);

			poiThumbnailBitmap = getCroppedBitmap(poiThumbnailBitmap, size);
			bitmap.setDensity(poiThumbnailBitmap.getDensity());
			bitmap = putOverlay(bitmap, poiThumbnailBitmap, border, border);

			BitmapDrawable bkgdBitmap = new BitmapDrawable(ctx.getResources(),
					bitmap);

			// The cropped thumbnail is a new bitmap already drawn into the result. Recycling it
			// frees its memory and leaves the caller's original untouched.
			poiThumbnailBitmap.recycle();

			return bkgdBitmap;

		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);

			return null;
		}
	}

	/**
	 * Shorthand that takes favourites from FavoritesHelper and skips the eat-and-drink markers.
	 */
	public Drawable provideDrawableSignForMarker(PoiItem poiItem, Context ctx,
			int markerPosition) {
		return provideDrawableSignForMarker(poiItem, ctx, markerPosition, false, null);
	}

	/**
	 * Chooses, and where needed composes, the marker for one POI; the first matching check wins.
	 * Marker type 5 hides it. A user favourite gets the favourites pin. hotel_location is hidden
	 * when no hotel is chosen, otherwise shows the hotel's cached photo or falls to an unselected
	 * marker. Position 3 gives the micro icon. With allFavourites, an eat_drink tag gets a
	 * BitmapRounder marker. Position 5 gives a category icon. Every other case builds a round
	 * photo marker.
	 */
	public Drawable provideDrawableSignForMarker(PoiItem poiItem, Context ctx,
			int markerPosition, boolean allFavourites, Map<String, PoiItem> favoritePois) {
		// A null context falls back to the application context.
		if (ctx == null) {
			ctx = AGApplication.appContext;
		}
		int type = poiItem.getMarkerType();
		if (type == 5) {
			poiItem.hidden = true;
			return ResourcesCompat.getDrawable(ctx.getResources() ,R.drawable.empty, null);
		}
		// favorite POIs get the favorites pin
		boolean isUserFav = favoritePois == null ? FavoritesHelper.isUserFavorite(poiItem.poi.getId()) : favoritePois.containsKey(poiItem.poi.getId());
		// favoritePois, when supplied, replaces the FavoritesHelper lookup. Both test membership
		// by POI id.
		if (isUserFav){
			return ResourcesCompat.getDrawable(ctx.getResources() ,R.drawable.favorites_48, null);
		}
		/* Change hotel marker according to a user's choice */
		boolean isHotel = poiItem.poi.getId().equals("hotel_location");
		if(isHotel){
			if (AppPreferences.sInstance.getHotelId() == null){ //user didn't select hotel
				poiItem.hidden = true;
				return ResourcesCompat.getDrawable(ctx.getResources() ,R.drawable.empty, null);
			}
			Poi hotelPoi = AppData.getInstance().getHotelPoi();
			Drawable image = null;
			if (hotelPoi != null){
				PoiItem hotelPoiItem = new PoiItem(hotelPoi);
				image = AppData.getInstance().getPhotoFromCache(hotelPoiItem);
			}
			if (image != null){ //user selected hotel and he has image
				return image;
			}
			// A hotel without a cached photo is forced to an unselected marker, which also makes
			// its result eligible for the photo cache below.
			markerPosition = 0;
		}

		if (markerPosition == 3) {

			return ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.ic_micro_poi, null);

		}

		// Markers that BitmapRounder treats as custom skip this step. The first tag key starting
		// with :s:eat_drink decides, and positions 1 and 2 count as selected.
		if (allFavourites && !BitmapRounder.isCustomMarker(poiItem)) {
			for (String tagKey : poiItem.poi.getTagKeys()) {
				if (tagKey.startsWith(":s:eat_drink")) {
					boolean isMarkerSelected = markerPosition == 1 || markerPosition == 2;
					return BitmapRounder.createEatDrinkMarker(ctx, poiItem, isMarkerSelected, true);
				}
			}
		}

		Bitmap poiThumbnailBitmap = null;
		// Position 5 draws a category icon instead of a photo. The icon path is the node's icon
		// name prefixed by its city media URL, else its hotel media URL, else node/1/<node id>/.
		// For example, node 7 with icon cafe.png and neither URL map gives node/1/7/cafe.png. The
		// drawable is cached in AppData by that path. A POI with no tag picture or no node is
		// hidden.
		if(markerPosition == 5){
			String iconPath = null;
			if (poiItem.poi.getTagPic() != null){
				final String tagPic = poiItem.poi.getTagPic();
				Node node = AppData.getInstance().getNodeById(tagPic);
				if (node != null){
					AppDataContainer container = AppData.getInstance().getContainer();
					if (container != null){
						if (container.cityMediaUrls != null && container.cityMediaUrls.containsKey(node.getIcoMap())){
							iconPath = container.cityMediaUrls.get(node.getIcoMap()) + node.getIcoMap();
						}
						if (iconPath == null && container.hotelMediaUrls != null && container.hotelMediaUrls.containsKey(node.getIcoMap())){
							iconPath = container.hotelMediaUrls.get(node.getIcoMap()) + node.getIcoMap();
						}
					}
					if (iconPath == null){
						iconPath = "node/1/" + node.getId() + "/" + node.getIcoMap();
					}
					Drawable img = AppData.getInstance().getIconFromCache(iconPath);
					if (img == null){
						// On a cache miss the icon is scaled to 20 dp square and overlaid on a 40
						// dp canvas at an offset of half its own size, which centers it. At 3 px
						// per dp, a 60 px icon at offset 30 sits in the middle of 120 px.
						poiThumbnailBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) AppData.getInstance().getImageByName(iconPath)).getBitmap(), ScreenUtils.dpToPx(20.0f), ScreenUtils.dpToPx(20.0f), false);
						Bitmap tmp = Bitmap.createBitmap(ScreenUtils.dpToPx(40.0f), ScreenUtils.dpToPx(40.0f), Bitmap.Config.ALPHA_8);

						tmp = putOverlay(tmp, poiThumbnailBitmap,  poiThumbnailBitmap.getWidth() / 2,  poiThumbnailBitmap.getHeight() / 2);
						BitmapDrawable result = new BitmapDrawable(ctx.getResources(), tmp);
						AppData.getInstance().putIconToCache(iconPath, result);
						img = result;
					}

					poiItem.hidden = false;
					return img;
				}
			}
			poiItem.hidden = true;
			return ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.empty, null);
		}
		// The cached composed marker is reused only for position 0, the only position stored by
		// putPhotoToCache at the end. Every other position is rebuilt on each call.
		Drawable photoFromCache = AppData.getInstance().getPhotoFromCache(poiItem);
		if (photoFromCache != null) {
			if (markerPosition == 0) {
				return photoFromCache;
			}
		}
		// Image source: the POI's image URL, else its first photo URL. With neither, a media-type
		// icon is used instead.
		String poiImageUrl = poiItem.getImageUrl();
		if (poiImageUrl == null) {
			List<String> images = poiItem.getPhotoUrls();
			poiImageUrl = images.size() > 0 ? images.get(0) : null;
		}
		if(poiImageUrl != null)
		{
			// Switches to the thumbnail rendition by name. Every occurrence of tablet becomes
			// thumb; if there is none, every occurrence of mobile does. For example,
			// poi/5/a-mobile.jpg gives poi/5/a-thumb.jpg.
			poiImageUrl = poiImageUrl.contains("tablet") ? poiImageUrl.replace("tablet", "thumb") : poiImageUrl.contains("mobile") ? poiImageUrl.replace("mobile", "thumb") : poiImageUrl;
			
			String shortName = null;
			
			int ps = poiImageUrl.lastIndexOf("/");
			
			// The image cache key is the file name after the last slash, but only for URLs that
			// contain poi and have a slash past the first character. All other URLs are keyed by
			// the full URL.
			if (ps > 0) {
				if (poiImageUrl.contains("poi")) {
					shortName = poiImageUrl.substring(ps + 1);
				}
			}

			if(shortName != null) {
				poiThumbnailBitmap = AppData.getInstance().getImageFromCache(shortName);
			}
			else {
				poiThumbnailBitmap = AppData.getInstance().getImageFromCache(poiImageUrl);
			}

			if(poiThumbnailBitmap == null) {
				poiThumbnailBitmap = getBitmapResourceByNameFromMedia(poiImageUrl);

				if (poiThumbnailBitmap != null) {
					AppData.getInstance().putImageToCache(shortName != null ? shortName : poiImageUrl, poiThumbnailBitmap);
				} else {
					// never load over the network on the main thread
					if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
						// When the first load gave nothing and this runs on the main thread, a
						// background thread retries the same load. On success it caches the bitmap
						// under the same key and sets FastMapActivity.markerIconsUpdated. The
						// current call still continues with the generic icon. Off the main thread
						// no retry is made.
						final String newPoiImageUrl = poiImageUrl;
						final String newShortName = shortName != null ? shortName : poiImageUrl;
						new Thread() {
							@Override
							public void run() {
								Bitmap iconBitmap = null;

								iconBitmap = getBitmapResourceByNameFromMedia(newPoiImageUrl);

								if (iconBitmap != null) {
									AppData.getInstance().putImageToCache(newShortName, iconBitmap);

									FastMapActivity.markerIconsUpdated = true;
								}
							}
						}.start();
					}
				}
			}
		}
		else
		{
			Drawable bkgd;
			// With no image URL: a POI with video files shows the video icon, one with no audio
			// files the generic object icon, and one with audio the microphone icon.
			if (!poiItem.poi.getVideoFiles().isEmpty()) {
				bkgd = ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.videocam_144_blue, null);
			} else if (poiItem.poi.getAudioFiles().isEmpty()) {
				bkgd = ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.object_bro_24x24, null);
			} else {
				bkgd = ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.mic_144_blue, null);
			}
			poiThumbnailBitmap = ((BitmapDrawable) bkgd).getBitmap();
		}
		// Covers a failed thumbnail load, so the composition below always has a bitmap to draw.
		if (poiThumbnailBitmap == null) {
			Drawable bkgd = ResourcesCompat.getDrawable(
					ctx.getResources(), R.drawable.object_bro_24x24, null);
			poiThumbnailBitmap = ((BitmapDrawable) bkgd).getBitmap();
		}
		// detect, whether POI has video url
		boolean hasVideoUrl = poiItem.poi != null && poiItem.poi.getVideoUrl() != null && !poiItem.poi.getVideoUrl().isEmpty();

		// hasVideoUrl picks the video variant of each background. Positions 2 and 1 use the
		// selected backgrounds, but only 2 also takes the larger selected size and border. Unlike
		// the bitmap overload, the dimensions are not multiplied by a density.
		int markerResourceId;
		int markerSizeResourceId = R.dimen.map_marker_size;
		int markerBorderResourceId = R.dimen.map_marker_border;

		if (markerPosition == 2) {
			markerResourceId =
					hasVideoUrl ? R.drawable.ic_marker_video_selected : R.drawable.ic_marker_selected;
			markerSizeResourceId = R.dimen.map_marker_selected_size;
			markerBorderResourceId = R.dimen.map_marker_selected_border;
		} else if (markerPosition == 1) {

			markerResourceId = hasVideoUrl ? R.drawable.ic_marker_video_selected : R.drawable.ic_marker_selected;
		} else {

			markerResourceId = hasVideoUrl ? R.drawable.ic_marker_video : R.drawable.ic_marker;
		}

		int size = (int) ctx.getResources().getDimension(markerSizeResourceId);
		int border = (int) ctx.getResources().getDimension(markerBorderResourceId);
		Drawable bkgd = ResourcesCompat.getDrawable(ctx.getResources(), markerResourceId, null);

		Bitmap bitmap = ((BitmapDrawable) bkgd).getBitmap();

		// big shadow for selected markers
		int bigShadow;

		if (markerSizeResourceId == R.dimen.map_marker_selected_size) {
			bigShadow = size + 3 * border;
		} else {
			bigShadow = (int) (size + 2 * border
					* SHADOW_MARKER_SIZE_ADJUSTMENT_RATIO);
		}

		bitmap = getMarkerBackground(bitmap, bigShadow);

		poiThumbnailBitmap = getCroppedBitmap(poiThumbnailBitmap, size);
		bitmap.setDensity(poiThumbnailBitmap.getDensity());
		bitmap = putOverlay(bitmap, poiThumbnailBitmap, border, border);

		BitmapDrawable bkgdBitmap = new BitmapDrawable(ctx.getResources(),
				bitmap);

		// Only unselected markers are cached, which matches the reuse check above.
		if (markerPosition == 0) {
			AppData.getInstance().putPhotoToCache(poiItem, bkgdBitmap);
		}

		poiThumbnailBitmap.recycle();

		return bkgdBitmap;

	}

	/**
	 * Scales the marker to width size and keeps its aspect ratio using integer math. A 100×120
	 * marker at size 55 becomes 55×66, since 120*55/100 = 66.
	 */
	private static Bitmap getMarkerBackground(Bitmap marker, int size) {
		int currentWidth = marker.getWidth();
		int newWidth = size;
		int newHeight = marker.getHeight() * newWidth / currentWidth;
		return Bitmap.createScaledBitmap(marker, newWidth, newHeight, false);
	}
	
	/**
	 * Returns a new width×width ARGB_8888 bitmap holding the image clipped to an inscribed circle,
	 * with transparent corners. Inputs of another size are first center-cropped and scaled. The
	 * circle is drawn opaque, then the image is drawn with SRC_IN, which keeps image pixels only
	 * where the circle covers, so the circle's own color never shows.
	 */
	private static Bitmap getCroppedBitmap(Bitmap bitmap, int width) {

		if (bitmap.getWidth() != width || bitmap.getHeight() != width) {
			bitmap = cutSquareInCenterOfImage(bitmap, width);
		}

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.parseColor("#BAB399"));		
		canvas.drawCircle(bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f,
				bitmap.getWidth() / 2.0f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}
	
	/**
	 * Crops the largest centered square and scales it to width×width. A 200×300 portrait with
	 * width 40 takes the 200×200 square from y = 150 − 100 = 50; a 300×200 landscape takes it from
	 * x = 50. When width exceeds both sides, nothing is cropped and the whole image is scaled to
	 * width×width, so its aspect ratio is not kept.
	 */
	private static Bitmap cutSquareInCenterOfImage(Bitmap bitmap, int width) {
		int dimenA = bitmap.getWidth();
		int dimenB = bitmap.getHeight();
		Bitmap output = bitmap;
		// crop only when the target is not larger than both sides
		if (width <= dimenA || width <= dimenB) {
			if (width > dimenA || (width <= dimenB && dimenB > dimenA)) {
				output = Bitmap.createBitmap(bitmap, 0, dimenB / 2 - dimenA / 2,
						dimenA, dimenA);
			} else {
				output = Bitmap.createBitmap(bitmap, dimenA / 2 - dimenB / 2, 0,
						dimenB, dimenB);
			}
		}
		output = Bitmap.createScaledBitmap(output, width, width, false);

		return output;
	}

	/**
	 * Parses a Gpx file from the chain into a new GpxParser whose places list starts empty. An
	 * IOException is only printed, and the parser is still returned with whatever it had
	 * collected.
	 */
	public GpxParser getGpxRoute(String filename) {
		GpxParser parser = new GpxParser();
		parser.places = new ArrayList<>();
		BufferedInputStream bufferedStream = null;
		try {
			bufferedStream = new BufferedInputStream(accessProvider.getInputStream(ResourceType.Gpx, filename));
			parser.parse(bufferedStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedStream != null) {
				try {
					bufferedStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return parser;
	}

	/**
	 * Parses a top-level JSON array of addresses and wraps it with Arrays.asList, a fixed-size
	 * list backed by the array. The stream is not closed here.
	 */
	public AddressContainer parseAddressesJson(InputStream is) {
		InputStreamReader isReader = new InputStreamReader(is);
		Gson gson = new GsonBuilder().create();
		Address[] addressArray = gson.fromJson(isReader, Address[].class);
		AddressContainer data = new AddressContainer();
		data.setList(Arrays.asList(addressArray));
		return data;
	}

	/**
	 * Same as parseAddressesJson, for a top-level array of cities. The stream is left open.
	 */
	public CitiesContainer parseCitiesJson(InputStream is) {
		InputStreamReader isReader = new InputStreamReader(is);
		Gson gson = new GsonBuilder().create();
		City[] addressArray = gson.fromJson(isReader, City[].class);
		CitiesContainer data = new CitiesContainer();
		data.setList(Arrays.asList(addressArray));
		return data;
	}

	/**
	 * Parses an in-memory string. Unlike parseJson(String, Class), it reads nothing from providers
	 * and stores nothing in preferences.
	 */
	public <T> T parseJsonString(String json, Class<T> dataclass) {
		Gson gson = new GsonBuilder().create();
		T data = gson.fromJson(json, dataclass);
		return Primitives.wrap(dataclass).cast(data);
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of bitmap, with bitmap drawn at the origin and
	 * overlay on top with its top-left corner at (indent, indent2). Neither input is changed, and
	 * any part of overlay past the edges is cut off.
	 */
	public Bitmap putOverlay(Bitmap bitmap, Bitmap overlay, int indent, int indent2) {

		Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(tempBitmap);
		Paint tempPaint = new Paint();

		// Draw the base bitmap
		tempCanvas.drawBitmap(bitmap, 0, 0, tempPaint);
		// Draw the overlay at the given offset
		tempCanvas.drawBitmap(overlay, indent, indent2, tempPaint);

		return tempBitmap;
	}

	/**
	 * Frame ad image: the ad's landingUrl when set, else its landingAttachmentId, resolved through
	 * AppData.getImageByName.
	 */
	public Drawable getFrameAdById(String adId) {
		AdCampaign ad = AdsManager.getInstance().findAd(adId);

		if(ad.landingUrl!=null) {
			return AppData.getInstance().getImageByName(ad.landingUrl);
		}

		return AppData.getInstance().getImageByName(ad.landingAttachmentId);
	}


	/**
	 * Same choice as above, with imageView passed to AppData's lookup.
	 */
	public Drawable getFrameAdById(String adId, ImageView imageView2) {
		AdCampaign ad = AdsManager.getInstance().findAd(adId);

		if(ad.landingUrl!=null) {
			return AppData.getInstance().getImageByName(ad.landingUrl, imageView2);
		}
		
		return AppData.getInstance().getImageByName(ad.landingAttachmentId, imageView2);
	}

	/**
	 * Banner ad image: imageUrl when set, else bannerImageAttachmentId.
	 */
	public Drawable getBannerAdById(String adId) {
		AdCampaign ad = AdsManager.getInstance().findAd(adId);

		if(ad.imageUrl!=null) {
			return AppData.getInstance().getImageByName(ad.imageUrl);
		}

		return AppData.getInstance().getImageByName(ad.bannerImageAttachmentId);
	}
}
