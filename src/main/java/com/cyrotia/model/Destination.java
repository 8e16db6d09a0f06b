package com.cyrotia.model;

import com.cyrotia.mtg.model.hotel.HasMedia;
import com.cyrotia.mtg.model.hotel.HasUITheme;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.misc.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Anzeigeeinheit der mobilen Anwendung, unterstuetzt Mehrsprachigkeit
 *
 */
public class Destination implements HasMedia, HasUITheme {
	
	/** Id des 'leeren' Ziels */
	public static final String 	EMPTY_DESTINATION_ID  							 = "6013cb190c0ab3a3829adfdc";
	/** Name des 'leeren' Ziels */ 		
	public static final String 	EMPTY_DESTINATION_NAME  						 = "EMPTY";
	
	/** Id des Landes Germany */
	public static final String 	COUNTRY_GERMANY_ID								  		  = "5819922c45cee35a781ed0c2";
	/** Id des Landes Brasil */
	public static final String 	COUNTRY_BRAZIL_ID						= "5e987c729ad890771a2ff5fa";
	/** Id des Landes Schweiz */
	public static final String	COUNTRY_SWITZERLAND_ID			  		  	  = "58199654b9f86b37c18b5981";
	
	
	public static final String DESTINATION_ADV_PLACEHOLDER = "WERBEPLACEHOLDER";

	/**
	 * Liefert den Titel fur ein Ziel abhaengig von der uebergebenen Sprache.
	 * Gibt es keinen Titel in dieser Sprache, wird der erste vorhandene geliefert.
	 * 
	 * @param d Destination
	 * @param language Language
	 * @return String
	 */
	public static String getTitle(Destination d, Language language) {
		// Falls back through all languages when the requested one has no details. Null is returned
		// for a null destination or an empty details map. getDestinationInfo() creates an empty
		// info on demand, so its null check always passes, and calling this method leaves d with a
		// non-null destinationInfo.
		if (d!=null && d.getDestinationInfo()!=null && d.getDestinationInfo().getDetails()!=null
				&& d.getDestinationInfo().getDetails().size()!=0) {
			// The details map is keyed by Language. A hit returns that entry's name even if the
			// name itself is null, without trying other languages.
			DestinationDetails dd = d.getDestinationInfo().getDetails().get(language);
			if (dd!=null) return dd.getName();
			// The fallback order is the declaration order of Language.values(), not the order of
			// getLanguages(). The first language with details wins.
			for (Language lang : Language.values()) {
				DestinationDetails dd2 = d.getDestinationInfo().getDetails().get(lang);
				if (dd2!=null) return dd2.getName();
			}
			// Reached only when the map is non-empty yet holds none of the Language constants as a
			// key.
			return null;
		}
		return null;
	}
	/**
	 * Daten zu Reisezielen
	 */		 
	private String id;
	private String name;
	private String slug;
	private DestinationInfo destinationInfo;
	private List<Language> languages;
	private List<Language> publicLanguages;
	private Location location;

	private int zoom;
	private List<MapArea> maps;
	private ImageFile logo,secondLogo;
	private Map<String, String> params;
	private String contentDestination;
	private String  countryId; 
	
	private String qrUrl;
	private String iosLink,androidLink,appPrimaryColor;
	
	private String replacedByDestination,salesOfDestination;
	private String password;
	
	private StructureNode.LVIEW_TYPE lview;
	private StructureNode.LVIEW_SUBTYPE lviewSubType;
	private String galleryFontColor, galleryBGColor, galleryGradientBGColor;

	/** Zeitabstand (GMT shift) zwischen dem Einsatzort der App und dem Server */
	private int timeZoneGmtShift;
	
	/** push enabled flag */
	public boolean pushEnabled;

	private long  adsMediaSize;

	private long mediaSize;

	/**
	 * Both this initializer and the constructor use a TreeMap, so sizes iterate in Language order;
	 * getLangMediaSizes covers the null case.
	 */
	private Map<Language, Long> langMediaSizes = new TreeMap<>();
	
	/** 
	 * Flag, ob Video-Inhalte geladen werden
	 */
	private boolean enableVideos = true;
	/**
	 * Flag, ob Datei-Inhalte angezeigt werden
	 */
	private boolean enableFiles  = true;
	
	private SyncStatus status = SyncStatus.New;
	
	private int imageInterval = 5;
	
	private boolean advertisementPlaceHolder = false;


	/**
	 * Sets the display defaults for a new destination: gallery view with GRID0, the gallery colors
	 * below, GMT shift 2, an image interval of 5, videos and files enabled, status New and no ad
	 * placeholder. Several of these repeat the field initializers, so a changed default must be
	 * changed in both places.
	 */
	public Destination() {
		lview = StructureNode.LVIEW_TYPE.GALLERY;
		lviewSubType = StructureNode.LVIEW_SUBTYPE.GRID0;

		galleryFontColor="#FFFFFF";
		galleryBGColor="#CECECE";
		galleryGradientBGColor="#3F51B5";

		// This default of 2 stays in effect until setTimeZoneGmtShift is called; it is not derived
		// from any time zone data.
		timeZoneGmtShift = 2;

		langMediaSizes = new TreeMap<>(); //sortiert
		 			
		imageInterval = 5;	
		enableVideos = true;
		enableFiles = true;

		status = SyncStatus.New;
		advertisementPlaceHolder = false;		
	}

	/**
	 * liefert die gespeicherten Ads Medien Gesamtgroesse
	 * @return long
	 */
	public long getAdsMediaSize() {
		return adsMediaSize;
	}
	
	/**
	 * String: link to google play
	 * @return AndroidLink
	 */
	public String getAndroidLink() {
		return androidLink;
	}
	
	/**
	 * liefert die app-Primary-Color fuer das Ziel
	 * @return String app-primary color (hex)
	 */
	public String getAppPrimaryColor() {
		return appPrimaryColor;
	}

	public String getContentDestination() {
		return contentDestination;
	}

	public String getCountryId() {
		return countryId;
	}

	/**
	 * destinationInfo, wird bei Bedarf angelegt
	 * @return DestinationInfo
	 */
	public DestinationInfo getDestinationInfo() {
		// Created lazily and kept, so callers may fill the returned object directly. After
		// setDestinationInfo(null) the next call creates a fresh empty one.
		if (destinationInfo == null) {
			destinationInfo = new DestinationInfo();
		}
		return destinationInfo;
	}
	
	/**
	 * String: link to itunes-connect
	 * @return iosLink
	 */
	public String getIosLink() {
		return iosLink;
	}

	/**
	 * String: link Destination QR link
	 * @return String
	 */
	public String getQrUrl() {
		return qrUrl;
	}

	/**
	 * String: GalleryFontColor
	 * @return GalleryFontColor
	 */
	@Override
	public String getGalleryFontColor() {
		return galleryFontColor;
	}

	/**
	 * String: GalleryBGColor
	 * @return GalleryBGColor
	 */
	@Override
	public String getGalleryBGColor() {
		return galleryBGColor;
	}

	
	/**
	 * String: gradient gallery BG color
	 * @return GradientBgGalleryColor
	 */
	@Override
	public String getGalleryGradientBGColor() {
		return galleryGradientBGColor;
	}

	/**
	 * ID der Destination
	 * @return String
	 */
	@Override
	public String getId() {
		return id;
	}
	
	/**
	 * itervall zum anzeigen mehrerer bilder in ImageSwitcher
	 * @return int
	 */
	public int getImageInterval() {
		return imageInterval;
	}
	
	/**
	 * liefert fuer jede Sprache dieser Destination die Gesamtgroesse (Medien) dazu
	 * @return Map<Language, Long>
	 */
	@Override
	public Map<Language, Long> getLangMediaSizes() {
		// Only reached after setLangMediaSizes(null). The replacement is a HashMap, so iteration
		// in Language order is no longer kept.
		if (langMediaSizes==null) {
			langMediaSizes = new HashMap<>();
		}
		return langMediaSizes;
	}
	
	/**
	 * Liste der fuer diese Destination vorhandenen Sprachen
	 * @return List<Language>
	 */
	public List<Language> getLanguages() {
		// Same lazy pattern as maps, params and location: the empty instance is stored, so
		// additions made through the returned object persist.
		if(languages == null) {
			languages = new ArrayList<>();
		}
		return languages;
	}
	
	/**
	 * liefert die Koordinaten (lat/lng) der Destination
	 * @return Location
	 */
	public Location getLocation() {
		if(location == null) {
			location = new Location();
		}
		return location;
	}
	
	/**
	 * Logo-Data Structeur
	 * @return ImageFile
	 */
	public ImageFile getLogo() {
		return logo;
	}
	
	/** Baum-Struktur im mobilen Client */
	public StructureNode.LVIEW_TYPE getLview() {
		return lview;
	}
	
	/** Sub Baum-Struktur im mobilen Client */
	@Override
  public StructureNode.LVIEW_SUBTYPE getLviewSubType() {
		// Null is never returned. A missing subtype, for example after setLviewSubType(null),
		// becomes GRID0 and is stored.
		if(lviewSubType == null) {
			lviewSubType = StructureNode.LVIEW_SUBTYPE.GRID0;
		}
		return lviewSubType;
	}
	
	/**
	 * Liste der aktuellen Karten
	 * @return List<MapArea>
	 */
	public List<MapArea> getMaps() {
		if(maps == null) {
			maps = new ArrayList<>();
		}
		return maps;
	}
	
	/**
	 * liefert die Media-Groesse
	 * @return long
	 */
	@Override
	public long getMediaSize() {
		return mediaSize;
	}
	
	/**
	 * Name der Destination
	 * @return String
	 */
	public String getName() {
		return name;
	}
	
	/** Eigene Parameter als Schluessel-Wert-Liste */
	public Map<String, String> getParams() {
		if(params == null) {
			params = new HashMap<String, String>();
		}
		return params;
	}
	
	/**
	 * Liefert das Passwort
	 * @return String
	 */
	public String getPassword() {
		return password;
	}
	
	
	/**
	 * liefert die tatsaechlich in der App anzeigbaren Sprachen
	 * (wenn noetig, Fallback auf existente Sprachen)
	 * @return List<Language>
	 */
	public List<Language> getPublicLanguages() {
		// Returns the languages field, not getLanguages(), so the result is null when neither list
		// has been set. An empty publicLanguages list counts as unset.
		if (publicLanguages == null || publicLanguages.isEmpty()) return languages;
		return publicLanguages;
	}
	/**
	 * getReplacedByDestination
	 * @return String
	 */
	public String getReplacedByDestination() {
		return replacedByDestination;
	}
	
	/**
	 * getSalesOfDestination
	 * @return String
	 */
	public String getSalesOfDestination() {
		return salesOfDestination;
	}
	
	/**
	 * LogoOpt-Data Structeur
	 * @return ImageFile
	 */
	public ImageFile getSecondLogo() {
		return secondLogo;
	}
	
	/**
	 * Slug of Destination
	 * @return String
	 */
	public String getSlug() {
		return slug;
	}
	
	/**
	 * liefert den Status (offline, online, disabled...) des Objekts
	 * @return SyncStatus
	 */
	public SyncStatus getStatus() {
		return status;
	}
	
	/**
	 * liefert den Zeitversatz zur globalen Zeit (GMT)
	 * @return int
	 */
	public int getTimeZoneGmtShift() {
		return timeZoneGmtShift;
	}
	
	/**
	 * Zoom der Karten
	 * @return int
	 */
	public int getZoom() {
		return zoom;
	}
	
	/**
	 * liefert Flag, ob die Destination ein Werbe-Platzhalter ist
	 *@return boolean
	 */
	public boolean isAdvertisementPlaceHolder() {
		return advertisementPlaceHolder;
	}

	/**
	 * liefert Flag ob Datei-Inhalte in der App angezeigt werden
	 * @return boolean
	 */
	public boolean isEnableFiles() {
		return enableFiles;
	}

	/**
	 * liefert Flag ob videos-content geladen wird
	 * @return boolean
	 */
	public boolean isEnableVideos() {
		return enableVideos;
	}

	/**
	 * eine Destination ist kein Hotel
	 * @return boolean
	 */
	@Override
	public boolean isHotel() {
		// Fixed to false; no field controls it.
		return false;
	}

	/**
	 * liefert das pushEnable-flag
	 * @return boolean
	 */
	public boolean isPushEnabled() {
		// pushEnabled is also a public field, so it can change without going through
		// setPushEnabled.
		return pushEnabled;
	}

	/**
	 * setzt Flag, ob die Destination ein Werbe-Platzhalter ist
	 *@param advertisementPlaceHolder
	 */
	public void setAdvertisementPlaceHolder(boolean advertisementPlaceHolder) {
		this.advertisementPlaceHolder = advertisementPlaceHolder;
	}

	/**
	 * String: android link
	 * @param androidLink
	 */
	public void setAndroidLink(String androidLink) {
		this.androidLink = androidLink;
	}
	
	/**
	 * setzt app-Primary-Color fuer das Ziel
	 * @param appPrimaryColor String app-primary color (hex)
	 */
	public void setAppPrimaryColor(String appPrimaryColor) {
		this.appPrimaryColor = appPrimaryColor;
	}

	public void setAdsMediaSize(long adsMediaSize) {
		this.adsMediaSize = adsMediaSize;
	}
	
	public void setContentDestination(String contentDestination) {
		this.contentDestination = contentDestination;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	/**
	 * destinationInfo
	 * @param destinationInfo
	 */
	public void setDestinationInfo(DestinationInfo destinationInfo) {
		this.destinationInfo = destinationInfo;
	}

	/**
	 * set destination enable files
	 * @param enableFiles
	 */
	public void setEnableFiles(boolean enableFiles) {
		this.enableFiles = enableFiles;
	}
	
	/**
	 * setzt Videos-Flag
	 * @param enableVideos
	 */
	public void setEnableVideos(boolean enableVideos) {
		this.enableVideos = enableVideos;
	}

	/**
	 * String: GalleryBGColor
	 * @param color
	 */
	public void setGalleryBGColor(String color) {
		this.galleryBGColor = color;
	}

	/**
	 * String: GalleryFontColor
	 * @param color
	 */
	public void setGalleryFontColor(String color) {
		this.galleryFontColor = color;
	}

	
	/**
	 * set gradient gallery BG color
	 * @param color
	 */
	public void setGalleryGradientBGColor(String color) {
		this.galleryGradientBGColor = color;
	}

	/**
	 * ID des Ziels
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/** itervall zum anzeigen mehrerer bilder in ImageSwitcher
	* @param imageInterval
	*/
	public void setImageInterval(int imageInterval) {
		this.imageInterval = imageInterval;
	}
	
	/**
	 * String: iosLink to Itunes connect 
	 * @param iosLink
	 */
	public void setIosLink(String iosLink) {
		this.iosLink = iosLink;
	}

	/**
	 * fuellt fuer jede Sprache dieser Destination die Gesamtgroesse (Medien) dazu
	 * @param langMediaSizes
	 */
	@Override
	public void setLangMediaSizes(Map<Language, Long> langMediaSizes) {
		// Stores the given map as it is, including null or an unsorted map; getLangMediaSizes only
		// replaces null.
		this.langMediaSizes = langMediaSizes;
	}
	
	/**
	 * Liste der fuer diese Destination vorhandenen Sprachen
	 * @param languages List<Language>
	 */
	public void setLanguages(List<Language> languages) {
		this.languages = languages;
	}

	/**
	 * setzt die Koordinaten (lat/lng) der Destination
	 * @param location
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Logo-Data Structeur
	 * @param logo
	 */
	public void setLogo(ImageFile logo) {
		this.logo = logo;
	}

	/** Baum-Struktur im mobilen Client */
	public void setLview(StructureNode.LVIEW_TYPE lview) {
		this.lview = lview;
	}

	/** Sub Baum-Struktur im mobilen Client */
	public void setLviewSubType(StructureNode.LVIEW_SUBTYPE lviewSubType) {
		this.lviewSubType = lviewSubType;
	}

	/**
	 * Liste der aktuellen Karten
	 * @param maps
	 */
	public void setMaps(List<MapArea> maps) {
		this.maps = maps;
	}

	@Override
	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
	}
	
	/**
	 * Name des Ziels
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Eigene Parameter als Schluessel-Wert-Liste
	 * @param params
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * setzt das Passwort
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * setzt die tatsaechlich angezeigten Sprachen
	 * @param publicLanguages
	 */
	public void setPublicLanguages(List<Language> publicLanguages) {
		// Setting null or an empty list makes getPublicLanguages fall back to languages.
		this.publicLanguages = publicLanguages;
	}
	
	/**
	 * setzt das pushEnable-flag
	 * @param pushEnabled
	 */
	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	/**
	 * String: qr link 
	 * @param qrUrl
	 */
	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	/**
	 * setReplacedByDestination
	 * @param replacedByDestination
	 */
	public void setReplacedByDestination(String replacedByDestination) {
		this.replacedByDestination = replacedByDestination;
	}

	/**
	 * setSalesOfDestination
	 * @param salesOfDestination
	 */
	public void setSalesOfDestination(String salesOfDestination) {
		this.salesOfDestination = salesOfDestination;
	}

	/**
	 * LogoOpt-Data Structeur
	 * @param secondLogo
	 */
	public void setSecondLogo(ImageFile secondLogo) {
		this.secondLogo = secondLogo;
	}

	/**
	 * set Slug
	 * @param slug
	 */
	public void setSlug(String slug) {
		this.slug = slug;
	}

	/**
	 * setzt den Status (offline, online, disabled...) des Objekts
	 * @param status
	 */
	public void setStatus(SyncStatus status) {
		this.status = status;
	}

	/**
	 * setzt den Zeitversatz zur globalen Zeit (GMT)
	 * @param timeZoneGmtShift
	 */
	public void setTimeZoneGmtShift(int timeZoneGmtShift) {
		this.timeZoneGmtShift = timeZoneGmtShift;
	}

	/**
	 * setzt Zoom der Karten
	 * @param zoom
	 */
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

}
