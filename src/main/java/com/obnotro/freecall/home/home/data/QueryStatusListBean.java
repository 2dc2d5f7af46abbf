/*
 * Serializable record of three identifiers, a head image string and the two link level ints.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class QueryStatusListBean implements Serializable {

    public String uid;
    public String appId;
    public String userId;
    public String headImg;
    public int linkFansLevel;
    public int linkMinMinutes;
}
