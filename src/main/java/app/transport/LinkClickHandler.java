/*
 * Handles link taps in text views and opens URLs, preferring a Custom Tab on the hosting activity.
 * onTouchEvent finds the URLSpan under a finger lift, checks the network, adds a www prefix to
 * bare .com hosts, and then routes the link to the embedded WebActivity, the dialer, a mail app,
 * the PDF viewer or openUrl. openUrl builds a styled Custom Tab with an action button and a bottom
 * bar, and falls back to the system browser. Callers set pushHistoryKey and hotelItem before a tap
 * so hotel links can be logged and passed to the PDF viewer.
 */
package app.transport;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.browser.CustomTabLauncher;
import app.common.ObjectPool;
import app.tabs.CustomTabHolder;
import app.log.Logger2;
import app.util2.MiscUtils;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.audioguide.ui.activities.customtab.BottomBarManager;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPdfViewActivity;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;
import app.util.ThemeColorBuilder;
import app.browser.NotificationBuilder;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import app.prefs.AppPreferences;

public final class LinkClickHandler extends LinkMovementMethod {

  /**
   * Created on first request; its pushHistoryKey and hotelItem values carry over between every
   * caller that shares this instance.
   */
  public static LinkClickHandler sharedInstance;
  /**
   * When hotelItem is true and a hotel id is stored, a non-null key makes each external link tap
   * get recorded in PushHistoryDB under it.
   */
  public String pushHistoryKey;
  public boolean hotelItem;

  public static LinkClickHandler getSharedInstance() {
    if (sharedInstance == null) {
      sharedInstance = new LinkClickHandler();
    }
    return sharedInstance;
  }

  /**
   * The activity must be an AGActionBarActivity, because it is cast to reach its Custom Tabs
   * session and client; the context supplies resources and starts the fallback intent.
   */
  public static void openUrl(String url, final Activity activity, final Context context) {
    boolean openedInExternalBrowser = true;
    final AGActionBarActivity act = (AGActionBarActivity) activity;
    final CustomTabsSession session = act.getCustomTabsSession();
    // A Custom Tab is tried only when a session exists and the activity reports Custom Tabs ready;
    // otherwise openedInExternalBrowser stays true and the system browser is used.
    if (session != null && act.customTabsReady) {
      if (!url.startsWith("http")) {
        url = "https://" + url;
      }
      final Uri uri = Uri.parse(url);
      // mayLaunchUrl is asked only when a client is bound; if either check fails, no tab opens and
      // the browser fallback below runs.
      boolean success = act.customTabsClient != null && session.mayLaunchUrl(uri, null, null);
      if (success) {
        try {
          // start the custom tab
          final NotificationBuilder builder = new NotificationBuilder();

          //set CT's default toolbar color for current activity
          ThemeColorBuilder colorBuilder = new ThemeColorBuilder(1);
          // The primary and secondary toolbar colours both come from the gray border colour of the
          // current theme.
          colorBuilder.setPrimaryColor(context.getResources().getColor(R.color.color_gray_border, context.getTheme()));
          colorBuilder.secondaryColor = context.getResources().getColor(R.color.color_gray_border, context.getTheme());
          builder.colorScheme = colorBuilder.build().toColorScheme();

          builder.setShowTitle();
          builder.enableUrlBarHiding();
          builder.enableShareMenu();
          // The action button opens HotelInfoHotelAndCityEnterActivity in a new task through an
          // immutable PendingIntent with request code 0.
          Intent intentAction = new Intent(activity, HotelInfoHotelAndCityEnterActivity.class);
          intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          //get an icon
          Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
              R.drawable.home_7_128);

          builder.setActionButton(icon, PendingIntent.getActivity(activity, 0, intentAction,
              PendingIntent.FLAG_IMMUTABLE));

          // These view ids are the clickable items of the bottom bar RemoteViews; each one gets
          // the click PendingIntent from BottomBarManager.
          final int[] menuItemsIds = {
              R.id.bottom_news_rv_LL, R.id.bottom_services_rv_LL, R.id.bottom_emergency_rv_LL,
              R.id.show_cp_on_map_rv_LL, R.id.bottom_cities_list_rv_LL,
              R.id.bottom_loaded_partners_rv_LL, R.id.bottom_chat_rv_LL, R.id.bottom_invite_rv_LL
          };

          builder.setSecondaryToolbar(BottomBarManager.createRemoteViews(activity, act.bottomBarState), menuItemsIds,
              BottomBarManager.createClickPendingIntent(activity));

          builder.setStartAnimation(AGApplication.customTabAnimation);
          builder.setExitAnimation(AGApplication.customTabAnimation);
          final CustomTabsIntent tabsIntent = builder.build();
          CustomTabHolder.prepareIntent(activity, tabsIntent.intent);
          CustomTabLauncher.openCustomTab(activity, tabsIntent, uri, new ObjectPool(26));
          // The flag is cleared only after openCustomTab returns; an exception before this point
          // is logged and leaves the browser fallback to run.
          openedInExternalBrowser = false;
        } catch (Exception e) {
          Logger2.logErrorWithCause(activity.toString(), "Exception!!!", e);
        }
      }
    }
    if (openedInExternalBrowser) {
      // fall back to the system browser
      final Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, MiscUtils.parseUriWithDefaultScheme(url));
      context.startActivity(new Intent(browserIntent2));
    }
  }

  /**
   * Callers set this before a tap; it gates push history logging and is passed to the PDF viewer
   * as isHotelItem.
   */
  public final void setHotelItem(final boolean hotelItem) {
    this.hotelItem = hotelItem;
  }

  public final void setPushHistoryKey(final String pushHistoryKey) {
    this.pushHistoryKey = pushHistoryKey;
  }

  @Override
  public final boolean onTouchEvent (TextView widget, Spannable buffer, MotionEvent event) {

    if(event.getAction() == android.view.MotionEvent.ACTION_UP)
    {
      // The widget's context is cast to Activity without a check, so this handler only works in
      // text views hosted by an activity.
      final Context context = widget.getContext();
      final Activity activity = (Activity) context;
      // Maps the touch point into layout space by removing padding and adding scroll, then finds
      // the line and the character offset under it.
      int x= (int)event.getX();
      int y= (int)event.getY();
      x-=widget.getTotalPaddingLeft();
      y-=widget.getTotalPaddingTop();
      x+=widget.getScrollX();
      y+=widget.getScrollY();
      Layout layout= widget.getLayout();
      int line=layout.getLineForVertical(y);
      int off=layout.getOffsetForHorizontal(line, x);
      final URLSpan[] link=buffer.getSpans(off,off,URLSpan.class);
      if(link.length!=0) { // is link
        String l=link[0].getURL();

        // Offline, only links starting with "tel:" or containing "mailto" go on; "email:" links are
        // stopped here too. The tap is consumed either way.
        if (!(l.toLowerCase().startsWith("tel:") || l.contains("mailto")) && !NetworkUtils.isNetworkAvailable()) {
          if (context instanceof AGActionBarActivity) {
            AGActionBarActivity.showToast(context.getString(R.string.network_connection_reqired));
          }
          return true;
        }

        // A bare domain that ends in .com and has no scheme, www or mail marker gets a www prefix,
        // so the marker check below accepts it and openUrl later adds https.
        if (l.endsWith(".com")&&!(l.contains("http")||l.contains("www")||l.contains("mailto")||l.contains("email"))) {
          l="www."+l;
        }
        // A URL containing any of these substrings is handled; anything else shows a wrong format
        // toast inside an AGActionBarActivity and is consumed.
        if ((l.contains("http")|l.contains("tel")|l.contains("mailto")|l.contains("email")|l.contains("www"))) {
          // Phone and mail links never go to the embedded browser, even when AppData picks it for
          // the URL.
          if (AppData.useEmbededBrowser(l) && !(l.toLowerCase().startsWith("tel:") || l.contains("mailto") || l.contains("email")) ) {
            final Intent browserIntent2 = new Intent(context, WebActivity.class);
            browserIntent2.putExtra("key_url", l);
            context.startActivity(new Intent(browserIntent2));
            return true;
          }
          if (l.toLowerCase().startsWith("tel:")) {
            try {
              // The part after the first colon must not be empty: "tel:" alone splits into a
              // single element, so index 1 throws and the catch shows the same wrong format toast.
              String number_check = l.toLowerCase().split(":")[1];
              if (number_check == null || number_check.isEmpty()) {
                AGActionBarActivity.showToast(context.getResources().getString(R.string.wrong_format));
                return true;
              }
            } catch (Exception ex) {
              AGActionBarActivity.showToast(context.getResources().getString(R.string.wrong_format));
              return true;
            }
            try {
              // ACTION_DIAL only fills in the dialer; when no phone app can take it, startActivity
              // throws and the no phone app toast is shown.
              Intent intent = new Intent(Intent.ACTION_DIAL);
              intent.setData(Uri.parse(l.toLowerCase()));
              context.startActivity(intent);
            } catch (Exception ex) {
              AGActionBarActivity.showToast(context.getResources().getString(R.string.no_phone_app_text));
            }
            return true;
          } else if (l.toLowerCase().startsWith("mailto:") || l.toLowerCase().startsWith("email:")) {
            String email = null;
            try {
              // Only the text between the first and second colon is kept and must contain @, so
              // for mailto:x:y only x is tested.
              email = l.split(":")[1];
              if (email == null || !email.contains("@")) {
                AGActionBarActivity.showToast(context.getResources().getString(R.string.wrong_format));
                return true;
              }
            } catch (Exception e) {
              try {
                AGActionBarActivity.showToast(context.getResources().getString(R.string.wrong_format));
                return true;
              } catch (Exception ex) {
                AGActionBarActivity.showToast(context.getResources().getString(R.string.no_email_app_text));
                return true;
              }
            }
            try {
              String[] addresses = new String[]{email};
              Intent intent = new Intent(Intent.ACTION_SENDTO);
              // A bare mailto: data URI asks for apps that handle mail, and the recipient travels
              // in EXTRA_EMAIL.
              intent.setData((Uri.parse("mailto:")));
              intent.putExtra(Intent.EXTRA_EMAIL, addresses);
              context.startActivity(intent);
              return true;
            } catch (Exception ex) {
              AGActionBarActivity.showToast(context.getResources().getString(R.string.no_email_app_text));
              return true;
            }
          }
          // A URL that contains .pdf anywhere, in any letter case, goes to the in-app PDF viewer;
          // if starting it throws, openUrl is used instead.
          if (l.toLowerCase().contains(".pdf")) {
            try {
              final Intent intent = new Intent(context, HotelInfoPdfViewActivity.class);
              intent.putExtra("urlForPdf", l);
              intent.putExtra("isHotelItem", hotelItem);

              context.startActivity(intent);
            }catch (Exception e){
              openUrl(l, activity, context);
            }
          } else {
            // External links are recorded only for hotel items while a hotel id and a push key are
            // set; a database failure is logged and the link still opens.
            if (AppPreferences.sInstance.getHotelId() != null && pushHistoryKey != null && hotelItem) {
              try {
                PushHistoryDB.getInstance().insertExternalLinkCase(pushHistoryKey, l);
              } catch (Exception e) {
                Logger2.logErrorWithCause("InternalBrowserMovementMethod3", "Exception!!!", e);
              }
            }
            openUrl(l, activity, context);
          }
        } else {
          if (context instanceof AGActionBarActivity) {
            AGActionBarActivity.showToast(context.getString(R.string.wrong_format));
          }
          return true;
        }
        return true;
      }
    }
    return super.onTouchEvent(widget, buffer, event);
  }
}
