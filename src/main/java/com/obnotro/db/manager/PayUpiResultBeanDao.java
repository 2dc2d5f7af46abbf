/*
 * Maps PayUpiResultBean to its table through the shared reflective base. The property list names
 * the fields, their types and their column names, and createTable builds the table from that same
 * list.
 */
package com.obnotro.db.manager;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class PayUpiResultBeanDao extends BeanDao<PayUpiResultBean> {

    public static final String TABLENAME = "PAY_UPI_RESULT_BEAN";

    public static class Properties {
        /**
         * Ordinals run 0 to 4 and give both the column position and the bind index, so they must
         * stay consecutive and in the order passed to createTable.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property orderIdProperty = new Property(1, String.class, "orderId", false, "ORDER_ID");
        public static final Property responseProperty = new Property(2, String.class, "response", false, "RESPONSE");
        public static final Property uipAppNameProperty = new Property(3, String.class, "uipAppName", false, "UIP_APP_NAME");
        public static final Property uipAppPageNameProperty = new Property(4, String.class, "uipAppPageName", false, "UIP_APP_PAGE_NAME");
    }

    public PayUpiResultBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, PayUpiResultBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.Id, Properties.orderIdProperty, Properties.responseProperty, Properties.uipAppNameProperty, Properties.uipAppPageNameProperty);
    }
}
