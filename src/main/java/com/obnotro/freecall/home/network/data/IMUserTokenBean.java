/*
 * A single public field carries the token string as received.
 */
package com.obnotro.freecall.home.network.data;

/** The IM token addImUser answers. */
public class IMUserTokenBean {
    public String imToken;
}
