/*
 * Query and paging request fields on top of BaseAo; only streamType ("1") and disjunctor (true)
 * have explicit defaults.
 */
package com.obnotro.freecall.common.user;

public class UserBaseAo extends BaseAo {
    /**
     * Boxed Integer fields stay null when unset, which is distinct from 0, while int and boolean
     * fields default to 0 and false.
     */
    public Integer querySign;

    public Integer pageNo;//请求的当前页数从1开始
    /**
     * 分页查询时每页大小
     */
    public Integer pageSize;
    public String fansUserId;
    public String fansAppId;
    public String userId;
    public int scene;//场景。预留 1查看全部作品
    public String roomId;
    //  0 刷新，1分页
    public int flag;
    public String lang;
    public String tracking;
    //8 main页面一进入，9页面一回来
    public int requestType;
    public String device;
    //1 default ，2 motion，3 三星other
    public String streamType = "1";
    public boolean progressOn;
    public int grade;
    //审核
    public boolean underReview;
    public boolean disjunctor = true;
}
