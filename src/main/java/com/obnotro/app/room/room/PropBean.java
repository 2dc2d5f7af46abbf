/*
 * Serializable data holder pairing a list of prop details with user, app and category identifiers.
 */
package com.obnotro.app.room.room;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

public class PropBean implements Serializable {

    public List<PropDetailBean> propDetails;
    public int uid;
    public String appId;
    public String userId;
    public int category;
}
