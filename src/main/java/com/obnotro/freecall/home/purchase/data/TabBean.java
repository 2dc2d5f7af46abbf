/*
 * sort and querySign are private ints with getters only; both read 0 when absent.
 */
package com.obnotro.freecall.home.purchase.data;

/** A home tab's style from getPageStyle: its place and the list it queries. */
public class TabBean {
    private int sort;
    private int querySign;

    public int getSort() {
        return sort;
    }

    public int getQuerySign() {
        return querySign;
    }
}
