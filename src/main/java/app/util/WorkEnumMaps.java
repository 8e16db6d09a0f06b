package app.util;

import work.ConnectionType;
import work.QuotaPolicy;
import work.RetryPolicy;
import work.WorkState;

// Ordinal lookup tables used by switches over the work enums
public abstract class WorkEnumMaps {
    /**
     * Each table is indexed by enum ordinal and holds the 1-based case label for that constant.
     * Slots left at 0 fall through to the default branch.
     */
    public static final int[] $SwitchMap$work$WorkState;
    public static final int[] $SwitchMap$work$RetryPolicy;
    public static final int[] $SwitchMap$work$ConnectionType;
    public static final int[] $SwitchMap$work$QuotaPolicy;

    static {
        // The array size comes from the enum at run time, so a constant that is not listed here
        // stays at 0.
        int[] states = new int[WorkState.values().length];
        try {
            states[WorkState.ENQUEUED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkState.RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkState.SUCCEEDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkState.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkState.BLOCKED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkState.CANCELLED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$work$WorkState = states;
        int[] policies = new int[RetryPolicy.values().length];
        try {
            policies[RetryPolicy.EXPONENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            policies[RetryPolicy.LINEAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$work$RetryPolicy = policies;
        int[] networks = new int[ConnectionType.values().length];
        try {
            networks[ConnectionType.NOT_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            networks[ConnectionType.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            networks[ConnectionType.UNMETERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            networks[ConnectionType.NOT_ROAMING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            networks[ConnectionType.METERED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$work$ConnectionType = networks;
        int[] quotaPolicies = new int[QuotaPolicy.values().length];
        try {
            quotaPolicies[QuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            quotaPolicies[QuotaPolicy.DROP_WORK_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$work$QuotaPolicy = quotaPolicies;
    }
}
