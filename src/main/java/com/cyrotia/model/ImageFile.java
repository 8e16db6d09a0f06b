/*
 * Image metadata with one transfer file per file target, compared by the URL of a single entry.
 * Cloning gives a new object with no id, which the clone comment requires. The files map is
 * rebuilt with a clone of each file, so the copy and the source share no file objects. The other
 * fields are copied as they stand, so the same monthRange list is shared.
 */
package com.cyrotia.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Image container
 *
 */
public class ImageFile implements Serializable,HasId,Cloneable {
	
	/**
	 * Object Clone function
	 * Wichtig: setzt die ID auf null! 
	 * (muessen NEUE Objekte sein)
	 */
	@Override
	public Object clone() {
		ImageFile imageFile = null;
		try {
			// Object.clone copies every field as it is, so id and files are replaced below.
			imageFile = (ImageFile)super.clone();
			imageFile.setId(null);
			// Reads the field rather than getFiles(), so a null map stays null in the copy.
			if (this.files!=null) {
				Map<FileTarget,TransferFile> nmap = new HashMap<>();
				for (Iterator it=this.files.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry n = (Map.Entry) it.next();
					// Each TransferFile is cloned, so changing the copy's files leaves the
					// source's files unchanged.
					TransferFile nf = (TransferFile) ((TransferFile)n.getValue()).clone(); 
					nmap.put((FileTarget)n.getKey(), nf);
				}
				imageFile.setFiles(nmap);
			}
		} catch (CloneNotSupportedException e) {
			// liefert, was bis dahin geklont wurde
		}
		return imageFile;
	}
	
	/**
	 * vergleicht 2 ImageFile objekte, Flag, ob Inhalt stimmt => gleiches image
	 * (verglichen wird die URL des ersten Eintrags)
	 * @param o
	 * @return boolean
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageFile)) return false;
		ImageFile ro = (ImageFile)o;
		// A null map and an empty map count as the same, so these checks only reject sizes that
		// really differ.
		if (this.files==null && ro.files!=null && !ro.files.isEmpty()) return false;
		if (this.files!=null && !this.files.isEmpty() && ro.files==null) return false;
		if (this.files!=null && ro.files!=null && this.files.size()!=ro.files.size())  return false;
		if (this.files==null && ro.files==null) return true;
		if ((this.files==null || this.files.isEmpty()) && (ro.files==null || ro.files.isEmpty())) return true;
			
		// Only the first entry in this map's iteration order is compared. With one target each,
		// the images are equal when the URLs under that key match. Two null URLs give false.
		Map.Entry me = (Map.Entry) this.files.entrySet().toArray()[0];
		
		//der KEY ist der FileTarget
		Object key = me.getKey();
		Object value = me.getValue();
		
		TransferFile compFile = ro.files.get(key);
		if (compFile==null) return false;

		String v1= ((TransferFile)value).getUrl();
		String v2= compFile.getUrl();
		if (v1==null && v2!=null) return false;
		if (v1!=null && v2==null) return false;
		if (v1!=null && v2!=null && v1.equals(v2)) return true;
		
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the file count, which equals() also requires to match. Null and empty both give 0,
		// so equal objects always share a hash.
		return files==null ? 0 : files.size();
	}


	/** Unterschiedliche Bilddateien fuer zahlreiche Clients und Aufloesungen */
	private Map<FileTarget,TransferFile> files;
	
	private String id;
	private String name;
	private String title;
	private String reference;
	private String attributes;
	private String action;
	private List<Integer> monthRange;
	
	public String getAction() {
		return action;
	}

	public String getAttributes() {
		return attributes;
	}

	public Map<FileTarget, TransferFile> getFiles() {
		// Created on first access, so callers can add targets without a null check.
		if (files == null) {
			files = new HashMap<>();
		}
		return files;
	}

	@Override
	public String getId() {
		return id;
	}
	
  public List<Integer> getMonthRange() {
	  return this.monthRange;
  }
	
	public String getName() {
		return name;
	}

	public String getReference() {
		return reference;
	}

	public String getTitle() {
		return title;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public void setFiles(Map<FileTarget, TransferFile> files) {
		this.files = files;
	}

	public void setId(String id) {
		this.id = id;
	}
	
  public void setMonthRange(List<Integer>  v) {
	 this.monthRange = v;
  }
	
	public void setName(String name) {
		this.name = name;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
