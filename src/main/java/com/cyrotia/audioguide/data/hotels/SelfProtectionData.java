/*
 * Holds one record as an id plus eight string slots with getters and setters. The class gives the
 * slots no names or types, so the meaning of each slot must match between the code that writes a
 * record and the code that reads it.
 */
package com.cyrotia.audioguide.data.hotels;

/**
 * One self-protection record (a pill, alarm or note) as stored in the push history database:
 * an id and up to eight text parameters whose meaning depends on the record's kind.
 */
public class SelfProtectionData {

    private String id;
    /**
     * The slots are independent of one another, and any slot not set stays null. Every slot is a
     * String, so numbers or dates have to be kept as text and parsed by the reader.
     */
    private String param1;
    private String param2;
    private String param3;
    private String param4;
    private String param5;
    private String param6;
    private String param7;
    private String param8;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    public String getParam6() {
        return param6;
    }

    public void setParam6(String param6) {
        this.param6 = param6;
    }

    public String getParam7() {
        return param7;
    }

    public void setParam7(String param7) {
        this.param7 = param7;
    }

    public String getParam8() {
        return param8;
    }

    public void setParam8(String param8) {
        this.param8 = param8;
    }
}
