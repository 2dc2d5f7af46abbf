/*
 * Listener that receives one QueryFansRecordBean through getRecordBean.
 */
package app.core.common.listener;

import com.obnotro.service.data.QueryFansRecordBean;

public interface FansRecordBeanListener {
    public void getRecordBean(QueryFansRecordBean queryFansRecordBean);
}
