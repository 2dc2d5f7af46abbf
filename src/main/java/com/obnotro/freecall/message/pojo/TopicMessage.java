/*
 * Groups a list of TopicDetailData entries under an int type; the only constructor sets both, but
 * they stay public and mutable.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

public class TopicMessage implements Serializable {

    public int type;
    public List<TopicDetailData> topicDetailData;

    public TopicMessage(int type, List<TopicDetailData> topicDetailData) {
        this.type = type;
        this.topicDetailData = topicDetailData;
    }
}
