/*
 * Maps two-letter language codes to a fixed country Locale and looks a caller's code up in that
 * table. The table is filled once by the static initializer, and findLocale reads it. Null input
 * gives null, and an unknown code is logged and also gives null.
 */
package app.util2;

import app.log.Logger2;

import java.util.HashMap;
import java.util.Locale;

public abstract class LanguageUtils 
{
    /**
     * Keys are lowercase because findLocale lowercases its argument before the lookup, so an entry
     * with uppercase letters could never be found.
     */
    public static final HashMap<String, Locale> LOCALES_BY_LANGUAGE = new HashMap<String, Locale>();

	/**
	 * This is also the value stored under "en", so English always resolves to the US variant.
	 */
	public final static Locale ENGLISH_US = new Locale("en", "US");
	    
    static
    {
        // Each language is tied to exactly one country, so "pt" resolves to Portugal and "zh" to
        // China.
        final Locale localeRU = new Locale("ru", "RU"), localeDE = new Locale(
                "de", "DE"), localeES = new Locale("es", "ES"), localeFR = new Locale(
                "fr", "FR"), localeIT = new Locale("it", "IT"), localeJA = new Locale(
                "ja", "JP"), localeZH = new Locale("zh", "CN"), localeFI = new Locale(
                "fi", "FI"), localePT = new Locale("pt", "PT"), localeUK = new Locale(
                "uk", "UA");
        
        LOCALES_BY_LANGUAGE.put("en", ENGLISH_US);
        LOCALES_BY_LANGUAGE.put("de", localeDE);
        LOCALES_BY_LANGUAGE.put("fr", localeFR);
        LOCALES_BY_LANGUAGE.put("ru", localeRU);

        LOCALES_BY_LANGUAGE.put("ja", localeJA);
        LOCALES_BY_LANGUAGE.put("es", localeES);
        LOCALES_BY_LANGUAGE.put("fi", localeFI);

        LOCALES_BY_LANGUAGE.put("it", localeIT);
        LOCALES_BY_LANGUAGE.put("zh", localeZH);
        LOCALES_BY_LANGUAGE.put("pt", localePT);

        LOCALES_BY_LANGUAGE.put("uk", localeUK);
    }

    /**
     * Looks up the locale for a language code
     * 
     * @param language
     *            The language as shortcut
     * @return The found locale or null
     */
    public static Locale findLocale(String language)
    {
        if(language == null) {
            return null;
        }
        // For example, "FR" becomes "fr" and returns the France locale, while "xx" misses and
        // reaches the error log.
        final Locale locale = LOCALES_BY_LANGUAGE.get(language.toLowerCase());
        if (locale != null)
        {
            return locale;
        }
        else
            Logger2.logError("LanguageUtils", "getLocaleForLanguage(" + language + ") not found!");
        return null;
    }
}
