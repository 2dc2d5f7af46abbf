/*
 * Holds the string tags that identify menu items; VivaShowPopMenu picks icons by comparing against
 * two of them.
 */
package com.obnotro.freecall.home.widget.navmenu;

public class NavType {
    public static final String MENU_DELETE = "delete";
    public static final String MENU_COMPLAIN = "complain";
    public static final String MENU_SHARE = "share";
}
