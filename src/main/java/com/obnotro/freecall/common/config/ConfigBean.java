/*
 * Models one configuration entry as a generic bean whose value takes the type chosen at
 * deserialization, beside its key, name, ordering, enable flag and scope ids. Fields start at
 * null, 0 or false, and each accessor stores or returns them unchanged, so lookup by key is left
 * to callers such as PelvobexAppConfigHelper. The nested ValueBean wraps a single String and is
 * not referenced by the outer class.
 */
package com.obnotro.freecall.common.config;

import java.io.Serializable;

/**
 * Generic config entry. The JSON type of value must match T chosen at deserialization;
 * PelvobexAppConfigHelper reads it as List<ConfigBean<String>>.
 */
public class ConfigBean<T> implements Serializable {

    /**
     * owner, startTime and endTime are typed Object, so when Gson reads them, as
     * PelvobexAppConfigHelper does, they arrive as whatever the JSON held: a map, a list, a
     * String, a Boolean or a Double for numbers. Readers must therefore check the runtime type.
     */
    private Object owner;
    private String gmtModify;
    private String gmtCreate;
    private String id;
    private int biz;
    private int classType;
    private String name;
    /**
     * getVaueByKey in PelvobexAppConfigHelper calls equals on this field for each entry, so an
     * entry with a null key makes that lookup throw NullPointerException.
     */
    private String key;
    /**
     * A JSON value whose shape does not fit T makes Gson reject the whole list rather than the
     * single entry.
     */
    private T value;
    private int sort;
    /**
     * getVaueByKey matches on key alone, so enable and sort have no effect on which value it
     * returns.
     */
    private boolean enable;
    private Object startTime;
    private Object endTime;
    private int cityId;
    private int productId;
    private String appId;

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public String getGmtModify() {
        return gmtModify;
    }

    public void setGmtModify(String gmtModify) {
        this.gmtModify = gmtModify;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBiz() {
        return biz;
    }

    public void setBiz(int biz) {
        this.biz = biz;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the value as stored; for ConfigBean<String>, an entry whose JSON has no value gives
     * null.
     */
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * ValueBean is static, so it can be built without an outer ConfigBean instance.
     */
    public static class ValueBean {

        private String common;

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }
    }
}
