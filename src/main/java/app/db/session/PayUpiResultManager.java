/*
 * Keeps greenDAO records of UPI payment results, keyed by orderId, in the session shared through
 * DbManager. saveResult inserts a new row or overwrites the first row for that order,
 * removeByOrderId deletes every row for an order, and getAllAsJson turns all stored rows into JSON
 * strings with Gson. Each method builds its own query, so after construction the calls can come in
 * any order.
 */
package app.db.session;

import android.content.Context;

import com.google.gson.Gson;
import com.obnotro.db.manager.PayUpiResultBean;
import com.obnotro.db.manager.PayUpiResultBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PayUpiResultManager {

    private static final String TAG = MessageIdRecorder.class.getSimpleName();

    private DbManager dbHelper;

    /**
     * Uses the shared DbManager singleton and passes it this context before any query runs.
     */
    public PayUpiResultManager(Context context) {
        dbHelper = DbManager.getInstance();
        dbHelper.setContext(context);
    }

    //删除多条指定的orderId的数据
    public void removeByOrderId(String orderId) {

        QueryBuilder<PayUpiResultBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(PayUpiResultBean.class);
        WhereCondition con = PayUpiResultBeanDao.Properties.orderIdProperty.eq(orderId);
        // Loads every row whose orderId equals the argument; greenDAO returns an empty list rather
        // than null when none match, so the loop below simply does nothing.
        List<PayUpiResultBean> deleteItem = queryBuilder.where(con).list();
        if (deleteItem.size() > 0) {
            for (int i = 0; i < deleteItem.size(); i++) {
                // Deletes the matches one at a time through the session, so duplicate rows for the
                // same order are all removed.
                dbHelper.getDaoSession().delete(deleteItem.get(i));
            }
        }
    }

    //存储和更新数据
    public void saveResult(String orderId, String response, String uipAppName, String uipAppPageName) {

        QueryBuilder<PayUpiResultBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(PayUpiResultBean.class);
        WhereCondition con = PayUpiResultBeanDao.Properties.orderIdProperty.eq(orderId);
        // Only the first match is changed; if several rows share this orderId, the others keep
        // their old values.
        List<PayUpiResultBean> list = queryBuilder.where(con).list();
        if (list.size() > 0) {
            PayUpiResultBean v = list.get(0);
            // orderId already equals the argument here; the four setters mirror the insert branch
            // so both paths write the same fields.
            v.setOrderId(orderId);
            v.setResponse(response);
            v.setUipAppName(uipAppName);
            v.setUipAppPageName(uipAppPageName);
            // update writes back the row identified by the loaded entity's key, which is why the
            // fetched entity is edited instead of a new one.
            dbHelper.getDaoSession().update(v);
        } else {
            // No row exists for this order yet, so a fresh entity carrying all four values is
            // inserted.
            PayUpiResultBean v = new PayUpiResultBean();
            v.setOrderId(orderId);
            v.setResponse(response);
            v.setUipAppName(uipAppName);
            v.setUipAppPageName(uipAppPageName);
            dbHelper.getDaoSession().insert(v);
        }
    }

    public List<String> getAllAsJson() {
        List<String> result = new ArrayList<>();
        QueryBuilder<PayUpiResultBean> queryBuilder = dbHelper.getDaoSession().queryBuilder(PayUpiResultBean.class);
        // Lists every stored row with no filter; an empty table gives an empty result list.
        List<PayUpiResultBean> list = queryBuilder.list();
        if (list.size() > 0) {
            for (PayUpiResultBean bean : list) {
                // Gson serializes each bean to its own JSON string, and a new Gson instance is
                // built for every row.
                Gson gson = new Gson();
                result.add(gson.toJson(bean));
            }
        }
        return result;
    }

}
