/*
 * Response holding a single price as a long, which is zero until set.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class LinkPriceResult implements Serializable{
    public long price;
}
