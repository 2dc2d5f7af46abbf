/*
 * Wraps the anchor id list; the getter returns the stored list itself, null until setAnchorIdList
 * is called.
 */
package com.obnotro.freecall.common.bean;

import java.util.List;

/** The anchors already called without the fans threshold. */
public class NoThresholdCallBean {
    private List<String> anchorIdList;

    public List<String> getAnchorIdList() {
        return anchorIdList;
    }

    public void setAnchorIdList(List<String> anchorIdList) {
        this.anchorIdList = anchorIdList;
    }
}
