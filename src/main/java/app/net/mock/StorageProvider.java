/*
 * Plain mutable holder of four base URL strings, with no logic.
 */
package app.net.mock;

/** Base URLs that, when set, replace the release/debug ones. */
public class StorageProvider {
    public String defaultBaseUrl;
    public String altBaseUrl;
    public String secondBaseUrl;
    public String thirdBaseUrl;
}
