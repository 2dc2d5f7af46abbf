/*
 * Plain serializable record for one alternative anchor. Its fields are public and also have
 * matching getters and setters, with no validation, so either way of access gives the same value.
 */
package io.agora.openlive.data;

import java.io.Serializable;

/** An anchor offered instead of a busy one (CheckBeforeLianMaiResult.angleList). */
public class AnchorShowItem implements Serializable {
    public String vsid;
    public String appId;
    public String headImg;
    public String nickName;
    public int age;
    public long price;

    public String getVsid() { return vsid; }
    public String getAppId() { return appId; }
    public String getHeadImg() { return headImg; }
    public String getNickName() { return nickName; }
    public int getAge() { return age; }
    public long getPrice() { return price; }
    public void setVsid(String vsid) { this.vsid = vsid; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setAge(int age) { this.age = age; }
    public void setPrice(long price) { this.price = price; }
}
