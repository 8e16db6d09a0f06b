package app.media;

/**
 * Vibration feedback lengths; each gives a Vibrator pattern of alternating pause and buzz times
 * in milliseconds.
 */
public enum DisplayDuration {
    Short(new long[]{0, 100}),
    TripleShort(new long[]{0, 100, 100, 100, 100, 100}),
    Long(new long[]{0, 500});

    private final long[] pattern;

    DisplayDuration(long[] pattern) {
        this.pattern = pattern;
    }

    public long[] getPattern() {
        return pattern;
    }
}
