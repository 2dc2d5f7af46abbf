/*
 * Request body for getOssToken: a file name, a config id and a country code.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class PelvobexOssTokenAo extends BaseAo {
    public String fileName;
    public String configId;
    public String countryCode;
}
