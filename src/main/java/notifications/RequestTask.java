package notifications;

/**
 * One entry of a notification history response, as handed to the push history database.
 */
public class RequestTask {
    public String id;
    public String ownerId;
    public String ownerInfo;
    public String title;
    public String description;
    public long updated;
    public java.util.List<String> imageUrls;
}
