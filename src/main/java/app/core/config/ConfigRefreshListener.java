/*
 * Listener with a single no-argument refreshConfig method and no return value.
 */
package app.core.config;

public interface ConfigRefreshListener {

    void refreshConfig();

}
