/*
 * Keeps one static list of RecallBean listeners and passes each recall notification to all of
 * them, in the order they were added.
 */
package io.rong.imkit.datanotify;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class RecallBeanService {
    /**
     * The list is shared by every caller. Adding the same listener twice means it is notified
     * twice, and removeListener drops only the first match.
     */
    public static List<RecallBean> recallBeans = new ArrayList<>();

    public static void addListener(RecallBean listener) {
        recallBeans.add(listener);
    }


    public static void notifyRecall(int postion, Message message, RecallNotificationMessage recallNotificationMessage) {
        for (RecallBean recallBean : recallBeans) {
            recallBean.notifyDataChange(postion, message, recallNotificationMessage);
        }
    }

    public static void removeListener(RecallBean listener) {
        recallBeans.remove(listener);
    }
}
