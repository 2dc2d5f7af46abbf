/*
 * Three-callback interface: fitstOnClick for the first click, secondOnClick for the next one, and
 * failReturn.
 */
package com.obnotro.freecall.home.home.data;

public interface GuideLisentener2 {

    void fitstOnClick();
    //回退一步
    void failReturn();
    //下一步
    void secondOnClick();
}
