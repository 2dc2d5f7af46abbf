/*
 * Event report body for appEventInform, which is sent only while the pay switch is on.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class PelvobexAppEventInformAo extends BaseAo {

    public String userId;
    public String event;
    public String extra;
}
