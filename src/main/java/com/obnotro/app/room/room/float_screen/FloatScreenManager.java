/*
 * Process-wide queue that shows float-screen items one at a time. addComFloat2Queue appends beans,
 * keeps the queue at no more than 30 items and starts the head. When the head's display time ends,
 * its runnable removes it and starts the next item. The head stays in the queue while shown, and
 * isShowedCom stops it from being started twice when more items arrive. Both entry points are
 * synchronized on the singleton.
 */
package com.obnotro.app.room.room.float_screen;

import com.obnotro.freecall.message.pojo.ComFloatBean;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FloatScreenManager {

    public static final String TAG = "FloatScreenManager";


    /**
     * Upper bound on queued items; each add beyond it drops exactly one item.
     */
    private int MAX_SIZE = 30;
    private BlockingQueue<ComFloatData> comFloatQueue = new LinkedBlockingQueue<>();

    private FloatScreenManager() {
    }

    public static final class FloatScreenManagerHolder {
        /**
         * The holder class loads on the first getInstance call, so the singleton is created lazily
         * and only once.
         */
        private static FloatScreenManager INSTANCE = new FloatScreenManager();

        private FloatScreenManagerHolder() {
        }
    }

    public static FloatScreenManager getInstance() {
        return FloatScreenManagerHolder.INSTANCE;
    }


    /**
     * Ignores null and an item already showing. The runnable runs on the UI thread 4 or 5 s later,
     * depending on the item's style.
     */
    private synchronized void showComFloat(final ComFloatData peek) {
        if (peek != null && !peek.isShowedCom) {
            peek.showScreen(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Cleared before the poll so the item no longer counts as showing once it
                        // leaves the queue.
                        peek.isShowedCom = false;
                        // Removes the head, which is still peek; trimming in
                        // addComFloat2Queue never drops a shown head.
                        comFloatQueue.poll();
                        final ComFloatData newPeek = comFloatQueue.peek();
                        // An empty queue yields null here, which ends the chain until the next add
                        // restarts it.
                        showComFloat(newPeek);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    public synchronized void addComFloat2Queue(List<ComFloatBean> comFloatBeanList) {
        try {
            if (comFloatBeanList != null && comFloatBeanList.size() > 0) {
                for (ComFloatBean eachComFloatBean : comFloatBeanList) {
                    comFloatQueue.put(new ComFloatData(eachComFloatBean));
                    // Overflow drops the oldest item that is not now on screen.
                    if (comFloatQueue.size() > MAX_SIZE) {
                        // For example, with 31 items and the head showing, the iterator passes the
                        // head and removes the second item; if the head is idle, the head itself
                        // is dropped.
                        ComFloatData head = comFloatQueue.peek();
                        if (head != null && head.isShowedCom) {
                            Iterator<ComFloatData> it = comFloatQueue.iterator();
                            it.next();
                            it.next();
                            it.remove();
                        } else {
                            comFloatQueue.poll();
                        }
                    }
                }
            }
            // Runs after every call, even with a null or empty list; showComFloat ignores a head
            // that is already showing.
            final ComFloatData peek = comFloatQueue.peek();
            if (peek != null) {
                showComFloat(peek);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
