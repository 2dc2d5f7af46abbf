/*
 * Serializable holder for the ids, name, app id and device of a related object and its user.
 */
package com.obnotro.freecall.home.mine.helper;

import java.io.Serializable;

public class UserDownBean implements Serializable {

    // 关联对象ID
    public String relatedId;
    // 关联的用户ID
    public String relatedUserId;
    // 关联的对象名称
    public String relatedName;
    // 关联APP的ID
    public String relatedAppId;
    // 设备
    public String device;

}
