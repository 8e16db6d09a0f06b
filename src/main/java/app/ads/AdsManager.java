/*
 * Keeps the loaded ad campaigns in a static list, answers lookups on them, and builds a generated
 * "Special offers" node tree. getInstance loads the list from the container's adsDAO on its first
 * call, and reset makes the next getInstance load it again. All state is static. The lookup
 * methods read ads directly without calling getInstance, so they see whatever was loaded last, and
 * an empty list before any load. Every node built by createNode is also registered in the
 * destination's parent-node map, so other code can find it by id.
 */
package app.ads;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import app.guide.PoiItem;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Just the advertisement manager
 * 
 */
public final class AdsManager {

	//------------------------------------------------------------
	// Fields
	//------------------------------------------------------------

	public static AdsManager instance;

	/**
	 * all avaible ads
	 */
	public static List ads = new ArrayList();

	/**
	 * Cache for createOffersNode; it is cleared by reset and after a failed build.
	 */
	public static Node offersNode = null;
	public static List generatedNodes = new ArrayList();
	public static List generatedNodesForSpeTypes = new ArrayList();
	
	/**
	 * reset, so the data is reread from the database by the next getInstance()
	 */
	public static void reset() {

		// The ads list itself is kept; the next getInstance replaces it only when the container
		// and its adsDAO exist.
		instance = null;
		offersNode = null;

	}

	/**
	 * collect the market ads whose target ids contain one of the given market pois
	 * @param list
	 */
	public static void matchMarketAds(ArrayList list) {

		List cas = ads;
		ArrayList<PoiItem> listMarkets = list;

		List<AdCampaign> campaigns = new ArrayList();

		// for every market: look whether we have an ad, which matches this
		for (PoiItem poiItem : listMarkets) {

			// Only campaigns of type "MRK" are considered; a campaign is added once for each
			// market it matches.
			for (AdCampaign tmpCa : (List<AdCampaign>) cas) {

				if (tmpCa.type != null && tmpCa.type.equals("MRK")) {

					// Pois with a null id never match.
					if (poiItem.poi.getId() != null && tmpCa.getTargetIds().contains(poiItem.poi.getId())) {
						campaigns.add(tmpCa);
					}
				}
			}
		}
	}
	/**
	 * create (once) the offers node: one child node for every special offer type found
	 * among the children of the given parent node, plus one node for all offers
	 * @param parentNode
	 */
	public static Node createOffersNode(Node parentNode) {

		// Once built, the cached node is returned even if a different parentNode is passed.
		if (offersNode != null) {
			return offersNode;
		}

		if (parentNode == null) {
			return null;
		}

		try {
			// create a new parent node
			offersNode = createNode("offers_generated_node", parentNode.getType(),
					"Special offers", R.drawable.city_journal_512, parentNode.getActivityClassName(),
					parentNode.getParams(), "OFFERS_CATEGORY",null);

			// Category ids are added in a fixed order: discount, 2for1, gift, 3for2, happy hour,
			// new offer, and "offers_all" last.
			List<String> childs = new ArrayList<>();

			// special offers nodes
			Map<String, Object> params = new HashMap<>();
			// Each scan walks all children of parentNode, so a child whose offers have several
			// types appears in several category lists.
			ArrayList<String> discountChilds = findNodesWithSpe("DISCOUNT", parentNode.getChildNodeIds());
			ArrayList<String> twoForOneChilds = findNodesWithSpe("ACTION2FOR1", parentNode.getChildNodeIds());
			ArrayList<String> givenChilds = findNodesWithSpe("GIFT", parentNode.getChildNodeIds());
			ArrayList<String> threeForTwoChilds = findNodesWithSpe("ACTION3FOR2", parentNode.getChildNodeIds());
			ArrayList<String> happyHourChilds = findNodesWithSpe("HAPPYHOUR", parentNode.getChildNodeIds());
			ArrayList<String> newChilds = findNodesWithSpe("NEW_OFFER", parentNode.getChildNodeIds());

			// A category node is created only when at least one child matches, with a fixed id
			// such as "offers_discount".
			if (discountChilds.size() > 0 ) {
				params.putAll(parentNode.getParams());
				params.put("speType","DISCOUNT");
				childs.add(createNode("offers_discount", parentNode.getType(), ResourceProvider.getStringForCurrentLocale(R.string.offers_category_discount),
						R.drawable.offers_category_discount, parentNode.getActivityClassName(), params,
						parentNode.getLview(), discountChilds).getId());
			}

			if (twoForOneChilds.size() > 0 ) {
				// params is reused, so it is cleared before each category. createNode copies it,
				// so earlier nodes keep their own speType. The first block needs no clear because
				// params is still empty there.
				params.clear();
				params.putAll(parentNode.getParams());
				params.put("speType","ACTION2FOR1");
				childs.add(createNode("offers_action2=1", parentNode.getType(), ResourceProvider.getStringForCurrentLocale(R.string.offers_category_two_for_one),
						R.drawable.offers_category_two_for_one, parentNode.getActivityClassName(),params,
						parentNode.getLview(),twoForOneChilds).getId());
			}
			if (givenChilds.size() > 0 ) {
				params.clear();
				params.putAll(parentNode.getParams());
				params.put("speType","GIFT");
				childs.add(createNode("offers_present", parentNode.getType(), ResourceProvider.getStringForCurrentLocale(R.string.offers_category_gifts),
						R.drawable.offers_category_gifts, parentNode.getActivityClassName(),params,parentNode.getLview(),givenChilds).getId());
			}
			if (threeForTwoChilds.size() > 0 ) {
				params.clear();
				params.putAll(parentNode.getParams());
				params.put("speType","ACTION3FOR2");
				childs.add(createNode("offers_action3=2", parentNode.getType(), ResourceProvider.getStringForCurrentLocale(R.string.offers_category_three_for_two),
						R.drawable.offers_category_three_for_two, parentNode.getActivityClassName(),params,
						parentNode.getLview(),threeForTwoChilds).getId());
			}
			if (happyHourChilds.size() > 0 ) {
				params.clear();
				params.putAll(parentNode.getParams());
				params.put("speType","HAPPYHOUR");
				childs.add(createNode("offers_happy_hour", parentNode.getType(), ResourceProvider.getStringForCurrentLocale(R.string.offers_category_happy_hour),
						R.drawable.offers_category_happy_hour, parentNode.getActivityClassName(),
						params,
						parentNode.getLview(),happyHourChilds).getId());
			}

			if (newChilds.size() > 0 ) {
				params.clear();
				params.putAll(parentNode.getParams());
				params.put("speType","NEW_OFFER");
				childs.add(createNode("offers_new_offer", parentNode.getType(), ResourceProvider.getStringForCurrentLocale(R.string.offers_category_new),
						R.drawable.offers_category_new, parentNode.getActivityClassName(),
						params,
						parentNode.getLview(),newChilds).getId());
			}

			// create node for all offers
			params.clear();
			params.putAll(parentNode.getParams());
			params.put("speType","ALL");
			// The "offers_all" node is always created and gets every child of parentNode
			// unfiltered, with speType "ALL".
			childs.add(createNode("offers_all", parentNode.getType(), ResourceProvider.getStringForCurrentLocale(R.string.offers_category_all),
					R.drawable.offers_category_all, parentNode.getActivityClassName(),
					params,
					parentNode.getLview(),parentNode.getChildNodeIds()).getId());

			// write childnodes to parents
			offersNode.setChildNodeIds(childs);

			return offersNode;
		} catch(Exception e) {
			// The partial cache is discarded so the next call builds again; nodes that createNode
			// already registered stay in the destination map.
			offersNode = null;
			Logger2.logErrorWithCause("AGAdvertisementManager", "Exception!!!", e);
		}

		return null;
	}

	public static Node createNode(String id, String type, String name, int  imageid, String activityClassName, Map params, String lview, List<String> childNodeIds) {

		Node newNode = new Node();
		newNode.setId(id);
		newNode.setType(type);

		newNode.setName(name);
		newNode.setImageId(imageid);
		newNode.setActivityClassName(activityClassName);
		// Copied so that later changes to the caller's map, such as the params reuse in
		// createOffersNode, do not reach this node.
		newNode.setParams(new HashMap(params));
		newNode.setLview(lview);
		newNode.setChildNodeIds(childNodeIds);

		DestinationDAO destination = AppData.getInstance().getDestination();
		if (destination != null) {
			if (destination.getParentNodes() != null) {
				// Stored under its id, replacing any earlier node with the same id; this step is
				// skipped when there is no destination or parent-node map.
				destination.getParentNodes().put(id, newNode);
			}
		}

		return newNode;
	}

	/**
	 * Returns the child ids, in order and without duplicates, that have at least one spe id naming
	 * a loaded ad with the given speType. For example, a child with speIds [a, b], where only a is
	 * a DISCOUNT ad, is returned once for "DISCOUNT".
	 */
	public static ArrayList findNodesWithSpe(String speType, List<String> childs) {
		ArrayList<String> nodes = new ArrayList<>();

		for (String child : childs) {
			Node poiNode = AppData.getInstance().getNodeById(child);
			if (poiNode.getSpeIds() != null) {
				List<String> speIds = poiNode.getSpeIds();
				for (String speId : speIds) {
					AdCampaign ad = findAd(speId);

					if (ad != null) {
						String tmpSpeType = ad.speType;

						if (tmpSpeType != null && speType.equals(tmpSpeType)) {
							if (!nodes.contains(child)) {
								nodes.add(child);
							}
						}
					}

				}
			}

		}

		return nodes;
	}

	public static String getAdTitle(String adsId) {

		AdCampaign ad = findAd(adsId);

		String title = null;
		// The landing title is used only for a landing other than "node"; if it is empty, the
		// landing value is tried as a poi id.
		if (ad.landing != null && !ad.landing.equals("node")) {
			title = ad.landingTitle;

			// if no landing title, try the landing poi
			if (title == null || title.isEmpty()) {
				PoiItem poiItem = AppData.getInstance().getDestinationPoiById(ad.landing);
				if (poiItem != null) {
					title = poiItem.poi.getTitle();
				}
			}
		}

		if (title == null || title.isEmpty()) {
			ArrayList<String> poiIds = ad.getTargetIds();

			StringBuffer buffer = new StringBuffer();

			// c counts the titles actually appended, so "::" goes only between them. For example,
			// target pois titled "A", none and "B" give "A::B"; with no titles at all the result
			// stays null.
			int c = 0;
			for (String poiItemId : poiIds) {
				PoiItem poiItem = AppData.getInstance().getDestinationPoiById(poiItemId);
				if (poiItem != null && poiItem.poi.getTitle() != null) {
					String title2 = poiItem.poi.getTitle();
					if (c > 0) {
						buffer.append("::");
					}

					buffer.append(title2);
					c++;
				}
			}

			if (!buffer.toString().isEmpty()) {
				title = buffer.toString();
			}
		}
		return title;
	}


	public static AdCampaign findAd(String adsId) {

		// Linear scan that returns the first campaign with an equal id, or null when none matches.
		for (AdCampaign ca : (List<AdCampaign>) ads) {
			if (ca.id.equals(adsId)) {
				return ca;
			}
		}

		return null;
	}

	/**
	 * get all ads for a given landingpage
	 * assumeption: Type is SPE or BNR
	 *
	 * @param landingId
	 */
	public static ArrayList getAdsFor(String landingId) {
		// Collects, in list order, the "SPE" and "BNR" campaigns whose landing equals landingId or
		// whose target ids contain it.
		ArrayList<AdCampaign> ads2 = new ArrayList();

		for (AdCampaign ca : (List<AdCampaign>) ads) {
			if (ca.type != null) {
				if (ca.type.equals("SPE") ||
						ca.type.equals("BNR")) {
					if (ca.landing.equals(landingId) || ca.getTargetIds().contains(landingId)) {
						ads2.add(ca);
					}
				}
			}
		}

		return ads2;
	}

	public static AdsManager getInstance() {

		// The list is loaded only on this first creation; later calls return the same instance
		// until reset.
		if (instance == null) {
			instance = new AdsManager();

			if (AppData.getInstance().getContainer() != null && AppData.getInstance().getContainer().adsDAO != null) {

				ads = AppData.getInstance().getContainer().adsDAO.getAllAdvertisements();
			}
		}

		return instance;
	}
}
