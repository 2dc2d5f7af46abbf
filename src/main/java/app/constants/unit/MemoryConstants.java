/*
 * Defines memory size units in bytes as powers of 1024, so MB is 1024 * 1024 and GB is 1024 * 1024
 * * 1024, which is still within the int range.
 */
package app.constants.unit;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 内存大小的单位常量
 */
public final class MemoryConstants {
    public static final int BYTE = 1;//字节
    public static final int KB = 1024;
    public static final int MB = 1048576;//兆
    public static final int GB = 1073741824;

    /**
     * The IntDef lets lint flag an int annotated with MemoryUnit that is not one of these four
     * values; source retention keeps the annotation out of compiled classes.
     */
    @IntDef({BYTE, KB, MB, GB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemoryUnit {
    }
}
