/*
 * Request fields: a link version number, user ids, a linkAppId and a cname.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.BaseAo;

public class FainLinkAo extends BaseAo{
    public int linkVersion;
    public String userId;
    public String linkAppId;
    public String linkUserId;
    public String cname;
}
