/*
 * A plain record whose public fields PayUpiResultBeanDao reads and writes by reflection, looking
 * them up by name, so renaming a field stops that DAO from being built.
 */
package com.obnotro.db.manager;

/**
 * A row of the PAY_UPI_RESULT_BEAN table.
 */
public class PayUpiResultBean {
    /**
     * Stays null until an insert writes back the row id SQLite assigned.
     */
    public Long id;
    public String orderId;
    public String response;
    public String uipAppName;
    public String uipAppPageName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getUipAppName() {
        return uipAppName;
    }

    public void setUipAppName(String uipAppName) {
        this.uipAppName = uipAppName;
    }

    public String getUipAppPageName() {
        return uipAppPageName;
    }

    public void setUipAppPageName(String uipAppPageName) {
        this.uipAppPageName = uipAppPageName;
    }
}
