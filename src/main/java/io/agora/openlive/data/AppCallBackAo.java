/*
 * Holds the fields of an event callback request; roomType defaults to "0" and the other fields
 * stay null.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.BaseAo;

public class AppCallBackAo extends BaseAo {
    public String roomType = "0";
    public String uid;
    public String userId;
    public String cname;
    public String eventType;

}
