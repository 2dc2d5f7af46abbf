/*
 * Serializable login result holding the session token, the user's profile and two flags; the fixed
 * serialVersionUID keeps Java-serialized forms compatible while fields change compatibly.
 */
package com.obnotro.freecall.common.user;

import java.io.Serializable;

/**
 * 功能：用户注册bean
 */

public class RegisterBean implements Serializable {

    public RegisterBean() {
    }

    public int outRole;
    public String token;
    public UserInfoBean userInfo;
    public boolean svipBound;
    private static final long serialVersionUID = -2813777415540258396L;
}
