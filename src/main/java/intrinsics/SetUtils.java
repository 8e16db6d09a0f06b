package intrinsics;

import builders.SetBuilder;

public final class SetUtils {
    private SetUtils() {
    }

    /** Freezes the builder; later add() calls throw. */
    public static SetBuilder build(SetBuilder builder) {
        builder.built = true;
        return builder;
    }
}
