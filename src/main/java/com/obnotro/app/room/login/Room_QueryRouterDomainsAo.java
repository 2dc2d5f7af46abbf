/*
 * Request body for the route query. appKey and productId are filled from AppInfo at construction;
 * appId and country stay null unless set.
 */
package com.obnotro.app.room.login;

import com.obnotro.freecall.common.user.AppInfo;

import java.io.Serializable;

public class Room_QueryRouterDomainsAo implements Serializable {
    public String appId;
    public String appKey = AppInfo.getAppKey();
    public int productId = AppInfo.PRODUCT_ID_302; //业务id
    public String country;
}
