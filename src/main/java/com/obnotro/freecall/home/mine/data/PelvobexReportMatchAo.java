/*
 * Body for reportMatchWatch; all three fields are sent as strings.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class PelvobexReportMatchAo extends BaseAo {
    public String index;
    public String userId;
    public String hasVideo;
}
