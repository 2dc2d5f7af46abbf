// Stand-in for the Aliyun SLS Android producer: keeps every log it is sent (in memory, no network)
// and reports each one to the callback as sent.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> logs = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sls-producer");
        t.setDaemon(true);
        return t;
    });

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) throw new LogProducerException("config is null");
        this.config = config;
        this.callback = callback;
    }

    /**
     * Unlike the SLS producer, nothing is sent over the network and flush is ignored; the callback
     * always hears OK.
     */
    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) return LogProducerResult.LOG_PRODUCER_INVALID;
        synchronized (logs) { logs.add(log); }
        if (callback != null) {
            int bytes = log.getContent().toString().length();
            sender.execute(() -> callback.onCall(LogProducerResult.LOG_PRODUCER_OK.getCode(), "", "", bytes, bytes));
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** The logs kept so far, oldest first. */
    public List<Log> getLogs() {
        synchronized (logs) { return new ArrayList<>(logs); }
    }
}
