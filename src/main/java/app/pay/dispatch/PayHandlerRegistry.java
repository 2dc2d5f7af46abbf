/*
 * Subclasses supply handlers by type. Both the refresh check and cancellation go through
 * getHandler, and an unknown type (a null handler) yields false or no action.
 */
package app.pay.dispatch;

public abstract class PayHandlerRegistry {

    /**
     * 获取服务处理器
     */
    public abstract PayHandler getHandler(String type);

    /**
     * 获取支付结果是否需要刷新
     */
    public boolean isRefreshable(String type) {
        PayHandler payHandler = getHandler(type);
        return payHandler == null ? false : payHandler.canRefresh();
    }

    /**
     * 取消处理器
     */
    public void cancelHandler(String type) {
        PayHandler handler = getHandler(type);
        if (handler != null) {
            handler.cancel();
        }
    }
}
