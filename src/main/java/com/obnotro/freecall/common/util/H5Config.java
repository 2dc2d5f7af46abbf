/*
 * Holds the addresses of in-app web pages, most of them as a QA form and a production form, and
 * chooses between them with AppInfo.isQA(). The getters check the flag on every call, so their
 * result follows its current value. agency_apply is decided only once, when the class is
 * initialised. Pairs that have no getter leave the choice to the caller.
 */
package com.obnotro.freecall.common.util;

import com.obnotro.freecall.common.user.AppInfo;

public class H5Config {

    private static final String QA_URL_BOX_HELPER = "http://pages-test.example/vm/lucky-box/help/index.html";

    private static final String URL_BOX_HELPER = "http://pages.example/vm/lucky-box/help/index.html";

    private static final String QA_TARGET_RULE = "http://pages-test.example/vm/traget-rule/v1.0.2/index.html";

    private static final String TARGET_RULE = "http://pages.example/vm/traget-rule/v1.0.1/index.html";


    /**
     * As a static final field, this is evaluated once at class initialisation, so a change to the
     * QA flag after that point does not change its value.
     */
    public static final String agency_apply = AppInfo.isQA() ? "http://pages-test.example/vm/agency-apply/v1/index.html" : "http://pages.example/vm/agency-apply/v1/index.html";
    //FAMILY
    public static final String QA_FAMILY = "http://pages-test.example/family-admin/v1/family.html";
    public static final String FAMILY = "http://pages.example/family-admin/v1/family.html";

    //SVIP invite
    public static final String QA_SVIP = "http://pages-test.example/noka/svip-invite/v1/index.html?";
    /**
     * Ends in "?" so that callers can append query parameters directly. The same holds for the
     * anchor-rank pair.
     */
    public static final String SVIP = "http://pages.example/vm/SVIP-invite/v1/index.html?";

    //Anchor
    public static final String QA_ANCHOR = "http://pages-test.example/family-admin/v1/anchor.html";
    public static final String ANCHOR = "http://pages.example/family-admin/v1/anchor.html";

    //Anchor rank
    public static final String QA_AnchorRank = "http://pages-test.example/vm/anchor-rank/v1/index.html?";
    public static final String AnchorRank = "http://pages.example/vm/anchor-rank/v1/index.html?";

    //Fans rule
    public static final String QA_FANS_RULE = "http://pages-test.example/vm/vm-rules/fan-rules/v1.0.1/index.html";
    public static final String FANS_RULE = "http://pages.example/vm/vm-rules/fan-rules/v1.0.1/index.html";

    //cashout
    public static final String QA_CASHOUT = "http://pages-test.example/vm/wallet/v1.0.1/index.html";
    /**
     * This class has no getter for the cash-out and level pairs, so callers pick the form
     * themselves.
     */
    public static final String CASHOUT = "http://pages-test.example/vm/wallet/v1.0.1/index.html";

    //level
    public static final String QA_LEVEL = "http://pages-test.example/vm/user-level/v1/index.html";
    public static final String LEVEL = "http://pages-test.example/vm/user-level/v1/index.html";

    //vip service
    public static final String QA_Vip_Service = "http://pages-test.example/vm/vip-service/v1/index.html";
    public static final String Vip_Service = "http://pages.example/vm/vip-service/v1/index.html";



    /**
     * Each getter reads AppInfo.isQA() at call time instead of caching the URL.
     */
    public static String getUrlBoxHelper() {
        return AppInfo.isQA()?QA_URL_BOX_HELPER:URL_BOX_HELPER;
    }

    public static String getTargetRuleUrl() {
        return AppInfo.isQA()?QA_TARGET_RULE:TARGET_RULE;
    }

    public static String getFamilyURL() {
        return AppInfo.isQA()?QA_FAMILY:FAMILY;
    }

    public static String getAnchorURL() {
        return  AppInfo.isQA()?QA_ANCHOR:ANCHOR;
    }

    public static String getSvipUrl() {
        return AppInfo.isQA()?QA_SVIP:SVIP;
    }

    public static String getAnchorRank() {
        return AppInfo.isQA()?QA_AnchorRank:AnchorRank;
    }

    public static String getFansRuleURL() {
        return AppInfo.isQA()?QA_FANS_RULE:FANS_RULE;
    }
    /**
     * The same QA-or-production choice, here for the vip service page.
     */
    public static String getVip_Service() {
        return AppInfo.isQA()?QA_Vip_Service:Vip_Service;
    }
}
