package app.ads;

import com.cyrotia.mtg.model.mobile.ILabelledImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AdCampaign implements ILabelledImage {

	public String id;
	public int weight;

	/**
	 * Landing target of the ad; "node" when the ad has its own landing page
	 */
	public String landing;

	/** campaign type, e.g. "BNR", "SPE", "MRK" */
	public String type;

	public List actions;



	/** only for special offers; defines discount, 2for1 etc. */
	public String speType;

	/** target ids; for market ads the ids of the market pois */
	public ArrayList targetIds;

	public int priority;

	public String title;

	public List tags;
	public List tagKeys;

	/** ads node id, part of the image and landing urls */
	public String adsNodeId;


	public String imageUrl = null;

	public String bannerImageAttachmentId;

	public String landingUrl = null;
	/**
	 * The landing texts default to "", so they stay non-null unless a document supplies a value.
	 */
	public String landingTitle = "";
	public String landingDescription = "";

	public String landingAttachmentId;

	public AdCampaign() {

		new HashMap();
		title = "";
		landingTitle = "";
		landingDescription = "";
		priority = 0;
		imageUrl = null;
		landingUrl = null;
		adsNodeId = null;
	}

	/**
	 * Creates the list lazily, so callers can call contains without a null check. The stored list
	 * is returned, so additions persist.
	 */
	public ArrayList getTargetIds() {
		if (targetIds == null) {
			targetIds = new ArrayList();
		}
		return targetIds;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getImg() {
		return imageUrl;
	}

	@Override
	public String getName() {
		if (title != null) {
			return title;
		}
		return AdsManager.getInstance().getAdTitle(this.id);
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setImg(String url) {
		imageUrl = url;
	}

	public void setLandingAttachmentId(String landingAttachmentId) {
		this.landingAttachmentId = landingAttachmentId;
		// The URL uses adsNodeId as it is at call time, so adsNodeId must be set first. adsNodeId
		// "n1" and attachment "a2" give "adslanding/1/n1/a2". A null part appears as "null".
		this.landingUrl = "adslanding" + "/" + "1" + "/" +
				this.adsNodeId + "/" +
				this.landingAttachmentId;
	}

	public void setBannerImageAttachmentId(String bannerImageAttachmentId) {
		this.bannerImageAttachmentId = bannerImageAttachmentId;
		// Built like the landing URL: "n1" and "a2" give "adsnode/1/n1/a2".
		this.imageUrl = "adsnode" + "/" + "1" + "/" +
				this.adsNodeId + "/" +
				this.bannerImageAttachmentId;
	}

	@Override
	public void setName(String name) {
		this.title = name;
	}
}
