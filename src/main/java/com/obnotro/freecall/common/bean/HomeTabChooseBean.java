/*
 * Read-only pair of tab numbers; the fields have no setters and default to 0.
 */
package com.obnotro.freecall.common.bean;

/** The home tabs to open first, read from the app config. */
public class HomeTabChooseBean {
    private int firstTab;
    private int secondTab;

    public int getFirstTab() {
        return firstTab;
    }

    public int getSecondTab() {
        return secondTab;
    }
}
