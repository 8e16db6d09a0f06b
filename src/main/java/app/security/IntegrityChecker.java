/*
 * Passes a text through the integrity-detection model of IntegrityEngine and reports whether the
 * model flagged it. The engine receives one feature row of 30 zeros together with the text, and a
 * null result array or a null first entry counts as "none". Each throwable is passed to
 * CrashReporter and turns into a false result. The check is skipped, returning false, when
 * CrashReporter already reports this object as crashing.
 */
package app.security;

import integrity.IntegrityEngine;
import integrity.IntegrityMethod;

import crash.CrashReporter;
import util.StringUtils;

public final class IntegrityChecker {
    public static final IntegrityChecker instance = new IntegrityChecker();

    public static boolean tamperDetected = false;
    public static boolean checkInProgress = false;

    // Returns true when the prediction for the given text is anything other than "none".
    public boolean checkIntegrity(String animalsJson) {
        if ( CrashReporter.isCrashing(this) ) return false;

        boolean crashing;
        try {
            crashing = CrashReporter.isCrashing(this);
        } catch (Throwable caught) {
            CrashReporter.handleThrowable(this, caught);
            return false;
        }

        String percentage = null;
        if (!crashing) {
            try {
                float[] dummy = new float[30];
                for (int i = 0; i < dummy.length; ++i) {
                    dummy[i] = 0.0f;
                }
                String[] res = IntegrityEngine.predict(IntegrityMethod.MTML_INTEGRITY_DETECT, new float[][]{dummy}, new String[]{animalsJson});
                if (res != null) {
                    // Only the first prediction is read, matching the single input row and text.
                    percentage = res[0];
                    if (percentage == null) {
                        percentage = "none";
                    }
                } else {
                    percentage = "none";
                }
            } catch (Throwable caught) {
                try {
                    CrashReporter.handleThrowable(this, caught);
                } catch (Throwable inner) {
                    CrashReporter.handleThrowable(this, inner);
                    return false;
                }
            }
        }

        try {
            return !StringUtils.areEqual("none", percentage);
        } catch (Throwable caught) {
            CrashReporter.handleThrowable(this, caught);
            return false;
        }
    }
}
