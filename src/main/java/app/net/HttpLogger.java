/*
 * Gathers the lines that OkHttp's logging interceptor emits for one exchange and writes them to
 * the logger as a single "okHttp" entry once the end-of-response marker arrives.
 */
package app.net;

import app.net.util.JsonFormatter;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private Logger2 logger;
    private StringBuffer buffer = new StringBuffer();

    public HttpLogger(Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public void log(String message) {
        if (message.startsWith("--> POST")) {
            // A POST request line starts a new block and drops anything left over from an exchange
            // that never ended.
            buffer.setLength(0);
        }
        // 以{}或者[]形式的说明是响应结果的json数据，需要进行格式化
        if (message.startsWith("{") && message.endsWith("}")
                || message.startsWith("[") && message.endsWith("]")) {
            // Only a line that starts and ends with matching braces or brackets is reformatted, so
            // a JSON body split across lines passes through unchanged.
            message = JsonFormatter.format(JsonFormatter.parse(message));
        }
        buffer.append(message.concat("\n"));
        // Flushing at the end marker and then clearing keeps each entry to one exchange.
        if (message.startsWith("<-- END HTTP")) {
            logger.d("okHttp", buffer.toString());
            buffer.setLength(0);
        }
    }
}
