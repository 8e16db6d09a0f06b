/*
 * Describes one attachment by its name, a main file, a shortcut file and a list of file names, all
 * read and replaced through plain accessors.
 */
package com.cyrotia.mtg.model.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * A named document attachment: its title, main file, file type and the names of its files.
 */
public class NamedList {

    private String name;
    private String fileMain;
    private String fileShortcut;
    /**
     * Starts empty, so getList returns null only if setList was given null; the list it returns is
     * the stored one, not a copy.
     */
    private List<String> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileMain() {
        return fileMain;
    }

    public void setFileMain(String fileMain) {
        this.fileMain = fileMain;
    }

    public String getFileShortcut() {
        return fileShortcut;
    }

    public void setFileShortcut(String fileShortcut) {
        this.fileShortcut = fileShortcut;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
