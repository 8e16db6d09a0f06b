/*
 * Holds the state of one filter selection: the chosen options, whether they intersect, the search
 * word, a count of filtered points kept as text, and a distance map. It has only getters and
 * setters, and each setter stores the reference it is given.
 */
package com.cyrotia.audioguide.data;

import app.filter.FilterOption;

import java.util.List;
import java.util.Map;

public class FilterWrapper {
    private boolean latchIsIntersect;
    private List<FilterOption> listOfItems;
    private String nbrPOIFiltered;
    private String searchWord;
    /**
     * Integer keys to Integer values. Nothing here sorts it, so the order is whatever the supplied
     * map keeps.
     */
    private Map<Integer, Integer> sortedDistanceMap;

    public List<FilterOption> getListOfItems() {
        return listOfItems;
    }

    public String getNbrPOIFiltered() {
        return nbrPOIFiltered;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public Map<Integer, Integer> getSortedDistanceMap() {
        return sortedDistanceMap;
    }

    public boolean isLatchIsIntersect() {
        return latchIsIntersect;
    }

    public void setLatchIsIntersect(boolean latchIsIntersect) {
        this.latchIsIntersect = latchIsIntersect;
    }

    public void setListOfItems(List<FilterOption> listOfItems) {
        this.listOfItems = listOfItems;
    }

    public void setNbrPOIFiltered(String nbrPOIFiltered) {
        this.nbrPOIFiltered = nbrPOIFiltered;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setSortedDistanceMap(Map<Integer, Integer> sortedDistanceMap) {
        this.sortedDistanceMap = sortedDistanceMap;
    }
}
