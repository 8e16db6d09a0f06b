/*
 * A background task that runs one of three jobs picked by taskType: a city lookup over HTTP,
 * fetching and parsing an RSS feed into a list of RssItem, or a Memoizer lookup. The three
 * constructor arguments are reused with a different meaning for each job, and call() casts them to
 * the types that job needs, so a caller must pair each taskType with matching argument types.
 * Every job runs synchronously inside call(), so the caller chooses the thread, typically by
 * handing the callable to an executor.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import androidx.appcompat.widget.q_2;

import com.cyrotia.audioguide.ui.activities.rss.RssActivity;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import app.rss.RssItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.concurrent.Memoizer;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Callable that dispatches on taskType: 0 requests destinations, 1 fetches and parses an RSS feed,
 * and any other value computes savedContext through the Memoizer in input.
 */
public final class HotelFetchCallable implements Callable {

    /**
     * Job selector read once in call(): 0 is the city request, 1 is the RSS feed, and any other
     * value is the Memoizer lookup.
     */
    public final int taskType;
    /**
     * For jobs 0 and 1 this is the String path or URL; for the default job it must be a Memoizer.
     */
    public final Object input;
    /**
     * For job 0 this must be a StringBuilder whose text goes in the request, for job 1 the
     * activity that created it, and for the default job the argument passed to Memoizer.compute.
     */
    public final Object context;

    public HotelFetchCallable(int taskType, Object input, Object context) {
        this.taskType = taskType;
        this.input = input;
        this.context = context;
    }

    /**
     * Shortcut for the RSS job: it fixes taskType to 1 and keeps the activity only as context,
     * which call() never reads for that job.
     */
    public HotelFetchCallable(RssActivity activity, String url) {
        this.taskType = 1;
        this.context = activity;
        this.input = url;
    }

    @Override
    public Object call() throws InterruptedException {
        int taskType = this.taskType;
        Object savedContext = this.context;
        Object reference = this.input;

        switch (taskType) {
            case 0: {
                String url = (String) reference;
                StringBuilder returnValue = (StringBuilder) savedContext;
                // The StringBuilder's current text is copied with toString() when the call runs,
                // and the helper's result is returned unchanged.
                return HttpRequestHelper.sendHttpRequestForCities("https://api.example/rest/datapub/mobdestinations/" + url, returnValue.toString());
            }
            case 1: {
                String url = (String) reference;
                ArrayList items = new ArrayList();
                // response stays null when the request throws, which skips parsing and returns the
                // empty list.
                String response = null;

                DefaultHttpClient clientClass = null;
                try {
                    clientClass = new DefaultHttpClient();
                    // Any network or read failure is swallowed here, so a dead connection produces
                    // an empty list rather than an exception.
                    response = EntityUtils.toString(clientClass.execute(new HttpGet(com.cyrotia.utils.hotels.GuideServerSetting.url(url))).getEntity());
                } catch (Exception error) {
                } finally {
                    if (clientClass != null) {
                        // The connection manager is shut down in finally so each call releases its
                        // client, whether or not the request succeeded.
                        clientClass.getConnectionManager().shutdown();
                    }
                }

                if (response != null) {
                    try {
                        DocumentBuilderFactory factoryObject = DocumentBuilderFactory.newInstance();
                        // the feed comes from the network, so external entities stay unresolved
                        try {
                            // If the parser rejects these features, the exception is ignored and
                            // parsing goes on with the factory defaults.
                            factoryObject.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            factoryObject.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (Exception error) {
                        }
                        // If parsing fails, document stays null and the next dereference throws
                        // inside the outer try, so the method returns an empty list.
                        Document document = null;

                        try {
                            DocumentBuilder builder = factoryObject.newDocumentBuilder();
                            InputSource source = new InputSource();
                            source.setCharacterStream(new StringReader(response));
                            document = builder.parse(source);
                        } catch (Exception error) {
                        }

                        // Only items under the first channel element are read; a feed with no
                        // channel also ends in the outer catch with an empty list.
                        NodeList itemNodes = ((Element) document.getElementsByTagName("channel").item(0)).getElementsByTagName("item");

                        for (int i = 0; i < itemNodes.getLength(); i++) {
                            Element element = (Element) itemNodes.item(i);
                            // Each of the five fields is read from the item element through q_2.p,
                            // keyed by its child tag name.
                            String title = q_2.p(element, "title");
                            String link = q_2.p(element, "link");
                            String description = q_2.p(element, "description");
                            String pubDate = q_2.p(element, "pubDate");
                            String imageLink = q_2.p(element, "image_link");
                            RssItem rssItem = new RssItem();
                            rssItem.title = title;
                            rssItem.link = link;
                            rssItem.description = description;
                            rssItem.pubDate = pubDate;
                            rssItem.imageLink = imageLink;
                            // Items already added stay in the list if a later item throws, so a
                            // partly bad feed returns its leading items.
                            items.add(rssItem);
                        }
                    } catch (Exception error) {
                    }
                }

                // The result is never null: it is an empty list on any failure, otherwise one
                // RssItem per parsed item.
                return items;
            }
            default:
                // Memoizer.compute from commons-lang3 returns a cached result for this argument or
                // computes it once; it can throw InterruptedException, which is why call()
                // declares it.
                return ((Memoizer) reference).compute(savedContext);
        }
    }
}
