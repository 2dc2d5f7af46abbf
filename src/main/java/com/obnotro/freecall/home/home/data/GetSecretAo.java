/*
 * Serializable holder of an appId, a userId and a list of user ids to exclude.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;
import java.util.List;

public class GetSecretAo implements Serializable {

    public String appId;
    public List<String> exclusionUserIds;
    public String userId;
}
