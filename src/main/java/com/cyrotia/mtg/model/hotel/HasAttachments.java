package com.cyrotia.mtg.model.hotel;

import java.util.List;

/**
 * Content that documents can be attached to.
 */
public interface HasAttachments {

    /**
     * Attaches a document: its title, main file, file type and the full names of its files.
     */
    void addAttachment(String title, String path, String type, List<String> fullNames);
}
