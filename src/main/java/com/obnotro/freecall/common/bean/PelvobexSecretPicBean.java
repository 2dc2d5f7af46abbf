/*
 * Serializable media item, a picture or a video, with an unlock flag. Gson reads its url from
 * either the "url" key or the "address" key.
 */
package com.obnotro.freecall.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PelvobexSecretPicBean implements Serializable {
	public String id;
	//地址
	@SerializedName(value = "url", alternate = {"address"})
	public String url;
	//描述
	public String title;
	//地址
	public String videoAddress;
	//金币
	public String price;

	// 1：解锁  2：未解锁（解锁字段只在主播端展示）
	private  int unlock = 1;
	public  int sort;
	private  int type = 0; // 0 :图片，1：视频

	public int getType() {
		return type;
	}

	public int getUnlock() {
		return unlock;
	}

	public boolean isUnlock() {
		// Only 1 counts as unlocked; a new object starts at 1, so it reads as unlocked until
		// another value is read into it.
		return unlock == 1;
	}

	public boolean isVideo() {
		// type 1 is video; the default 0 and any other value count as not video.
		return type == 1;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PelvobexSecretPicBean() {
	}

	/**
	 * Sets the flag back to the unlocked value 1; this class has no setter for any other value.
	 */
	public void unLock() {
		this.unlock = 1;
	}

	public PelvobexSecretPicBean(String url) {
		this.url = url;
	}
	public PelvobexSecretPicBean(String url,int sort) {
		this.url = url;
		this.sort = sort;
	}


}
