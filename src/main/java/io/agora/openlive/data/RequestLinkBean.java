/*
 * Response fields: liveId, cname and token strings, null until set.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class RequestLinkBean implements Serializable {

    public String liveId;
    public String cname;
    public String token;


}
