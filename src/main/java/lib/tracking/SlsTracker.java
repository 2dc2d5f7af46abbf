/*
 * Sends tracking events to an Aliyun SLS log store through one shared producer client that init
 * must build first. Each event is posted to the UI thread and sent with a cached JSON block of
 * user and app fields. The producer's result callback refreshes the security token after
 * unauthorized or invalid-parameter results, only while no refresh is pending and more than 60
 * seconds after the last one finished. It also re-logs any non-OK result as an event.
 */
package lib.tracking;

import android.app.Application;
import android.text.TextUtils;

import app.constants.AppUtils;
import app.constants.util.StringUtils2;
import app.fileutil.KeyValueStore;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.google.gson.Gson;
import com.synoza.tracking.SlsHelper;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ThreadUtils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点日志上传到SLS
 */
@SuppressWarnings("all")
public final class SlsTracker  {
    @NotNull
    public static final Companion Companion = new Companion();

    @Nullable
    private Application application;

    @Nullable
    private LogProducerConfig producerConfig;
    @Nullable
    private LogProducerClient producerClient;
    @Nullable
    private String logFilePath;
    /**
     * Supplies the token request parameters; stays null until set or until the first refresh falls
     * back to SlsTokenProvider.
     */
    @Nullable
    private TokenSource tokenProvider;
    /**
     * Time in ms when the last token refresh finished, successful or not; it starts at 0, so the
     * first refresh is never held back.
     */
    private long lastRequestTime;
    /**
     * True from the start of a refresh until its callback runs, so result callbacks in between do
     * not start another.
     */
    private boolean requesting;

    private boolean qa;

    private final String endpoint = "https://ap-southeast-1.log.aliyuncs.com";
    private final String project = "sample-monitor";
    private final String logStore = "sample-mon-store";
    private final String accessKeyId = "";
    private final String accessKeySecret = "";
    @NotNull
    private String commonParams = "";
    private final String fileName = "log_data.dat";
    private boolean enabled = true;

    private synchronized boolean isRequestExpired() {
        // True once more than 60 * 1000 = 60000 ms have passed since lastRequestTime.
        return System.currentTimeMillis() - lastRequestTime > 60 * 1000;
    }

    private static void onProducerResult(SlsTracker tracker, int resultCode, String requestId, String errorMessage, int rawBytesSize, int compressedBytesSize) {
        LogProducerResult result = LogProducerResult.fromInt(resultCode);
        if (!tracker.requesting) {
            if (tracker.isRequestExpired()) {
                // Only PARAMETERS_INVALID and SEND_UNAUTHORIZED trigger a refresh; requesting is
                // set before the call so later callbacks wait for it.
                if (result == LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID || result == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED) {
                    tracker.requesting = true;
                    tracker.refreshToken();
                }
            }
        }
        String format = String.format("%s %s %s %s %s", result, requestId, errorMessage, rawBytesSize, compressedBytesSize);
        // Failures are sent back through logEvent as slsLogError events, using the same producer
        // client.
        if (result != LogProducerResult.LOG_PRODUCER_OK){
            SlsTracker.getInstance().logEvent("slsLogError", result.toString());
        }
    }

    /**
     * Collects user id, app id, version, package name, source (empty when null), device id and the
     * current time into JSON; because sendLog caches the result, selfTime records the first send,
     * not each event.
     */
    private String buildCommonParams() {
        Map<String, String> map = new HashMap<>(16);

        UserInfoBean userInfo = PelvobexUserModel.getUser(application).userInfo;
        map.put("UserId", userInfo.id + "");
        map.put("AppId", AppInfo.getAppId());
        map.put("versionName", AppUtils.getVersionName());
        map.put("packageName", AppUtils.getPackageName());

        map.put("mysource", userInfo.source != null ? userInfo.source : "");
        map.put("device", KeyValueStore.get(application, MMKVConfigKey.device_id, "").toString());
        map.put("selfTime", System.currentTimeMillis() + "");
        return new Gson().toJson(map);
    }

    private LogProducerConfig applyConfig(LogProducerConfig config) {
        if (config == null) {
            return null;
        }
        // The topic keeps QA logs apart from release logs in the same store, following the flag
        // given to init.
        config.setTopic(qa ? "qa" : "release");
        // 链接超时
        config.setConnectTimeoutSec(30);
        // 发送超时
        config.setSendTimeoutSec(30);

        // 网络不好时可等待发送完成的最大时间
        config.setDestroyFlusherWaitSec(2);
        config.setDestroySenderWaitSec(2);

        // 最大单个日志包大小 5M
        config.setPacketLogBytes(5 * 1024 * 1024);
        // 一个LogGroup里最大的日志条数
        config.setPacketLogCount(4 * 1024);
        // 发送包组成时间，毫秒
        config.setPacketTimeout(2000);

        // 最大日志缓存大小, 64M
        config.setMaxBufferLimit(64 * 1024 * 1024);
        // 并发线程数量
        config.setSendThreadCount(3);

        config.setPersistentMaxLogCount(65536);


        // With a path, unsent logs are kept on disk in up to 10 files of 1 * 1024 * 1024 = 1048576
        // bytes each, about 10 MB in total; without one, persistence is turned off.
        if (StringUtils2.isNotEmpty(logFilePath)) {
            // 离线日志缓存数据的文件名
            config.setPersistent(1);
            config.setPersistentFilePath(logFilePath);
            config.setPersistentMaxFileCount(10);
            config.setPersistentMaxFileSize(1 * 1024 * 1024);
        } else {
            config.setPersistent(0);
        }


        return config;
    }

    private static void sendLog(SlsTracker thi,String eventID, String content) {
        try {
            Log log = new Log();
            // Built once on the first send and reused for later events until setCommonParams
            // replaces it.
            if (TextUtils.isEmpty(thi.commonParams)) {
                thi.commonParams = thi.buildCommonParams();
            }
            log.putContent("commonParams", thi.commonParams);
            log.putContent("eventID", eventID);
            log.putContent("content", content);

            // When init was never called or failed to build the client, the log is built but not
            // added.
            if (thi.producerClient != null) {
                thi.producerClient.addLog(log, 1);
            }
        } catch (Exception e) {
        }
    }

    private void reportException(String event, String error) {
        // Joins event name and error text directly, so "Exception" and "E: msg" give "ExceptionE:
        // msg".
        getInstance().logEvent("slsException", event + error);
    }

    private SlsTracker() {
    }

    /**
     * @return SlsTracker对象
     */
    @JvmStatic
    @NotNull
    public static SlsTracker getInstance() {
        return Companion.getInstance();
    }

    /**
     * 绑定application
     */
    public void init(@NotNull Application app, boolean qa) {
        this.qa = qa;
        this.application = app;

        logFilePath = app.getExternalCacheDir() + "/sls_log/" + fileName;
        try {
            producerConfig = new LogProducerConfig(app, endpoint, project, logStore, accessKeyId, accessKeySecret);
            // Send results from the client go to onProducerResult, which drives token refresh and
            // error events.
            producerClient = new LogProducerClient(applyConfig(producerConfig),
                    (resultCode, requestId, errorMessage, rawBytesSize, compressedBytesSize) -> onProducerResult(SlsTracker.this, resultCode, requestId, errorMessage, rawBytesSize, compressedBytesSize));
        } catch (LogProducerException e) {
            reportException("LogProducerException", e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            reportException("Exception", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * @param eventID 事件ID
     * @param content 日志内容
     */
    public synchronized void logEvent(@NotNull String eventID, @Nullable String content) {
        if (!enabled) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> sendLog(SlsTracker.this,eventID, content));
    }

    private synchronized void refreshToken() {
        if (tokenProvider == null) {
            tokenProvider = new SlsTokenProvider();
        }
        SlsHelper.fetchToken(new TokenCallback() {
            @Override
            public void onSuccess(@Nullable String accessKeyId, @Nullable String accessKeySecret, @Nullable String securityToken) {
                if (producerConfig != null) {
                    producerConfig.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
                }
                // Both outcomes stamp the finish time and clear requesting, so even a failed
                // refresh waits a minute before the next try.
                lastRequestTime = System.currentTimeMillis();
                requesting = false;
            }

            @Override
            public void onFailed() {
                lastRequestTime = System.currentTimeMillis();
                requesting = false;
            }
        }, tokenProvider);
    }

    @Nullable
    public TokenSource getTokenProvider() {
        return tokenProvider;
    }

    public void setTokenProvider(@Nullable TokenSource tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setCommonParams(@NotNull String commonParams) {
        this.commonParams = commonParams;
    }

    /**
     * 更新tracking开启状态
     */
    public void updateEnabled(@Nullable String useTracking) {
        // Only the exact string "0" disables tracking; null, empty or any other value enables it.
        enabled = !TextUtils.equals(useTracking, "0");
    }

    public static final class Companion {
        private Companion() {
        }

        @JvmStatic
        @NotNull
        public SlsTracker getInstance() {
            // The singleton sits in a static field of Holder, created by JVM class initialization
            // on first use, which is thread-safe without locking.
            return Holder.instance.getHolder();
        }
    }

    public static final class Holder {
        @NotNull
        public static final Holder instance = new Holder();
        @NotNull
        private static final SlsTracker holder = new SlsTracker();

        private Holder() {
        }

        @NotNull
        public SlsTracker getHolder() {
            return holder;
        }
    }

}
