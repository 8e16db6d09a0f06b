/*
 * Holds one hotel's identity and display settings: its id, name, image, language, start-page view
 * type and image size, its destination's id, name, image and language, a load time value, and
 * flags and colors. Every field is private, with a plain getter and setter. The constructors set
 * only identity and descriptive fields. Every boolean flag, both toolbar colors and the root and
 * start page node ids can be set only through setters, so they start false or null.
 */
package com.cyrotia.mtg.model.misc;

public class DownloadPartnerInfo {

	private boolean 	callAllowed;
	private boolean 	languageSelectionOnStart;
	private boolean 	noCityGuide;
	private boolean 	noMmgBanner;
	private boolean 	noToolbar;
	private boolean 	pushAllowed;
	private boolean 	showMpaIcon;
	private String 		hotelDestinationId;
	private String 		hotelDestinationImage;
	private String 		hotelDestinationName;

	private String 		hotelName;
	private String 		hotelId;
	private String 		hotelImage;
	private String 		rootPageCustomNodeId;
	private String 		startPageCustomNodeId;
	private String 		toolbarColor;
	private String 		toolbarIconColor;
	private String 		hotelStartpageViewType;
	private String 		hotelStartpageImageSize;

	/**
	 * The hotel and destination languages are held separately and stay null when built through the
	 * shorter constructors.
	 */
	private Language 	hotelDestinationLanguage;
	private Language 	hotelLanguage;

	private long 		hotelLoadDate;

	/**
	 * Leaves all strings and languages null, all flags false and hotelLoadDate 0.
	 */
	public DownloadPartnerInfo() {
		
	}
	
	/**
	 * Sets only the hotel's id and name; everything else stays at its default, as with the empty
	 * constructor.
	 */
	public DownloadPartnerInfo(String id, String name) {
		this.hotelId = id;
		this.hotelName = name;
	}

	/**
	 * Parameter order differs from field order: viewType and imageSize come right after image, and
	 * destinationImage comes after destinationName. Swapping adjacent String arguments still
	 * compiles but stores values in the wrong fields. For example, new DownloadPartnerInfo(id,
	 * name, img, vt, size, lang, did, dname, dimg, dlang, t) sets hotelStartpageViewType to vt and
	 * hotelDestinationImage to dimg.
	 */
	public DownloadPartnerInfo(String id,
							   String name,
							   String image,
							   String viewType,
							   String imageSize,
							   Language language,
							   String destinationId,
							   String destinationName,
							   String destinationImage,
							   Language destinationLanguage,
							   long loadDate) {
		this.hotelId = id;
		this.hotelName = name;
		this.hotelImage = image;
		this.hotelLanguage = language;
		this.hotelDestinationId = destinationId;
		this.hotelDestinationName = destinationName;
		this.hotelDestinationLanguage = destinationLanguage;
		this.hotelDestinationImage = destinationImage;
		this.hotelLoadDate = loadDate;
		this.hotelStartpageViewType = viewType;
		this.hotelStartpageImageSize = imageSize;
	}

	public String getHotelDestinationId() {
		return hotelDestinationId;
	}

	public String getHotelDestinationImage() {
		return hotelDestinationImage;
	}

	public Language getHotelDestinationLanguage() {
		return hotelDestinationLanguage;
	}

	public String getHotelDestinationName() {
		return hotelDestinationName;
	}

	public String getHotelId() {
		return hotelId;
	}

	public String getHotelImage() {
		return hotelImage;
	}

	public Language getHotelLanguage() {
		return hotelLanguage;
	}

	/**
	 * Returned exactly as stored; neither the constructor nor the setter converts it, so its unit
	 * is whatever the caller passed.
	 */
	public long getHotelLoadDate() {
		return hotelLoadDate;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getHotelStartpageImageSize() {
		return hotelStartpageImageSize;
	}

	public String getHotelStartpageViewType() {
		return hotelStartpageViewType;
	}

	public String getRootPageCustomNodeId() {
		return rootPageCustomNodeId;
	}

	public String getStartPageCustomNodeId() {
		return startPageCustomNodeId;
	}

	public String getToolbarColor() {
		return toolbarColor;
	}

	public String getToolbarIconColor() {
		return toolbarIconColor;
	}

	public boolean isCallAllowed() {
		return callAllowed;
	}

	public boolean isLanguageSelectionOnStart() {
		return languageSelectionOnStart;
	}

	public boolean isNoCityGuide() {
		return noCityGuide;
	}

	public boolean isNoMmgBanner() {
		return noMmgBanner;
	}

	public boolean isNoToolbar() {
		return noToolbar;
	}

	public boolean isPushAllowed() {
		return pushAllowed;
	}

	public boolean isShowMpaIcon() {
		return showMpaIcon;
	}

	public void setCallAllowed(boolean callAllowed) {
		this.callAllowed = callAllowed;
	}

	public void setHotelDestinationId(String hotelDestinationId) {
		this.hotelDestinationId = hotelDestinationId;
	}

	public void setHotelDestinationImage(String hotelDestinationImage) {
		this.hotelDestinationImage = hotelDestinationImage;
	}

	public void setHotelDestinationLanguage(Language hotelDestinationLanguage) {
		this.hotelDestinationLanguage = hotelDestinationLanguage;
	}

	public void setHotelDestinationName(String hotelDestinationName) {
		this.hotelDestinationName = hotelDestinationName;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public void setHotelImage(String hotelImage) {
		this.hotelImage = hotelImage;
	}

	public void setHotelLanguage(Language hotelLanguage) {
		this.hotelLanguage = hotelLanguage;
	}

	public void setHotelLoadDate(long hotelLoadDate) {
		this.hotelLoadDate = hotelLoadDate;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setHotelStartpageImageSize(String hotelStartpageImageSize) {
		this.hotelStartpageImageSize = hotelStartpageImageSize;
	}

	public void setHotelStartpageViewType(String hotelStartpageViewType) {
		this.hotelStartpageViewType = hotelStartpageViewType;
	}

	public void setLanguageSelectionOnStart(boolean languageSelectionOnStart) {
		this.languageSelectionOnStart = languageSelectionOnStart;
	}

	public void setNoCityGuide(boolean noCityGuide) {
		this.noCityGuide = noCityGuide;
	}

	public void setNoMmgBanner(boolean noMmgBanner) {
		this.noMmgBanner = noMmgBanner;
	}

	public void setNoToolbar(boolean noToolbar) {
		this.noToolbar = noToolbar;
	}

	public void setPushAllowed(boolean pushAllowed) {
		this.pushAllowed = pushAllowed;
	}

	public void setRootPageCustomNodeId(String rootPageCustomNodeId) {
		this.rootPageCustomNodeId = rootPageCustomNodeId;
	}

	public void setShowMpaIcon(boolean showMpaIcon) {
		this.showMpaIcon = showMpaIcon;
	}

	public void setStartPageCustomNodeId(String startPageCustomNodeId) {
		this.startPageCustomNodeId = startPageCustomNodeId;
	}

	public void setToolbarColor(String toolbarColor) {
		this.toolbarColor = toolbarColor;
	}

	public void setToolbarIconColor(String toolbarIconColor) {
		this.toolbarIconColor = toolbarIconColor;
	}

	/**
	 * Prints only the identity, view type, languages, destination and load time. The image size,
	 * destination image, flags, colors and custom node ids are left out, so two objects can print
	 * alike yet differ.
	 */
	@Override
	public String toString() {
		return	"hotelId: " + hotelId +
		"" + ", hotelName: " + hotelName +
		"" + ", hotelImage: " + hotelImage +
		"" + ", hotelStartpageViewType: " + hotelStartpageViewType +
		"" + ", hotelLanguage: " + hotelLanguage +
		"" + ", hotelDestinationId: " + hotelDestinationId +
		"" + ", hotelDestinationName: " + hotelDestinationName +
		"" + ", hotelDestinationLanguage: " + hotelDestinationLanguage +
		"" + ", hotelLoadDate: " + hotelLoadDate;
	}
}
