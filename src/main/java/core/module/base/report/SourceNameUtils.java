/*
 * No lookup happens: the code comes back as its decimal text, so 3 gives "3".
 */
package core.module.base.report;

/** The event value for an entry source: the source code the caller passes. */
public class SourceNameUtils {
    public static String getSourceName(int from) {
        return String.valueOf(from);
    }
}
