/*
 * Opens a link clicked in a DetailsView's text. When AppData reports that the trimmed URL belongs
 * in the embedded browser, WebActivity is started with it. Otherwise the code tries a styled
 * custom tab through the hosting AGActionBarActivity's session, and falls back to a plain
 * ACTION_VIEW intent when the tab cannot be used or fails. If the DetailsView has no activity or
 * context, the custom tab step is skipped and the clicked view's own context launches the intent.
 */
package app.filter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.audioguide.ui.activities.customtab.BottomBarManager;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.components.hotels.DetailsView;
import com.vontobelcoaching.guide.R;

import app.browser.CustomTabLauncher;
import app.common.ObjectPool;
import app.log.Logger2;
import app.tabs.CustomTabHolder;
import app.util2.MiscUtils;
import androidx.browser.customtabs.CustomTabsIntent;
import app.util.ThemeColorBuilder;
import app.browser.NotificationBuilder;
import androidx.browser.customtabs.CustomTabsSession;

public final class UrlClickableSpan extends ClickableSpan {
    public final DetailsView detailsView;
    public final String url;

    public UrlClickableSpan(DetailsView detailsView, String url) {
        this.detailsView = detailsView;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        String url = this.url;
        // The URL is trimmed at each use; the stored field keeps any surrounding spaces.
        if (AppData.useEmbededBrowser(url.trim())) {
            Intent browserIntent = new Intent(view.getContext(), WebActivity.class);
            // The address is passed under the extra key key_url.
            browserIntent.putExtra("key_url", url.trim());
            view.getContext().startActivity(browserIntent);
        } else {
            DetailsView detailsView = this.detailsView;
            if (detailsView.activity != null && detailsView.context != null) {
                String target = url.trim();
                CustomTabsSession session = ((AGActionBarActivity) detailsView.activity).getCustomTabsSession();
                // stays true unless the link could be opened in a custom tab
                boolean openExternal = true;
                // A custom tab is tried only when the activity has a session and has marked custom
                // tabs ready.
                if (session != null && ((AGActionBarActivity) detailsView.activity).customTabsReady) {
                    if (!target.startsWith("http")) {
                        target = "https://".concat(target);
                    }
                    // A null customTabsClient or a false mayLaunchUrl skips the tab and leaves
                    // openExternal set.
                    if (((AGActionBarActivity) detailsView.activity).customTabsClient != null && session.mayLaunchUrl(Uri.parse(target), null, null)) {
                        try {
                            NotificationBuilder tabBuilder = new NotificationBuilder();
                            ThemeColorBuilder colorParams = new ThemeColorBuilder(1);
                            // Both the primary and the secondary toolbar colors come from the
                            // color_gray_border resource under the context's theme.
                            colorParams.setPrimaryColor(detailsView.context.getResources().getColor(R.color.color_gray_border, detailsView.context.getTheme()));
                            colorParams.secondaryColor = detailsView.context.getResources().getColor(R.color.color_gray_border, detailsView.context.getTheme());
                            tabBuilder.colorScheme = colorParams.build().toColorScheme();
                            tabBuilder.setShowTitle();
                            tabBuilder.enableUrlBarHiding();
                            tabBuilder.enableShareMenu();
                            // The home action button starts HotelInfoHotelAndCityEnterActivity in
                            // a new task through an immutable PendingIntent.
                            Intent homeIntent = new Intent(detailsView.activity, HotelInfoHotelAndCityEnterActivity.class);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            tabBuilder.setActionButton(BitmapFactory.decodeResource(detailsView.context.getResources(), R.drawable.home_7_128),
                                    PendingIntent.getActivity(detailsView.activity, 0, homeIntent, PendingIntent.FLAG_IMMUTABLE));
                            Activity activity = detailsView.activity;
                            // The secondary toolbar is built from the activity's bottom bar state,
                            // and the eight listed view ids become clickable through one shared
                            // PendingIntent.
                            tabBuilder.setSecondaryToolbar(BottomBarManager.createRemoteViews(activity, ((AGActionBarActivity) activity).bottomBarState),
                                    new int[]{R.id.bottom_news_rv_LL, R.id.bottom_services_rv_LL,
                                    R.id.bottom_emergency_rv_LL, R.id.show_cp_on_map_rv_LL,
                                    R.id.bottom_cities_list_rv_LL, R.id.bottom_loaded_partners_rv_LL,
                                    R.id.bottom_chat_rv_LL, R.id.bottom_invite_rv_LL}, BottomBarManager.createClickPendingIntent(detailsView.activity));
                            tabBuilder.setStartAnimation(AGApplication.customTabAnimation);
                            tabBuilder.setExitAnimation(AGApplication.customTabAnimation);
                            CustomTabsIntent tabsIntent = tabBuilder.build();
                            CustomTabHolder.prepareIntent(detailsView.activity, tabsIntent.intent);
                            CustomTabLauncher.openCustomTab(detailsView.activity, tabsIntent, Uri.parse(target), new ObjectPool(26));
                            // Reached only when building and opening the tab threw nothing; any
                            // exception is logged and leads to the external browser instead.
                            openExternal = false;
                        } catch (Exception e) {
                            Logger2.logErrorWithCause(detailsView.activity.toString(), "Exception!!!", e);
                        }
                    }
                }
                if (openExternal) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, MiscUtils.parseUriWithDefaultScheme(target));
                    // Starts a copy of the intent from the DetailsView's context, not from the
                    // clicked view's.
                    detailsView.context.startActivity(new Intent(browserIntent));
                }
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, MiscUtils.parseUriWithDefaultScheme(url.trim()));
                view.getContext().startActivity(browserIntent);
            }
        }
    }
}
