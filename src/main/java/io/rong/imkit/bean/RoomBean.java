/*
 * Serializable description of a room as returned by queryUsersRoomInfo; Gson decodes it into the
 * public fields plus a private identification. The helpers derive values from those fields: a
 * total of two experience counters, a non-null tag and a password flag. Nested PropDetailsBean
 * entries make up the room's prop list.
 */
package io.rong.imkit.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomBean implements Serializable {

  public String title;// 直播间标题
  public String tag;// 标签
  /**
   * Gson fills this field from whichever of the three JSON names appears, and writes it back out
   * as onlineNumber.
   */
  @SerializedName(value = "onlineNumber", alternate = {"numbers", "onlineUserNum"})
  public int onlineNumber; // 当前直播间人数
  public int roomMembers;
  public String cover;// 封面
  public String appId;// 开这个直播间的用户appId
  public String roomId; // 直播间roomId
  public Integer streamType = 1;
  public String userId;  //开这个直播间的用户id
  public String token;
  public String userName;// 直播间用户名字
  public int needPassword; // 1-需要密码，0-不需要

  public int roomMode;
  public int exp;
  public int grade;
  public int expToNextGrade;
  public boolean curUserInRoomFlag;

  public String curUserNickName;
  public int uid;
  public int roomOfUid;
  public String curUserId;
  public String curHeadImg;

  public String roomOfUserId;
  public String announcement;//直播间公告
  public int type = 0;

  public String countryCode;//国家码
  public String nationalFlag;//国旗

  /**
   * The elements are PropDetailsBean, which is itself Serializable, so Java serialization of a
   * RoomBean can include this list.
   */
  public List<PropDetailsBean> propDetails;//道具详情列表
  public boolean mixCardDenied;
  public String ownerAppId;
  public String ownerUserId;
  public int heat;
  public String topic;
  public int counterState;

  /**
   * Sums the two counters; for example, exp 120 with expToNextGrade 80 gives 200.
   */
  public int getAllGradle() {
    return exp + expToNextGrade;
  }

  @Override
  public String toString() {
    // Omits type, propDetails, mixCardDenied, ownerAppId, ownerUserId, heat, topic, counterState
    // and official.
    return "RoomBean{"
        + "title='" + title + '\''
        + ", tag='" + tag + '\''
        + ", onlineNumber=" + onlineNumber
        + ", roomMembers=" + roomMembers
        + ", cover='" + cover + '\''
        + ", appId='" + appId + '\''
        + ", roomId='" + roomId + '\''
        + ", streamType=" + streamType
        + ", userId='" + userId + '\''
        + ", token='" + token + '\''
        + ", userName='" + userName + '\''
        + ", needPassword=" + needPassword
        + ", roomMode=" + roomMode
        + ", exp=" + exp
        + ", grade=" + grade
        + ", expToNextGrade=" + expToNextGrade
        + ", curUserInRoomFlag=" + curUserInRoomFlag
        + ", curUserNickName='" + curUserNickName + '\''
        + ", uid=" + uid
        + ", roomOfUid=" + roomOfUid
        + ", curUserId='" + curUserId + '\''
        + ", curHeadImg='" + curHeadImg + '\''
        + ", roomOfUserId='" + roomOfUserId + '\''
        + ", announcement='" + announcement + '\''
        + ", countryCode='" + countryCode + '\''
        + ", nationalFlag='" + nationalFlag + '\''
        + ", identification=" + identification
        + '}';
  }

  /**
   * Returns the tag unchanged, or an empty string when it is null, so callers can use it without a
   * null check.
   */
  public String getTagFirst() {
    return tag == null ? "" : tag;
  }

  /**
   * identification is private with no setter, so outside code reads it only here, while Gson still
   * fills it by reflection.
   */
  public int getIdentification() {
    return identification;
  }

  /**
   * Any value other than 1, including the default 0, means no password is needed.
   */
  public boolean isNeedPwd() {
    return needPassword == 1;
  }

  public void setNeedPassword(int needPassword) {
    this.needPassword = needPassword;
  }

  public boolean official;
  private int identification;

  public static class PropDetailsBean implements Serializable {
    public String propEffect;
    public int propId;      //道具id
    public int propType; //	道具类型
    public String propUrl;
    public String propTitle;

    @Override
    public String toString() {
      return "PropDetailsBean{"
          + "propEffect='" + propEffect + '\''
          + ", propId=" + propId
          + ", propType=" + propType
          + ", propUrl='" + propUrl + '\''
          + ", propTitle='" + propTitle + '\''
          + '}';
    }
  }
}
