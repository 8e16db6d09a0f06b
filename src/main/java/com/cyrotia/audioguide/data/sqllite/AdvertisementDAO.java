/*
 * Loads banner campaigns from the document table of the JSON database and picks those to show for
 * the current destination language. getAllAdvertisements reopens the database read-only from the
 * stored file path when needed. It then reads rows whose id starts with bannerContent, skips
 * black-listed campaign ids, filters by each document's include and exclude language sets, and
 * sorts the rest into generic and language-targeted maps keyed by campaign id. A targeted entry
 * wins over a generic one with the same id, and the merged map becomes AdCampaign objects. Any
 * exception leaves an empty list.
 */
package com.cyrotia.audioguide.data.sqllite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AdCampaign;
import app.ads.AdCampaignFactory;
import app.prefs.AppPreferences;

import com.google.gson.Gson;
import com.cyrotia.audioguide.json.AdsBannerContentDocWrapper;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.mtg.model.json.AdsBannerContentDoc;
import com.cyrotia.mtg.model.misc.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvertisementDAO
{
	private static final String TAG = "AdvertisementDAO";

	private SQLiteDatabase database;
	private String dbFilePass;

	/**
	 * Campaign ids, the second underscore-separated part of a row id, to leave out; empty until
	 * setAdsBlackSet replaces it.
	 */
	private Set<String> adsBlackSet = new HashSet<String>();


	public AdvertisementDAO(JsonDoc doc)
	{
		database = doc.mDatabase;
		dbFilePass = doc.dbFilePass;
	}

	/**
	 * getAllAdvertisements - loads the banner campaigns from the database,
	 *                        preferring campaigns targeted at the destination language
	 * @return - the campaigns, or an empty list if they could not be loaded
	 */
	public List<AdCampaign> getAllAdvertisements()
	{
		List<AdCampaign> result = new ArrayList<AdCampaign>();

		/**
		 * check database - if not opened - re-open...
		 */
		if(database == null  || !database.isOpen())
		{
			try
			{
				database = SQLiteDatabase.openDatabase(dbFilePass, null, SQLiteDatabase.OPEN_READONLY);
			}
			catch(Exception e)
			{
			}
		}

		/**
		 * Load the advertising - by - type from DB
		 */
		if(database != null && database.isOpen())
		{
			String searchQuery;
			Cursor cursor = null;

			HashMap<String, AdsBannerContentDocWrapper> wrappers = new HashMap<String, AdsBannerContentDocWrapper>();
			HashMap<String, AdsBannerContentDocWrapper> toInclude;

			HashMap<String, AdsBannerContentDocWrapper> allGenericCampaigns = new HashMap<String, AdsBannerContentDocWrapper>();				//IDs
			HashMap<String, AdsBannerContentDocWrapper> allTargetedCampaigns = new HashMap<String, AdsBannerContentDocWrapper>();				//ids_langs

			String destinationLanguage = AppPreferences.sInstance.getDestinationLanguage().toLowerCase();

			try
			{

				Gson gson = new Gson();

				searchQuery = "select * from document where " + "id like 'bannerContent%'";
				cursor = database.rawQuery(searchQuery, null);

				if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
				{
					do
					{
						// "bannerContent_17_en" splits into campaign id "17" and target "en",
						// while "bannerContent_17" has no target.
						String id = cursor.getString(1);								//bannerContent_id_targetedLanguage
						String[] idData = id.split("_");

						String campID = idData[1];
						// In a do-while, continue jumps to the while condition, so the cursor
						// still advances past the skipped row.
						if(adsBlackSet.contains(campID)) {
							continue;
						}

						String json = cursor.getString(3);

						AdsBannerContentDoc doc = gson.fromJson(json, AdsBannerContentDoc.class);

						Set<Language> languagesToInclude = doc.languages.include;
						// Kept if the include set names the destination language, or the include
						// set is empty and the exclude set does not name it. With destination
						// "de": include {} and exclude {fr} keeps it, include {en} drops it. The
						// lowercased language must match a Language constant, or valueOf throws
						// and the load ends with an empty list.
						if(languagesToInclude.contains(Language.valueOf(destinationLanguage)) || (languagesToInclude.isEmpty() && !doc.languages.exclude.contains(Language.valueOf(destinationLanguage)))) {

							// Only ids of exactly three parts count as targeted; every other
							// length counts as generic.
							String targetedLanguage = idData.length == 3 ? idData[2] : null;

							AdsBannerContentDocWrapper wrapper = new AdsBannerContentDocWrapper( doc, campID, targetedLanguage );

							if(targetedLanguage == null)
								allGenericCampaigns.put(campID, wrapper);
							else
							{
								// Targeted rows for other languages are dropped, not treated as
								// generic.
								if(destinationLanguage.equals(targetedLanguage))
									allTargetedCampaigns.put(campID, wrapper);
							}
						}
					}
					while(cursor.moveToNext());
				}

				if(cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}


				// Generic {1, 2} with targeted {2} gives {2 targeted, 1 generic}; with only one
				// kind present, that map is used as is.
				if(allTargetedCampaigns.size() > 0)
				{
					if(allGenericCampaigns.size() > 0)
					{
						Set<String> set = allTargetedCampaigns.keySet();

						wrappers.putAll(allTargetedCampaigns);

						for(String s : allGenericCampaigns.keySet())
						{
							if(!set.contains(s))
							{
								wrappers.put(s, allGenericCampaigns.get(s));
							}
						}

						toInclude = wrappers;
					}
					else
					{
						toInclude = allTargetedCampaigns;
					}
				}
				else
				{
					toInclude = allGenericCampaigns;
				}

				result = AdCampaignFactory.toCampaigns(toInclude);
			}
			catch(Exception ee)
			{
			}
			//this gets called even if there is an exception somewhere above
			finally
			{
				// Closes the cursor when an exception skipped the close inside the try.
				if(cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
			}
		}

		return result;
	}

	/**
	 * Stores the given set itself, so it affects later loads only.
	 */
	public void setAdsBlackSet(Set<String> adsBlackSet) {
		this.adsBlackSet = adsBlackSet;
	}

}
