package wifi;

/**
 * One way a wifi network of a contact connects to the internet, as the server's contact data lists
 * it under "inetConns".
 */
public class WifiInetConn {
}
