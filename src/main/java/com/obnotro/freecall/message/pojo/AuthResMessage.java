/*
 * Carries the server's reply to authentication. isAuthed compares code with
 * Constants.CODE_SUCCESS, so that constant alone decides success.
 */
package com.obnotro.freecall.message.pojo;

import com.obnotro.freecall.message.protocol.Constants;

import java.io.Serializable;

/**
 * 鉴权回执 (0x8001): code 0 is success and carries the key of the later bodies.
 */
public class AuthResMessage implements Serializable {
    public int code;
    public String encryKey;

    public boolean isAuthed() {
        return code == Constants.CODE_SUCCESS;
    }

    public String getEncryKey() {
        return encryKey;
    }

    public int getCode() {
        return code;
    }
}
