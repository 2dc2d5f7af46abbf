/*
 * Keeps a per-uid counter in greenDAO through the shared DbManager session. incrementNum creates a
 * row at 1 or adds one to the stored count, getNum reads the count back with 0 for unknown uids,
 * and clearAll removes every row. Because getNum treats a missing row as 0, clearing the table
 * resets every counter.
 */
package app.db.session;

import android.content.Context;

import com.obnotro.db.manager.RobotLinkBean;
import com.obnotro.db.manager.RobotLinkBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RobotLinkManager {

    private static final String TAG = MessageIdRecorder.class.getSimpleName();

    private DbManager dbHelper;

    /**
     * Takes the DbManager singleton and hands it the context before any query.
     */
    public RobotLinkManager(Context context) {
        dbHelper = DbManager.getInstance();
        dbHelper.setContext(context);
    }


    public void clearAll() {
        QueryBuilder<RobotLinkBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(RobotLinkBean.class);
        List<RobotLinkBean> list = queryBuilder.list();
        // All rows are loaded only to test for any; deleteAll then empties the table in one call
        // instead of deleting row by row.
        if (list.size() > 0) {
            dbHelper.getDaoSession().deleteAll(RobotLinkBean.class);
        }
    }


    //计数加一，不存在时新建为1
    public void incrementNum(String uid) {
        QueryBuilder<RobotLinkBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(RobotLinkBean.class);
        WhereCondition uidCondition = RobotLinkBeanDao.Properties.uidProperty.eq(uid);
        List<RobotLinkBean> list = queryBuilder.where(uidCondition).list();
        if (list.size() > 0) {
            RobotLinkBean mresult = list.get(0);
            // Example: a stored num of 3 becomes 4 and is written back with update; a uid without
            // a row takes the branch below and starts at 1.
            mresult.setNum(mresult.getNum() + 1);
            mresult.setUid(uid);
            dbHelper.getDaoSession().update(mresult);
        } else {
            RobotLinkBean value = new RobotLinkBean();
            value.setNum(1);
            value.setUid(uid);
            dbHelper.getDaoSession().insert(value);
        }
    }

    /**
     * Reads only the first matching row; a uid that was never incremented, or was cleared by
     * clearAll, yields 0.
     */
    public int getNum(String uid) {
        QueryBuilder<RobotLinkBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(RobotLinkBean.class);
        WhereCondition uidCondition = RobotLinkBeanDao.Properties.uidProperty.eq(uid);
        List<RobotLinkBean> msglist = queryBuilder.where(uidCondition).list();
        if (msglist.size() > 0) {
            return msglist.get(0).getNum();
        } else {
            return 0;
        }

    }
}
