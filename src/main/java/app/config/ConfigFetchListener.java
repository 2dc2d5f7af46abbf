package app.config;

/**
 * Receives the outcome of one fetch; false covers any failed fetch, and no reason is passed.
 */
public interface ConfigFetchListener {
    /**
     * 拉取结果回调
     *
     * @param isSuccess true 表示此次拉取执行成功。
     */
    void onFetchComplete(boolean isSuccess);
}
