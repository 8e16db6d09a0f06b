package wifi;

/**
 * A provider of wifi access as the server's contact data lists it; stored by its key in the object
 * database.
 */
public class WifiProvider {
}
