package com.cyrotia.audioguide.data.sqllite;

/**
 * A destination database file found on the device: its path, the destination (city or partner)
 * it belongs to and its name.
 */
public class DatabaseInfo {

    private String dbPath;
    private String destinationId;
    private String name;
    private boolean cityDb;
    private boolean hotelDb;

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCityDb() {
        return cityDb;
    }

    public void setCityDb(boolean cityDb) {
        this.cityDb = cityDb;
    }

    public boolean isHotelDb() {
        return hotelDb;
    }

    public void setHotelDb(boolean hotelDb) {
        this.hotelDb = hotelDb;
    }
}
