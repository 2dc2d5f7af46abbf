/*
 * Holds a user's badge wall: a count and the badges, the same pair
 * BadgeMemberInfoLayout.setBadgeInfo takes.
 */
package waka.badge.call.impl;

import java.io.Serializable;
import java.util.List;

/** A user's badge wall. */
public class UserBadgeWallBean implements Serializable {
    public int badgeCount;
    public List<BadgeListBean> badges;
}
