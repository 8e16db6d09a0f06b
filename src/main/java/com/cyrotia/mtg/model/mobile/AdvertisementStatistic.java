/*
 * Holds counters and timers for one statistic unit, tied either to a campaign or to a poi and
 * partner pair. The campaign constructor and setCampaignId keep adId equal to campaignId. The poi
 * constructor sets both ids to empty strings. The show, details and click counts grow by one per
 * increment call, the two total times add up through the add methods, and the setters overwrite
 * any value directly.
 */
package com.cyrotia.mtg.model.mobile;

public class AdvertisementStatistic {
	private long date;//statistic unit date
	private String stayId;
	private int stayType;
	private String poiId;
	private String partnerId;
	
	/**
	 * adId has no setter of its own and only follows campaignId.
	 */
	private String adId;
	private String campaignId;
	
	private int showAdNumber;
	private int showAdDetailsNumber;
	private int clickAdNumber;
	
	
	private boolean paid;
	/**
	 * Grows through addTotalAdTime. The matching lastTime field is set only by callers.
	 */
	private long totalAdTime;
	private long lastTimeAdShown;
	private long totalAdDetailsTime;
	private long lastTimeAdDetailsShown;
	
	
	public AdvertisementStatistic(String campaignId) {
		super();
		this.campaignId = campaignId;
		this.adId = campaignId;
	}
	/**
	 * @param poiId
	 * @param partnerId
	 */
	public AdvertisementStatistic(String poiId, String partnerId){
		super();
		this.poiId = poiId;
		this.partnerId = partnerId;
		// Uses empty strings rather than null for the ad and campaign ids.
		this.adId = "";
		this.campaignId = "";
	}
	
	/**
	 * Leaves the ids null, the counters and times at 0 and paid false.
	 */
	public AdvertisementStatistic() {
		super();
	
	}

	/**
	 * Despite its parameter name, this adds to the details total, not to totalAdTime.
	 */
	public void addTotalAdDetailsTime(long totalAdTime) {
		this.totalAdDetailsTime += totalAdTime;
	}

	public void addTotalAdTime(long totalAdTime) {
		this.totalAdTime += totalAdTime;
	}
	public String getAdId() {
		return adId;
	}
	public String getCampaignId() {
		return campaignId;
	}
	public int getClickAdNumber() {
		return clickAdNumber;
	}
	public long getDate() {
		return date;
	}
	public long getLastTimeAdDetailsShown() {
		return lastTimeAdDetailsShown;
	}
	public long getLastTimeAdShown() {
		return lastTimeAdShown;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public String getPoiId() {
		return poiId;
	}
	
	
	public int getShowAdDetailsNumber() {
		return showAdDetailsNumber;
	}
	public int getShowAdNumber() {
		return showAdNumber;
	}
	public String getStayId() {
		return stayId;
	}
	public int getStayType() {
		return stayType;
	}

	public long getTotalAdDetailsTime() {
		return totalAdDetailsTime;
	}
	
	public long getTotalAdTime() {
		return totalAdTime;
	}

	/**
	 * The int counters have no upper bound.
	 */
	public void incrementClickAdNumber() {
		this.clickAdNumber++;
	}
	public void incrementShowAdDetailsNumber() {
		this.showAdDetailsNumber++;
	}
	public void incrementShowAdNumber() {
		this.showAdNumber ++;
	}

	public boolean isPaid() {
		return paid;
	}
	
	
	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
		this.adId = campaignId;
	}
	public void setClickAdNumber(int clickAdNumber) {
		this.clickAdNumber = clickAdNumber;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public void setLastTimeAdDetailsShown(long lastTimeAdDetailsShown) {
		this.lastTimeAdDetailsShown = lastTimeAdDetailsShown;
	}
	public void setLastTimeAdShown(long lastTimeAdShown) {
		this.lastTimeAdShown = lastTimeAdShown;
	}
	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	
	public void setShowAdDetailsNumber(int showAdDetailsNumber) {
		this.showAdDetailsNumber = showAdDetailsNumber;
	}
	public void setShowAdNumber(int showAdNumber) {
		this.showAdNumber = showAdNumber;
	}
	public void setStayId(String stayId) {
		this.stayId = stayId;
	}
	public void setStayType(int stayType) {
		this.stayType = stayType;
	}
	
	
	public void setTotalAdDetailsTime(long totalAdDetailsTime) {
		this.totalAdDetailsTime = totalAdDetailsTime;
	}
	public void setTotalAdTime(long totalAdTime) {
		this.totalAdTime = totalAdTime;
	}

	

}
