package app.db.session;

import android.content.Context;

import com.obnotro.db.manager.RobotLinkBean;
import com.obnotro.db.manager.RobotLinkBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Keeps a counter per uid; incrementNum raises it and getNum reads it.
 */
public class RobotLinkManager {

    private static final String TAG = MessageIdRecorder.class.getSimpleName();

    private DbManager dbHelper;

    public RobotLinkManager(Context context) {
        dbHelper = DbManager.getInstance();
        dbHelper.setContext(context);
    }


    public void clearAll() {
        QueryBuilder<RobotLinkBean> queryBuilder = dbHelper.getDaoSession().l(RobotLinkBean.class);
        List<RobotLinkBean> list = queryBuilder.v();
        // The whole-table call runs only when at least one row exists.
        if (list.size() > 0) {
            dbHelper.getDaoSession().d(RobotLinkBean.class);
        }
    }


    //计数加一，不存在时新建为1
    public void incrementNum(String uid) {
        QueryBuilder<RobotLinkBean> queryBuilder = dbHelper.getDaoSession().l(RobotLinkBean.class);
        WhereCondition con2 = RobotLinkBeanDao.Properties.uidProperty.b(uid);
        List<RobotLinkBean> list = queryBuilder.M(con2).v();
        // For an existing row the count goes up by one; with duplicate rows only the first
        // changes.
        if (list.size() > 0) {
            RobotLinkBean mresult = list.get(0);
            mresult.setNum(mresult.getNum() + 1);
            mresult.setUid(uid);
            dbHelper.getDaoSession().t(mresult);
        } else {
            // The first call for a uid stores 1, so getNum then returns 1.
            RobotLinkBean value = new RobotLinkBean();
            value.setNum(1);
            value.setUid(uid);
            dbHelper.getDaoSession().i(value);
        }
    }

    public int getNum(String uid) {
        QueryBuilder<RobotLinkBean> queryBuilder = dbHelper.getDaoSession().l(RobotLinkBean.class);
        WhereCondition con2 = RobotLinkBeanDao.Properties.uidProperty.b(uid);
        List<RobotLinkBean> msglist = queryBuilder.M(con2).v();
        // A uid with no row reads as 0, the same as before any increment.
        if (msglist.size() > 0) {
            return msglist.get(0).getNum();
        } else {
            return 0;
        }

    }
}
