/*
 * Banner request sent by Room_HomeModel.getBanner; modelCode and appType are boxed Integers, so
 * they can stay null.
 */
package com.obnotro.app.room.home.data;

import com.obnotro.freecall.common.user.BaseAo;

import java.io.Serializable;

public class Room_BannerAo extends BaseAo implements Serializable {

    public String userId;

    public String lang;

    public String device;

    public String version;

    public Integer modelCode;

    public Integer appType;

}
