/*
 * Holds the favorites state that FavoritesHelper writes to JSON and reads back: catalog POI ids,
 * user-made POIs, user routes, the id of the POI distances are measured from, and whether that POI
 * is used. Lists take the place of the helper's maps. Setters keep the list they are given rather
 * than a copy, and getters hand out the live list.
 */
package com.cyrotia.audioguide.data.favorites;

import com.cyrotia.mtg.model.mobile.favorites.UserRoute;

import java.util.ArrayList;

import app.guide.PoiItem;

public class FavoritesContainer
{
	private ArrayList<PoiItem> userFavoritePois = new ArrayList<PoiItem>();
	private ArrayList<String> favoritePoiIds = new ArrayList<String>();
	private ArrayList<UserRoute> favoriteRoutes = new ArrayList<UserRoute>();
	private String distancePoiId=null;
	/**
	 * Defaults to true, the same value FavoritesHelper falls back to when no favorites file
	 * exists.
	 */
	private boolean calcFromDistancePoi = true;
	
	public String getDistancePoiId()
	{
		return distancePoiId;
	}

	public ArrayList<String> getFavoritePoiIds()
	{
		return favoritePoiIds;
	}

	public ArrayList<UserRoute> getFavoriteRoutes()
	{
		return favoriteRoutes;
	}

	public ArrayList<PoiItem> getUserFavoritePois()
	{
		return userFavoritePois;
	}

	public boolean isCalcFromDistancePoi()
	{
		return calcFromDistancePoi;
	}
	
	public void setCalcFromDistancePoi( boolean calcFromDistancePoi )
	{
		this.calcFromDistancePoi = calcFromDistancePoi;
	}
	
	public void setDistancePoiId( String distancePoiId )
	{
		this.distancePoiId = distancePoiId;
	}

	public void setFavoritePoiIds( ArrayList<String> favoritePoiIds )
	{
		this.favoritePoiIds = favoritePoiIds;
	}

	public void setFavoriteRoutes( ArrayList<UserRoute> favoriteRoutes )
	{
		this.favoriteRoutes = favoriteRoutes;
	}

	public void setUserFavoritePois( ArrayList<PoiItem> userFavoritePois )
	{
		this.userFavoritePois = userFavoritePois;
	}
	
	
}
