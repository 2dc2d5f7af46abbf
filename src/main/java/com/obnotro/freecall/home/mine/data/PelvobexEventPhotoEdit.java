/*
 * Bundles two lists of PelvobexSecretPicBean, secret pictures and album pictures, on top of
 * BaseAo's fields.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.user.BaseAo;

import java.util.List;

public class PelvobexEventPhotoEdit extends BaseAo {
    public List<PelvobexSecretPicBean> secrets;
    public List<PelvobexSecretPicBean> albums;

}
