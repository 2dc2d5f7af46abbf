/*
 * Serializable holder whose three fields are preset on construction; appId comes from AppInfo each
 * time an instance is built.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.AppInfo;

import java.io.Serializable;

public class TagAo implements Serializable {

    public String biz = "201";

    public String key  = "room_tag_key";
    public String appId  = AppInfo.getAppId();
}
