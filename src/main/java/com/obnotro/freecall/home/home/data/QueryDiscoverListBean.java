/*
 * Serializable discover entry holding profile, video and status fields plus a list of
 * PelvobexSecretPicBean. It maps region names to short codes and passes its int price straight to
 * CallStrategy.
 */
package com.obnotro.freecall.home.home.data;

import android.text.TextUtils;

import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.home.home.CallStrategy;

import java.io.Serializable;
import java.util.List;

public class QueryDiscoverListBean implements Serializable {

    public String uid;
    public String appId;
    public String videoUrl;
    public String videoCoverUrl;
    public String headImg;
    public String nickName;
    public String flagUrl;
    public String profile;
    public String tag;
    //视频通话价格
    public int price;
    public int age;
    public String role;
    //市级
    public String regionName;
    public String city;
    public int status;
    public String userId;
    public String vsId;
    /**
     * Both flags default to false, so an entry is neither secret nor pending a secret lookup until
     * code sets them.
     */
    public boolean isSecret=false;
    public boolean needToQuerySecret=false;
    public int linkFansLevel;
    public int linkMinMinutes;
    public List<PelvobexSecretPicBean> secrets;
    /**
     * Returns uid as is, which may be null, unlike PelvobexRoomBean.getId.
     */
    public String getId() {
        return uid;
    }
    /**
     * 拉取地址
     */
    public String getRegionName() {
        // Uses the same region mapping as PelvobexRoomBean; keep the two in step.
        if (TextUtils.isEmpty(regionName)  || "null".equals(regionName)) {
            // Empty, null or the literal "null" all fall back to "IND"; an unmatched name such as
            // "Brazil" is returned as is.
            return "IND";
        } else if("India".equals(regionName)){
            return "IND";
        }else if("Philippines".equals(regionName)){
            return "PH";
        }else if("Vietnam".equals(regionName)){
            return "VN";
        } else {
            return regionName;
        }
    }

    public void setRegionName(String region) {
        this.regionName = region;
    }

    public boolean getFreeCardByCallStrategy(String from) {
        // Unlike PelvobexRoomBean, price is already an int here, so no parsing step can fail; an
        // unset price reaches CallStrategy as 0.
        return CallStrategy.Companion.getFreeCardByCallStrategy(from, price, uid);
    }
}
