/*
 * Callback interface whose implementers react to a click through onClick and to the step back
 * through failReturn.
 */
package com.obnotro.freecall.home.home.data;

public interface GuideLisentener {

    void onClick();

    //回退一步
    void failReturn();
}
