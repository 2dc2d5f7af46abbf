/* Stand-in for the AWS Android S3 SDK (S3 cannot be reached here): uploads are copied into a local folder (system property freecall.s3Dir). */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TransferObserver {
    final int id;
    final String bucket, key;
    final File file;
    volatile TransferState state = TransferState.WAITING;
    volatile TransferListener listener;
    /** Events of the transfer that came before a listener was attached (the copy can finish first). */
    private final List<Consumer<TransferListener>> pending = new ArrayList<>();

    TransferObserver(int id, String bucket, String key, File file) {
        this.id = id;
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    public int getId() { return id; }
    public TransferState getState() { return state; }
    public synchronized void setTransferListener(TransferListener l) {
        listener = l;
        if (l == null || pending.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(this::flush);
    }

    /** On the main thread: the events kept for the listener, in their order, before any later one. */
    private synchronized void flush() {
        if (listener == null) return;
        for (Consumer<TransferListener> e : pending) e.accept(listener);
        pending.clear();
    }

    /** On the main thread: tells the listener, or keeps the event until the kept ones have gone. */
    synchronized void deliver(Consumer<TransferListener> event) {
        if (listener != null && pending.isEmpty()) event.accept(listener);
        else pending.add(event);
    }

    public synchronized void cleanTransferListener() { listener = null; }
}
