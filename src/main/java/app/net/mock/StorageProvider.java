package app.net.mock;

/** Base URLs that, when set, replace the release/debug choice. */
public class StorageProvider {
    public String defaultBaseUrl;
    public String altBaseUrl;
    public String secondBaseUrl;
    public String thirdBaseUrl;
}
