/*
 * Treats a greenDAO table, reached through the shared DbManager session, as a set of uid values.
 * saveOrUpdate adds a uid when it is absent, exists tests whether a uid is stored, and clearAll
 * empties the table. Every method runs its own query, so they need no particular call order.
 */
package app.db.session;

import android.content.Context;

import com.obnotro.db.manager.RobotABBean;
import com.obnotro.db.manager.RobotABBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

//AB标签的数据库
public class RobotABManager {


    private static final String TAG = MessageIdRecorder.class.getSimpleName();

    private DbManager dbHelper;

    /**
     * Takes the DbManager singleton and gives it the context before any query.
     */
    public RobotABManager(Context context) {
        dbHelper = DbManager.getInstance();
        dbHelper.setContext(context);
    }


    /**
     * 清空所有数据
     */
    public void clearAll() {
        QueryBuilder<RobotABBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(RobotABBean.class);
        List<RobotABBean> list = queryBuilder.list();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Deletes each loaded row in turn; an empty table skips the loop entirely.
                dbHelper.getDaoSession().delete(list.get(i));
            }
        }
    }

    //添加或者更新
    public void saveOrUpdate(String uid) {
        QueryBuilder<RobotABBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(RobotABBean.class);
        WhereCondition uidCondition = RobotABBeanDao.Properties.uidProperty.eq(uid);
        List<RobotABBean> robotABList = queryBuilder.where(uidCondition).list();
        if (robotABList.size() > 0) {
            // The stored row is rewritten with the same uid, so its content stays the same; a
            // repeat call with a known uid finds that row and adds no new one.
            RobotABBean mresult = robotABList.get(0);
            mresult.setUid(uid);
            dbHelper.getDaoSession().update(mresult);
        } else {
            RobotABBean value = new RobotABBean();
            value.setUid(uid);
            dbHelper.getDaoSession().insert(value);
        }
    }

    //是否存在
    public boolean exists(String uid) {
        QueryBuilder<RobotABBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(RobotABBean.class);
        WhereCondition uidCondition = RobotABBeanDao.Properties.uidProperty.eq(uid);
        List<RobotABBean> robotABList = queryBuilder.where(uidCondition).list();
        // True when at least one row has this uid, false for an unknown uid or after clearAll.
        return robotABList.size() > 0;
    }
}
