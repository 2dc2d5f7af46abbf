/*
 * Serializable description of one payment option, with a flag for whether it is selected.
 */
package com.pelvobex.pay.response;

import java.io.Serializable;

public class PayWayResponse implements Serializable {

    public String payChannel;
    public int payType;
    public float presentRate;
    public String icon;

    public boolean isSelect;
}
