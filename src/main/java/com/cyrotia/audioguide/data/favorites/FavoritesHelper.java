/*
 * Keeps the user's favorites in static caches and persists them as one JSON file per destination.
 * Readers load the file lazily when their cache is empty. Each mutator that changes something
 * rewrites the whole file from the current caches through saveFavoritesContainer, which is why
 * several mutators call a loading getter first: otherwise the written file would drop entries
 * never read. Favorites are catalog POI ids resolved through AppData, user-created POIs and user
 * routes, plus the chosen distance POI and its on/off flag.
 */
package com.cyrotia.audioguide.data.favorites;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import environment.NetworkUtils;

import app.guide.PoiItem;

public class FavoritesHelper
{
	private final static String TAG = "FavoritesHelper";
	/**
	 * User-created POIs keyed by their poi id; each successful load replaces the contents.
	 */
	private static final HashMap<String, PoiItem> userFavoritePois = new HashMap<String, PoiItem>(); 
	/**
	 * Not final because loading swaps in the list parsed from the file; saving then passes this
	 * same list object to the container.
	 */
	private static ArrayList<String> favoritePoiIds = new ArrayList<String>();
	private static final HashMap<String, UserRoute> favoriteRoutes = new HashMap<String, UserRoute>();
	private static String distancePoiId=null;
	private static boolean calcFromDistancePoi;
	
	/**
	 * getFavoritePoiIds loads the file first if needed, so the duplicate check and the save below
	 * see the stored ids; nothing is written when the id is already present.
	 */
	public static void addFavorite( String id )
	{
		if ( !getFavoritePoiIds().contains( id ) )
		{
			favoritePoiIds.add( id );
			saveFavoritesContainer();
		}
	}
	
	public static void addFavoriteRoute( UserRoute route )
	{
		if ( route.getId().contains("plusRoute") )
		{
			return;
		}

		// Called only so that stored routes are loaded into the cache, letting the save below keep
		// them instead of writing just this one route.
		getFavoriteRoutes();
		favoriteRoutes.put( route.getId(), route );
		saveFavoritesContainer();
	}
	 
	public static PoiItem createAGPoi(double latitude, double longitude,String name)
	{
		FavoritePoi tmp =new FavoritePoi(latitude, longitude, name);
		return new PoiItem(tmp);
	}
	
	public static PoiItem createAGPoi(double latitude, double longitude)
	{
		String defaultName = AGApplication.appContext.getResources().getString(R.string.user_poi_default_label);
		return createAGPoi(latitude, longitude, defaultName);
	}
	
	/**
	 * A null id triggers a reload, since null is also the state before the first load. The id is
	 * then looked up among user POIs and catalog favorites together, giving null if it is unset or
	 * unknown.
	 */
	public static PoiItem getDistancePoi()
	{
		if(distancePoiId == null)
			loadFavoritesContainer();
		Map<String, PoiItem> favoritePois = getFavoritePois();
		return favoritePois.get(distancePoiId);
	}
	
	public static List<String> getFavoritePoiIds()
	{
		if ( favoritePoiIds.isEmpty() )
			loadFavoritesContainer();
		return favoritePoiIds;
	}
	
	public static Map<String, PoiItem> getFavoritePois()
	{
		// Starts from a copy so the user POI cache stays untouched; catalog ids are then added
		// through AppData, and an id present in both ends up mapped to the AppData entry.
		Map<String, PoiItem> pois = new HashMap<String, PoiItem>(getUserFavoritePois());
		for(String id : getFavoritePoiIds()){
			pois.put(id, AppData.getInstance().getPoiById(id));
		}
		return pois;
	}
	
	public static UserRoute getFavoriteRoute( String id )
	{
		// Loads the file first when the route cache is empty.
		if ( favoriteRoutes.isEmpty() )
			loadFavoritesContainer();
		return favoriteRoutes.get( id );
	}
	
	/**
	 * @return all favorite routes, returns empty list if no favorite routes exist
	 */
	public static ArrayList<UserRoute> getFavoriteRoutes()
	{
		 if ( favoriteRoutes.isEmpty() )
			 loadFavoritesContainer();
		 return new ArrayList<UserRoute>( favoriteRoutes.values() );
	}
	
	public static Point getPointById( String id, UserRoute route )
	{
		if ( route==null )
			return null;
		for ( Point point : route.getPoints() )
			if ( point.getId().equals(id) )
				return point;
		return null;
	}
	
	/**
	 * Reads the cache directly without loading, so it returns null until some other call has
	 * filled it.
	 */
	public static PoiItem getUserFavorite( String id )
	{
		return userFavoritePois.get( id );
	}
	
	/**
	 * @return all user favorites, returns empty map if no favorite user points exist
	 */
	public static Map<String, PoiItem> getUserFavoritePois()
	{
		// An empty map looks the same as an unloaded one, so while no user POIs are stored every
		// call rereads the file.
		if ( userFavoritePois.isEmpty() )
			loadFavoritesContainer();
		return userFavoritePois;
	}
	
	public static boolean isCalcFromDistancePoi()
	{
		// Rereads the file on every call, which also replaces every other cache with its stored
		// contents.
		loadFavoritesContainer();
		return calcFromDistancePoi;
	}
	
	public static boolean isFavorite( String id )
	{
		if ( getUserFavoritePois().containsKey(id) )
			return true;
		return getFavoritePoiIds().contains( id );
	}
	
	public static boolean isUserFavorite( String id )
	{
		return getUserFavoritePois().containsKey(id);
	}
	
	public static boolean isUserRoute( String id )
	{
		return getFavoriteRoute(id)!=null;
	}
	
	public static void loadFavoritesContainer()
	{
		// The name joins the storage path, a separator, the destination id and "favorites.json",
		// e.g. destination 7 gives ".../7favorites.json"; saveFavoritesContainer builds the same
		// name, so each destination has its own file.
		String fileName = NetworkUtils.getStoragePath()+ File.separator +""+AppPreferences.sInstance.getDestinationId()+"favorites.json";
		File aGFile = new File(fileName);
		if(aGFile.exists()){
			try
			{
				FileInputStream fileInputStream = new FileInputStream(aGFile);
				// If opening or parsing throws, the catch logs it and the caches keep their
				// earlier contents, because they are cleared only after parsing returns.
				FavoritesContainer container = ResourceProvider.getInstance().parseJson( fileInputStream, FavoritesContainer.class);
				
				userFavoritePois.clear();
				
				for (PoiItem userPoi: container.getUserFavoritePois())
					userFavoritePois.put(userPoi.poi.getId(), userPoi);
				
				favoriteRoutes.clear();
				for (UserRoute route: container.getFavoriteRoutes())
					favoriteRoutes.put(route.getId(), route);
				
				favoritePoiIds = container.getFavoritePoiIds();
				distancePoiId = container.getDistancePoiId();
				calcFromDistancePoi = container.isCalcFromDistancePoi();
				
			}catch(Exception sException)
			{
				Log.e(TAG, "loadFavoritesContainer: could not read from file", sException);
			}
		}
		else
		{
			userFavoritePois.clear();
			favoritePoiIds.clear();
			favoriteRoutes.clear();
			distancePoiId = null;
			calcFromDistancePoi = true;
		}
	}
	
	public static void removeFavorite( String id )
	{
		if ( getFavoritePoiIds().contains( id ) )
		{
			favoritePoiIds.remove( id );
			saveFavoritesContainer();
		}
	}
	
	public static void removeFavoritePoi(PoiItem item)
	{
		userFavoritePois.remove(item.poi.getId());
		saveFavoritesContainer();
	}
	
	public static void removeFavoriteRoute( UserRoute userRoute )
	{
		if ( favoriteRoutes.containsKey(userRoute.getId()) )
		{
			favoriteRoutes.remove(userRoute.getId());
			saveFavoritesContainer();
		}
	}
	
	public static void saveFavoritePoi(PoiItem item)
	{
		// The loading getter runs first so the save keeps the other stored user POIs; an existing
		// entry with the same id is replaced.
		getUserFavoritePois().remove(item.poi.getId());
		userFavoritePois.put(item.poi.getId(), item);
		saveFavoritesContainer();
	}
	
	/**
	 * Copies the map values into fresh lists but passes favoritePoiIds itself, then has Gson write
	 * the container over the file's whole contents. A write failure is only logged, so memory and
	 * file can then differ.
	 */
	private static void saveFavoritesContainer()
	{
		FavoritesContainer container = new FavoritesContainer();
		
		container.setUserFavoritePois(new ArrayList<PoiItem>(userFavoritePois.values()));
		container.setFavoriteRoutes(new ArrayList<UserRoute>(favoriteRoutes.values()));
		container.setFavoritePoiIds(favoritePoiIds);
		container.setDistancePoiId(distancePoiId);
		container.setCalcFromDistancePoi(calcFromDistancePoi);
		
		Gson aG= new Gson();
		String json = aG.toJson(container, FavoritesContainer.class);
		Log.d(TAG, "saveFavoritesContainer: json="+json);

		String fileName = NetworkUtils.getStoragePath()+ File.separator +""+AppPreferences.sInstance.getDestinationId()+"favorites.json";
		File aGFile = new File(fileName);
		try
		{
			final BufferedWriter writer = new BufferedWriter(new FileWriter(aGFile));
			try
			{
				writer.write(json);
			}
			finally
			{
				writer.close();
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "saveFavoritesContainer: could not write to file", e);
		}		
	}
						
	public static void setCalcFromDistancePoi( Boolean calcFromDistancePoi )
	{
		FavoritesHelper.calcFromDistancePoi = calcFromDistancePoi;
		saveFavoritesContainer();
	}
	
	/**
	 * Null clears the distance POI, otherwise the POI's id is stored; the file is written only
	 * when the id actually changes.
	 */
	public static void setDistancePoi( PoiItem poiItem )
	{
		if ( poiItem==null )
		{
			if ( distancePoiId != null )
			{
				distancePoiId = null;
				saveFavoritesContainer();
			}
		}
		else
		{
			Poi point = poiItem.poi;
			if ( point.getId().equals(distancePoiId)==false )
			{
				distancePoiId = point.getId();
				saveFavoritesContainer();
			}
		}
	}
	
	/**
	 * Builds a plain-text share intent whose link carries the destination id, the encoded title,
	 * longitude and latitude joined by underscores, then opens the system chooser.
	 */
	public static void shareFavoritePoi( PoiItem item, Activity activity )
	{
		PoiItem poiItem = item;

		// Share fav point
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody;

		// Encodes the UTF-8 title as Base64 in the URL-safe alphabet without line breaks; its
		// underscores become the word "underscore", so underscores in the link act only as field
		// separators.
		shareBody = android.util.Base64.encodeToString(poiItem.poi.getTitle().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
		shareBody = shareBody.replace("_","underscore");

		String link = "https://guide-app.example/mobileapp?point_"+AppPreferences.sInstance.getDestinationId()+"_"+shareBody+"_"+poiItem.location.getLng()+"_"+poiItem.location.getLat();
		// Replaces every hyphen in the whole link with "dash", both those from Base64 and the
		// minus signs of negative coordinates.
		link = link.replace("-", "dash");

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_point));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.user_shared_point) + "\n\n" + link);
		activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_point)));
	}
}
