/*
 * Holds one compile-time constant, RETRY_LIMIT, set to 15.
 */
package app.core;

public class UploadConfig {
    public final static int RETRY_LIMIT = 15;
}
