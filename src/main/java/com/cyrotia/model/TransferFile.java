package com.cyrotia.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One file to transfer: its URL (or name), size in bytes, content when held in memory, owner kind,
 * status and metadata.
 */
public class TransferFile implements Serializable, Cloneable {

    /**
     * The kind of object a file belongs to (CMP: a user's comment).
     */
    public enum OWNER_TYPE {
        CMP, POI, NODE
    }

    private String url;
    private String name;
    private int size;
    private byte[] data;
    private OWNER_TYPE ownerType;
    private FileStatus status;
    private HashMap<String, String> meta;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public OWNER_TYPE getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(OWNER_TYPE ownerType) {
        this.ownerType = ownerType;
    }

    public FileStatus getStatus() {
        return status;
    }

    public void setStatus(FileStatus status) {
        this.status = status;
    }

    public HashMap<String, String> getMeta() {
        return meta;
    }

    public void setMeta(HashMap<String, String> meta) {
        this.meta = meta;
    }

    /**
     * A copy with its own metadata map; the content bytes are shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TransferFile copy = (TransferFile) super.clone();
        if (meta != null) {
            copy.meta = new HashMap<>(meta);
        }
        return copy;
    }
}
