package com.cyrotia.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * How a list of objects is requested: filter, order, page (limit and offset) and, in the answer,
 * the total count.
 */
public class Rlist {

    private Rcond filter;
    private List<Rorder> order = new ArrayList<>();
    private int limit;
    private int offset;
    private int total;

    public Rcond getFilter() {
        return filter;
    }

    public void setFilter(Rcond filter) {
        this.filter = filter;
    }

    public List<Rorder> getOrder() {
        return order;
    }

    public void setOrder(List<Rorder> order) {
        this.order = order;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
