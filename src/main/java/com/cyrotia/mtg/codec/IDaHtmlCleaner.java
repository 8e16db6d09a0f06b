package com.cyrotia.mtg.codec;

import java.util.List;

/**
 * Strips HTML from instruction text; the platform supplies the implementation.
 */
public interface IDaHtmlCleaner {

    /**
     * The text without any tags.
     */
    String clean(String html);

    /**
     * The text keeping only the given tags.
     */
    String clean(String html, List allowedTags);
}
