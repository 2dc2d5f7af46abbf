/*
 * Serializable record that ties an image URL to angleAppId, angleUserId and nickName.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class PelvobexImageBean implements Serializable {

    public String angleAppId;
    public String angleUserId;
    public String nickName;
    public String image;//图片的url


}
