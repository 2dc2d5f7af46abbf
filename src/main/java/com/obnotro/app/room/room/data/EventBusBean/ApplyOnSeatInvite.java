package com.obnotro.app.room.room.data.EventBusBean;

import java.io.Serializable;

/**
 * 邀请用户上麦
 */
public class ApplyOnSeatInvite implements Serializable
{
}
