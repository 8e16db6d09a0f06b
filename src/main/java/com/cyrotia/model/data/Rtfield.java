package com.cyrotia.model.data;

/**
 * A field of a relational table description: its logical name and title, its type, and the
 * database table and column it is stored in.
 */
public class Rtfield {

    /**
     * The type of a field's value.
     */
    public enum FTYPES {
        stri, intg
    }

    /**
     * The type of a field's database column.
     */
    public enum DBTYPES {
        stri, intg
    }

    private String name;
    private String title;
    private FTYPES ftype;
    private DBTYPES dbtype;
    private String dbtable;
    private String dbfield;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FTYPES getFtype() {
        return ftype;
    }

    public void setFtype(FTYPES ftype) {
        this.ftype = ftype;
    }

    public DBTYPES getDbtype() {
        return dbtype;
    }

    public void setDbtype(DBTYPES dbtype) {
        this.dbtype = dbtype;
    }

    public String getDbtable() {
        return dbtable;
    }

    public void setDbtable(String dbtable) {
        this.dbtable = dbtable;
    }

    public String getDbfield() {
        return dbfield;
    }

    public void setDbfield(String dbfield) {
        this.dbfield = dbfield;
    }
}
