package com.cyrotia.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter condition of an object request: either "and"/"or" over child conditions, or a test of
 * the named field against values.
 */
public class Rcond {

    /**
     * The operation; its name is the SQL keyword.
     */
    public enum OPERATIONS {
        and, or, eq, like
    }

    private OPERATIONS type;
    private String name;
    private List<String> values = new ArrayList<>();
    private List<Rcond> conds = new ArrayList<>();

    public OPERATIONS getType() {
        return type;
    }

    public void setType(OPERATIONS type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<Rcond> getConds() {
        return conds;
    }

    public void setConds(List<Rcond> conds) {
        this.conds = conds;
    }
}
