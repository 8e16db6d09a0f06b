/*
 * Holds one feed row's views and opens the row's link when its card is tapped. The adapter sets
 * link on each bind. onClick debounces taps through a timestamp stored on the RssActivity, then
 * tries to launch a styled Custom Tab through the activity's session and client. It falls back to
 * a plain ACTION_VIEW intent when Custom Tabs are not ready, the session refuses the URL, or
 * building or launching the tab throws.
 */
package app.rss;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;
import app.util.ThemeColorBuilder;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.customtab.BottomBarManager;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.rss.RssActivity;
import com.vontobelcoaching.guide.R;

import app.browser.CustomTabLauncher;

import app.common.ObjectPool;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import app.browser.NotificationBuilder;

import app.tabs.CustomTabHolder;

public final class RssItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final app.rss.RssAdapter adapter;
    public final ImageView imageView;
    public final androidx.cardview.widget.CardView cardView;
    public final LinearLayout verticalLayout;
    /**
     * Stays null until the adapter binds an entry; while null, taps do nothing.
     */
    public String link;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView descriptionView;

    public RssItemViewHolder(app.rss.RssAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.cardView = (CardView) itemView.findViewById(R.id.card_view_outer);
        this.titleView = itemView.findViewById(R.id.title);
        this.dateView = itemView.findViewById(R.id.date);
        this.descriptionView = itemView.findViewById(R.id.description);
        this.imageView = itemView.findViewById(R.id.image);
        this.verticalLayout = itemView.findViewById(R.id.vertical_LL);
        // Card width equals the ZoomState zoom value and height is 0.42 of it, so zoom 1000 gives
        // a 1000 by 420 card; the adapter records this height as its reset value.
        this.cardView.getLayoutParams().width = (int) this.adapter.layoutConfig.zoom;
        this.cardView.getLayoutParams().height = (int) (this.adapter.layoutConfig.zoom * 0.42f);
        this.cardView.setClickable(true);
        this.cardView.setFocusable(true);
        this.cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Requires the row to live inside an RssActivity, since the click context is cast to it.
        RssActivity rssActivity = (RssActivity) v.getContext();
        String url = this.link;
        if (url != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Taps within 1000 ms of the last accepted tap are ignored. The timestamp lives on the
            // activity, so every row shares the window, and elapsedRealtime keeps it unaffected by
            // wall-clock changes.
            if (elapsedRealtime - rssActivity.lastActionTime > 1000) {
                boolean openInBrowser = true;
                rssActivity.lastActionTime = elapsedRealtime;
                if (rssActivity.customTabsReady) {
                    CustomTabsSession customTabSession = rssActivity.getCustomTabsSession();
                    if (customTabSession != null && rssActivity.customTabsReady) {
                        url = url.startsWith("http") ? url : "https://" + url;
                        // A missing client or mayLaunchUrl returning false leaves openInBrowser
                        // true, so the link goes to the VIEW intent below.
                        if (rssActivity.customTabsClient != null && customTabSession.mayLaunchUrl(Uri.parse(url), null, null)) {
                            try {
                                NotificationBuilder notificationBuilder = new NotificationBuilder();
                                ThemeColorBuilder themeColorBuilder = new ThemeColorBuilder(1);
                                // Primary and secondary toolbar colors both use the gray border
                                // color from the activity theme.
                                themeColorBuilder.setPrimaryColor(rssActivity.getResources().getColor(R.color.color_gray_border, rssActivity.getTheme()));
                                themeColorBuilder.secondaryColor = rssActivity.getResources().getColor(R.color.color_gray_border, rssActivity.getTheme());
                                notificationBuilder.colorScheme = themeColorBuilder.build().toColorScheme();
                                notificationBuilder.setShowTitle();
                                notificationBuilder.enableShareMenu();
                                notificationBuilder.enableUrlBarHiding();
                                Intent intent = new Intent(rssActivity, HotelInfoHotelAndCityEnterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The action button opens HotelInfoHotelAndCityEnterActivity in a
                                // new task; FLAG_IMMUTABLE is set because recent Android versions
                                // require every PendingIntent to declare its mutability.
                                notificationBuilder.setActionButton(BitmapFactory.decodeResource(rssActivity.getResources(), R.drawable.home_7_128), PendingIntent.getActivity(rssActivity, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                                // The secondary toolbar shows the bottom bar built from the
                                // activity's bottomBarState, and the eight listed view ids are the
                                // ones that fire the shared click PendingIntent.
                                notificationBuilder.setSecondaryToolbar(BottomBarManager.createRemoteViews(rssActivity, rssActivity.bottomBarState), new int[]{R.id.bottom_news_rv_LL, R.id.bottom_services_rv_LL, R.id.bottom_emergency_rv_LL, R.id.show_cp_on_map_rv_LL, R.id.bottom_cities_list_rv_LL, R.id.bottom_loaded_partners_rv_LL, R.id.bottom_chat_rv_LL, R.id.bottom_invite_rv_LL}, BottomBarManager.createClickPendingIntent(rssActivity));
                                notificationBuilder.setStartAnimation(AGApplication.customTabAnimation);
                                notificationBuilder.setExitAnimation(AGApplication.customTabAnimation);
                                CustomTabsIntent tabsIntent = notificationBuilder.build();
                                CustomTabHolder.prepareIntent(rssActivity, tabsIntent.intent);
                                CustomTabLauncher.openCustomTab(rssActivity, tabsIntent, Uri.parse(url), new ObjectPool(26));
                                // Cleared only after the launch call returns; an exception
                                // anywhere in the block is logged and leaves the browser fallback
                                // active.
                                openInBrowser = false;
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("RSSActivity", "Exception!!!", e);
                            }
                        }
                    }
                    if (openInBrowser) {
                        rssActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        return;
                    }
                    return;
                }
                // When Custom Tabs are not ready, the link is normalized the same way and opened
                // directly with ACTION_VIEW.
                url = url.startsWith("http") ? url : "https://" + url;
                rssActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        }
    }
}
