package com.cyrotia.mtg.model.hotel;

/**
 * The request body that identifies this device to the server.
 */
public class DeviceForm {

    private String deviceId;

    public DeviceForm(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
