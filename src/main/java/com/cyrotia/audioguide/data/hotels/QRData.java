package com.cyrotia.audioguide.data.hotels;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The ids a partner QR code carries: the destination (city) and the partner (hotel). This is
 * also the body of the request that resolves the code.
 */
public class QRData {

    private String destinationId = "";
    private String hotelId = "";
    private boolean valid;

    /**
     * Reads a scanned code: its last two parts (split at "/", ":", "?", "=", "&" or "#") are the
     * destination id and the partner id. The code is valid when the partner id looks like an id.
     */
    public QRData(String scannedCode) {
        List<String> parts = new ArrayList<>();
        if (scannedCode != null) {
            for (String part : scannedCode.trim().split("[/:?=&#]")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        if (!parts.isEmpty()) {
            hotelId = parts.get(parts.size() - 1);
            destinationId = parts.size() > 1 ? parts.get(parts.size() - 2) : "";
        }
        valid = hotelId.matches("[A-Za-z0-9_-]{6,}");
    }

    public QRData(String destinationId, String hotelId) {
        this.destinationId = destinationId;
        this.hotelId = hotelId;
        this.valid = true;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QRData)) {
            return false;
        }
        QRData other = (QRData) o;
        return Objects.equals(destinationId, other.destinationId) && Objects.equals(hotelId, other.hotelId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(destinationId, hotelId);
    }
}
