/*
 * Turns a map of wrapped banner content documents into a list of AdCampaign objects. Each map
 * value is unwrapped, converted field by field, given a weight of at least 1 and added to the
 * result. A document whose conversion fails is logged and dropped. Within one conversion,
 * adsNodeId is copied before either URL setter runs, because both setters build their URLs from
 * it.
 */
package app.ads;

import com.cyrotia.audioguide.json.AdsBannerContentDocWrapper;
import com.cyrotia.mtg.model.json.AdsBannerContentDoc;

import app.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * This factory class creates AdCampaign structures from AdsBannerContentDoc
 *
 */
public abstract class AdCampaignFactory {

	/**
	 * Only the map values are used; keys are ignored and the result follows the map's value
	 * iteration order.
	 */
	public static ArrayList toCampaigns(Map campaigns) {


		ArrayList newCampaigns = new ArrayList();

		if (campaigns == null || campaigns.size() == 0) {
			return newCampaigns;
		}

		Iterator iterator = campaigns.values().iterator();

		while (iterator.hasNext()) {
			// Every value must be an AdsBannerContentDocWrapper; any other type throws
			// ClassCastException out of this method.
			AdsBannerContentDocWrapper wrapper = (AdsBannerContentDocWrapper) iterator.next();

			AdsBannerContentDoc adsCampaign = wrapper.getDoc();

			AdCampaign ca = toCampaign(adsCampaign);
			if (ca != null) {

				// weights below 1 are raised to 1
				if (ca.weight < 1) {
					// For example, a weight of 0 or -3 becomes 1, so every returned campaign has a
					// positive weight.
					ca.weight = 1;
				}

				newCampaigns.add(ca);
			}
		}

		return newCampaigns;
	}

	/**
	 * converts one document; returns null when it cannot be converted
	 */
	private static AdCampaign toCampaign(AdsBannerContentDoc adsCampaign) {

		final AdCampaign ca = new AdCampaign();

		try {
			ca.id = adsCampaign.campaignId;
			ca.weight = adsCampaign.weight;
			ca.landing = adsCampaign.landing;
			ca.type = adsCampaign.type;

			// Every type other than "BNR" gets priority 8, while banners keep the constructor's 0;
			// a null type throws here, and the catch below drops the document.
			if (!ca.type.equals("BNR")) {

				ca.priority = 8;

			}

			ca.title = adsCampaign.title;

			ca.tags = adsCampaign.tags;
			ca.tagKeys = adsCampaign.tagKeys;

			ca.adsNodeId = adsCampaign.adsNodeId;

			ca.actions = adsCampaign.adsActions;
			ca.speType = adsCampaign.speType;

			try {
				// If the cast fails, the error is only logged and targetIds stays null;
				// getTargetIds later supplies an empty list.
				ca.targetIds = ((ArrayList) adsCampaign.targetIds);
			} catch (Exception e) {
				Logger2.logErrorWithCause("AdvertismentHelper", "Exception. Was hidden!", e);
			}

			if (ca.landing.equals("node")) {

				if (adsCampaign.landingPage != null) {

					if (adsCampaign.landingPage.title != null) {
						ca.landingTitle = adsCampaign.landingPage.title;
					}
					if (adsCampaign.landingPage.description != null) {
						ca.landingDescription = adsCampaign.landingPage.description;
					}
					try {
						// A failure here is logged but does not drop the campaign; it just has no
						// landing URL.
						ca.setLandingAttachmentId(adsCampaign.landingPage.attachmentId);
					} catch (Exception e) {
						Logger2.logErrorWithCause("AdvertismentHelper", "Exception ---", e);
					} catch (Error e) {
						Logger2.logErrorWithCause("AdvertismentHelper", "Error ---", e);
					}
				}
			}

		} catch (Exception e) {
			Logger2.logErrorWithCause("AdvertismentHelper", "Exception !", e);
			return null;
		} catch (Error e) {
			Logger2.logErrorWithCause("AdvertismentHelper", "Error !", e);
			return null;
		}

		// Runs only after the main block succeeded, giving an image URL such as
		// "adsnode/1/<adsNodeId>/<attachmentId>"; a failure drops the whole campaign.
		try {
			ca.setBannerImageAttachmentId(adsCampaign.bannerImageAttachmentId);
		} catch (Exception e) {
			Logger2.logErrorWithCause("AdvertismentHelper", "Exception !!", e);
			return null;
		} catch (Error e) {
			Logger2.logErrorWithCause("AdvertismentHelper", "Error !!", e);
			return null;
		}

		return ca;
	}

	}
