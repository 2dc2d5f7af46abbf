/*
 * Holds one activity entry in a Serializable form. It carries display data (image resource, name,
 * url), the isSelect and showPoint flags, a category, a chip string, a rule text and a JSON
 * parameter string. Every member is a plain getter or setter except getGameSubcategory, which
 * parses paramConfig each time it is called.
 */
package com.app.activitylib.elrerex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ActivityBean implements Serializable {
    private int imageResource;
    private String name;
    private String url;
    private boolean isSelect;
    private boolean showPoint;
    //分类
    private int category;

    private String chip;

    //规则
    private String rule;
    /**
     * Raw JSON text that is never cached in parsed form; getGameSubcategory parses it again on
     * each call.
     */
    private String paramConfig;

    public int getCategory() {
        return category;
    }

    public String getChip() {
        return chip;
    }

    /**
     * optInt yields 0 when subCategory is missing or not numeric, while any exception from parsing
     * paramConfig is printed and turned into -1, so callers can tell a bad config apart from a
     * missing key.
     */
    public int getGameSubcategory() {
        try {
            return new JSONObject(paramConfig).optInt("subCategory");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getName() {
        return name;
    }

    public String getParamConfig() {
        return paramConfig;
    }

    public String getRule() {
        return rule;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChip(String chip) {
        this.chip = chip;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParamConfig(String paramConfig) {
        this.paramConfig = paramConfig;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
