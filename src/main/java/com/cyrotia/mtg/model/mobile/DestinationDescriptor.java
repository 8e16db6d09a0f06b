/*
 * Describes one destination: an id, a country id and a location fixed at construction, plus
 * changeable display, link and size metadata. compareTo sorts descriptors by country name and then
 * by name, ignoring case. The search radius starts at 50 unless set.
 */
package com.cyrotia.mtg.model.mobile;

import com.cyrotia.mtg.model.misc.Location;

public class DestinationDescriptor implements Comparable<DestinationDescriptor>{
	private final String id;
	private final String countryId;
	private final Location location;
	
	/**
	 * The default is 50 until setRadiusKm changes it.
	 */
	private long radiusKm = 50;
	
	private String name;
	
	private String countryName;
	private Location countryLocation;
	private String logo;
	private String appPrimaryColor;
	
	private int countryZoom;
	private String slug;
	
	private long mediaSize;
	private String iosLink;
	private String androidLink;
	private String description;
	private String unionId;
	private String unionName;
	
	@Override
	public int compareTo(DestinationDescriptor o) {
		// Builds one key per side from country name, "_" and name. For example, "France_Paris"
		// against "france_Nice" compares "france_p" with "france_n" ignoring case, so Nice sorts
		// first. A null name becomes the text "null" in the key.
		return (countryName + "_" + name).compareToIgnoreCase(o.getCountryName() + "_" + o.getName());	//means - ignore case
	}

	/**
	 * Only id, countryId and location are final. The name set here can later change through
	 * setName.
	 */
	public DestinationDescriptor(String id, String name, String countryId, Location location) {
		super();
		this.id = id;
		this.name = name;
		this.countryId = countryId;
		this.location = location;
	}


	public String getAndroidLink() {
		return androidLink;
	}


	public String getAppPrimaryColor() {
		return appPrimaryColor;
	}
	
	public String getCountryId() {
		return countryId;
	}

	public Location getCountryLocation() {
		return countryLocation;
	}
	
	public String getCountryName() {
		return countryName;
	}
	
	public int getCountryZoom() {
		return countryZoom;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getIosLink() {
		return iosLink;
	}

	public Location getLocation() {
		return location;
	}

	public String getLogo() {
		return logo;
	}

	public long getMediaSize() {
		return mediaSize;
	}

	public String getName() {
		return name;
	}

	public long getRadiusKm() {
		return radiusKm;
	}

	public String getSlug() {
		return slug;
	}

	public String getUnionId() {
		return unionId;
	}

	public String getUnionName() {
		return unionName;
	}

	public void setAndroidLink(String androidLink) {
		this.androidLink = androidLink;
	}

	public void setAppPrimaryColor(String appPrimaryColor) {
		this.appPrimaryColor = appPrimaryColor;
	}


	public void setCountryLocation(Location countryLocation) {
		this.countryLocation = countryLocation;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCountryZoom(int countryZoom) {
		this.countryZoom = countryZoom;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIosLink(String iosLink) {
		this.iosLink = iosLink;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRadiusKm(long radiusKm) {
		this.radiusKm = radiusKm;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setUnionName(String unionName) {
		this.unionName = unionName;
	}
	
	/**
	 * Lists only some fields: radius, zoom, links, description and union data are left out.
	 */
	@Override
	public String toString(){
	    return "id = " + id + ", name = " + name + ", countryId = "
		+countryId + ", location = " + location + ", logo = " + logo + ", appPrimaryColor = " + appPrimaryColor
			+ ", countryName = " + countryName + ", slug = " + slug + ", mediaSize = " + mediaSize;
	    
	}

}
