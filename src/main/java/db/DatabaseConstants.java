package db;

public final class DatabaseConstants {
    // value read by the observer notification before it starts
    public static final int defaultValue = 0;

    private DatabaseConstants() {
    }
}
