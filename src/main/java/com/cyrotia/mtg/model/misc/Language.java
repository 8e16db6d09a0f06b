package com.cyrotia.mtg.model.misc;

import com.cyrotia.mtg.codec.LanguageCode;

/**
 * The content languages, named by their two-letter codes.
 */
public enum Language {
    en, de, fr, it, es, ru, pt, nl, tr, uk, zh, ar, ja, fi;

    /**
     * The code the route instruction codec uses for this language.
     */
    public LanguageCode getLanguageCode() {
        return LanguageCode.valueOf(name().toUpperCase(java.util.Locale.ROOT));
    }
}
