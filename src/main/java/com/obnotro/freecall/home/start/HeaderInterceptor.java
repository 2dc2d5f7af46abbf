/*
 * OkHttp interceptor that signs every outgoing gateway request and reports its timing and outcome.
 * intercept defaults the module, turns the body into text with bodyToString, hashes it with
 * getSign and rewrites the headers before proceeding. Around the call it records a start event,
 * then either a failure event with the elapsed time, or a pass through printLog, which parses the
 * response code and writes a debug log entry. getResponseResult reads a cloned buffer so the
 * caller can still consume the body, and isPlaintext keeps binary payloads out of the parsed text.
 */
package com.obnotro.freecall.home.start;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.xiaoying.common.FileUtils;
import com.dordeno.xiaoying.common.MD5;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class HeaderInterceptor implements Interceptor {

    // 请求时拦截器调用
    private String bodyToString(final RequestBody request) {
        // Turns the body into UTF-8 text for signing. A null body gives "" and a write failure
        // gives the literal "did not work", and whichever string results is what gets hashed.
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Builds body text for the debug log only. Non-POST requests give "not post", form bodies
     * become a JSON map of field names to values (a repeated name keeps its last value), and other
     * bodies are read as UTF-8.
     */
    private String getHead(Request request) throws IOException {
        String head = "not post";
        if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            HashMap<String, String> formPropertyMap = new HashMap();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                for (int i = 0; i < formBody.size(); i++) {
                    formPropertyMap.put(formBody.name(i), formBody.value(i));
                }
                head = new Gson().toJson(formPropertyMap);
            } else {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                head = buffer.readUtf8();
            }

        }
        return head;
    }

    // 请求的拦截器
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The module header from the service annotation is used both for signing and for sending.
        // When it is absent it defaults to vivalive-voice-room, and that value is written back so
        // the signed module and the sent module always agree.
        Request request = chain.request();
        String module = request.headers().get("module");
        Request.Builder builder = request
                .newBuilder();

        if (TextUtils.isEmpty(module)) {
            module = "vivalive-voice-room";
        }
        builder = builder.header("module", module);

        // The timestamp, body text and method header feed getSign, and the same timestamp is sent
        // in the timestamp header so the hash can be recomputed. Each header call below replaces
        // any existing header of that name.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String bodyString = bodyToString(request.body());
        String sign = getSign(request.headers().get("method"), module, timeStamp, bodyString);
        builder
                .header("Content-Type", "application/json")
                .header("appVersion", "1")
                .header("rpcType", "dubbo")
                .header("sign", sign)
                .header("appKey", AppInfo.getNetAppKey())
                .header("timestamp", timeStamp)
                .header("packageName", "com.obnotro.freecall");

        // Analytics parameters shared by the start event and, once tookMs is added, by the result
        // events in printLog.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appId", request.headers().get("appId"));
        hashMap.put("sign", sign);
        hashMap.put("appKey", AppInfo.getNetAppKey());
        hashMap.put("timestamp", timeStamp);
        hashMap.put("module", module);
        hashMap.put("method", request.headers().get("method"));

        // 记录交互任务开始状态
        PelvobexUserBehaviorManager.getInstance().onKVEvent("MetU_network_Start", hashMap);
        // Elapsed time uses nanoTime and is truncated to milliseconds, so 1,999,999 ns is reported
        // as 1.
        long requestTimer = System.nanoTime();
        Response proceed = null;
        IOException exception = null;
        // The IOException is held instead of propagating at once, so the failure event can carry
        // its message and the elapsed time before it is rethrown.
        try {
            proceed = chain.proceed(builder.build());
        } catch (IOException e) {
            exception = e;
        }
        if (proceed == null) {
            HashMap<String, String> erHashMap = new HashMap<>();
            long took = System.nanoTime() - requestTimer;
            long tookMs = TimeUnit.NANOSECONDS.toMillis(took);

            erHashMap.put("appId", request.headers().get("appId"));
            if (exception != null) {
                erHashMap.put("reason", exception.getMessage());
            }
            erHashMap.put("tookMs", String.valueOf(tookMs));
            PelvobexUserBehaviorManager.getInstance().onKVEvent("MetU_network_error_new", erHashMap);
            if (exception != null) {
                throw exception;
            }
        } else {
            long took = System.nanoTime() - requestTimer;
            long tookMs = TimeUnit.NANOSECONDS.toMillis(took);

            hashMap.put("tookMs", String.valueOf(tookMs));
            printLog(hashMap, request, proceed);
        }
        return proceed;
    }

    /**
     * 上报交互结果埋点
     *
     * @param hashMap 埋点参数集
     */
    private void printLog(HashMap<String, String> hashMap, Request request, Response proceed) {
        // An empty result (binary body, unsupported charset or zero length) makes JSONObject
        // throw. That lands in the catch and is reported as network_error_except, together with
        // the HTTP message.
        String responseResult = getResponseResult(proceed.body());
        try {
            JSONObject jsonObject = new JSONObject(responseResult);
            // A code of 200 reports the timing event. Any other code is added to the parameters
            // and reported as a self error, and JSON without a code reports the HTTP status
            // message as the reason.
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                if (code != 200) {
                    hashMap.put("code", String.valueOf(code));
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("MetU_network_error_byself", hashMap);
                } else {
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("MetU_network_Time_New", hashMap);
                }
            } else {
                hashMap.put("reason", proceed.message());
                PelvobexUserBehaviorManager.getInstance().onKVEvent("MetU_network_error_except", hashMap);
            }

        } catch (Exception e) {
            hashMap.put("reason", proceed.message() + "");
            hashMap.put("except", e.getMessage() + "");

            PelvobexUserBehaviorManager.getInstance().onKVEvent("MetU_network_error_except", hashMap);
        }

        String head = null;

        try {
            if (hashMap.containsKey("responseResult")) {
                hashMap.remove("responseResult");
            }
            // The debug entry shows the URL, the method, the analytics map, the original request
            // body through getHead and the response text. If getHead throws, head stays null and
            // null is what gets logged.
            head = new StringBuffer().append("--->  url ---").append(request.url().toString()).append("\n").append("---> method --- ").append(request.headers().get("method")).append("\n").append("---> head   --- ").append(new Gson().toJson(hashMap)).append("\n").append("---> body   --- ").append(getHead(request)).append("\n").append("---> result --- ").append(responseResult).append("  <----").toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.loge("OkHttpResult", head);
    }

    /**
     * 获取响应Result
     */
    private String getResponseResult(ResponseBody responseBody) {
        // Returns "" unless the body can be read as text.
        String responseResult = "";
        BufferedSource source = responseBody.source();

        long bodySize = responseBody.contentLength();
        try {
            // Buffering the whole response and reading a clone leaves the stream handed back from
            // intercept unread for the real consumer.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            // UTF-8 is the default, a charset named in the content type overrides it, and an
            // unsupported charset returns "" at once.
            Charset charset = FileUtils.UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(charset);

                } catch (UnsupportedCharsetException e) {
                    return responseResult;
                }
            }

            if (!isPlaintext(buffer)) {
                return responseResult;
            }

            // contentLength is -1 when the length is unknown, so such bodies are still read; only
            // a declared length of 0 skips reading.
            if (bodySize != 0) {
                // Clone the buffer so the stream can still be read once more.
                responseResult = buffer.clone().readString(charset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseResult;
    }

    /**
     * The signature is the uppercased MD5 string of labels each followed by its value, with the
     * gateway secret appended. For example, method buyPropVc, module vivalive-order, body {} and
     * timestamp 1000 hash "content{}methodbuyPropVcmodulevivalive-orderrpcTypedubbotimestamp1000"
     * followed by the secret. Any change to the order or the labels changes the hash.
     */
    private String getSign(String method, String module, String timeStamp, String body) {
        StringBuffer result = new StringBuffer()
                .append("content").append(body)
                .append("method").append(method)
                .append("module").append(module)
                .append("rpcType").append("dubbo")
                .append("timestamp").append(timeStamp)
                .append(AppInfo.getGatewayAppSecret());
        return MD5.md5(result.toString()).toUpperCase();
    }


    /**
     * Returns true if {@code buffer} is likely UTF-8 or its prefix is likely UTF-8. Only 64 bytes
     * are examined and the true result is no guarantee.
     */
    public static boolean isPlaintext(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes are copied and at most 16 code points decoded. A 10-byte buffer is
            // copied whole, and the loop stops when the copy is exhausted.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break; // Prefix ends with a partial UTF-8 sequence.
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
