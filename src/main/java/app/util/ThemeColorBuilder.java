package app.util;

import androidx.browser.customtabs.CustomTabColorSchemeParams;

/**
 * The toolbar colours of a custom tab; build().toColorScheme() gives them to the tab builder.
 */
public final class ThemeColorBuilder {
    public Integer primaryColor;
    public Integer secondaryColor;

    /** kind 1 is the only kind: colours for the default (light) scheme. */
    public ThemeColorBuilder(int kind) {
    }

    public ThemeColorBuilder setPrimaryColor(int color) {
        primaryColor = color | 0xFF000000;
        return this;
    }

    public ThemeColorBuilder build() {
        return this;
    }

    public CustomTabColorSchemeParams toColorScheme() {
        CustomTabColorSchemeParams.Builder params = new CustomTabColorSchemeParams.Builder();
        if (primaryColor != null) {
            params.setToolbarColor(primaryColor);
        }
        if (secondaryColor != null) {
            params.setSecondaryToolbarColor(secondaryColor);
        }
        return params.build();
    }
}
