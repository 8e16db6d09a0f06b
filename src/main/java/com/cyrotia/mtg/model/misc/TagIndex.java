/*
 * Stores a dictionary node id, an index and a path for one node of a tag tree, and subclasses
 * supply that node's children as a keyed map. assignThroughIndex numbers the whole tree
 * depth-first. sortChildByIndex then reorders each child map to match those numbers, calling the
 * subclass's resortChildTags. equals compares only the index, id and path of the node itself, and
 * clone copies those same three fields. Two nested holders pair a node with its key and carry
 * level counters while data is processed.
 */
package com.cyrotia.mtg.model.misc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base class for a tree of tags identified by a dictionary node id,
 * an index and a path.
 */
public abstract class TagIndex implements Cloneable {
	private String dictionaryNodeId;
	private int index;
	private String path;

	public TagIndex(String dictionaryNodeId) {
		super();
		this.dictionaryNodeId = dictionaryNodeId;
	}

	public TagIndex() {
		super();
	}

	/**
	 * assigns sequental indexes starting from startIndex thorough the tree
	 * @param startIndex
	 * @return nextCandidate - one after last assigned
	 */
	public int assignThroughIndex(int startIndex){
		// Numbers the tree parent-first in the iteration order of getChildTags. For example, a
		// root started at 0 with two leaf children takes 0; the first child takes 1 and returns 2;
		// the second takes 2 and returns 3, so the call returns 3.
		int nextCandidate = startIndex + 1;
		
		this.setIndex(startIndex);
		// A leaf uses exactly one number.
		if(getChildTags().isEmpty()){
			return nextCandidate;
		}
		for(TagIndex ti : getChildTags().values()){
			nextCandidate = ti.assignThroughIndex(nextCandidate);
		}
		return nextCandidate;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies field by field, so any child map a subclass keeps is shared with the
		// copy, not duplicated.
		TagIndex other = (TagIndex) super.clone();
		other.setDictionaryNodeId(this.dictionaryNodeId);
		other.setIndex(this.index);
		other.setPath(this.path);
		
		return other;
	}

	public abstract boolean contentEmpty();

	@Override
	public boolean equals(Object o){
		if(!(o instanceof TagIndex)){
			return false;
		}
		TagIndex other = (TagIndex)o;
		
		// Child tags play no part in equality.
		if(this.getIndex() != other.getIndex()){
			return false;
		}
		
		// Null and the empty string count as equal. For example, null against "" passes, while
		// null against "a" or "a" against "b" returns false.
		if((this.getDictionaryNodeId() == null && other.getDictionaryNodeId() != null && !"".equals(other.getDictionaryNodeId()))
		|| (other.getDictionaryNodeId() == null && this.getDictionaryNodeId() != null && !"".equals(this.getDictionaryNodeId()))
		|| (this.getDictionaryNodeId() != null && other.getDictionaryNodeId() != null && !this.getDictionaryNodeId().equals(other.getDictionaryNodeId()))){
			return false;
		}
		// The path uses the same null-or-empty rule as the id.
		if((this.getPath() == null && other.getPath() != null && !"".equals(other.getPath()))
		|| (other.getPath() == null && this.getPath() != null && !"".equals(this.getPath()))
		|| (this.getPath() != null && other.getPath() != null && !this.getPath().equals(other.getPath()))){
			return false;
		}
				
		
			return true;
	}
	/**
	 * @return map with child-tags, should not ever return null
	 */
	public abstract Map<String, ? extends TagIndex> getChildTags();
	public String getDictionaryNodeId() {
		return dictionaryNodeId;
	}
	public int getIndex() {
		return index;
	}
	public String getPath() {
		return path;
	}

	public abstract void resortChildTags(Collection<String> values);



	public void setDictionaryNodeId(String dictionaryNodeId) {
		this.dictionaryNodeId = dictionaryNodeId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * sorts sub-lists based on child index values
	 */
	public void sortChildByIndex() {
		if(getChildTags().isEmpty()){
			return;
		}
		//---------Sort self first-----------
		TreeMap <Integer, String> byIndex = new TreeMap<Integer, String> ();
		
		for(Map.Entry<String, ? extends TagIndex> entry : getChildTags().entrySet()){
			byIndex.put(entry.getValue().getIndex(), entry.getKey());
		}
		// resortChildTags runs only when the current key order differs from the sorted order. For
		// example, keys [b, a] with b=2 and a=1 sort to [a, b], which differs, so the map is
		// resorted.
		if(!new ArrayList<String>(getChildTags().keySet()).equals(new ArrayList<String>(byIndex.values()))){
			resortChildTags(byIndex.values());
		}
		//--------Sort children------------
		for(TagIndex ti : getChildTags().values()){
			ti.sortChildByIndex();
		}
		
	}

	@Override
	public String toString(){
		// The path is left out. Each child prints on its own line through its own toString, which
		// recurses down the tree.
		StringBuilder sb = new StringBuilder("dictionaryNodeId: " + dictionaryNodeId + ", index: " + index);
		if(!getChildTags().isEmpty()){
			sb.append(", childTags: ");
			for(Map.Entry<String, ? extends TagIndex> entry : getChildTags().entrySet()){
				sb.append("\n" + entry.getKey() + ": " + entry.getValue());
			}
		}
		return sb.toString();
		
	}

	/**
	 * POJO pairing a TagIndex with its key
	 *
	 */
	public static class PoiTagIndexKeyPair {
		/**
		 * These fields are package-private and read directly by PoiTagIndexPlacement.toString.
		 */
		TagIndex  poiTagIndex;
		String key;
		
		public PoiTagIndexKeyPair(String key, TagIndex pi){
			this.poiTagIndex = pi;
			this.key = key;
		}
		public PoiTagIndexKeyPair(){
			super();
		}

	}

	/**
	 * class for holding info during data processing
	 *
	 */
	public static class PoiTagIndexPlacement {
		/**
		 * Both counters start at 0, and nothing in this class changes them.
		 */
		int childrenLevelAmount;
		int currentLevel;
		PoiTagIndexKeyPair poiTagIndexKeyPair;
		public PoiTagIndexPlacement(PoiTagIndexKeyPair ptiKeyVal){
			this.poiTagIndexKeyPair = ptiKeyVal;
		}
		
		
		@Override
		public String toString(){
			// Needs a non-null pair holding a non-null node, since both are dereferenced here.
			return "key: " + poiTagIndexKeyPair.key + ", id: " + poiTagIndexKeyPair.poiTagIndex.dictionaryNodeId + ", childrenLevelAmount: " + childrenLevelAmount + ", currentLevel: " + currentLevel;
		}
	}

}
