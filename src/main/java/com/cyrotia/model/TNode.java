package com.cyrotia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a content tree: the id of its structure node, its data and its children.
 */
public class TNode {

    private String id;
    private Object data;
    private List<TNode> tnodes = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<TNode> getTnodes() {
        return tnodes;
    }

    public void setTnodes(List<TNode> tnodes) {
        this.tnodes = tnodes;
    }
}
