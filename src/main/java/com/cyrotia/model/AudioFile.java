/*
 * Represents an audio track addressed by a URL, with pause start positions, an optional track
 * length, an id, a title and transfer files keyed by target. The constructors turn incoming
 * numeric lists into Long values with listToLong and round a double length with doubleToLong.
 * clone returns a copy with the id cleared and its own map of cloned TransferFile values under the
 * same keys. getFiles creates the map on first access, so callers can put entries straight into
 * it.
 */
package com.cyrotia.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AudioFile implements Serializable, HasId, Cloneable{
	private String id;

	private String title;
    private String url;

    /**
     * Null until getFiles or setFiles runs. clone rebuilds it entry by entry, so a clone never
     * shares this map.
     */
    private Map<FileTarget,TransferFile> files;
    
    private List<Long> pauseStarts;
    
    private Long trackLength;

	/**
	 * trackLength stays null with this constructor. pauseStarts must not be null, because
	 * listToLong iterates it and a null list throws NullPointerException.
	 */
	public AudioFile(String url, List<Number> pauseStarts){
		this.url = url;
		this.pauseStarts = this.listToLong(pauseStarts);
	}
	
	public AudioFile(String url, List<Number> pauseStarts, double trackLength){
		this.url = url;
		this.pauseStarts = this.listToLong(pauseStarts);
		this.trackLength = this.doubleToLong(trackLength);
	}
	
	public AudioFile(){}

    /**
     * Math.round rounds half up, so 12.5 becomes 13 and 12.4 becomes 12.
     */
    private Long doubleToLong(double d) {
    	return Math.round(d);
	}

	/**
	 * Each value goes through longValue, which truncates a Double, so 3.9 becomes 3. The result is
	 * a new LinkedList, so later changes to the caller's list do not show here.
	 */
	private List<Long> listToLong(List<Number> numbers) {
    	List<Long> longs = new LinkedList<Long>();
    	for(Number integer : numbers){
    		longs.add(integer.longValue());
    	}
		return longs;
	}

    /**
     * super.clone copies fields by reference, so the pauseStarts list is shared with the original.
     * Clearing the id makes the copy look unsaved. If super.clone throws, the exception is dropped
     * and null is returned.
     */
    public Object clone() {
        AudioFile clone = null;
        try {
            clone = (AudioFile)super.clone();
            clone.setId(null);
            if(this.files!=null){
                Map<FileTarget,TransferFile> clonedFiles = new HashMap<FileTarget,TransferFile>();
                for(Map.Entry<FileTarget,TransferFile> entry : this.files.entrySet()){
                    clonedFiles.put(entry.getKey(), (TransferFile)entry.getValue().clone());
                }
                clone.setFiles(clonedFiles);
            }
        } catch (CloneNotSupportedException e) {}
        return clone;
    }

	/**
	 * Returns the live map, creating an empty HashMap the first time, so this getter never returns
	 * null.
	 */
	public Map<FileTarget,TransferFile> getFiles() {
        if(this.files==null){
            this.files = new HashMap<FileTarget,TransferFile>();
        }
        return this.files;
    }

    public String getId() {
        return this.id;
    }

	public List<Long> getPauseStarts() {
		return pauseStarts;
	}

    public String getTitle(){
        return this.title;
    }

    public Long getTrackLength() {
		return trackLength;
	}

    public String getUrl(){
        return url;
    }

    public void setFiles(Map<FileTarget,TransferFile> files) {
        this.files = files;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPauseStarts(List<Long> pauseStarts) {
        this.pauseStarts = pauseStarts;
	}

    public void setTitle(String title){
        this.title = title;
    }

    public void setTrackLength(Long trackLength) {
		this.trackLength = trackLength;
	}

    public void setUrl(String url){
        this.url = url;
    }
    
    /**
     * Pause starts, URL and track length are not part of this text.
     */
    public String toString(){
    	return "id: "+this.id+", title: "+this.title+", files: "+this.files;
    }
}
