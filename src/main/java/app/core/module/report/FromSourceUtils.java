/*
 * Maps a numeric source to its display name through SourceNameUtils.
 */
package app.core.module.report;

import core.module.base.report.SourceNameUtils;

public class FromSourceUtils {
    public static String getFromName(int from) {
        return SourceNameUtils.getSourceName(from);
    }
}
