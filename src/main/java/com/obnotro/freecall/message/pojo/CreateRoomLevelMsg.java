/*
 * Public fields for an app id, user id, grade, head image and nickname, with no methods.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class CreateRoomLevelMsg implements Serializable{
    public String appId;
    public String userId;
    public int grade;
    public String headImg;
    public String nickname;
}
