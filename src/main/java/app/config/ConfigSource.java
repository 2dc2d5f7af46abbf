package app.config;

import java.util.Map;

/**
 * 远程配置接口
 */

public interface ConfigSource {

    /**
     * 获取 Boolean 类型参数值
     *
     * @param key 参数名（键）
     * @return 参数值
     */
    boolean getBoolean(String key);

    /**
     * 获取 Int 类型参数值
     *
     * @param key 参数名（键）
     * @return 参数值
     */
    int getInt(String key);

    /**
     * 获取 String 类型参数值
     *
     * @param key 参数名（键）
     * @return 参数值
     */
    String getString(String key);

    /**
     * 设置默认值
     */
    void setDefaults(Map<String, Object> map);

    /**
     * 设置拉取间隔
     */
    void setFetchInterval(int seconds);

    /**
     * 设置覆盖值
     */
    void setOverrides(Map<String, Object> map);

    /**
     * 设置参数缓存时长
     */
    void setCacheExpiration(int seconds);

    /**
     * 执行拉取后台最新配置的操作
     *
     * @param listener 拉取结果回调
     */
    void fetch(ConfigFetchListener listener);

}
