package components;

/**
 * Which buttons the bottom bar shows, and whether chat and news carry their unread dot.
 */
public final class BottomBarState {
    public boolean services;
    public boolean showOnMap;
    public boolean citiesList;
    public boolean loadedPartners;
    public boolean chat;
    public boolean invite;
    public boolean news;
    public boolean chatUnread;
    public boolean newsUnread;
}
