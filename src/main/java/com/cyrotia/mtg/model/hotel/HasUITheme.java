package com.cyrotia.mtg.model.hotel;

import com.cyrotia.model.StructureNode;

/**
 * Content that sets the look of its screens: gallery colours and the listing's grid variant.
 */
public interface HasUITheme {

    String getGalleryFontColor();

    String getGalleryBGColor();

    String getGalleryGradientBGColor();

    StructureNode.LVIEW_SUBTYPE getLviewSubType();
}
