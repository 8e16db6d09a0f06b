package com.cyrotia.mtg.model.json;

/**
 * The node index document of a destination; carried in the loaded data as it comes.
 */
public class NodeIndexDoc {
}
