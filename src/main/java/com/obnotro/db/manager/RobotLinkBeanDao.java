/*
 * Gives the RobotLinkBean rows their table name and column properties, and creates the table
 * through the BeanDao base with those properties in ordinal order.
 */
package com.obnotro.db.manager;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class RobotLinkBeanDao extends BeanDao<RobotLinkBean> {

    public static final String TABLENAME = "ROBOT_LINK_BEAN";

    public static class Properties {
        /**
         * The true flag makes id the primary key, stored in _id; ordinals 0 to 2 follow the order
         * in which createTable passes the properties.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property uidProperty = new Property(1, String.class, "uid", false, "UID");
        public static final Property numProperty = new Property(2, int.class, "num", false, "NUM");
    }

    public RobotLinkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, RobotLinkBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.Id, Properties.uidProperty, Properties.numProperty);
    }
}
