package app.channel;

/**
 * Class containing some static configuration variables.
 */
public final class AppConstants {

    //debug param
    public static final boolean DEBUG = false;
    /**
     * Fixed at build time; read these rather than querying the package at runtime.
     */
    public static final String PACKAGE_NAME = "com.dordeno.haya.device";
    public static final String BUILD_TYPE = "release";
}
