package q6;

/**
 * A second kind of contact object the sync server can send; stored as it comes.
 */
public class Contact2 {
}
