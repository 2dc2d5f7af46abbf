/*
 * Lets the Application supply one router callback for all routes.
 */
package app.finerouter.core.api.model;

/** An Application that gives the routers a global callback. */
public interface RouterCallbackProvider {
    RouterCallback getRouterCallback();
}
