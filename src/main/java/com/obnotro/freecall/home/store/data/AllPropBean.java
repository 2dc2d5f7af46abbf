/*
 * Serializable model of a user's props grouped by category: each PropBean pairs one category
 * number with its list of PropDetailBean entries.
 */
package com.obnotro.freecall.home.store.data;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

public class AllPropBean implements Serializable {
    public long uid;
    public String userId;
    public String appId;
    public List<PropBean> props;

    public static class PropBean implements Serializable {
        public int category;
        public List<PropDetailBean> propDetails;
    }


}
