/*
 * Forwards error logs to LogUtil under the fixed tag "loge".
 */
package io.rong.imkit.util;

import com.obnotro.freecall.common.util.LogUtil;

public class LogUtils {
    public static void loge(String message) {
        LogUtil.loge("loge",message);
    }
}
