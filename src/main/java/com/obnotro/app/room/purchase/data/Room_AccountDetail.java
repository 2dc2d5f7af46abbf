/*
 * Serializable snapshot of a user's account: diamond and gold balances, owned prop and title
 * details, badges, and profile, level, payment and noble fields. The two methods are plain
 * accessors.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

import waka.badge.call.impl.BadgeListBean;

public class Room_AccountDetail implements Serializable {
  public String appId;
  public Object gmtCreate;
  public Object gmtModify;
  /**
   * diamonds and gold are long, so balances above the int range still fit.
   */
  public long diamonds;
  public long gold;
  public List<PropDetailBean> propDetails;
  public String countryCode;
  public int agentLimit;
  public String headImg;

  public String multiLang;//多国语言
  public String displayId;// 代表用户的号码
  public int age;// 代表用户的年龄
  public int sex;// : 性别 0.男 1.女
  public String nickname;// 用户昵称
  public String role;// 用户角色
  public int category;// ->头像类型
  public int fans;// 粉丝
  public int follows;// 关注
  public int score;// 代表用户打分 0~50
  public int anchorLevel;// 主播等级
  public int userGrade;//大前端用户等级
  public int richLevel;// 代表用户的富豪等级
  public int cashOutVigor; //提现活力值
  public int vigor;//活力值
  public int starLevel;// 代表用户的星级
  public List<BadgeListBean> badges;
  public List<PropDetailBean> titleDetails;
  public int vipLevel;// 代表用户的vip等级
  public int rideLevel;
  public int uid;
  public int badgeCount;
  public int payStatus;// 0:未购买; 1:已购买; 2:冻结不支持购买
  public int hitSongCount;// 点歌次数
  public String userId;
  public int productId;
  public boolean newCharge;
  public long nobleExpire; //到期时间时间戳(到期的0点计算)
  public int nobleLevel; //贵族等级

  public String getCountryCode() {
    return countryCode;
  }

  /**
   * 返回空字符串
   */
  public String getStarResource() {
    // Returns the empty string for every account, whatever starLevel holds.
    return "";
  }
}
