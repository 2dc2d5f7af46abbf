/*
 * Public-field serializable record of one topic: its text, id, tag and selection flag, plus the
 * uid and avatar of the user who selected it; toString prints every field for logs.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class TopicDetailData implements Serializable {

    public String topic;
    public long topicId;
    public int selectorUid;
    public String selectorAvatar;
    public String tag;
    public boolean isSelected;

    @Override
    public String toString() {
        return "TopicDetailData{" +
                "topic='" + topic + '\'' +
                ", topicId=" + topicId +
                ", selectorUid=" + selectorUid +
                ", selectorAvatar='" + selectorAvatar + '\'' +
                ", tag='" + tag + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
