/*
 * Request identifying a user, an anchor and one private-album photo, given either as a URL or as
 * an id.
 */
package com.obnotro.freecall.home.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class SecretPicAO extends BaseAo {
	public String userId;
	public String anchorAppId;
	public String anchorUserId;

	//私密相册照片的地址
	public String secretUrl;
	//私密相册照片的id
	public String secretId;
	//1是图片地址 2是站内照片id
	public Integer privateDataType;
}
