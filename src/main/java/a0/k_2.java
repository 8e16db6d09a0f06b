package a0;

import androidx.core.content.ContextCompat;

/**
 * The context helpers (permission checks, colours, drawables) under the name the code uses.
 */
public final class k_2 extends ContextCompat {
    private k_2() {
    }
}
