/*
 * Exposes CallProxy and its Builder as BaseProxy and BaseProxy.Request, adding no members.
 */
package core.network.client.api;

import app.net.CallProxy;

public class BaseProxy extends CallProxy {
    public static class Request<T> extends CallProxy.Builder<T> {
    }
}
