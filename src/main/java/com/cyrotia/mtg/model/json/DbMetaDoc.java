package com.cyrotia.mtg.model.json;

/**
 * The server's description of a destination's JSON database: the time stamp of its current
 * version.
 */
public class DbMetaDoc {

    public String jsonDbTimestamp;
}
