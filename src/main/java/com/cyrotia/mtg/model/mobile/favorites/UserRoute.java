/*
 * Stores a user-built route as a bean: an id, a name, an image reference and the list of Points
 * that make it up. It also implements ILabelledImage.
 */
package com.cyrotia.mtg.model.mobile.favorites;

import com.cyrotia.mtg.model.mobile.ILabelledImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A route the user put together from points.
 */
public class UserRoute implements ILabelledImage {

    private String id;
    private String name;
    private String img;
    /**
     * Order matters here: each Point holds the way from the point before it, so reordering the
     * list changes the shapes and distances it implies. The list starts empty rather than null.
     */
    private List<Point> points = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
