/*
 * Holds a map's metadata: id, bounding box, optional zoom range, files per target and a sync
 * status that starts as New.
 */
package com.cyrotia.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Container fuer eine Karte ohne Daten-Inhalte (nur Behaelter fuer Metadaten)
 *
 */
public class MapArea {

	private BoundingBox boundingBox;
	private String id;
	private Integer maxZoom;
	private Integer minZoom;
	private Map<FileTarget, TransferFile> files;

	/** Status des Objekts */
	private SyncStatus status = SyncStatus.New;

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	public Map<FileTarget, TransferFile> getFiles() {
		// Created lazily on first call, so callers can always add to it.
		if (files == null) {
			files = new HashMap<FileTarget, TransferFile>();
		}
		return files;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		// Derived from the id alone. For example, id "abc" gives "abc.mbtiles", and a null id
		// gives "null.mbtiles".
		return String.format("%s.%s", id, "mbtiles");
	}

	public Integer getMaxZoom() {
		return maxZoom;
	}

	public Integer getMinZoom() {
		return minZoom;
	}

	public SyncStatus getStatus() {
		return status;
	}

	public void setBoundingBox(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	public void setFiles(Map<FileTarget, TransferFile> files) {
		this.files = files;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaxZoom(Integer maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setMinZoom(Integer minZoom) {
		this.minZoom = minZoom;
	}

	public void setStatus(SyncStatus status) {
		this.status = status;
	}

	public MapArea() {
	}

	public MapArea(BoundingBox boundingBox, Integer minZoom, Integer maxZoom, String id) {
		this.boundingBox = boundingBox;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.id = id;
	}

}
