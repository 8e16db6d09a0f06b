/*
 * Carries one hotel's settings as public fields with no logic: display flags, toolbar colors,
 * start and root page node ids, sets of hidden ids, languages, route ids, region and logo. A new
 * instance has every reference null and every boolean false, except overwriteDestinationColor.
 */
package com.cyrotia.mtg.model.json;

import com.cyrotia.model.WorkingMode;
import com.cyrotia.mtg.model.hotel.HotelInfo;
import com.cyrotia.mtg.model.misc.RegionLocation;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotelInfoDoc {

	public boolean 			languageSelectionOnStart;
	/**
	 * The only field with a non-default initial value, so a source that never sets it leaves it
	 * true.
	 */
	public boolean			overwriteDestinationColor = true;
	public Date 			newsUpdated;
	public long 			newsUpdatedTs;
	public Map<String, Object> params;
	public Set<String> 		allHiddenAds;
	public Set<String> 		allHiddenNodes;
	public Set<String> 		allHiddenPois;
	public Set<String>		nodesFiltersBlackSet;
	public Set<String> 		hiddenNodes;
	public String 			destinationId;
	public String 			mapNodeImage;
	public boolean 			noCityGuide;
	public boolean 			noMmgBanner;
	public boolean 			noToolbar;
	public boolean			pushEnabled;
	public String 			rootPageCustomNodeId;
	public boolean 			showMpaIcon;
	public String 			showSecondCondition;
	public String 			startPageCustomNodeId;
	public String 			startpageViewType;
	public String 			startpageImageSize;
	public String 			shareWithNodeId;
	public WorkingMode 		workingMode;

	public RegionLocation 	region;
	public Map<String, int[]> logoDimensions;

	public Object[]			logo;
	public HotelInfo 		hotelInfo;
	public List<String> 	languages;
	public List<String> 	routeIds;
	public String 			toolbarColor;
	public String 			toolbarIconColor;
	public String			newsNodeId;
	public String 			name;
}
