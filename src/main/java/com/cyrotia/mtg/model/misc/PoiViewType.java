package com.cyrotia.mtg.model.misc;

/**
 * How a POI is presented: a standard page, a picture, an audio guide, a business, a web page or
 * a content node.
 */
public enum PoiViewType {
    standard, picture, audio, business, web, node
}
