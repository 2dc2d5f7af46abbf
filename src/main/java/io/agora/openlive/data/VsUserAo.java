/*
 * Request fields carrying a single vsId string.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.BaseAo;

public class VsUserAo extends BaseAo{

    public String vsId;
}
