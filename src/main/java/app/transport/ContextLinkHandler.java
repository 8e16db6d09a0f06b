/*
 * Turns a finger lift on a TextView into an action on the URL span under it, using one shared
 * instance and a static context. The touch point is mapped to a text offset. If a span is there,
 * offline links that are not phone or mail links are consumed. Links containing a web, phone or
 * mail marker open in WebActivity or through an ACTION_VIEW intent. Any other touch goes to
 * LinkMovementMethod.
 */
package app.transport;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.util2.MiscUtils;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

public final class ContextLinkHandler extends LinkMovementMethod {

  /**
   * Serves both as the context that starts intents and as the source of the offline toast text; it
   * must be set before a link tap reaches this handler.
   */
  public static Context appContext;

  public static final ContextLinkHandler instance = new ContextLinkHandler();

  @Override
  public final boolean onTouchEvent (TextView widget, Spannable buffer, MotionEvent event) {

    if(event.getAction() == android.view.MotionEvent.ACTION_UP)
    {
      // Converts view coordinates to layout coordinates by removing padding and then adding
      // scroll, e.g. a tap at x=50 with 10 px left padding and 30 px horizontal scroll lands at
      // layout x=70.
      int x= (int)event.getX();
      int y= (int)event.getY();
      x-=widget.getTotalPaddingLeft();
      y-=widget.getTotalPaddingTop();
      x+=widget.getScrollX();
      y+=widget.getScrollY();
      Layout layout= widget.getLayout();
      int line=layout.getLineForVertical(y);
      int off=layout.getOffsetForHorizontal(line, x);
      // When several spans cover the tapped offset, only the first one returned is used.
      final URLSpan[] link=buffer.getSpans(off,off,URLSpan.class);
      if(link.length!=0) { // is link
        String l=link[0].getURL();
        // Offline, links that are not "tel:" links and do not contain "mailto" are consumed without
        // opening. The message shows only when appContext is an AGActionBarActivity.
        if (!(l.toLowerCase().startsWith("tel:") || l.contains("mailto")) && !NetworkUtils.isNetworkAvailable()) {
          if (appContext instanceof AGActionBarActivity) {
            AGActionBarActivity.showToast(appContext.getString(R.string.network_connection_reqired));
          }
          return true;
        }
        if ((l.contains("https")|l.contains("tel")|l.contains("mailto")|l.contains("http")|l.contains("www"))) {
          Intent browserIntent2;
          // Phone and mail links skip the embedded browser even when AppData picks it for that
          // URL.
          if (AppData.useEmbededBrowser(l) && !(l.toLowerCase().startsWith("tel:")||l.contains("mailto"))) {
            browserIntent2 = new Intent(appContext, WebActivity.class);
            browserIntent2.putExtra("key_url", l);
          } else {
            browserIntent2 = new Intent(Intent.ACTION_VIEW, MiscUtils.parseUriWithDefaultScheme(l));
          }
          appContext.startActivity(new Intent(browserIntent2));
          return true;
        }
        // A span that contains none of the web, phone or mail markers is still consumed, and
        // nothing is opened.
        return true;
      }
    }
    return super.onTouchEvent(widget, buffer, event);
  }
}
