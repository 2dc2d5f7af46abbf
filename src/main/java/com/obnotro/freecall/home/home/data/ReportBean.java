/*
 * Serializable report option that pairs its text with a selection flag, both set by the
 * constructor.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class ReportBean implements Serializable {
    public boolean isSelect;
    public String reportContent;

    public ReportBean(String reportContent, boolean isSelect){
        this.reportContent = reportContent;
        this.isSelect = isSelect;
    }
}
