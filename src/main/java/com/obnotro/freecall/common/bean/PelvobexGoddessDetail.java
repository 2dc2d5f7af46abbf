/*
 * Serializable profile record with getters and setters, plus derived values: role checks on the
 * numeric role, a display id that falls back to vsId, and a region name mapped to a short code.
 * Cloning copies the covers list so the clone's list can change without touching the original,
 * while other references stay shared. Equality compares price, age, status, nick name, user id,
 * description and the covers list in order. A static helper does the element-by-element list
 * comparison.
 */
package com.obnotro.freecall.common.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PelvobexGoddessDetail implements Serializable, Cloneable {

	public static final int COVER_NUM_THRESHOLD = 2;

	public String appId;
	public String userId;
	public String nickName;
	public String vsId;
	private String headImg;
	public int age;
	public int gender;
	private String cover;
	public List<String> covers;
	public long price;
	public int status;
	public String tag;
	/**
	 * 认证状态(1:审核中 2:已认证 3:未通过)
	 */
	public int verifyFlag;
	public int serverNum;
	public String city;
	public String distance;
	public String regionName;
	public int grade;

	//1=普通主播 2=明星主播 3=超级主播
	public int level;

	public int role;
//	统计星级
	public int starLevel;
//	一起拍星级
	public int starLevel4Real;

	public Boolean followRelation;

	public String description;

	/**
	 * 标签数据
	 */
	public String flagUrl;

	public String displayId;

	public int linkFansLevel;

	public int linkMinMinutes;

	public boolean canFollow(){
		// True when the decimal text of role contains a 3 or a 6.
		return isAnchor() || isFamily();
	}

	//用户角色 3表示主播 6表示家族长
	public boolean isAnchor() {
		// role is an int, so String.valueOf never gives empty text and the isEmpty test always
		// passes. The real check is whether the digits contain 3: for example, role 3 or 36 gives
		// true and role 6 gives false.
		return !TextUtils.isEmpty(String.valueOf(role)) && String.valueOf(role).contains("3");
	}

	public boolean isFamily() {
		// Same digit test for 6, so role 36 makes both isAnchor and isFamily true.
		return !TextUtils.isEmpty(String.valueOf(role)) && String.valueOf(role).contains("6");
	}
	//私密推荐数量
	public int recommendNum;

	private ArrayList<PelvobexSecretPicBean> secrets;

	private List<TagBean> commentTag;

	public int getAge() {
		return age;
	}

	public String getAppId() {
		return appId;
	}

	public List<TagBean> getCommentTag() {
		return commentTag;
	}

	public String getCover() {
		return cover;
	}

	public List<String> getCovers() {
		return covers;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayId() {
		// An empty or null displayId falls back to vsId, which may itself be null.
		if (TextUtils.isEmpty(displayId)) {
			return vsId;
		} else {
			return displayId;
		}
	}

	public int getGender() {
		return gender;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public long getPrice() {
		return price;
	}


	public String getRegionName() {
		// Empty, null, the literal text "null" and India all map to IND; for example, both "" and
		// "India" return "IND".
		if(TextUtils.isEmpty(regionName) || "null".equals(regionName) || "India".equals(regionName)){
			return "IND";
		}
		if("Philippines".equals(regionName)){
			return "PH";
		}
		if("Vietnam".equals(regionName)){
			return "VN";
		}
		// Any other name, including one already stored as a short code, is returned unchanged.
		return regionName;
	}

	public ArrayList<PelvobexSecretPicBean> getSecrets() {
		return secrets;
	}

	public int getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isGirl() {
		// Gender 0 is treated as girl, so an object whose gender was never set also reads as girl.
		return gender == 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone is shallow, so without the copy below the clone would share the same covers
		// list object.
		PelvobexGoddessDetail detail = (PelvobexGoddessDetail) super.clone();
		if (covers != null) {
			// The copy holds the same String references; Strings are immutable, so sharing them
			// does not let one object change the other's covers.
			List<String> copyCovers = new ArrayList<>(covers.size());
			for (String cover : covers) {
				copyCovers.add(cover);
			}
			// Only covers is replaced; secrets and commentTag stay shared between the original and
			// the clone.
			detail.setCovers(copyCovers);
		}
		return detail;
	}

	/**
	 * Compares two lists element by element, in order, with null-aware equals; two nulls are
	 * equal, one null is not, and lists of different lengths are unequal.
	 */
	public static boolean equals(List list1, List list2) {
		if (list1 == list2) {
			return true;
		} else if (list1 == null && list2 == null) {
			return true;
		} else if (list1 == null || list2 == null) {
			return false;
		}
		ListIterator iterator1 = list1.listIterator();
		ListIterator iterator2 = list2.listIterator();
		while (iterator1.hasNext() && iterator2.hasNext()) {
			Object o1 = iterator1.next();
			Object o2 = iterator2.next();
			if (!(o1 == null ? o2 == null : o1.equals(o2))) {
				return false;
			}
		}
		// Equal only if both iterators are used up: [a,b] against [a] matches on a, then iterator1
		// still has b, so the result is false.
		return !(iterator1.hasNext() || iterator2.hasNext());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PelvobexGoddessDetail) {
			PelvobexGoddessDetail other = (PelvobexGoddessDetail) obj;
			// Numbers compare directly, strings compare through TextUtils.equals so two nulls
			// match, and covers compare through the static list helper. Other fields, such as
			// appId, gender or headImg, do not affect equality.
			return !(other.getPrice() != price || other.age != age || other.status != status
					|| !TextUtils.equals(nickName, other.getNickName())
					|| !TextUtils.equals(userId, other.getUserId())
					|| !TextUtils.equals(description, other.getDescription())) &&
					equals(other.getCovers(), this.covers);
		} else {
			return false;
		}
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCovers(List<String> covers) {
		this.covers = covers;
	}


	public void setDescription(String description) {
		this.description = description;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setSecrets(ArrayList<PelvobexSecretPicBean> secrets) {
		this.secrets = secrets;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
