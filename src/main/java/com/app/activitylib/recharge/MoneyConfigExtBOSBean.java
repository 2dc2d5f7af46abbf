/*
 * Serializable model that pairs one price config with a list of gifts. The outer bean holds a
 * public check flag, a payFinish int starting at 0 and the two nested beans behind plain
 * accessors. GiftListBean and MoneyConfigBoBean are plain holders whose getters and setters read
 * and write the stored references directly, with no checks or conversion.
 */
package com.app.activitylib.recharge;

import java.io.Serializable;
import java.util.List;

public class MoneyConfigExtBOSBean implements Serializable {
    /**
     * This field is public and is also exposed through isCheck and setCheck, so both paths read
     * and write the same value; it defaults to false.
     */
    public boolean check;
    private List<GiftListBean> giftList;
    private MoneyConfigBoBean moneyConfigBo;
    /**
     * Starts at 0 for each new instance, and no method in this class changes it.
     */
    public int payFinish = 0;

    /**
     * Returns the stored list itself, which is null until setGiftList runs, so any change a caller
     * makes to the list changes this bean.
     */
    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    public MoneyConfigBoBean getMoneyConfigBo() {
        return moneyConfigBo;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setGiftList(List<GiftListBean> giftList) {
        this.giftList = giftList;
    }

    public void setMoneyConfigBo(MoneyConfigBoBean moneyConfigBo) {
        this.moneyConfigBo = moneyConfigBo;
    }

    /**
     * One gift entry; its value and count are held as strings, unlike the double value in
     * GiftBean.
     */
    public static class GiftListBean implements Serializable {
        /**
         * These boxed fields can be null, and unboxing a null value to int at a caller throws
         * NullPointerException.
         */
        private Integer expire;
        private Integer extendType;
        private String giftNum;
        private int giftType;
        private String giftUrl;
        private String giftValue;

        public Integer getExpire() {
            return expire;
        }

        public Integer getExtendType() {
            return extendType;
        }

        public String getGiftNum() {
            return giftNum;
        }

        public int getGiftType() {
            return giftType;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public String getGiftValue() {
            return giftValue;
        }

        public void setExpire(Integer expire) {
            this.expire = expire;
        }

        public void setExtendType(Integer extendType) {
            this.extendType = extendType;
        }

        public void setGiftNum(String giftNum) {
            this.giftNum = giftNum;
        }

        public void setGiftType(int giftType) {
            this.giftType = giftType;
        }

        public void setGiftUrl(String giftUrl) {
            this.giftUrl = giftUrl;
        }

        public void setGiftValue(String giftValue) {
            this.giftValue = giftValue;
        }
    }

    public static class MoneyConfigBoBean implements Serializable {
        private String appId;
        private int channel;
        /**
         * Because this field is typed Object, whatever was assigned comes back unchanged, and
         * callers must check its type before using it.
         */
        private Object charge;
        private String configId;
        private int itemCount;
        private Object itemOrigCount;
        private int itemType;
        private String name;
        /**
         * Both prices are kept as strings, and no method in this class parses them.
         */
        private String origPrice;
        private String price;
        private int type;

        public String getAppId() {
            return appId;
        }

        public int getChannel() {
            return channel;
        }

        public Object getCharge() {
            return charge;
        }

        public String getConfigId() {
            return configId;
        }

        public int getItemCount() {
            return itemCount;
        }

        public Object getItemOrigCount() {
            return itemOrigCount;
        }

        public int getItemType() {
            return itemType;
        }

        public String getName() {
            return name;
        }

        public String getOrigPrice() {
            return origPrice;
        }

        public String getPrice() {
            return price;
        }

        public int getType() {
            return type;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setCharge(Object charge) {
            this.charge = charge;
        }

        public void setConfigId(String configId) {
            this.configId = configId;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setItemOrigCount(Object itemOrigCount) {
            this.itemOrigCount = itemOrigCount;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrigPrice(String origPrice) {
            this.origPrice = origPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
