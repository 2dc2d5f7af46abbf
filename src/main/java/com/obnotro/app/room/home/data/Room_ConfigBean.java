/*
 * Serializable config entry whose value field has the generic type T, so the caller chooses how
 * that value is typed. Every field is private and is read and written through plain getter and
 * setter pairs that do no checks. Start time, end time and owner are typed as Object. Readers
 * therefore have to test their runtime type before casting. ValueBean is a static nested type that
 * holds one common string.
 */
package com.obnotro.app.room.home.data;

import java.io.Serializable;

public class Room_ConfigBean<T> implements Serializable  {

    private String gmtModify;
    private String appId;
    /**
     * Untyped fields; getStartTime and getEndTime return them as they are, so a cast must follow a
     * type check.
     */
    private Object startTime;
    private Object endTime;
    private int biz;
    private int cityId;
    private Object owner;
    private String gmtCreate;
    private int productId;
    private String key;
    private boolean enable;
    private String name;
    private int classType;
    /**
     * Typed by the class parameter. Java serialization of the whole bean succeeds only if the
     * object held here is itself serializable, or is null.
     */
    private T value;
    private String id;
    /**
     * Plain int that no logic in this class uses; it is 0 until set.
     */
    private int sort;

    public String getGmtModify() {
        return gmtModify;
    }

    public void setGmtModify(String gmtModify) {
        this.gmtModify = gmtModify;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public int getBiz() {
        return biz;
    }

    public void setBiz(int biz) {
        this.biz = biz;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Boolean getter that uses the is prefix, so bean tools see the property as enable.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    /**
     * Returns the value as T with no check; with a raw Room_ConfigBean the caller gets an Object.
     */
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Static nested holder of one common string; it does not depend on the outer bean's T.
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
