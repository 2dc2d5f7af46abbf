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
}
