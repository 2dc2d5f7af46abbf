/*
 * Response fields: liveId, token and cname strings, each null until filled.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class LinkSuccessBean implements Serializable{

    public String liveId;
    public String token;
    public String cname;
}
