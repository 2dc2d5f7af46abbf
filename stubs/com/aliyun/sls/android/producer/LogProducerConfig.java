// Stand-in for the Aliyun SLS Android producer: where logs would go (endpoint, project, store,
// credentials) and the producer's settings, kept as given.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LogProducerConfig {
    final String endpoint, project, logstore;
    String accessKeyId, accessKeySecret, securityToken, topic;
    final Map<String, Object> settings = new HashMap<>();

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        if (context == null || endpoint == null || project == null || logstore == null)
            throw new LogProducerException("context, endpoint, project and logstore are required");
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setTopic(String topic) { this.topic = topic; }

    /**
     * Unlike the SLS producer's config, these setters only record values in settings; nothing in
     * these stubs reads them.
     */
    public void setConnectTimeoutSec(int v) { settings.put("connectTimeoutSec", v); }

    public void setSendTimeoutSec(int v) { settings.put("sendTimeoutSec", v); }

    public void setDestroyFlusherWaitSec(int v) { settings.put("destroyFlusherWaitSec", v); }

    public void setDestroySenderWaitSec(int v) { settings.put("destroySenderWaitSec", v); }

    public void setPacketLogBytes(int v) { settings.put("packetLogBytes", v); }

    public void setPacketLogCount(int v) { settings.put("packetLogCount", v); }

    public void setPacketTimeout(int v) { settings.put("packetTimeout", v); }

    public void setMaxBufferLimit(int v) { settings.put("maxBufferLimit", v); }

    public void setSendThreadCount(int v) { settings.put("sendThreadCount", v); }

    public void setPersistent(int v) { settings.put("persistent", v); }

    public void setPersistentFilePath(String v) { settings.put("persistentFilePath", v); }

    public void setPersistentMaxFileCount(int v) { settings.put("persistentMaxFileCount", v); }

    public void setPersistentMaxFileSize(int v) { settings.put("persistentMaxFileSize", v); }

    public void setPersistentMaxLogCount(int v) { settings.put("persistentMaxLogCount", v); }
}
