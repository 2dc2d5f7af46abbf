/*
 * Maps RobotABBean to its table through the shared reflective base, with the id key at ordinal 0
 * and the uid column at ordinal 1; createTable builds the table from these two properties in that
 * order.
 */
package com.obnotro.db.manager;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class RobotABBeanDao extends BeanDao<RobotABBean> {

    public static final String TABLENAME = "ROBOT_ABBEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property uidProperty = new Property(1, String.class, "uid", false, "UID");
    }

    public RobotABBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, RobotABBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.Id, Properties.uidProperty);
    }
}
