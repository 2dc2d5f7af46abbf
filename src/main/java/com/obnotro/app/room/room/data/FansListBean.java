package com.obnotro.app.room.room.data;

import java.io.Serializable;
import java.util.List;

/** One page of a room's fans club list and the current user's row. */
public class FansListBean implements Serializable {
    public int total;
    public List<ListBean> list;
    public ListBean curUser;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public ListBean getCurUser() {
        return curUser;
    }

    public static class ListBean implements Serializable {
        public String userId;
        public String appId;
        public String profile;
        public String name;
        public int level;
        public int fansLevel;
        public String fansTitle;
        public int nextFansLevel;
        public int rank;
        public int process;
        public long upgradeExp;
        public long expense;

        public String getStringExpense() {
            return String.valueOf(expense);
        }
    }
}
