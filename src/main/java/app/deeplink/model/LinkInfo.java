package app.deeplink.model;

/**
 * Plain result holder; every field starts at its Java default until set.
 */
public class LinkInfo {
    /**
     * whether parse link success
     */
    public boolean success;
    /**
     * parse link failed message
     */
    public String message;

    public int type;

}
