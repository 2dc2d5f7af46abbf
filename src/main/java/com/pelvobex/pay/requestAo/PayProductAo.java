/*
 * Request fields for fetching pay products by channel and type.
 */
package com.pelvobex.pay.requestAo;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;

public class PayProductAo extends BaseAo {
    public Integer channel;//支付渠道
    public Integer type;//商品类型
    public int bizVersion = 1;
    /**
     * Read from the current user at construction, so a user with userInfo must exist before any
     * instance is created.
     */
    public Long userPrimaryKey = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id;

    {
        productId = null;
        appKey = null;
    }

    public Integer itemType ;
    public String configId;
}
