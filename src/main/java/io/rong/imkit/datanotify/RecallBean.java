/*
 * Callback for a recall: receives the position, the message and its recall notification.
 */
package io.rong.imkit.datanotify;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

public interface RecallBean {
    public void notifyDataChange(int postion, Message message, RecallNotificationMessage recallNotificationMessage);
}
