package com.obnotro.app.room.rook_pk.bean;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * Fields are boxed types so unset ones stay null rather than sending zeros.
 */
public class RoomPkAo extends BaseAo {
    //请求参数
    public String pkAppId;      //创建PK的房间ID
    public String pkUserId;      //创建PK的原始用户ID
    public Long inviteId;      //邀请信息ID
    public Long fireDuration;      //PK时长
    public Integer pkMode;      //PK模式
    public String cname;      //语聊房PK的传输通道名字
    public Long  pkId;    //PK ID
    public Integer state;    //状态
    public String targetRoomId;    //被Pk邀请的房间ID
    public Integer muteRoomOwner;    //静音主持人
    /**
     * Operation type, whose values are given by the server.
     */
    public Integer opeType;
    public Integer pageNo;     //起始页
    public Integer pageSize;     //每页大小
    public String roomId;      //房间ID
    public String userId;      //发起用户
}
