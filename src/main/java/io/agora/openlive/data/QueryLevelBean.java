/*
 * Response fields holding charm, fans and general level numbers plus a fansTitle string.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryLevelBean extends BaseAo{

    public int charmLevel;
    public int fansLevel;
    public int grade;
    public String fansTitle;
    public int level;
}
