/*
 * Builds, once at class load, four int arrays that turn the ordinal of a WorkManager enum constant
 * into a case number starting at 1. There is one array each for work state, backoff policy,
 * network type and out-of-quota policy. Each array is sized from values().length at runtime, so
 * any constant not listed keeps the default 0. Every store has its own try that swallows
 * NoSuchFieldError, so a constant absent at runtime leaves only its own slot at 0 rather than
 * failing class initialisation.
 */
package app.util;

import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;

// Ordinal lookup tables used by switches over the work enums
public abstract class WorkEnumMaps {
    public static final int[] $SwitchMap$work$WorkState;
    public static final int[] $SwitchMap$work$RetryPolicy;
    public static final int[] $SwitchMap$work$ConnectionType;
    public static final int[] $SwitchMap$work$QuotaPolicy;

    static {
        // For example, CANCELLED maps to 6 whatever its ordinal is, so a switch over
        // states[s.ordinal()] does not depend on the enum's declaration order.
        int[] states = new int[WorkInfo.State.values().length];
        try {
            states[WorkInfo.State.ENQUEUED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.SUCCEEDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.BLOCKED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.CANCELLED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$work$WorkState = states;
        int[] policies = new int[BackoffPolicy.values().length];
        try {
            policies[BackoffPolicy.EXPONENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            policies[BackoffPolicy.LINEAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$work$RetryPolicy = policies;
        int[] networks = new int[NetworkType.values().length];
        try {
            networks[NetworkType.NOT_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            networks[NetworkType.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            networks[NetworkType.UNMETERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            networks[NetworkType.NOT_ROAMING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            networks[NetworkType.METERED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$work$ConnectionType = networks;
        // RUN_AS_NON_EXPEDITED_WORK_REQUEST maps to 1 and DROP_WORK_REQUEST to 2; any other policy
        // constant reads 0.
        int[] quotaPolicies = new int[OutOfQuotaPolicy.values().length];
        try {
            quotaPolicies[OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            quotaPolicies[OutOfQuotaPolicy.DROP_WORK_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$work$QuotaPolicy = quotaPolicies;
    }
}
