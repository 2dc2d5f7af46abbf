/*
 * Stands in as a ConfigSource that stores nothing and contacts no server. Every getter returns
 * false, 0 or null, the setters discard their input, and fetch returns without calling the
 * listener, so callers must not wait for its result.
 */
package app.config.fallback;

import app.config.ConfigFetchListener;
import app.config.ConfigSource;

import java.util.Map;

/**
 * no-op 远程参数配置的空对象
 */

public class NoOpConfigSource implements ConfigSource {

    @Override
    public boolean getBoolean(String key) {
        return false;
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public void setDefaults(Map<String, Object> map) {

    }

    @Override
    public void setFetchInterval(int seconds) {

    }

    @Override
    public void setOverrides(Map<String, Object> map) {

    }

    @Override
    public void setCacheExpiration(int seconds) {

    }


    @Override
    public void fetch(final ConfigFetchListener listener) {

    }


}
