/*
 * Plain holder for one feed entry's text fields, all public and mutable.
 */
package app.rss;

public final class RssItem {
    public String description;
    public String link;
    public String imageLink;
    public String pubDate;
    public String title;
}
