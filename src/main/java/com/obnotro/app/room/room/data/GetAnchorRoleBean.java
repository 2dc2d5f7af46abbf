package com.obnotro.app.room.room.data;

import java.io.Serializable;

/** getAnchorRole's answer; no caller reads a field of it. */
public class GetAnchorRoleBean implements Serializable {
}
