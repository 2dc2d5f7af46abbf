/*
 * Request payload for room operations, with roomType and streamType defaulting to 1. equals and
 * hashCode look only at roomType and roomId. Two instances built as new RoomAo("r1") therefore
 * compare equal and share a hash bucket, even when title, token or users differ.
 */
package io.rong.imkit.bean;

import android.text.TextUtils;

import com.obnotro.freecall.common.user.BaseAo;

import java.util.List;
import java.util.Objects;

public class RoomAo extends BaseAo {

  public Integer roomType = 1;
  public Integer streamType = 1;
  public String userId;

  public String roomId;// 直播间id
  public String targetUserId;
  public String title;// 直播间标题
  public String cover;// 封面
  public String tag;// 标签
  public Integer uid;
  public String cname;
  public String token;
  public String announcement;  //直播间公告
  public String uids;
  public Integer roomMode;
  public String password;
  public Integer initPassword;


  public List<Integer> users;

  public Integer eventType;
  public Integer eventStatus;

  public Integer identification;

  public RoomAo() {
  }

  public RoomAo(String roomId) {
    this.roomId = roomId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // plain RoomAo.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoomAo roomAo = (RoomAo) o;
    return Objects.equals(roomType, roomAo.roomType) && Objects.equals(roomId, roomAo.roomId);
  }

  public boolean hasToken() {
    // Returns false for a null or empty token and for the four-character text "null".
    return (!TextUtils.isEmpty(token)) && !"null".equals(token);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects always produce equal
    // hashes.
    return Objects.hash(roomType, roomId);
  }

  @Override
  public String toString() {
    // Leaves out roomMode, uids, users, password and initPassword.
    return "RoomAo{" +
        "roomType=" + roomType +
        ", streamType=" + streamType +
        ", userId='" + userId + '\'' +
        ", uid=" + uid +
        ", announcement='" + announcement + '\'' +
        ", cover='" + cover + '\'' +
        ", tag='" + tag + '\'' +
        ", title='" + title + '\'' +
        ", cname='" + cname + '\'' +
        ", roomId='" + roomId + '\'' +
        ", targetUserId='" + targetUserId + '\'' +
        ", eventType=" + eventType +
        ", eventStatus=" + eventStatus +
        ", token='" + token + '\'' +
        ", identification=" + identification +
        '}';
  }
}
