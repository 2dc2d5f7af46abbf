/*
 * extra has a getter and no setter, so this class never writes it.
 */
package com.obnotro.freecall.home.home.data;

/** joinActivity's answer: the activity's result as JSON in extra. */
public class JoinActivityCardBeanExtra {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
