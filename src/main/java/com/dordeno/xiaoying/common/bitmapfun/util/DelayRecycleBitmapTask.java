/*
 * Recycles bitmaps later and one at a time on a background thread, instead of at once on the
 * caller. delayRecycle appends to a shared first-in, first-out list and posts a delayed message.
 * Each message recycles the oldest bitmap and reschedules itself while any remain. delayRecycle
 * runs init itself, and unInit stops the handler and recycles whatever is still queued on the
 * calling thread.
 */
package com.dordeno.xiaoying.common.bitmapfun.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dordeno.xiaoying.common.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DelayRecycleBitmapTask {
    private static HandlerThread handlerThread;
    private static final int RECYCLE_DELAY_MS = 50;
    private static List<Bitmap> pendingBitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
    private static Handler handler;

    private DelayRecycleBitmapTask() {
    }

    public static void recycleNext() {
        recycleFirstBitmap();
    }

    /**
     * Returns the live synchronized list, not a copy.
     */
    public static List getPendingBitmaps() {
        return pendingBitmaps;
    }

    private synchronized static void recycleFirstBitmap() {
        if (pendingBitmaps.size() == 0) {
            return;
        }

        try {
            Bitmap bitmap = pendingBitmaps.remove(0);
            bitmap.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized void delayRecycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are ignored.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        init();
        pendingBitmaps.add(bitmap);
        // Schedules a recycle step RECYCLE_DELAY_MS from now, so the first bitmap in an empty
        // queue also waits.
        handler.sendEmptyMessageDelayed(0, RECYCLE_DELAY_MS);
    }

    public static synchronized void init() {
        if (handlerThread == null) {
            handlerThread = Utils.getHandlerThreadFromCommon();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    DelayRecycleBitmapTask.recycleNext();
                    // Drops the extra messages that repeated delayRecycle calls queued, so only
                    // the single reschedule below keeps the queue draining.
                    removeMessages(0);
                    int pendingMsgCount = getPendingBitmaps().size();
                    if(pendingMsgCount > 0) {
                        // Ten or more bitmaps left waits 50 ms before the next step, and fewer
                        // waits 25 ms; for example, with 3 left the next recycle runs after 25 ms.
                        int delayTime = pendingMsgCount >= 10 ? RECYCLE_DELAY_MS : RECYCLE_DELAY_MS/2;
                        sendEmptyMessageDelayed(0,
                                delayTime);
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    public static synchronized void unInit() {
        if (handlerThread != null) {
            handlerThread.interrupt();
            handlerThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        while (pendingBitmaps.isEmpty() == false) {
            recycleFirstBitmap();
        }
    }
}
