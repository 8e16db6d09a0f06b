/*
 * Plain mutable holder for six strings, all null until they are assigned.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class TextBundle {
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;
}
