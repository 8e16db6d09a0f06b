package corecontent;

import androidx.core.content.ContextCompat;

/**
 * The context helpers of ContextCompat (permission checks and the like) under the name the
 * permission code uses.
 */
public class ContextPermissions extends ContextCompat {

    protected ContextPermissions() {
    }
}
