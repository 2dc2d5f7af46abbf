/*
 * Holds one user's session and profile data for a room, plus two checks that read the sex and role
 * fields.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class RoomInfo implements Serializable {
    private static final int ROLE_NORMAL = 0;
    private static final int ROLE_TEST = 1;//测试的
    private static final int ROLE_ADMIN = 2;//普通管理员
    private static final int ROLE_ANCHOR = 3;//主播
    private static final int ROLE_ROBOT = 4;//机器人或者虚拟人
    private static final int ROLE_OPERATOR = 5;//运营人员
    private static final int ROLE_FAMILY = 6;//家族身份

    public int uid;
    public String userId;
    public String token;
    public String appId;
    public String cname;
    public String headImg;//用户头像图片
    public String nickname;
    public String resource;
    public long gold;
    public int age;
    public int sex; //0 为女
    public int streamType;
    public int likeNum;
    public String city;//所在城市
    public int role;

    public boolean showLayer;


    /**
     * Only a sex value of 0 counts as a girl, so a fresh instance, or one whose sex was never
     * filled in, also returns true.
     */
    public boolean isGirl() {
        return sex== 0;
    }
    /**
     * Compares role with ROLE_ROBOT, which is 4; roles 0 to 3 and 5 to 6 all return false.
     */
    public boolean isRobot() {
        return role==ROLE_ROBOT;
    }
}
