/*
 * Response of a gift send, carrying the sender's gold as a string.
 */
package whh.gift.bean;

import java.io.Serializable;

public class SendGiftResult implements Serializable {

    public String senderGold;
}
