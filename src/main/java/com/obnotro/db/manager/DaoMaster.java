/*
 * Defines schema version 1 of the local database, with four tables. The constructor registers each
 * DAO class with the greenDAO base, which builds the per-table configs that newSession hands to
 * every DaoSession; any DAO a session uses must therefore be registered here. OpenHelper creates
 * all tables when a new database file is made.
 */
package com.obnotro.db.manager;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The app's greenDAO schema: creates the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RongUserInfoDao.class);
        registerDaoClass(RobotABBeanDao.class);
        registerDaoClass(RobotLinkBeanDao.class);
        registerDaoClass(PayUpiResultBeanDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        RongUserInfoDao.createTable(db, ifNotExists);
        RobotABBeanDao.createTable(db, ifNotExists);
        RobotLinkBeanDao.createTable(db, ifNotExists);
        PayUpiResultBeanDao.createTable(db, ifNotExists);
    }

    @Override
    public DaoSession newSession() {
        // Sessions default to a session-wide identity scope, so the same row read twice yields the
        // same object within one session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Called only for a new database, so plain CREATE TABLE without IF NOT EXISTS is used.
            createAllTables(db, false);
        }
    }
}
