/*
 * Request fields for a link request; streamType and linkAppId get default values each time an
 * object is built, and every other field stays null, zero or false until assigned.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.BaseAo;

public class LinkRequestAo extends BaseAo{

    public String userId;
    public String streamType = "1";
    /**
     * AppInfo.getAppId() is read once per construction, so later changes to it do not reach
     * objects that already exist.
     */
    public   String linkAppId = AppInfo.getAppId();
    public String cname;
    public String tracking;
    public String stateView;
    public String liveId;
    public String androidId;
    public String linkUserId;
    public int taskSign;
    public boolean mixCardUsable;
    public boolean linkCardUsable;
    public int linkVersion;
}
