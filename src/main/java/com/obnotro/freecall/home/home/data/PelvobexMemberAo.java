/*
 * BaseAo subclass with paging fields, a querySign and two flags; its boxed fields may stay null.
 */
package com.obnotro.freecall.home.home.data;

import app.service.ServiceLocator;

import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.service.pay.IPayService;

public class PelvobexMemberAo extends BaseAo {
    public String userId;
    public String roomId;
    public Integer pageNo;
    public Integer pageSize;
    public boolean abandonRobotFlag = true; // 排除机器人
    public Integer querySign; //1.国家；2.年轻；3.大尺度
    /**
     * Read from ServiceLocator once per construction, so later changes to the pay switch leave
     * existing instances unchanged.
     */
    public boolean underReview= !ServiceLocator.get(IPayService.class).isPaySwitch(); //开启充值 => 正常 ； 屏蔽充值 => 审核
    public String lang;
}
