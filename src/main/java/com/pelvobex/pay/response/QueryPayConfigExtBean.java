/*
 * Serializable holder whose channelType starts at -1 rather than 0.
 */
package com.pelvobex.pay.response;

import java.io.Serializable;

public class QueryPayConfigExtBean implements Serializable {

    public int channelType = -1;
}
