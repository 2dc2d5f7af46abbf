/*
 * Gives the RongUserInfo rows their table name and column properties, and creates the table
 * through the BeanDao base, passing the properties in their ordinal order.
 */
package com.obnotro.db.manager;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class RongUserInfoDao extends BeanDao<RongUserInfo> {

    public static final String TABLENAME = "RONG_USER_INFO";

    public static class Properties {
        /**
         * Only id is the primary key, stored in _id; the ordinals 0 to 3 match the order of the
         * properties in createTable, and each camel-case field maps to an upper-case column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property vsIdProperty = new Property(1, String.class, "vsId", false, "VS_ID");
        public static final Property headImgProperty = new Property(2, String.class, "headImg", false, "HEAD_IMG");
        public static final Property nickNameProperty = new Property(3, String.class, "nickName", false, "NICK_NAME");
    }

    public RongUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, RongUserInfo.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.Id, Properties.vsIdProperty, Properties.headImgProperty, Properties.nickNameProperty);
    }
}
