/*
 * Stores an avatar and nickname for each vsId in greenDAO through the shared DbManager session.
 * insertIfAbsent writes a row only for a vsId not yet stored, and findByVsId returns the first
 * stored row for a vsId, or null.
 */
package app.db.session;

import android.content.Context;

import com.obnotro.db.manager.RongUserInfo;
import com.obnotro.db.manager.RongUserInfoDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RongUserInfoManager {

    private static final String TAG = MessageIdRecorder.class.getSimpleName();

    private DbManager dbHelper;

    public RongUserInfoManager(Context context) {
        dbHelper = DbManager.getInstance();
        dbHelper.setContext(context);
    }

    /**
     * Never overwrites: a vsId already stored keeps its old headImg and nickName even when these
     * arguments differ.
     */
    public void insertIfAbsent(String vsId, String headImg, String nickName) {

        QueryBuilder<RongUserInfo> queryBuilder = dbHelper.getDaoSession().queryBuilder(RongUserInfo.class);
        WhereCondition con = RongUserInfoDao.Properties.vsIdProperty.eq(vsId);
        List<RongUserInfo> list = queryBuilder.where(con).list();
        if (list.size() <= 0) {
            RongUserInfo rongUserInfo = new RongUserInfo();
            rongUserInfo.setVsId(vsId);
            rongUserInfo.setHeadImg(headImg);
            rongUserInfo.setNickName(nickName);
            dbHelper.getDaoSession().insert(rongUserInfo);
        }
    }

    /**
     * Returns null both when no row matches and when the query throws, because any exception is
     * caught and ignored, so callers must check for null.
     */
    public RongUserInfo findByVsId(String vsId) {
        try {
            QueryBuilder<RongUserInfo> queryBuilder = dbHelper.getDaoSession().queryBuilder(RongUserInfo.class);
            WhereCondition con = RongUserInfoDao.Properties.vsIdProperty.eq(vsId);
            List<RongUserInfo> list = queryBuilder.where(con).list();
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
