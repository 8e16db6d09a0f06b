package com.cyrotia.utils.hotels;

/** Carries the callback that a retrieved font is delivered to. */
public final class FontCallbackHolder {
    public final Object callback;

    public FontCallbackHolder(Object callback) {
        this.callback = callback;
    }
}
