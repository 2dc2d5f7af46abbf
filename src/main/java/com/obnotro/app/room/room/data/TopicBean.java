/*
 * Serializable holder for one tag and its list of TopicDetailData entries, together with display
 * strings for that tag such as its URL, description, and start and end colours.
 */
package com.obnotro.app.room.room.data;

import com.obnotro.freecall.message.pojo.TopicDetailData;

import java.io.Serializable;
import java.util.List;

public class TopicBean implements Serializable {

    public String              tag;
    public List<TopicDetailData> topics;
    public int                 tagId;
    public String              upTag;
    public int                 tagType;
    public String              incomeNotice;
    public String              tagUrl;
    public String              tagDesc;
    public String              tagColorStart;
    public String              tagColorEnd;



}
