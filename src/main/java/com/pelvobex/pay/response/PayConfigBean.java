/*
 * Serializable configuration holding appName, pageName and url. Its plain getters and setters
 * store and return the values unchanged, with no checks.
 */
package com.pelvobex.pay.response;

import java.io.Serializable;

/**
 * 配置
 */
public class PayConfigBean implements Serializable {

    private String appName;
    private String pageName;
    private String url;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
