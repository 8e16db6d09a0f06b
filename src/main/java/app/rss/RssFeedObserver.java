/*
 * Receives a parsed feed as a list of RssItem and turns each entry with a non-empty link into a
 * string map appended to the activity's items list. It then installs a new RssAdapter over that
 * list, using the activity's grid layout manager. Both the success and the error path hide the
 * loading spinner when it exists, and errors also show a toast.
 */
package app.rss;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;

import app.disposables.Disposable;
import app.scheduling.Observer;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.rss.RssActivity;
import com.vontobelcoaching.guide.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class RssFeedObserver implements Observer {
    public final RssActivity activity;

    public RssFeedObserver(RssActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable th) {
        if (this.activity.spinnerLayout != null) {
            this.activity.spinnerLayout.setVisibility(View.GONE);
        }
        AGActionBarActivity.showToast(this.activity.getResources().getString(R.string.something_went_wrong));
    }

    @Override
    public final void onNext(Object value) {
        List<RssItem> list = (List<RssItem>) value;
        HashMap<String, String> item;
        for (RssItem rssItem : list) {
            // An empty link skips only that item.
            if (rssItem.link.equals("")) {
                continue;
            }
            item = new HashMap<>();
            String pubDate = rssItem.pubDate.trim();
            String dateWithoutTime;
            // Expects RFC 822 style dates in English. On success the stored text is the activity's
            // dateFormat output followed by the time of day formatted for the device; any parse
            // failure keeps the trimmed original string.
            DateFormat originalFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            try {
                long dateInMillis = originalFormat.parse(pubDate).getTime();
                dateWithoutTime = DateUtils.formatDateTime(activity.self, dateInMillis, DateUtils.FORMAT_SHOW_TIME);
                item.put("pubDate", activity.dateFormat.format(dateInMillis) + " " + dateWithoutTime);
            } catch (Exception e) {
                item.put("pubDate", pubDate);
            }
            item.put("title", rssItem.title);
            item.put("link", rssItem.link);
            item.put("description", rssItem.description);
            item.put("image_link", rssItem.imageLink);
            // Appends to the existing list; nothing here clears it before the new adapter is built
            // over it.
            activity.items.add(item);
        }
        // White is passed as the tint for each row's date background.
        activity.adapter = new RssAdapter(activity.items, activity.columnMetrics, Color.parseColor("#FFFFFF"));
        activity.recyclerView.setAdapter(activity.adapter);
        activity.gridLayoutManager.setSmoothScrollbarEnabled(true);
        activity.recyclerView.setLayoutManager(activity.gridLayoutManager);
        if (activity.spinnerLayout != null) {
            activity.spinnerLayout.setVisibility(View.GONE);
        }
    }
}
