// Stand-in for a renamed function class (com.google.android.material.color.utilities.g_2): kind 16 turns a language
// code into its plain lower-case form.
package com.google.android.material.color.utilities;

import java.util.Locale;
import java.util.function.Function;

public class g_2 implements Function<Object, Object> {
    private final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return value == null ? null : value.toString().trim().toLowerCase(Locale.ROOT);
    }
}
