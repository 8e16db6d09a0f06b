/*
 * Holds the process-wide fragment strict mode policy, which by default has no flags.
 */
package strictmode;

public final class StrictModeConfig {
    public static StrictModePolicy defaultPolicy = new StrictModePolicy();

    private StrictModeConfig() {
    }
}
