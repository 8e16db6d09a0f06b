package com.cyrotia.mtg.model.mobile;

/**
 * An item shown as a picture with a label in grids and search results.
 */
public interface ILabelledImage {

    String getId();

    void setId(String id);

    String getImg();

    void setImg(String img);

    String getName();

    void setName(String name);
}
