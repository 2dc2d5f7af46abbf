/*
 * Keeps one MMKV store per URL, each holding a JSON string under "info" and its save time under
 * "time". Every public call goes through getMmkv, which first runs ensureInitialized and then
 * looks up or opens the store for that URL. ensureInitialized needs setContext to have been called
 * with a non-null context, and it starts MMKV only when its root directory is still empty.
 * saveInfo writes the text and then the current time, and hasInfo, getInfo and getTime read them
 * back.
 */
package app.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;

/**
 * Description： check from cache; 本地缓存
 */
public class MmkvCache{
    /**
     * Static, so every MmkvCache instance shares the same id-to-store map.
     */
    private static HashMap<String, MMKV> mmkvInstances = new HashMap<>();
    private static final String KEY_TIME = "time";
    private static final String KEY_INFO = "info";
    private Context context;

    private MMKV getMmkv(String url) {
        ensureInitialized();
        String mmkvId = url.replace("/", "").replace(".", "").replace(":", "");
        MMKV mmkv = mmkvInstances.get(mmkvId);
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID(mmkvId);
            mmkvInstances.put(mmkvId, mmkv);
        }
        return mmkv;
    }


    private void ensureInitialized() {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null;");
        }

        String root = MMKV.getRootDir();
        if (TextUtils.isEmpty(root)) {
            MMKV.initialize(context);
        }
    }

    public boolean hasInfo(String url) {
        MMKV mmkv = getMmkv(url);
        String jsonStr = mmkv.decodeString(KEY_INFO);
        return !TextUtils.isEmpty(jsonStr);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void saveInfo(String url, String jsonStr) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonStr)) {
            throw new IllegalStateException("url=" + url + ",jsonStr=" + jsonStr + " must not null;");
        }
        getMmkv(url).encode(KEY_INFO, jsonStr);
        getMmkv(url).encode(KEY_TIME, System.currentTimeMillis());
    }


    public long getTime(String url) {
        // Returns 0 when nothing has been saved for this URL.
        return getMmkv(url).decodeLong(KEY_TIME, 0);
    }


    public String getInfo(String url) {
        return getMmkv(url).decodeString(KEY_INFO, null);
    }

}
