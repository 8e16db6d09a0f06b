package com.cyrotia.mtg.model.hotel;

import com.cyrotia.mtg.model.misc.Language;

import java.util.Map;

/**
 * Content that comes with downloadable media: its total size and the size per language.
 */
public interface HasMedia {

    String getId();

    boolean isHotel();

    long getMediaSize();

    void setMediaSize(long mediaSize);

    Map<Language, Long> getLangMediaSizes();

    void setLangMediaSizes(Map<Language, Long> langMediaSizes);
}
