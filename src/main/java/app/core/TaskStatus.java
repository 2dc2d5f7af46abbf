/*
 * Source-retained annotation whose fields act as implicitly public static final int status codes.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TaskStatus {
    static int STATUS_PENDING = 10; //等待中
    static int STATUS_RUNNING = 20; //执行中
    static int STATUS_DONE = 21; //已完成
    static int STATUS_FAILED = 6;
    static int STATUS_UNKNOWN = -999;
}
