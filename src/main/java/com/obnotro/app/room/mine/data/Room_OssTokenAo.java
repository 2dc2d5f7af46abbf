/*
 * Request body shared by getOssToken and getHayyaUOssToken. Every field is a String, including
 * configId, which Room_AppOssToken returns as a Long.
 */
package com.obnotro.app.room.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * 获取OSS,AK，SK -> Token
 */
public class Room_OssTokenAo extends BaseAo {
    public String timestamp;
    public String sign;
    public String countryCode;
    public String fileName;
    public String privatelyStore;//是否是私有空间
    public String configId;
}
