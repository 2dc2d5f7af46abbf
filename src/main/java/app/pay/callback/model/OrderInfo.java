/*
 * Holds an order's names: the primary is fixed at construction, and the secondary stays null until
 * setSecondaryName is called.
 */
package app.pay.callback.model;

public class OrderInfo {

    private String primaryName;
    private String secondaryName;

    public OrderInfo(String primaryName) {
        this.primaryName = primaryName;
    }

    public String getPrimaryName() {
        return primaryName;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public void setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName;
    }
}
