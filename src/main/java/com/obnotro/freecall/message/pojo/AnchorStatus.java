/*
 * Serializable anchor status record whose four public string fields stay null until assigned.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 主播当前状态
 */

public class AnchorStatus implements Serializable {
    public String appId;
    public String id;
    public String status;
    public String userId;
}
