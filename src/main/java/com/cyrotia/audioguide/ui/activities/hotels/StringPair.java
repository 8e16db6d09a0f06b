/*
 * Holds two strings in mutable public fields, both null until assigned.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class StringPair {
    public String first;
    public String second;
}
