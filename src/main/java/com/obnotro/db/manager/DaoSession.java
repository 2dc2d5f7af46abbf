/*
 * Builds one DAO per table for a session, each on its own copy of the master's config, and
 * registers it under its entity class so the base session can route entity calls to it.
 */
package com.obnotro.db.manager;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The app's greenDAO session: one DAO a table.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        register(RongUserInfo.class, new RongUserInfoDao(config(daoConfigMap, RongUserInfoDao.class, type), this));
        register(RobotABBean.class, new RobotABBeanDao(config(daoConfigMap, RobotABBeanDao.class, type), this));
        register(RobotLinkBean.class, new RobotLinkBeanDao(config(daoConfigMap, RobotLinkBeanDao.class, type), this));
        register(PayUpiResultBean.class, new PayUpiResultBeanDao(config(daoConfigMap, PayUpiResultBeanDao.class, type), this));
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        // Cloning keeps each session's identity scope apart from other sessions. A DAO class
        // missing from the map, because it was not registered in DaoMaster, makes this line throw
        // a NullPointerException.
        DaoConfig config = map.get(dao).clone();
        config.initIdentityScope(type);
        return config;
    }

    private <T> void register(Class<T> entityClass, AbstractDao<T, ?> dao) {
        // The generic signature makes the compiler check that each DAO handles the entity class it
        // is registered under.
        registerDao(entityClass, dao);
    }
}
