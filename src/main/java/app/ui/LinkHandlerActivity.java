/*
 * Routes service shortcuts, in-app links and content nodes to the activity that should show them.
 * openService maps a shortcut string to a fixed screen, an external app, or a destination node
 * found in AppData. For services already open on an AGActionBarActivity, it hides the services
 * panel instead of reopening them. openNode turns a Node into an activity class name plus a Bundle
 * of extras, using the node type, its link, PoiFilter or AdvFilter, network state and stored
 * preferences. It may hand off to openService, openPoi, openUrl or a nested openNode call.
 * findTagPath and the shared AppData selection state let both paths preselect a POI filter before
 * a map is shown.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AdvFilter;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.IFilter;
import com.cyrotia.audioguide.data.PoiFilter;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.CurrencyConverterActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityForHtmlCustomNode;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIBusinessActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIHtmlOfflineActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartHealthActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.mtg.model.hotel.ActivityClassName;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.vontobelcoaching.guide.R;

import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import app.audio.TtsHolder;
import app.audio2.SpeechController;
import app.audio2.SpeechQueue;
import app.adapter.EventBus;
import app.events.ShowMapEvent;
import app.util2.MiscUtils;
import environment.NetworkUtils;

import java.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Methods start intents and transitions on this activity; openService also takes a separate
 * activity whose panel and map state it inspects and changes.
 */
public abstract class LinkHandlerActivity extends app.clicks.ActivityHelper {
	
	/**
	 * Zero, used as the x and y offsets when the offline toast in openNode is centered.
	 */
	public static final int NONE = 0;

	
	/**
	 * Depth-first search of the tag tree for a child whose map key equals id. It returns the match
	 * and its direct parent as a pair, or null when nothing matches. For example, with root → bank
	 * → atm, searching "atm" returns [atm, bank]. The root itself is never matched, only its
	 * descendants. If the same key occurs in several branches, the first one reached in keySet
	 * order wins.
	 */
	public static PoiTagIndex[] findTagPath(String id, PoiTagIndex root) {
		// A null root or a leaf ends the recursion, so callers may pass a cache that is not
		// loaded.
		if (root == null || root.getChildTags() == null) 
			return null;

		for (String key : root.getChildTags().keySet()) {
			if (id.equals(key))
				return new PoiTagIndex[] { root.getChildTags().get(key), root };
			
			// Each child's subtree is searched fully before the next sibling key is tried.
			PoiTagIndex[] ret = findTagPath(id, root.getChildTag(key));
			if (ret != null)
				return ret;
		}
		return null;
	}

	/**
	 * Opens the screen behind a service shortcut and returns whether it was handled. It returns
	 * false only when activity is null, when a destination-node shortcut finds no node, or when an
	 * exception is caught. A "select city" toast, a toggled-off panel or a missing user node still
	 * return true.
	 */
	public final boolean openService(final Activity activity, String shortcut) {
		try {
			// Both pieces of link state are cleared on every call, before any other check.
			AppData.getInstance().setLastOpenedService(null);
			AppPreferences.sInstance.setPreference("startedFromLink", null);
			
			if (activity == null)
				return false;

			// A null shortcut throws here and ends in the outer catch, which shows an error toast
			// and returns false.
			if (shortcut.equals("currencyconverter")) {
				// Toggle rule repeated for each service below: if the activity last opened this
				// same service, the services panel is hidden and the method stops. Otherwise the
				// service is recorded in AppData and opened. Only AGActionBarActivity callers take
				// part in the toggle.
				if (activity instanceof AGActionBarActivity) {
					if (((AGActionBarActivity) activity).lastOpenedService != null
							&& ((AGActionBarActivity) activity).lastOpenedService
									.equals("currencyconverter")) {
						((AGActionBarActivity) activity).hideServices();
						return true;
					} else {
						AppData.getInstance().setLastOpenedService("currencyconverter");
					}
				}
				activity.startActivity(new Intent(activity, CurrencyConverterActivity.class));
			} else if (shortcut.equals("translator")) {
				// getPackageInfo throws NameNotFoundException when the package is absent; that is
				// the only way isInstalled becomes false.
				boolean isInstalled = true;
				try {
					activity.getPackageManager().getPackageInfo(
							"com.google.android.apps.translate", 0);
				} catch (PackageManager.NameNotFoundException e) {
					isInstalled = false;
				}
				if (!isInstalled) {
					final DialogManager dialogManager = DialogManagerHolder.manager;
					Dialog dialog = dialogManager.createTwoButtonDialog(this, "",
							getString(R.string.go_to_google_play_translation_app),
							getString(R.string.dialog_ok), getString(R.string.cancel),
							new MultiActionClickListener(1, this, activity),
							new DialogActionListener2(6), R.layout.alert_dialog);
					dialog.setOnDismissListener(new DialogDismissListener());
					dialog.show();
				} else {
					// getLaunchIntentForPackage can return null, for a package with no launcher
					// entry, hence the fallback toast.
					Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
							"com.google.android.apps.translate");
					if (intent != null) {
						activity.startActivity(intent);
					} else {
						AGActionBarActivity.showToast(activity.getResources().getString(
								R.string.something_went_wrong));
					}
				}
			} else if (shortcut.equals("travellog")) {
				if (activity instanceof AGActionBarActivity) {
					if (((AGActionBarActivity) activity).lastOpenedService != null
							&& ((AGActionBarActivity) activity).lastOpenedService
									.equals("travellog")) {
						((AGActionBarActivity) activity).hideServices();
						return true;
					} else {
						AppData.getInstance().setLastOpenedService("travellog");
					}
				}
				// journalTheme is static, so this reset holds for every AGActionBarActivity until
				// something sets it again.
				AGActionBarActivity.journalTheme = false;
				activity.startActivity(new Intent(activity, HotelInfoPOIGridActivity.class));
			} else if (shortcut.equals("contacttracing")) {
				if (activity instanceof AGActionBarActivity) {
					if (((AGActionBarActivity) activity).lastOpenedService != null
							&& ((AGActionBarActivity) activity).lastOpenedService
							.equals("contacttracing")) {
						((AGActionBarActivity) activity).hideServices();
						return true;
					} else {
						AppData.getInstance().setLastOpenedService("contacttracing");
					}
				}
				activity.startActivity(new Intent(activity, HotelInfoStartHealthActivity.class));
			
			} else {				
				// Asks for a city when no destination is set, or when the destination is this one
				// id or it is called from the start page, and the shortcut has no digit (a node id
				// from a link goes on and ends in false, so the caller opens that node).
				if(AppPreferences.sInstance.getDestinationIdOrNull() == null
						|| ((AppPreferences.sInstance.getDestinationIdOrNull().equals("6013cb190c0ab3a3829adfdc")
							|| activity instanceof HotelInfoStartPageActivity)
							&& !Pattern.compile("[0-9]").matcher(shortcut).find())) {

					// After this toast the method still returns true.
					AGActionBarActivity.showToast(activity.getResources().getString(
							R.string.select_city));
				
				} else {

					// Maps a named shortcut to a lookup case. The value -1 means no match, so node
					// stays null and a later branch decides. The numbering is not in list order:
					// drinking water is 1 and pharmacies is 2.
					int shortcutId = -1;
					if (shortcut.equals("neartoilets")) {
						shortcutId = 0;
					} else if (shortcut.equals("nearpharmacies")) {
						shortcutId = 2;
					} else if (shortcut.equals("neardrinkingwater")) {
						shortcutId = 1;
					} else if (shortcut.equals("neargasolinestation")) {
						shortcutId = 3;
					} else if (shortcut.equals("nearatm")) {
						shortcutId = 4;
					} else if (shortcut.equals("atm")) {
						shortcutId = 5;
					} else if (shortcut.equals("neardefibrillators")) {
						shortcutId = 6;
					} else if (shortcut.equals("emergency")) {
						shortcutId = 7;
					} else if (shortcut.equals("weather")) {
						shortcutId = 8;
					}
	
					Node node = null;				
					// Each case searches the current destination's nodes with a JSON-shaped
					// fragment. Cases 0 to 6 match a POI_GRID link whose first filter is the given
					// tag path, and cases 7 and 8 match a slug. Case 4 ("nearatm") and case 5
					// ("atm") share one fragment; later code treats both as map filter shortcuts.
					switch (shortcutId) {
					case 0:
						node = AppData.getInstance().getDestinationNodeByLikeParameter(
										"\"link\":{\"activity\":\"POI_GRID\",\"filters\":[\":s:wc\"");
						break;
					case 1:
						node = AppData.getInstance().getDestinationNodeByLikeParameter(
										"\"link\":{\"activity\":\"POI_GRID\",\"filters\":[\":s:drinking_water\"");
						break;
					case 2:
						node = AppData.getInstance().getDestinationNodeByLikeParameter(
										"\"link\":{\"activity\":\"POI_GRID\",\"filters\":[\":s:medical:pharmacy\"");
						break;
					case 3:
						node = AppData.getInstance().getDestinationNodeByLikeParameter(
										"\"link\":{\"activity\":\"POI_GRID\",\"filters\":[\":s:transport:gasoline_station\"");
						break;
					case 4:
					case 5:						
						node = AppData.getInstance().getDestinationNodeByLikeParameter(
										"\"link\":{\"activity\":\"POI_GRID\",\"filters\":[\":s:bank:atm\"");
						break;
					case 6:
						node = AppData.getInstance().getDestinationNodeByLikeParameter(
										"\"link\":{\"activity\":\"POI_GRID\",\"filters\":[\":s:medical:defibrillators\"");
						break;
					case 7:
						node = AppData.getInstance().getDestinationNodeByLikeParameter(
										"\"slug\":\"emergency");
						break;
					case 8:
						node = AppData.getInstance().getDestinationNodeByLikeParameter(
										"\"slug\":\"weather");
						break;
					}
	
					// The three user shortcuts ignore the lookup above and take nodes with fixed
					// ids from AppData.
					if (shortcut.equals("userplanning")
							|| shortcut.equals("userroutes")
							|| shortcut.equals("usernotes")) {
						
						switch(shortcut) {
						case "usernotes":
							node = AppData.getInstance().getNodeById("city_services_plans");
							break;
						case "userplanning":
							node = AppData.getInstance()
									.getNodeById("my_points");
							break;
						case "userroutes":
							node = AppData.getInstance()
									.getNodeById("my_city_routes");
							break;
						}
						
						// Nodes whose activity is the map get the map handling below; any other
						// user node is opened normally.
						if (node != null
								&& node.getActivityClassName() != null
								&& node.getActivityClassName().equals(
										".FastMapActivity")) {
	
							// The TTS install dialog appears only when no engine exists, the user
							// has not declined, and the device is online. Queued speech is cleared
							// and current speech stopped in every case.
							if (TtsHolder.instance.engine == null && !NetworkUtils.state.isTtsDeclined() && NetworkUtils.isOnline()) {
								// Need to install tts
								final DialogManager dialogManager = DialogManagerHolder.manager;
								Dialog dialog = dialogManager.createTripleButtonDialog(activity, R.string.attention, R.string.tts_install_text, 
										R.string.dialog_ok, android.R.string.no, 
										new DialogActionListener(this, 5));
								
								dialog.show();
							}
							SpeechQueue.getInstance().clear();
							SpeechController.getInstance().stopCurrent();

							// On an open map, the routes and notes nodes toggle by node id like
							// the services above.
							if ((activity instanceof FastMapActivity)
									&& !shortcut.contains("userplanning")) {
								if (((AGActionBarActivity) activity).lastOpenedService != null
										&& ((AGActionBarActivity) activity).lastOpenedService
												.equals(node.getId())) {
									((AGActionBarActivity) activity).hideServices();
									return true;
								} else {
									AppData.getInstance().setLastOpenedService(node.getId());
								}
							}

							// For userplanning on an open map, the current FastMapActivity
							// switches into favorites mode in place rather than starting a new
							// activity. The toolbar, list panel, nodeId and lastOpenedService are
							// set before enterFavoritesMode runs. From any other activity the node
							// is opened and a ShowMapEvent is dispatched.
							if ((activity instanceof FastMapActivity)
									&& shortcut.contains("userplanning")) {
								if (((AGActionBarActivity) activity).lastOpenedService != null
										&& node.getId().equals(
												((AGActionBarActivity) activity).lastOpenedService)) {
									((AGActionBarActivity) activity).hideServices();
									return true;
								}
								((FastMapActivity) activity).filterMode = false;
								((FastMapActivity) activity).setupToolbar(node.getName());
								// The help toast appears only when both the favorite POI ids and
								// the user-created favorites are empty.
								if (FavoritesHelper.getFavoritePoiIds().isEmpty() 
										&& FavoritesHelper.getUserFavoritePois().isEmpty()) {
									AGActionBarActivity.showToast(getString(R.string.my_favorites_help));
								}
								((FastMapActivity) activity).myPointsMode = true;
								((FastMapActivity) activity).hideServices();
								((FastMapActivity) activity).nodeId = node.getId();
								((FastMapActivity) activity).showListPanel = false;
								((FastMapActivity) activity).listPanel.setVisibility(View.GONE);
	
								((AGActionBarActivity) activity).lastOpenedService = node.getId();
								((FastMapActivity) activity).enterFavoritesMode(true);
							} else {
								openNode(node);
								EventBus.getInstance().dispatch(new ShowMapEvent());
							}
						} else if (node != null) {
							if (activity instanceof AGActionBarActivity) {
								if (((AGActionBarActivity) activity).lastOpenedService != null
										&& ((AGActionBarActivity) activity).lastOpenedService
												.equals(node.getId())) {
									((AGActionBarActivity) activity).hideServices();
									return true;
								} else {
									AppData.getInstance().setLastOpenedService(node.getId());
								}
							}
							openNode(node);
						}
					} else {
						// For every other shortcut, a missing node is reported as false.
						if (node == null)
							return false;
		
						try {
							// A node that carries a location also becomes the current
							// subdestination before anything is shown.
							if (node.getLocation() != null) {
								AppData.getInstance().setCurrentSubdestinationId(node.getId());
							}
							
							// Shortcuts containing "near", plus "atm", turn an already-open map
							// into a filtered map instead of opening a new screen. The same
							// shortcut again hides the panel; otherwise favorites mode is left and
							// filter mode is entered.
							if ((activity instanceof FastMapActivity)
								&& (shortcut.contains("near") || shortcut.equals("atm"))) {
								if (((AGActionBarActivity) activity).lastOpenedService != null
										&& node.getId().equals(
												((AGActionBarActivity) activity).lastOpenedService)) {
									((AGActionBarActivity) activity).hideServices();
									return true;
								} else {
									((FastMapActivity) activity).myPointsMode = false;
	
									((FastMapActivity) activity).exitFavoritesMode(false);
		
									((FastMapActivity) activity).filterMode = true;
									((FastMapActivity) activity).setupToolbar(node.getName());
								}
							}
	
							// Same condition as above: the earlier block handles the toggle and
							// this one applies the filter.
							if ((activity instanceof FastMapActivity)
								&& (shortcut.contains("near") || shortcut.equals("atm"))) {
								((FastMapActivity) activity).hideServices();
								((FastMapActivity) activity).nodeId = node.getId();
								((FastMapActivity) activity).showListPanel = false;
								((FastMapActivity) activity).listPanel.setVisibility(View.GONE);
								((FastMapActivity) activity).getIntent().removeExtra("poiId");
	
								((AGActionBarActivity) activity).lastOpenedService = node.getId();
	
								// Preselects the tag named by a single filter string; the last
								// ":"-separated part is the tag id. ":s:wc" splits into ["", "s",
								// "wc"] (length 3) and selects the wc tag itself. ":s:bank:atm"
								// splits into four parts and finds the path [atm, bank]. If bank
								// has a dictionary node id, bank is selected and that id maps to
								// {atm}; otherwise atm is selected. Earlier selections are cleared
								// only when the tag is found.
								if (node.getLink().getFilters() != null && node.getLink().getFilters().size() == 1) {
									PoiTagIndex poiTagIndex = AppData.getInstance().getFilterPoiCache();
									String[] ids = node.getLink().getFilters().get(0).split(":");
									String tagId = ids[ids.length - 1];
									PoiTagIndex[] path = LinkHandlerActivity.findTagPath(tagId, poiTagIndex);
									if (path != null) {
										AppData.clearFilter();
										if (ids.length == 3) {
											AppData.getInstance().getSelectedTags().add(path[0]);
										} else {
											if (path[1].getDictionaryNodeId() != null) {
												AppData.getInstance().getSelectedTags().add(path[1]);
												HashSet<PoiTagIndex> tagIndices = new HashSet<>();
												tagIndices.add(path[0]);
												AppData.getInstance().getSubTagIndexMap().put(path[1].getDictionaryNodeId(), tagIndices);
											} else {
												AppData.getInstance().getSelectedTags().add(path[0]);
											}
										}
									}
								}
								((FastMapActivity) activity).filterView.rebuildFilterResults();
							} else {
								// Any other node, or a non-map caller, goes through the toggle
								// rule and then openNode.
								if (activity instanceof AGActionBarActivity) {
									if (((AGActionBarActivity) activity).lastOpenedService != null
											&& ((AGActionBarActivity) activity).lastOpenedService
													.equals(node.getId())) {
										((AGActionBarActivity) activity).hideServices();
										return true;
									} else {
										AppData.getInstance().setLastOpenedService(node.getId());
									}
								}
								openNode(node);
							}
						} catch (Exception e) {
							Logger2.logErrorWithCause("RemoteStartActionBarActivity", "Exception!!!", e);
							AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors anywhere above are logged, shown as a generic toast and reported as false.
			Logger2.logErrorWithCause("GoToService", "Exception!!!", e);
			AGActionBarActivity.showToast(activity.getResources().getString(
					R.string.something_went_wrong));
			return false;
		}

		return true;
	}

	public final void openUrl(String hrefUrl) {
		if (!(hrefUrl.startsWith("https://") || hrefUrl.startsWith("http://"))) {
			hrefUrl = "http://" + hrefUrl;
		}

		// Only this exact string gets the query appended; the same address with a trailing slash
		// is left as it is.
		if (hrefUrl.equals("https://portal.example")) {
			hrefUrl = "https://portal.example?from=mpg";
		}

		Intent intent;
		// AppData decides per URL whether the embedded browser is used. Otherwise, a
		// HotelInfoHotelAndCityEnterActivity in pending-link mode opens the link itself, and no
		// intent or transition is started here. Every other caller fires an ACTION_VIEW intent.
		if (AppData.useEmbededBrowser(hrefUrl)) {
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("key_url", hrefUrl);
		} else {
			if (this instanceof HotelInfoHotelAndCityEnterActivity && ((HotelInfoHotelAndCityEnterActivity)this).pendingLinkMode) {
				((HotelInfoHotelAndCityEnterActivity)this).openLinkDirectly(hrefUrl);
				return;
			}
			Uri uri = MiscUtils.parseUriWithDefaultScheme(hrefUrl);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.move_in, R.anim.move_out);
	}

	/**
	 * Restore and save are gated by the same application flag. When it is off, super is never
	 * called, so the framework's automatic state is neither saved nor restored.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (AGApplication.stateSavingEnabled) {
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (AGApplication.stateSavingEnabled) {
			super.onSaveInstanceState(outState);
		}
	}

	/**
	 * Wraps a class name and params in an ACTIVITY node so that openNode takes both directly from
	 * it.
	 */
	public final void openActivityNode(String activity, HashMap<String, Object> params) {
		Node node = new Node();
		node.setType(IHotelNode.NODE_TYPE.ACTIVITY.name());
		node.setActivityClassName(activity);
		node.setParams(params);
		openNode(node);
	}

	/**
	 * Resolves a node to an activity and starts it. It returns false on several dead ends: a null
	 * node, an unusable mgc_href, an offline web link, or a missing POI target. Otherwise it
	 * returns true, though some true paths only show a toast. className is a suffix of the
	 * activities package and defaults to the services screen. params gathers Object extras that
	 * are copied into the Bundle at the end. Some branches return early after starting their own
	 * intent or calling openUrl, openPoi, openService or openNode again.
	 */
	public final boolean openNode(Node node) {
		Map<String, Object> params = new HashMap<>();
		String className = ".hotels.HotelInfoServicesActivity";
		if (node != null) {
			if (IHotelNode.NODE_TYPE.REQUEST.name().equals(node.getType())) {
				className = ".hotels.HotelInfoRequestActivity";
			} else if (IHotelNode.NODE_TYPE.INFO.name().equals(node.getType())
					|| IHotelNode.NODE_TYPE.LOCATION.name().equals(node.getType())) {
				className = ".hotels.HotelInfoInformationActivity";
				// INFO nodes built from attachments reopen through an ACTIVITY node with
				// documentNumber "0"; the nested call takes the ACTIVITY branch, so it does not
				// come back here.
				if (IHotelNode.NODE_TYPE.INFO.name().equals(node.getType()) 
						&& node.isFromAttachment()
						&& node.getAttachments() != null 
						&& node.getAttachments().size() > 0) {
					HashMap<String, Object> mapParams = new HashMap<>();
					mapParams.put("nodeId", node.getId());
					mapParams.put("documentNumber", "0");
					mapParams.put("activityTitle", node.getName());	
					openActivityNode(".hotels.HotelInfoInformationActivity", mapParams);
					return true;
				}
			} else if (IHotelNode.NODE_TYPE.ACTIVITY.name().equals(node.getType())) {
				className = node.getActivityClassName();
				params = node.getParams();
				
				// A "my points" map opened offline falls back to the static grid unless the
				// destination's stored citiesViewMode entry is exactly "100". With no destination
				// set, the map is kept.
				if (className.equals(".FastMapActivity") && params.get("my_points_key") != null && params.get("my_points_key").equals(true)) {
					if (!NetworkUtils.isOnline()) {
						String dstId = AppPreferences.sInstance.getDestinationIdOrNull();
						if (dstId != null) {		
							HashMap<String, String> citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
							if (citiesViewMode.get(dstId) != null) {
								if (!citiesViewMode.get(dstId).equals("100")) {
									className = ".hotels.HotelInfoPOIStaticGridActivity";
								}
							} else {
								className = ".hotels.HotelInfoPOIStaticGridActivity";
							}
						}
					}
				}
			} else if (IHotelNode.NODE_TYPE.LINK.name().equals(node.getType())) {
				if (node.getLink() != null && node.getLink().getActivity() != null) {
					// HREF links are tried in order: offline weather page, currency converter,
					// mgc_href in-app link, then a plain web link that needs network.
					if (node.getLink().getActivity().equals("HREF")) {
						// The weather activity is used only while offline
						if (node.getLink().getParams() != null 
								&& node.getLink().getParams().get("weather") != null
								&& !NetworkUtils.isOnline()) {
							className = ".hotels.HotelInfoWeatherActivity";
							// The href param must be present here, or toString throws.
							params.put("url", node.getLink().getParams().get("href").toString());
						} else if (node.getLink().getParams() != null 
								&& node.getLink().getParams().get("currencyconverter") != null 
								&& (boolean)node.getLink().getParams().get("currencyconverter")) {
							Intent intent = new Intent(this, CurrencyConverterActivity.class);
							Bundle b = new Bundle();
							b.putString("nodeId", node.getId());
							intent.putExtras(b);
							startActivity(intent);
							return true;
						} else if (node.getLink().getParams() != null) {
							Object oHref = node.getLink().getParams().get("href");
							Object oMgcHref  = node.getLink().getParams().get("mgc_href");
							
							String href = null;
							if (oHref != null) {
								href = oHref.toString();
							}		
															
							String mgcHref = null;
							if (oMgcHref != null) {
								mgcHref = oMgcHref.toString();
							}
							
							// The mgc_href query, the text after the first "?" and before any
							// second one, decides the target. Without it the split has one element
							// and the method returns false; "x?" also gives one element. Each
							// "dash" in the query becomes "-" before the pairs are parsed.
							if (mgcHref != null) {								
								String[] mgcHrefSplit = mgcHref.split("\\?");
								if (mgcHrefSplit.length != 1) {
									
									String par = mgcHrefSplit[1].replace("dash", "-");
									HashMap<String, String> keyValuePairs = MiscUtils.parseKeyValuePairs(par);
																
									// This is a substring test on the raw query. Any text
									// containing both "destination" and "node" takes this branch,
									// and the parsed pairs are then read by exact key.
									if (mgcHrefSplit[1].contains("destination") && mgcHrefSplit[1].contains("node")) {
										if (keyValuePairs == null) {
											return false;
										}
	
										String dstId = keyValuePairs.get("destination");
										String nodeId = keyValuePairs.get("node");								
										String latS = keyValuePairs.get("lat");
										String lngS = keyValuePairs.get("lng");								
										String zoomS = keyValuePairs.get("zoom");
										
										// A query with no destination value throws
										// NullPointerException out of openNode.
										Objects.requireNonNull(dstId);

										if (dstId.equals(AppPreferences.sInstance.getDestinationId())) {
											Node nodeData = AppData.getInstance().getNodeById(nodeId);
											
											// openService runs first, with the node id as the
											// shortcut, and the node is opened here only if it
											// reports false. openService clears startedFromLink on
											// entry, so this call must come before the link state
											// below is stored.
											if (!openService(this, nodeId)) {
	
												if (nodeData == null) {
													return false;
												}
												
												// Coordinates are stored only when both lat and lng
												// are present. Zoom and the startedFromLink value
												// are stored only when zoom is present as well.
												if (latS != null && lngS != null) {
													AppPreferences.sInstance.setStoredLatitude(Float.parseFloat(latS));
													AppPreferences.sInstance.setStoredLongitude(Float.parseFloat(lngS));
													
													// source is cast to SharedPreferences, so this
													// requires AppPreferences to be backed by one.
													if(zoomS != null) {
														((SharedPreferences) AppPreferences.sInstance.source).edit()
																.putInt("stored_zoom", Integer.parseInt(zoomS)).apply();
														
														AppPreferences.sInstance.setPreference("startedFromLink", par);
													}
												}
												
												// The nested result is ignored; this branch returns
												// true.
												openNode(nodeData);
											}
										} else {
											
											// Switching to a different destination needs network
											// before the city is even looked up.
											if (!NetworkUtils.isOnline()) {
												AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
												return false;
											}
											
											City city = AppData.getInstance().getCityInfoById(dstId);						
											
											// When the city is not in memory, the cached places
											// file is parsed under CITIES_MONITOR, installed into
											// AppData, and the lookup retried. A missing file or a
											// parse error leaves city null, which leads to the
											// not-found toast.
											if (city == null) {
												synchronized (AppData.CITIES_MONITOR) {
													File citiesFile = new File(NetworkUtils.getCacheDirPath() + File.separator + "placesCache.json");
													if (citiesFile.exists()) {
														try {
															try (FileInputStream input = new FileInputStream(citiesFile)) {
																CitiesContainer cities = ResourceProvider.getInstance().parseJson(input, CitiesContainer.class);
																AppData.getInstance().setCitiesInfo(cities);
																city = AppData.getInstance().getCityInfoById(dstId);
															}
														} catch (Exception e) {
															Logger2.logErrorWithCause("RemoteStartActionBarActivity", "Exception!!!", e);
														}
													}
												}
											}
											
											// The dialog cannot be dismissed by touching outside
											// it, and its confirm listener is given the full
											// mgc_href.
											if (city != null) {										
												DialogManager dialogManager = DialogManagerHolder.manager;
												Dialog dialog = dialogManager.createTwoButtonDialog(this, null,
															getString(R.string.city_will_be_changed, city.getName()), 
															getString(R.string.going_on), 
															getString(R.string.cancel),
															new MultiActionClickListener(0, this, mgcHref),
															new DialogActionListener2(5), R.layout.alert_dialog_3);
												dialog.setCanceledOnTouchOutside(false);
												dialog.show();
											} else {
												AGActionBarActivity.showToast(getResources().getString(R.string.object_not_found));
											}
										}
									} else if (mgcHrefSplit[1].contains("destination") && mgcHrefSplit[1].contains("poi")) {
										if (keyValuePairs == null) {
											return false;
										}
										
										String dstId = keyValuePairs.get("destination");
										String poidId = keyValuePairs.get("poi");
										PoiItem poi = AppData.getInstance().getPoiById(poidId);
										
										Objects.requireNonNull(dstId);
																
										if (dstId.equals(AppPreferences.sInstance.getDestinationId()) 
												&& poi != null) {

											openPoi(poi);
											
										} else {
											Intent it = new Intent(this, HotelInfoStartPageActivity.class);
											it.setData(MiscUtils.parseUriWithDefaultScheme(mgcHref));
											
											startActivity(it);
										}
									} else {
										return false;
									}
									// Every recognised destination link returns true here,
									// including those that only showed a toast.
									return true;
								} else {
									return false;
								}
							} else if (NetworkUtils.isOnline()) {
								// With a hotel id set, a hotel-owned node ("HTL") is recorded in
								// the push history before the link opens. A failure while
								// recording is logged and does not stop the link.
								if (AppPreferences.sInstance.getHotelId() != null && href != null) {
									try {						
										if (node.getOwnerType() != null && node.getOwnerType().equals("HTL")) {
											PushHistoryDB.getInstance().insertExternalLinkCase(node.getId(), href);
										}
									} catch (Exception e) {
										Logger2.logErrorWithCause("RemoteStartActionBarActivity", "Exception!!!", e);
									}
								}
								
								// Throws NullPointerException when the link has neither href nor
								// mgc_href.
								Objects.requireNonNull(href);
								
								openUrl(href);
								return true;
							} else {
								AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
								return false;
							}
						} else {
							return false;
						}
					} else {
						// Other link activities are looked up by reflection as a static field of
						// ActivityClassName. Only a value equal to the advertisement grid switches
						// to AdvFilter. An unknown name is logged and PoiFilter is kept.
						String activityNames = node.getLink().getActivity();	
													
						IFilter iFilter = new PoiFilter();							
						try {
							Object obj = ActivityClassName.class.getField(activityNames).get(null);
							
							Objects.requireNonNull(obj);
							
							if (obj.equals(".hotels.HotelInfoAdvertisementsGridActivity")) {									
								iFilter = new AdvFilter();
							}								
						} catch (Exception e) {
							Logger2.logErrorWithCause("RemoteStartActionBarActivity", "Exception!!!", e);
						}
	
						// The filter receives the link's activity, filters and params, and
						// produces the class name and params to use.
						HashMap<String, Object> nodeParam = new HashMap<>();
						nodeParam.put("activity", node.getLink().getActivity());							
						nodeParam.put("filters", node.getLink().getFilters());
						nodeParam.put("params", node.getLink().getParams());		
															
						iFilter.apply(nodeParam);
						
						className = iFilter.getActivityToStart();
						params = iFilter.getParams();
						params.put("activityTitle", node.getName());	
											
						// Corrections run in this order. A MAP grid requested from inside a
						// FastMapActivity becomes a static grid with mapGrid set. A grid with
						// MAPONLY becomes the map. A POI_GRID map opened offline falls back to the
						// static grid by the same citiesViewMode rule as above.
						if (className.equals(".FastMapActivity")) {
							if(this.getClass().getName().contains(".FastMapActivity")
									&& params.get("poiGridDisplay") != null 
									&& params.get("poiGridDisplay").equals("MAP")){
								className = ".hotels.HotelInfoPOIStaticGridActivity";
								params.put("mapGrid", true);
							}
						}
						
						if (className.equals(".hotels.HotelInfoPOIStaticGridActivity") || className.equals(".hotels.HotelInfoPOIGridActivity")) {
							if(params.get("poiGridDisplay") != null 
									&& (params.get("poiGridDisplay").equals("MAPONLY"))) {
								className = ".FastMapActivity";
							}
						}
						
						if (node.getLink().getActivity().equals("POI_GRID")
								&& className.equals(".FastMapActivity")	
								&& params.get("poiGridDisplay") != null 									
								&& (params.get("poiGridDisplay").equals("MAP") || params.get("poiGridDisplay").equals("MAPONLY"))) {	
							if (!NetworkUtils.isOnline()) {
								String dstId = AppPreferences.sInstance.getDestinationIdOrNull();
								if (dstId != null) {
									HashMap<String, String> citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
									if (citiesViewMode.get(dstId) != null) {
										if (!citiesViewMode.get(dstId).equals("100")) {
											className = ".hotels.HotelInfoPOIStaticGridActivity";
										}
									} else {
										className = ".hotels.HotelInfoPOIStaticGridActivity";
									}						
								}
							}
						}
						
						// For a POI_GRID map, a single filter preselects tags as in openService,
						// and poiList is removed from the params. Any exception here is swallowed,
						// so the map still opens.
						if (className.equals(".FastMapActivity")) {
							try {
								if (nodeParam.get("activity").equals("POI_GRID")) {
									if (node.getLink().getFilters() != null && node.getLink().getFilters().size() == 1) {
										PoiTagIndex poiTagIndex = AppData.getInstance().getFilterPoiCache();
										String[] ids = node.getLink().getFilters().get(0).split(":");
										String tagId = ids[ids.length - 1];
										PoiTagIndex[] path = LinkHandlerActivity.findTagPath(tagId, poiTagIndex);
										if (path != null) {											
											params.remove("poiList");
																								
											AppData.clearFilter();
											
											if (ids.length == 3) {
												AppData.getInstance().getSelectedTags().add(path[0]);
											} else {
												if (path[1].getDictionaryNodeId() != null) {
													AppData.getInstance().getSelectedTags().add(path[1]);
													HashSet<PoiTagIndex> tagIndices = new HashSet<>();
													tagIndices.add(path[0]);
													AppData.getInstance().getSubTagIndexMap().put(path[1].getDictionaryNodeId(), tagIndices);
												} else {
													AppData.getInstance().getSelectedTags().add(path[0]);
												}
											}
										}
									}
								}
							} catch (Exception e) {
								// Ignoring
							}
						}
					}
				} else {
					// LINK nodes without a usable link fall back to getHref(). A "href" entry
					// opens as a web link when online; offline, a centered toast is shown and
					// false is returned. Without "href", the whole map is fed to a PoiFilter. When
					// getHref() is null, the default services screen is used.
					Map<String, Object> href = node.getHref();
					
					if (href != null) {
						if (href.get("href") != null) {							
							if (NetworkUtils.isOnline()) {
								openUrl(href.get("href").toString());
								return true;
							} 
								
							// else show toast
							Toast toast = Toast.makeText(getBaseContext(), R.string.network_unavailable, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, NONE, NONE);
							toast.show();
							
							return false;
						}
						
						IFilter hrefPoiFilter = new PoiFilter();
						hrefPoiFilter.apply(href);
						
						className = hrefPoiFilter.getActivityToStart();
						params = hrefPoiFilter.getParams();
					}
				}
			} else if (IHotelNode.NODE_TYPE.NEWS.name().equals(node.getType())) {
				// NEWS nodes keep the default services screen and only add a News flag.
				params.put("News", true);
			} else if (IHotelNode.NODE_TYPE.FEEDBACK.name().equals(node.getType())) {
				className = ".hotels.HotelInfoQuestionnaireActivity";
			}
		} else {
			return false;
		}
		
		// Map clustering is passed on only for NodeDocWrapper nodes whose flag is set.
		if (node instanceof NodeDocWrapper 
				&& ((NodeDocWrapper)node).getMapClustering()) {
			params.put("map_clustering_key", true);
		}
		
		Class<?> actClass;
		try {
			// Names such as ".hotels.HotelInfoRequestActivity" are appended directly to the
			// activities package name.
			actClass = Class.forName("com.cyrotia.audioguide.ui.activities" + className);
		} catch (ClassNotFoundException e) {
			// Unknown activity names fall back to the hotel and city entry screen
			actClass = HotelInfoHotelAndCityEnterActivity.class;
		}
		
		Intent intent = new Intent(LinkHandlerActivity.this, actClass);
		Bundle b = new Bundle();

		b.putString("nodeId", node.getId());

		// A node with id "show_on_map" is sent with a null nodeId extra.
		if (node.getId() != null && node.getId().equals("show_on_map")) {
			b.putString("nodeId", null);
		}

		if (node.getLview() != null) {
			params.put("listViewType", node.getLview());
		}

		// Node params are merged last, so they override same-named values from a filter and the
		// listViewType set just above.
		if (node.getParams() != null) {
			params.putAll(node.getParams());
		}

		// Only Boolean, Integer, String and ArrayList values reach the Bundle; values of other
		// types are dropped. Lists are stored as string lists without their elements being
		// checked.
		if (params != null) {
			for (String key : params.keySet()) {
				Object obj = params.get(key);
				if (obj instanceof Boolean) {
					b.putBoolean(key, (boolean) obj);
				} else if (obj instanceof Integer) {
					b.putInt(key, (int) obj);
				} else if (obj instanceof String) {
					b.putString(key, (String) obj);
				} else if (obj instanceof ArrayList<?>) {
					b.putStringArrayList(key, (ArrayList<String>) obj);
				}
			}
		}

		// This node id also carries the current destination and a single-city flag.
		if (node.getId() != null && node.getId().equals("city_services_jourlal")) {
			b.putString("destinationId", AppPreferences.sInstance.getDestinationId());
			b.putBoolean("showSingleCity", true);
		}

		intent.putExtras(b);

		String htmlCustomNodeId = null;
		// When the target is the services screen and the node is the hotel's custom root page,
		// WebActivityForHtmlCustomNode is started with only the node id. The other extras built
		// above are discarded.
		if (className.contains("HotelInfoServicesActivity")) {
			String rpNodeId = b.getString("nodeId", null);
			if (rpNodeId != null 
					&& AppPreferences.sInstance.hasHotelId()
					&& AppData.getInstance().getHotelDAO() != null) {
				
				String rootPageCustomNodeId = AppData.getInstance().getHotelDAO().getRootPageCustomNodeId();
				if (rootPageCustomNodeId != null && rootPageCustomNodeId.equals(rpNodeId)) {
					htmlCustomNodeId = rootPageCustomNodeId;
				}
			}
		}

		if (htmlCustomNodeId != null) {
			intent = new Intent(LinkHandlerActivity.this, WebActivityForHtmlCustomNode.class);
			intent.putExtra("nodeId", htmlCustomNodeId);
			startActivity(intent);
		} else {
			startActivity(intent);
		}

		// Every path that reaches here uses the same slide transition and returns true.
		overridePendingTransition(R.anim.move_in, R.anim.move_out);
		return true;
	}

	/**
	 * Opens a POI screen chosen by the POI's view type: the business screen, the offline HTML
	 * screen for web, or the standard POI screen for any other or null type. The poiId extra comes
	 * from the id AppData holds from a link, not from the poi argument, and it is cleared after
	 * the start. A null poi does nothing.
	 */
	public final void openPoi(PoiItem poi) {
		if (poi != null) {
			Intent intent;
			Bundle bundle = new Bundle();
			String poiId = AppData.getInstance().getPoiIdFromLink();
			PoiViewType viewType = poi.poi.getViewType();
			if (viewType != null && viewType.equals(PoiViewType.business)) {
				intent = new Intent(this, HotelInfoPOIBusinessActivity.class);
			} else if (viewType != null && viewType.equals(PoiViewType.web)) {
				intent = new Intent(this, HotelInfoPOIHtmlOfflineActivity.class);
			} else {
				intent = new Intent(this, HotelInfoPOIActivity.class);
			}
			bundle.putString("poiId", poiId);
			// backgroundNodeId is passed only when this activity is an AGActionBarActivity.
			if (this instanceof AGActionBarActivity) {
				AGActionBarActivity activity = (AGActionBarActivity) this;
				String backgroundNodeId = activity.backgroundNodeId;
				
				bundle.putString("backgroundNodeId", backgroundNodeId);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.move_in, R.anim.move_out);
			
			AppData.getInstance().setPoiIdFromLink(null);
		}
	}
}
