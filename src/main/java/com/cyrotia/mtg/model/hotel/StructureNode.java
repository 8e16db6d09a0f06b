package com.cyrotia.mtg.model.hotel;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a destination's content structure as the app builds it: id, name, images and the
 * nodes below it.
 */
public class StructureNode {

    private String id;
    private String name;
    private List<String[]> images = new ArrayList<>();
    private List<StructureNode> structureNodes = new ArrayList<>();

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

    public List<String[]> getImages() {
        return images;
    }

    public void setImages(List<String[]> images) {
        this.images = images;
    }

    public List<StructureNode> getStructureNodes() {
        return structureNodes;
    }

    public void setStructureNodes(List<StructureNode> structureNodes) {
        this.structureNodes = structureNodes;
    }
}
