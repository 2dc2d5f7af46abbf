/*
 * Serializable country entry holding an image resource id, a name and a number, all set once
 * through the constructor.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

public class CountryBean implements Serializable {

	public int iv_contry;
	public String contryName;
	public String contryNum;

	/**
	 * Parameter names differ from the fields: imgname fills contryName and address fills
	 * contryNum.
	 */
	public CountryBean(int img, String imgname, String address) {
		this.iv_contry = img;
		this.contryName = imgname;
		this.contryNum = address;
	}
}
