package q6;

/**
 * A wifi access ticket of a destination, synced from the server and kept as it comes.
 */
public class WiTicket {
}
