/*
 * Public-field holder for a topic operation; uid and operType are primitives defaulting to 0, and
 * tagLevel is boxed.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class TopicAo extends BaseAo {

    public String  userId;
    public long    uid;
    public Integer tagLevel;
    public String  topicId;
    public int     operType;
    public String  lang;
    public String  roomId;
}
