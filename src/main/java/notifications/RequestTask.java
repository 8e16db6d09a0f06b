package notifications;

/**
 * One entry of a notification history response, as handed to the push history database.
 */
public class RequestTask {
}
