/*
 * Request fields for reporting an event: an event name, a userId and an extra string.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.BaseAo;

public class PelvobexAppEventInformAo extends BaseAo{

    public String event;
    public String userId;
    public String extra;
}
