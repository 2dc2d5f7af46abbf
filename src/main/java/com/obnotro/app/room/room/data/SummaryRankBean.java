/*
 * Serializable holder of image URL arrays, one per ranking category. The class has no logic, and
 * any array may be null.
 */
package com.obnotro.app.room.room.data;

import java.io.Serializable;

public class SummaryRankBean implements Serializable {

    public String[] famousUrls;
    public String[] charmerUrls;
    public String[] contributorUrls;
    public String[] topAgencyUrls;
    public String[] topGirlUrls;
    public String[] cpUrls;
    public String[] topRoomUrls;
    public String[] topUserUrls;
}
