/*
 * A fixed HashMap from HTML entity strings to plain text, filled once in the constructor and used
 * through ordinary map lookups; the map itself replaces nothing in any text.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import java.util.HashMap;

/**
 * Maps HTML entities to replacement text. Each double-escaped form such as "&amp;auml;" maps
 * directly to the final character, so text escaped twice decodes in a single lookup.
 */
public final class HtmlEntityMap extends HashMap<String, String> {
    /**
     * Both branches put the same 35 entries, 18 plain and 17 with an escaped ampersand, so i does
     * not change the contents. As a plain HashMap, the table can still be altered later with put
     * or remove.
     */
    public HtmlEntityMap(int i) {
        switch (i) {
            case 1:
                put("&amp;", "&");
                put("&Auml;", "Ä");
                put("&auml;", "ä");
                put("&Ouml;", "Ö");
                put("&ouml;", "ö");
                put("&Otilde;", "Õ");
                put("&otilde;", "õ");
                put("&Ocirc;", "Ô");
                put("&ocirc;", "ô");
                put("&Uuml;", "Ü");
                put("&uuml;", "ü");
                // Some targets are simplified: en dash becomes a hyphen, and both curly single
                // quotes become a straight apostrophe.
                put("&ndash;", "-");
                put("&szlig;", "ß");
                put("&nbsp;", " ");
                put("&lsquo;", "'");
                put("&rsquo;", "'");
                put("&lt;", "<");
                put("&gt;", ">");
                // Double-escaped keys are listed separately because replacing "&amp;" first would
                // leave "&auml;" still to be decoded.
                put("&amp;Auml;", "Ä");
                put("&amp;auml;", "ä");
                put("&amp;Ouml;", "Ö");
                put("&amp;ouml;", "ö");
                put("&amp;Otilde;", "Õ");
                put("&amp;otilde;", "õ");
                put("&amp;Ocirc;", "Ô");
                put("&amp;ocirc;", "ô");
                put("&amp;Uuml;", "Ü");
                put("&amp;uuml;", "ü");
                put("&amp;ndash;", "-");
                put("&amp;szlig;", "ß");
                put("&amp;nbsp;", " ");
                put("&amp;lsquo;", "'");
                put("&amp;rsquo;", "'");
                put("&amp;lt;", "<");
                put("&amp;gt;", ">");
                return;
            default:
                // Same entries, in the same order, as case 1.
                put("&amp;", "&");
                put("&Auml;", "Ä");
                put("&auml;", "ä");
                put("&Ouml;", "Ö");
                put("&ouml;", "ö");
                put("&Otilde;", "Õ");
                put("&otilde;", "õ");
                put("&Ocirc;", "Ô");
                put("&ocirc;", "ô");
                put("&Uuml;", "Ü");
                put("&uuml;", "ü");
                put("&ndash;", "-");
                put("&szlig;", "ß");
                put("&nbsp;", " ");
                put("&lsquo;", "'");
                put("&rsquo;", "'");
                put("&lt;", "<");
                put("&gt;", ">");
                put("&amp;Auml;", "Ä");
                put("&amp;auml;", "ä");
                put("&amp;Ouml;", "Ö");
                put("&amp;ouml;", "ö");
                put("&amp;Otilde;", "Õ");
                put("&amp;otilde;", "õ");
                put("&amp;Ocirc;", "Ô");
                put("&amp;ocirc;", "ô");
                put("&amp;Uuml;", "Ü");
                put("&amp;uuml;", "ü");
                put("&amp;ndash;", "-");
                put("&amp;szlig;", "ß");
                put("&amp;nbsp;", " ");
                put("&amp;lsquo;", "'");
                put("&amp;rsquo;", "'");
                put("&amp;lt;", "<");
                put("&amp;gt;", ">");
                return;
        }
    }
}
