/*
 * Holds the settings of one business record: identifiers and links, feature switches, gallery and
 * toolbar colors, start page layout, languages, media sizes, and sync and publication status. Most
 * members only read or write a field. A few getters supply defaults. getLangMediaSizes,
 * getLanguages and getLviewSubType replace a null with a fresh value and store it. The two toolbar
 * color getters return the class constants for null or blank values without storing them. isHotel
 * returns true whatever type holds. Many fields start with defaults, so a new instance already has
 * a list view, colors, an image interval and statuses.
 */
package com.cyrotia.model;

import com.cyrotia.mtg.model.hotel.HasMedia;
import com.cyrotia.mtg.model.hotel.HasUITheme;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.misc.RegionLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Business implements PStatus, HasMedia, HasUITheme{
	/**
	 * Its only constant is prtn. distr stays null until setDistr is called.
	 */
	public enum DSTR_TYPE {
		prtn
	}

	public enum BUZ_TYPE {
		htl,
		buz,
		sales,
		info
	}
	/**
	 * Fallback colors returned by getToolbarIconColor and getToolbarColor when the stored color is
	 * null or whitespace only.
	 */
	public static final String TOOLBARICON_COLOR = "#E7343F";
	public static final String TOOLBAR_COLOR = "#FFFFFF";

	/**
	 * Values 1 to 5 for priceCategory. The field itself starts at 0, which is outside this set.
	 */
	public static int PRCAT_1 = 1;
	public static int PRCAT_2 = 2;
	public static int PRCAT_3 = 3;
	public static int PRCAT_4 = 4;
	public static int PRCAT_5 = 5;


	/**
	 * No default, so getDistr returns null on a new instance.
	 */
	private DSTR_TYPE distr;

	private BUZ_TYPE type;
	private String id;
	private ImageFile logo;
	private String qrUrl;
	private ImageFile background;
	@Deprecated
	private String password;
	private boolean callAllowed;
	private boolean chatAllowed;
	private List<Language> languages;
	private RegionLocation region;
	private boolean enableVideos;
	private boolean enableFiles;
	private String partnerId;
	/**
	 * Setters for the feature switches above store values as given, with no cross-checks between
	 * them.
	 */
	private boolean languageSelectionOnStart;//whether to show language selection on launching

	private boolean released;
	private boolean initialPassed;

	private String poiId;
	private String contactId;

	private String rootPageCustomNodeId;

	/**
	 * Public and also reachable through getParams and setParams. It starts null, and no getter
	 * creates it.
	 */
	public Map<String, Object> params;

	private STATUS pstatus;

	private String useOtherHotelId;

	private WorkingMode workingMode;

	/**
	 * Starts at 1 rather than 0.
	 */
	private int fileServerId = 1;

	/**
	 * lview has no null fallback, so setLview(null) makes getLview return null.
	 */
	private StructureNode.LVIEW_TYPE lview=StructureNode.LVIEW_TYPE.GALLERY;

	/**
	 * Starts at GRID0. getLviewSubType restores GRID0 if this is later set to null.
	 */
	private StructureNode.LVIEW_SUBTYPE lviewSubType =StructureNode.LVIEW_SUBTYPE.GRID0;

	private String galleryFontColor = "#FFFFFF";
	private String galleryBGColor = "#CECECE";
	private String galleryGradientBGColor = "#808080";
	/**
	 * Starts at 5 and accepts any int through setImageInterval.
	 */
	private int imageInterval = 5;

	private boolean noToolbar;
	private boolean noCityGuide;
	/**
	 * Both colors start null, which makes their getters return the class constants until a
	 * non-blank value is set.
	 */
	private String toolbarColor;
	private String toolbarIconColor;

	private String destinationId;

	/**
	 * Public fields with no accessors here. They are separate from enableFiles and enableVideos,
	 * which have their own getters and setters.
	 */
	public boolean fileLinksEnabled;
	public boolean videoContentEnabled;

	/**
	 * Public, yet also read and written through getStartPageCustomNodeId and
	 * setStartPageCustomNodeId.
	 */
	public String startPageCustomNodeId;

	private String mapNodeImageUrl;

	private int priceCategory = 0;

	/**
	 * No lazy creation, unlike languages, so getUserProfile can return null.
	 */
	private List<Question> userProfile;

    /**
     * A new instance starts as SyncStatus.New.
     */
    private SyncStatus status = SyncStatus.New;

	/**
	 * Push is on by default.
	 */
	private boolean pushEnabled = true;

	private long mediaSize;

	/**
	 * A TreeMap keeps keys in Language natural order. If null is set, the getter substitutes a
	 * HashMap, so that order is lost.
	 */
	private Map<Language,Long> langMediaSizes = new TreeMap<Language, Long>();

	/**
	 * A new instance starts with the custom view and cover image sizing.
	 */
	private STARTPAGE_VIEW_TYPE startpageViewType = STARTPAGE_VIEW_TYPE.custom;
	private STARTPAGE_IMAGE_SIZE startpageImageSize = STARTPAGE_IMAGE_SIZE.cover;

	/**
	 * Starts true, unlike most boolean fields here, which start false.
	 */
	private boolean noMmgBanner = true;

	public static enum STARTPAGE_VIEW_TYPE{
		locked,
		fullpage,
		halfpage,
		custom
	}

	public static enum STARTPAGE_IMAGE_SIZE{
		cover,
		contain
	}

	private boolean showMpaIcon = false;
	
	public ImageFile getBackground() {
		return this.background;
	}

	public String getContactId() {
		return this.contactId;
	}

	public String getDestinationId() {
		return this.destinationId;
	}

	public DSTR_TYPE getDistr() {
		return this.distr;
	}

	public int getFileServerId() {
		return this.fileServerId;
	}

	public String getGalleryBGColor() {
		return this.galleryBGColor;
	}

	public String getGalleryFontColor() {
		return this.galleryFontColor;
	}

	public String getGalleryGradientBGColor() {
		return this.galleryGradientBGColor;
	}

	public String getId() {
		return this.id;
	}

	public int getImageInterval() {
		return this.imageInterval;
	}

	/**
	 * Stores and returns an empty HashMap when the field is null, so callers can always put sizes
	 * into the result.
	 */
	@Override
	public Map<Language, Long> getLangMediaSizes() {
		if(this.langMediaSizes==null){
			this.langMediaSizes = new HashMap<>();
		}
		return this.langMediaSizes;
	}

	/**
	 * Returns the live list, creating and keeping an empty ArrayList when the field is null.
	 */
	public List<Language> getLanguages() {
		if(this.languages==null){
			this.languages = new ArrayList<>();
		}
		return this.languages;
	}

	public ImageFile getLogo() {
		return this.logo;
	}

	public StructureNode.LVIEW_TYPE getLview() {
		return this.lview;
	}

	@Override
	public StructureNode.LVIEW_SUBTYPE getLviewSubType() {
		// A null subtype is turned into GRID0 and stored, so later reads see GRID0 as well.
		if(this.lviewSubType ==null){
			this.lviewSubType =StructureNode.LVIEW_SUBTYPE.GRID0;
		}
		return this.lviewSubType;
	}

	public String getMapNodeImageUrl() {
		return this.mapNodeImageUrl;
	}

	@Override
	public long getMediaSize() {
		return this.mediaSize;
	}

	@Override
	public STATUS getPStatus() {
		return this.pstatus;
	}

	public Map<String, Object> getParams() {
		return this.params;
	}

	public String getPartnerId() {
		return this.partnerId;
	}

	@Deprecated
	public String getPassword() {
		return this.password;
	}

	public String getPoiId() {
		return this.poiId;
	}

	public int getPriceCategory() {
		return this.priceCategory;
	}

	public String getQrUrl() {
		return this.qrUrl;
	}

	public RegionLocation getRegion() {
		return this.region;
	}

	public String getRootPageCustomNodeId() {
		return this.rootPageCustomNodeId;
	}

    public String getStartPageCustomNodeId() {
        return this.startPageCustomNodeId;
    }

	public STARTPAGE_IMAGE_SIZE getStartpageImageSize() {
		return this.startpageImageSize;
	}

	public STARTPAGE_VIEW_TYPE getStartpageViewType() {
		return this.startpageViewType;
	}

	public SyncStatus getStatus() {
		return this.status;
	}

	public String getToolbarColor() {
		// Trimming means a value such as "   " counts as blank and yields "#FFFFFF". The fallback
		// is returned but not stored.
		if (this.toolbarColor == null || "".equals(this.toolbarColor.trim())) {
			return Business.TOOLBAR_COLOR;
		}
		return this.toolbarColor;
	}

	public String getToolbarIconColor() {
		// Same rule as getToolbarColor, with "#E7343F" as the fallback.
		if (this.toolbarIconColor == null || "".equals(this.toolbarIconColor.trim())) {
			return Business.TOOLBARICON_COLOR;
		}
		return this.toolbarIconColor;
	}

	public BUZ_TYPE getType() {
		return this.type;
	}

	public String getUseOtherHotelId() {
		return this.useOtherHotelId;
	}

	public List<Question> getUserProfile() {
		return this.userProfile;
	}

	public WorkingMode getWorkingMode() {
		return this.workingMode;
	}

	public boolean isCallAllowed() {
		return this.callAllowed;
	}

	public boolean isChatAllowed() {
		return this.chatAllowed;
	}

	public boolean isEnableFiles() {
		return this.enableFiles;
	}

	public boolean isEnableVideos() {
		return this.enableVideos;
	}

	@Override
	public boolean isHotel() {
		return true;
	}

	public boolean isInitialPassed() {
		return this.initialPassed;
	}

	public boolean isLanguageSelectionOnStart() {
		return this.languageSelectionOnStart;
	}

	public boolean isNoCityGuide() {
		return this.noCityGuide;
	}

	public boolean isNoMmgBanner() {
		return this.noMmgBanner;
	}

	public boolean isNoToolbar() {
		return this.noToolbar;
	}

	public boolean isPushEnabled() {
		return this.pushEnabled;
	}

	public boolean isReleased() {
		return this.released;
	}

	public boolean isShowMpaIcon() {
		return this.showMpaIcon;
	}

	public void setBackground(ImageFile background) {
		this.background = background;
	}

	public void setCallAllowed(boolean callAllowed) {
		this.callAllowed = callAllowed;
	}

	public void setChatAllowed(boolean chatAllowed) {
		this.chatAllowed = chatAllowed;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	public void setDistr(DSTR_TYPE distr) {
		this.distr = distr;
	}

	public void setEnableFiles(boolean enableFiles) {
		this.enableFiles = enableFiles;
	}

	public void setEnableVideos(boolean enableVideos) {
		this.enableVideos = enableVideos;
	}

	public void setFileServerId(int fileServerId) {
		this.fileServerId = fileServerId;
	}

	public void setGalleryBGColor(String galleryBGColor) {
		this.galleryBGColor = galleryBGColor;
	}

	public void setGalleryFontColor(String galleryFontColor) {
		this.galleryFontColor = galleryFontColor;
	}

	public void setGalleryGradientBGColor(String galleryGradientBGColor) {
		this.galleryGradientBGColor = galleryGradientBGColor;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageInterval(int imageInterval) {
		this.imageInterval = imageInterval;
	}

	public void setInitialPassed(boolean initialPassed) {
		this.initialPassed = initialPassed;
	}

	@Override
	public void setLangMediaSizes(Map<Language, Long> langMediaSizes) {
		this.langMediaSizes = langMediaSizes;
	}

	public void setLanguageSelectionOnStart(boolean languageSelectionOnStart) {
		this.languageSelectionOnStart = languageSelectionOnStart;
	}

	/**
	 * The list is stored by reference, so later changes to the caller's list show through
	 * getLanguages.
	 */
	public void setLanguages(List<Language> languages) {
		this.languages = languages;
	}

	public void setLogo(ImageFile logo) {
		this.logo = logo;
	}

	public void setLview(StructureNode.LVIEW_TYPE lview) {
		this.lview = lview;
	}

	/**
	 * Null is accepted here and turned into GRID0 on the next getLviewSubType call.
	 */
	public void setLviewSubType(StructureNode.LVIEW_SUBTYPE lviewSubType) {
		this.lviewSubType = lviewSubType;
	}

	public void setMapNodeImageUrl(String mapNodeImageUrl) {
		this.mapNodeImageUrl = mapNodeImageUrl;
	}

	@Override
	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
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

	@Override
	public void setPStatus(STATUS pstatus) {
		this.pstatus = pstatus;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	@Deprecated
	public void setPassword(String password) {
		this.password = password;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public void setPriceCategory(int priceCategory) {
		this.priceCategory = priceCategory;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public void setRegion(RegionLocation region) {
		this.region = region;
	}

	public void setReleased(boolean released) {
		this.released = released;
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

	public void setStartpageImageSize(STARTPAGE_IMAGE_SIZE startpageImageSize) {
		this.startpageImageSize = startpageImageSize;
	}

	public void setStartpageViewType(STARTPAGE_VIEW_TYPE startpageViewType) {
		this.startpageViewType = startpageViewType;
	}

	public void setStatus(SyncStatus status) {
		this.status = status;
	}

	/**
	 * Stores the raw value, blank included. Only the getter applies the fallback color.
	 */
	public void setToolbarColor(String toolbarColor) {
		this.toolbarColor = toolbarColor;
	}

	/**
	 * Stores the raw value. getToolbarIconColor applies the fallback color.
	 */
	public void setToolbarIconColor(String toolbarIconColor) {
		this.toolbarIconColor = toolbarIconColor;
	}

	public void setType(BUZ_TYPE type) {
		this.type = type;
	}

	public void setUseOtherHotelId(String useOtherHotelId) {
		this.useOtherHotelId = useOtherHotelId;
	}

	/**
	 * Stored as given. A null here makes getUserProfile return null.
	 */
	public void setUserProfile(List<Question> userProfile) {
		this.userProfile = userProfile;
	}

	public void setWorkingMode(WorkingMode workingMode) {
		this.workingMode = workingMode;
	}

}
