/*
 * Holds one stored row: a nullable Long key, a uid string and an int count, which RobotLinkBeanDao
 * maps to the _id, UID and NUM columns.
 */
package com.obnotro.db.manager;

/**
 * A row of the ROBOT_LINK_BEAN table.
 */
public class RobotLinkBean {
    public Long id;
    public String uid;
    public int num;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
