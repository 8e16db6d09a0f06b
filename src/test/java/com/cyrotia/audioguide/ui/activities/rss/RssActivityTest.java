/*
 * Serves a four-item RSS feed from a local GuideServer and checks how the RSS screen lists it and
 * opens its items. The test points the guide.server system property at that server, builds the
 * screen and polls until the feed reaches the adapter. It then lays out the list so card views
 * exist and taps two cards to see the view intents they start. The finally block stops the server
 * and clears the property, so later tests do not reach a closed port.
 */
package com.cyrotia.audioguide.ui.activities.rss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class RssActivityTest {
    @Test
    public void feedItemsWithoutLinkAreLeftOutAndTheOthersOpenTheirPage() throws Exception {
        Path data = Paths.get("target/rss-server");
        Files.createDirectories(data.resolve("pub"));
        Files.write(data.resolve("pub/news.xml"), ("<rss><channel>"
                + "<item><title>Lake opens</title><link>https://news.example/lake</link><description>&lt;b&gt;Swim&lt;/b&gt; now </description>"
                + "<pubDate>Tue, 1 Dec 2026 10:00:00 +0000</pubDate></item>"
                + "<item><title>Market</title><link>https://news.example/market</link><pubDate>someday</pubDate></item>"
                + "<item><title>No link</title><link></link><pubDate>x</pubDate></item>"
                + "<item><title>After</title><link>news.example/after</link><pubDate>x</pubDate></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
        GuideServer server = new GuideServer(data);
        // start(0) lets the server pick a free port and returns it, which is why the address is
        // built only here.
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        try {
            AppData.getInstance().setNormalStart();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssActivity.class)
                    .putExtra("rssLink", "https://guide-app.example/pub/news.xml").putExtra("toolbarTitle", "News");
            RssActivity rss = Robolectric.buildActivity(RssActivity.class, intent).setup().get();
            assertEquals("News", ((TextView) rss.findViewById(R.id.toolbar_title)).getText().toString());
            // The adapter stays null until the feed is loaded. The loop allows up to 100 rounds of
            // 50 ms, about five seconds, and idles the main looper in each round so that results
            // posted back to it are applied.
            for (int i = 0; i < 100 && rss.adapter == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Four items were served; the one with an empty link is dropped, which leaves three.
            assertEquals(3, rss.adapter.getItemCount());
            assertEquals(View.GONE, rss.spinnerLayout.getVisibility());
            HashMap first = (HashMap) rss.items.get(0);
            // A parseable pubDate is rewritten into a date that starts with 2026-12-01, while the
            // unparseable "someday" is kept exactly as it came.
            assertEquals(true, ((String) first.get("pubDate")).startsWith("2026-12-01 "));
            assertEquals("someday", ((HashMap) rss.items.get(1)).get("pubDate"));

            // Without a measure and layout pass, the RecyclerView has no child views to look up.
            rss.recyclerView.measure(1000, 4000);
            rss.recyclerView.layout(0, 0, 1000, 4000);
            View card = rss.recyclerView.getChildAt(0);
            // The escaped description "<b>Swim</b> now " loses its tags and its trailing space.
            assertEquals("Swim now", ((TextView) card.findViewById(R.id.description)).getText().toString());
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // taps within a second of the start are ignored
            card.findViewById(R.id.card_view_outer).performClick();
            Intent opened = shadowOf(rss).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://news.example/lake", opened.getDataString());
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            // Child 2 is the third kept item, "After". Its link news.example/after is given an
            // https scheme before it is opened.
            rss.recyclerView.getChildAt(2).findViewById(R.id.card_view_outer).performClick(); // a link without a scheme
            assertEquals("https://news.example/after", shadowOf(rss).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
            System.clearProperty("guide.server");
        }
    }
}
