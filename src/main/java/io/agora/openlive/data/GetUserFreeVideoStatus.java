/*
 * Response wrapper holding one boolean result flag, which is false until set.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class GetUserFreeVideoStatus implements Serializable{

    public boolean result;
}
