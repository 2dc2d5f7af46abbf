/*
 * Mutable pair of head and body byte arrays. The setters store the given arrays and the getters
 * return those same references, so callers share the arrays and neither field is ever copied.
 */
package com.ixdenex.live.up.socket.core.pojo;

import java.io.Serializable;

/**
 * 将解析的数据结构拆封装起来<br/>
 */
public final class OriginalData implements Serializable {

    //头信息（一般是长度之类的）
    private byte[] mHeadBytes;


    //body数据
    private byte[] mBodyBytes;

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public void setHeadBytes(byte[] mHeadBytes) {
        this.mHeadBytes = mHeadBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }

    public void setBodyBytes(byte[] mBodyBytes) {
        this.mBodyBytes = mBodyBytes;
    }
}
