/*
 * Request fields carrying a liveId and a cname, both null until set.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.BaseAo;

public class LinkRequestBean extends BaseAo{

    public String liveId;
    public String cname;
}
