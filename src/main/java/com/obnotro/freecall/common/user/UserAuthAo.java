/*
 * Auth and device strings filled by BusinessAo's constructor; any field left unset stays null.
 */
package com.obnotro.freecall.common.user;

import java.io.Serializable;

public class UserAuthAo implements Serializable {

    public String userId;
    public String token;
    public String appId;
    public String device;
    public String lat;
    public String lng;
    public String language;
    public String region;
}
