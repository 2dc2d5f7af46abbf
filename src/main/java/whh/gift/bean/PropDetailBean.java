/*
 * Serializable description of a prop or title item. Through Gson's @SerializedName, propId is read
 * from the JSON key "propId" or else "id", and it is always written back out as "propId".
 */
package whh.gift.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PropDetailBean implements Serializable {
    public int status;
    public double price;
    @SerializedName(value = "propId",alternate = "id")
    public String propId;
    public int defaultShow;

    public int charm;
    public int checked;
    public String propEffect;
    public String propTitle;
    public String expireStamp;

    public String expireTime;

    public String propUrl;

    public int propType;

}
