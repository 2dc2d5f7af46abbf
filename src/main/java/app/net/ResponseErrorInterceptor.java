/*
 * Passes every response on unchanged while reading its body as a JSON BaseDataWrapper. When the
 * body parses and reports a failed result, the request URL, error code and message go to the
 * ErrorListener given to create.
 */
package app.net;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.vivalab.vivalite.retrofit.entity.base.BaseDataWrapper;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public final class ResponseErrorInterceptor implements Interceptor {
    private static final String TAG = "LorlaViaInterceptor";
    private Gson gson = new Gson();
    private ErrorListener errorListener;

    private ResponseErrorInterceptor(@NonNull ErrorListener listener) {
        this.errorListener = listener;
    }

    public static ResponseErrorInterceptor create(@NonNull ErrorListener listener) {
        return new ResponseErrorInterceptor(listener);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            BufferedSource source = response.body().source();
            // The whole body is buffered and a clone of the buffer is read, which leaves the
            // original source unread so later consumers still get the full body.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer clone = source.buffer().clone();
            // The body is decoded as UTF-8 whatever charset the response declares.
            String resultBody = clone.readString(Charset.forName("UTF-8"));
            BaseDataWrapper wrapper = gson.fromJson(resultBody, BaseDataWrapper.class);
            if (!wrapper.isResult()) {
                if (null != errorListener) {
                    errorListener.onApiError(request.url().url().toString(), wrapper.getErrCode(), wrapper.getErrMsg());
                }
            }
        } catch (Exception ex) {
        }
        // The response is returned as received even when reading or parsing failed, for example on
        // an empty body, a non-JSON body or a null wrapper, because the catch above swallows the
        // exception.
        return response;
    }

    public interface ErrorListener {
        void onApiError(String url, int errorCode, String errMsg);
    }

}
