/*
 * A record with a row id and a uid string, both read and written by reflection in its DAO.
 */
package com.obnotro.db.manager;

/**
 * A row of the ROBOT_ABBEAN table.
 */
public class RobotABBean {
    public Long id;
    public String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
