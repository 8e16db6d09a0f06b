/*
 * Builds the bottom toolbar shown under a browser custom tab and reacts to taps on it.
 * createRemoteViews turns a BottomBarState plus the bar colours held in AppData into a RemoteViews
 * layout, and createClickPendingIntent makes the broadcast that routes taps back to this receiver.
 * onReceive reads the tapped view's ID and checks that the custom tab session held in
 * CustomTabHolder.sessionReference is still live. It then starts the matching app screen, often
 * through the static helpers here, which read and act on shared state in AppData and
 * AppPreferences.
 */
package com.cyrotia.audioguide.ui.activities.customtab;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatStartActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoServicesActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import components.BottomBarState;

import app.prefs.AppPreferences;

import app.ads.AdsManager;

import app.log.Logger2;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.List;

import environment.NetworkUtils;

import androidx.browser.customtabs.CustomTabsSession;

import app.tabs.CustomTabHolder;

/**
 * Receiver for the broadcasts built by createClickPendingIntent; the bar builders and screen
 * launchers are static so they can be called without an instance.
 */
public class BottomBarManager extends BroadcastReceiver {

    /**
     * With null flags only the icons and the background are set, so every item keeps the layout's
     * own visibility and text. With flags, each item is either shown with a localized label and
     * tint or removed. Both colours are read once and reused for all items.
     */
    public static RemoteViews createRemoteViews(Context ctx, BottomBarState flags) {

        String barsBackColor = AppData.getInstance().getBarsBackColor();
        String barsIconsColor = AppData.getInstance().getBarsIconsColor();

        // Create content BEGIN
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.remote_view);

        // Color.parseColor throws on a string it cannot read; the catch then keeps the layout's
        // own background instead of failing the whole bar.
        if(barsBackColor != null && (!barsBackColor.isEmpty())) {
            try {
                remoteViews.setInt(R.id.bottom_toolbar_remote_LL, "setBackgroundColor",  Color.parseColor(barsBackColor));
            } catch (Exception ignored) {}
        }

        remoteViews.setImageViewResource(R.id.bottom_news_rv_IV, R.drawable.news);
        remoteViews.setImageViewResource(R.id.bottom_services_rv_IV, R.drawable.services);
        remoteViews.setImageViewResource(R.id.show_cp_on_map_rv_IV, R.drawable.location);
        remoteViews.setImageViewResource(R.id.bottom_cities_list_rv_IV, R.drawable.globe);
        remoteViews.setImageViewResource(R.id.bottom_loaded_partners_rv_IV, R.drawable.partners_2);


        // With non-null flags the chat icon is chosen further down from chatUnread, so this call
        // only matters when no flags are given.
        if(flags == null){
            remoteViews.setImageViewResource(R.id.bottom_chat_rv_IV, R.drawable.chat);
        }

        remoteViews.setImageViewResource(R.id.bottom_invite_rv_IV, R.drawable.invite);


        if (flags != null) {

            // Each item below follows the same pattern. Its visibility comes from its flag, and
            // the icon and label are tinted from the same string. Because the first parse fails
            // before anything is applied, either both parts are tinted or neither is.
            if (flags.news) {
                remoteViews.setViewVisibility(R.id.bottom_news_rv_LL,View.VISIBLE);
                remoteViews.setTextViewText(R.id.bottom_news_rv_TV, ResourceProvider.getStringForCurrentLocale(R.string.news));
                if (barsIconsColor != null && (!barsIconsColor.isEmpty())) {
                    try {
                        remoteViews.setInt(R.id.bottom_news_rv_IV, "setColorFilter", Color.parseColor(barsIconsColor));
                        remoteViews.setInt(R.id.bottom_news_rv_TV, "setTextColor", Color.parseColor(barsIconsColor));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                // GONE rather than INVISIBLE, so a hidden item takes no space in the bar.
                remoteViews.setViewVisibility(R.id.bottom_news_rv_LL, View.GONE);
            }

            if (flags.services) {
                remoteViews.setViewVisibility(R.id.bottom_services_rv_LL,View.VISIBLE);
                remoteViews.setTextViewText(R.id.bottom_services_rv_TV, ResourceProvider.getStringForCurrentLocale(R.string.services));
                if (barsIconsColor != null && (!barsIconsColor.isEmpty())) {
                    try {
                        remoteViews.setInt(R.id.bottom_services_rv_IV, "setColorFilter", Color.parseColor(barsIconsColor));
                        remoteViews.setInt(R.id.bottom_services_rv_TV, "setTextColor", Color.parseColor(barsIconsColor));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.bottom_services_rv_LL, View.GONE);
            }

            if (flags.showOnMap) {
                remoteViews.setViewVisibility(R.id.show_cp_on_map_rv_LL,View.VISIBLE);
                remoteViews.setTextViewText(R.id.show_cp_on_map_rv_TV, ResourceProvider.getStringForCurrentLocale(R.string.partner_on_map_3));
                if (barsIconsColor != null && (!barsIconsColor.isEmpty())) {
                    try {
                        remoteViews.setInt(R.id.show_cp_on_map_rv_IV, "setColorFilter", Color.parseColor(barsIconsColor));
                        remoteViews.setInt(R.id.show_cp_on_map_rv_TV, "setTextColor", Color.parseColor(barsIconsColor));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.show_cp_on_map_rv_LL, View.GONE);
            }

            if (flags.citiesList) {
                remoteViews.setViewVisibility(R.id.bottom_cities_list_rv_LL,View.VISIBLE);
                remoteViews.setTextViewText(R.id.bottom_cities_list_rv_TV, ResourceProvider.getStringForCurrentLocale(R.string.cities_list_3));
                if (barsIconsColor != null && (!barsIconsColor.isEmpty())) {
                    try {
                        remoteViews.setInt(R.id.bottom_cities_list_rv_IV, "setColorFilter", Color.parseColor(barsIconsColor));
                        remoteViews.setInt(R.id.bottom_cities_list_rv_TV, "setTextColor", Color.parseColor(barsIconsColor));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.bottom_cities_list_rv_LL, View.GONE);
            }

            if (flags.loadedPartners) {
                remoteViews.setViewVisibility(R.id.bottom_loaded_partners_rv_LL,View.VISIBLE);
                remoteViews.setTextViewText(R.id.bottom_loaded_partners_rv_TV, ResourceProvider.getStringForCurrentLocale(R.string.your_last_partners_3));
                if (barsIconsColor != null && (!barsIconsColor.isEmpty())) {
                    try {
                        remoteViews.setInt(R.id.bottom_loaded_partners_rv_IV, "setColorFilter", Color.parseColor(barsIconsColor));
                        remoteViews.setInt(R.id.bottom_loaded_partners_rv_TV, "setTextColor", Color.parseColor(barsIconsColor));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.bottom_loaded_partners_rv_LL, View.GONE);
            }


            if (flags.chat) {
                remoteViews.setViewVisibility(R.id.bottom_chat_rv_LL,View.VISIBLE);
                remoteViews.setTextViewText(R.id.bottom_chat_rv_TV, ResourceProvider.getStringForCurrentLocale(R.string.chat));
                if (barsIconsColor != null && (!barsIconsColor.isEmpty())) {
                    try {
                        remoteViews.setInt(R.id.bottom_chat_rv_IV, "setColorFilter", Color.parseColor(barsIconsColor));
                        remoteViews.setInt(R.id.bottom_chat_rv_TV, "setTextColor", Color.parseColor(barsIconsColor));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.bottom_chat_rv_LL, View.GONE);
            }

            if (flags.invite) {
                remoteViews.setViewVisibility(R.id.bottom_invite_rv_LL,View.VISIBLE);
                remoteViews.setTextViewText(R.id.bottom_invite_rv_TV, ResourceProvider.getStringForCurrentLocale(R.string.invite));
                if (barsIconsColor != null && (!barsIconsColor.isEmpty())) {
                    try {
                        remoteViews.setInt(R.id.bottom_invite_rv_IV, "setColorFilter", Color.parseColor(barsIconsColor));
                        remoteViews.setInt(R.id.bottom_invite_rv_TV, "setTextColor", Color.parseColor(barsIconsColor));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.bottom_invite_rv_LL, View.GONE);
            }


            // Icons with dot to notify user
            if (flags.chatUnread) {
                // Runs whether or not the chat item is visible, so the icon is always brought in
                // line with the unread state.
                remoteViews.setImageViewResource(R.id.bottom_chat_rv_IV, R.drawable.chat_with_dot);
            } else {
                remoteViews.setImageViewResource(R.id.bottom_chat_rv_IV, R.drawable.chat);
            }


            if (flags.newsUnread) {
                // Replaces the plain news icon set near the top whenever there is unread news.
                remoteViews.setImageViewResource(R.id.bottom_news_rv_IV, R.drawable.news_with_dot);
            } else {
                remoteViews.setImageViewResource(R.id.bottom_news_rv_IV, R.drawable.news);
            }

        }
        return remoteViews;
    }

    /**
     * Every call uses the same explicit intent and request code 0, so the system hands back one
     * shared PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras rather than creating another
     * one.
     */
    public static PendingIntent createClickPendingIntent(Context ctx) {

        Intent intent = new Intent(ctx, BottomBarManager.class);

        int pFlags;
        // From Android 12 a PendingIntent must state its mutability. It is mutable so the sender
        // can add the clicked view ID extra that onReceive reads; before Android 12, 0 already
        // leaves it mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pFlags = PendingIntent.FLAG_MUTABLE;
        } else {
            pFlags = 0;
        }


        return PendingIntent.getBroadcast(ctx, 0, intent, pFlags|PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Open FastMap activity and zoom to loaded partner.
     */
    public static void openHotelOnMap(Context ctx) {

        // Verify if hotelId is saved
        if (AppPreferences.sInstance.getHotelId() != null && !AppPreferences.sInstance.getDestinationId().isEmpty()) {

            // Any exception in the lookups or the map launch below is logged and shown as a
            // generic error toast instead of reaching the caller.
            try {
                Poi hotelPoi = AppData.getInstance().getHotelPoi();
                if (hotelPoi == null) {
                    AGActionBarActivity.showToast(ctx.getResources().getString(R.string.partner_not_found));
                    return;
                }

                LatLng loc = hotelPoi.getLocation();

                // Coordinates within 0.0001 degrees of 0 on both axes count as unset. For example,
                // (0.00005, -0.00003) is rejected, but (0.0002, 0) passes.
                double lat = loc.getLat();
                double lng = loc.getLng();

                // null island
                if (Math.abs(lat - 0) < 0.0001 && Math.abs(lng - 0) < 0.0001) {
                    AGActionBarActivity.showToast(ctx.getResources().getString(R.string.hotel_location_not_defined));
                    return;
                }

                HashMap<String, Object> result = null;

                // Online, the map always opens zoomed to the hotel POI with route ID 0. Offline,
                // the result depends on the view mode stored for the current destination.
                if (NetworkUtils.isOnline()) {
                    result = new HashMap<>();
                    result.put("zoomToPoi", true);
                    result.put("poiId", hotelPoi.getId());
                    result.put("key_route_id", 0);
                } else {
                    String destinationId = AppPreferences.sInstance.getDestinationId();
                    // Per-destination view modes are kept as a string map in preferences. A
                    // destination with no entry cannot show the map offline.
                    HashMap cityViewModes = AppPreferences.sInstance.getStringMap("citiesViewMode");
                    String mode = (String) cityViewModes.get(destinationId);

                    if (mode == null) {
                        AGActionBarActivity.showToast(ctx.getResources().getString(R.string.network_unavailable));
                        return;
                    }

                    // Only mode "100" can open the map offline; every other mode ends with the
                    // network-unavailable toast.
                    switch (mode) {
                        case "100":
                            if (AppData.getInstance().getDestination() != null) {
                                // we need to check if the hotel is out of city limit
                                List<MapArea> maps = AppData.getInstance().getDestination().getMaps();
                                // Only the destination's first map area is used for the limit
                                // check; a missing one is treated like having no offline map.
                                if (maps == null || maps.size() == 0 || maps.get(0) == null) {
                                    AGActionBarActivity.showToast(ctx.getResources().getString(R.string.network_unavailable));
                                    return;
                                }

                                BoundingBox boundingBox = maps.get(0).getBoundingBox();
                                // The comparisons are strict, so a point exactly on an edge counts
                                // as outside. With west 8.0 and east 9.0, lng 8.5 is inside but
                                // 9.0 is not.
                                boolean inside = lng < boundingBox.getEast() && lng > boundingBox.getWest() && lat < boundingBox.getNorth() && lat > boundingBox.getSouth();
                                if (inside) {
                                    result = new HashMap<>();
                                    result.put("zoomToPoi", true);
                                    result.put("poiId", hotelPoi.getId());
                                    result.put("key_route_id", 0);
                                } else {
                                    AGActionBarActivity.showToast(ctx.getResources().getString(R.string.point_is_outside_city));
                                    return;
                                }
                            } else {
                                AGActionBarActivity.showToast(ctx.getResources().getString(R.string.network_unavailable));
                                return;
                            }
                            break;

                        default:
                            AGActionBarActivity.showToast(ctx.getResources().getString(R.string.network_unavailable));
                            return;
                    }
                }
                // result is non-null here, because every branch that leaves it unset has already
                // returned.
                openFastMap(ctx, result);

            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                AGActionBarActivity.showToast(ctx.getResources().getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * infoType 1 opens the information screen and 2 the services screen; any other value returns
     * without starting anything. The same node ID is passed as both the content node and the
     * background node.
     */
    public static void openHotelInfoActivity(Node node, Context ctx, int infoType) {

        Intent intent = null;

        if (infoType == 1) {
            intent = new Intent(ctx, HotelInfoInformationActivity.class);
        }

        if (infoType == 2) {
            intent = new Intent(ctx, HotelInfoServicesActivity.class);
        }

        if (intent == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("nodeId", node.getId());
        params.putString("backgroundNodeId", node.getId());
        params.putString("listViewType", "GALLERY");

        // Callers such as the receiver pass a non-activity context, and starting an activity from
        // one needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtras(params);
        ctx.startActivity(intent);
    }

    /**
     * Copies params into intent extras and starts the map screen in a new task. Keys must be
     * Strings, or the cast below throws. Values that are not Boolean, Integer or String are
     * skipped without notice.
     */
    public static void openFastMap(Context ctx, HashMap params) {

        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reading a static field makes sure FastMapActivity is loaded
            boolean favoritesRefreshPending = FastMapActivity.pendingFavoritesRefresh;
        } catch (ClassNotFoundException ce) {
            return;
        }

        Intent fastMap = new Intent(ctx, FastMapActivity.class);

        Bundle paramsBundle = new Bundle();
        // Put before the loop, so a "nodeId" entry in params overrides this null.
        paramsBundle.putString("nodeId", null); // will be empty

        // For the hotel case this copies zoomToPoi as a boolean and key_route_id as the int 0.
        // poiId is copied only if its value is one of the three handled types.
        for (Object key : params.keySet()) {

            final String finalKey = (String) key;

            if (params.get(key) instanceof Boolean) {
                paramsBundle.putBoolean(finalKey, (Boolean) params.get(key));
            } else if (params.get(key) instanceof Integer) {
                paramsBundle.putInt(finalKey, (Integer) params.get(key));
            } else if (params.get(key) instanceof String) {
                paramsBundle.putString(finalKey, (String) params.get(key));
            }

        }

        fastMap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        fastMap.putExtras(paramsBundle);
        ctx.startActivity(fastMap);
    }

    /**
     * Log tag shared by the error logging in openHotelOnMap and onReceive.
     */
    private static final String TAG = "CustomTab-BottomBarManager";

    /**
     * Ignores taps once the tab's session is gone. After the checks, each recognised view ID leads
     * to at most one screen.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        // Falls back to -1 when the extra is missing; no view ID compared below matches that, so
        // nothing happens.
        int clickedViewId = intent.getIntExtra("android.support.customtabs.extra.EXTRA_REMOTEVIEWS_CLICKED_ID", -1);

        // The holder's reference may be null or already cleared by an earlier tap; both cases end
        // with a null session and an early return.
        Reference sessionReference = CustomTabHolder.sessionReference;
        CustomTabsSession session;
        if (sessionReference == null) {
            session = null;
        } else {
            session = (CustomTabsSession) sessionReference.get();
        }
        if (session == null) {
            return;
        }

        // Only the branches inside this try are logged and swallowed on failure. The invite and
        // news branches below run outside it. Clearing the reference ends the session for later
        // clicks of the tab's bar.
        try {
            if (clickedViewId == R.id.bottom_services_rv_LL) {
                sessionReference.clear();

                Intent servicesIntent = new Intent(context, AppServicesActivity.class);
                servicesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(servicesIntent);

                return;
            }

            // This view is handled as a no-op, and unlike the other branches it leaves the session
            // reference in place.
            if (clickedViewId == R.id.bottom_emergency_rv_LL) {
                return;
            }

            if (clickedViewId == R.id.show_cp_on_map_rv_LL) {

                sessionReference.clear();
                // openHotelOnMap reports its own failures with toasts, so errors from it rarely
                // reach the catch below.
                openHotelOnMap(context);
                return;
            }

            if (clickedViewId == R.id.bottom_cities_list_rv_LL) {

                sessionReference.clear();
                // The cities list item opens GotoMgcKotlinActivity.
                Intent citiesListIntent = new Intent(context, GotoMgcKotlinActivity.class);
                citiesListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(citiesListIntent);

                return;
            }

            if (clickedViewId == R.id.bottom_loaded_partners_rv_LL) {

                sessionReference.clear();
                // The loaded partners item opens the partner history screen.
                Intent partnersListIntent = new Intent(context, HotelInfoPartnersHistoryActivity.class);
                partnersListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(partnersListIntent);

                return;
            }


            if (clickedViewId == R.id.bottom_chat_rv_LL) {

                sessionReference.clear();

                Intent chatIntent = new Intent(context, ChatStartActivity.class);
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chatIntent);

                return;
            }

        } catch (Exception ex) {

            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            return;
        }

        // Neither this branch nor the news branch clears the session reference, so later taps in
        // the same tab are still handled.
        if (clickedViewId == R.id.bottom_invite_rv_LL) {

            AppDataContainer appDataContainer = AppData.getInstance().getContainer();
            // The ID of the node to share comes from the hotel info document; any missing link in
            // that chain makes the tap do nothing.
            if (appDataContainer == null) return;

            if (appDataContainer.hotelInfoDoc == null) return;
            if (appDataContainer.hotelInfoDoc.shareWithNodeId == null) return;
            if (appDataContainer.hotelInfoDoc.shareWithNodeId.isEmpty()) return;

            String shareWithNodeId = appDataContainer.hotelInfoDoc.shareWithNodeId;

            Node detailNode = AppData.getInstance().getNodeById(shareWithNodeId);
            // The node may not exist yet. Asking AdsManager to build the offers node from the
            // offers root node is expected to add it, so the lookup is repeated once before giving
            // up.
            if (detailNode == null) {
                AdsManager adsManager = AdsManager.getInstance();
                adsManager.createOffersNode(AppData.getInstance().getNodeById(AppData.getInstance().getOffersRootNodeId()));

                detailNode = AppData.getInstance().getNodeById(shareWithNodeId);
                if (detailNode == null) {
                    return;
                }
            }

            // infoType 1 shows the node in HotelInfoInformationActivity.
            openHotelInfoActivity(detailNode, context, 1);


            return;
        }


        // The news node ID comes from the same hotel info document, but there is no second attempt
        // if the node is missing.
        if (clickedViewId == R.id.bottom_news_rv_LL) {

            AppDataContainer appDataContainer = AppData.getInstance().getContainer();
            if (appDataContainer == null) return;

            if (appDataContainer.hotelInfoDoc == null) return;
            if (appDataContainer.hotelInfoDoc.newsNodeId == null) return;
            if (appDataContainer.hotelInfoDoc.newsNodeId.isEmpty()) return;

            String newsNodeId = appDataContainer.hotelInfoDoc.newsNodeId;

            Node detailNode = AppData.getInstance().getNodeById(newsNodeId);
            if (detailNode == null) {
                return;
            }

            // infoType 2 shows the news node in HotelInfoServicesActivity.
            openHotelInfoActivity(detailNode, context, 2);
        }

    }
}
