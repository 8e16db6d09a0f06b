package com.cyrotia.mtg.model.json;

import java.util.Map;

/**
 * The media document of a destination: the media files per language ("all" for every language),
 * each file name mapped to its URL prefix, and the files' attributes.
 */
public class MediaDoc {

    public Map<String, Map<String, String>> mediaFiles;
    public Map<String, String> mediaAttributes;
    public Map<String, String> mediaAttributesV2;
}
