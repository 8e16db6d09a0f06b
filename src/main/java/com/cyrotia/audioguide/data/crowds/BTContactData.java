package com.cyrotia.audioguide.data.crowds;

/**
 * A Bluetooth contact recorded for contact tracing: when, and the three values seen.
 */
public class BTContactData {

    private String time;
    private String data1;
    private String data2;
    private String data3;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }
}
