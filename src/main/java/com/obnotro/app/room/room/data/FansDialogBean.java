package com.obnotro.app.room.room.data;

import java.io.Serializable;

/** The owner's fans club header: owner avatar, name and fans count. */
public class FansDialogBean implements Serializable {
    public String anchorHeadImg;
    public String anchorNickName;
    public int fansNum;
}
