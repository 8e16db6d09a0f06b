/*
 * Holds one bound value as text with the column type it is meant for (stri or intg) and the Rcond
 * operation, such as eq or like, that it belongs to.
 */
package com.cyrotia.model.data;

/**
 * A value bound to a placeholder of a generated SQL condition.
 */
public class Rparam {

    private Rtfield.DBTYPES type;
    private Rcond.OPERATIONS operation;
    private String value;

    public Rtfield.DBTYPES getType() {
        return type;
    }

    public void setType(Rtfield.DBTYPES type) {
        this.type = type;
    }

    public Rcond.OPERATIONS getOperation() {
        return operation;
    }

    public void setOperation(Rcond.OPERATIONS operation) {
        this.operation = operation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
