/*
 * Keeps one statistics object per uid, created on first request while collection is enabled and
 * reused until clearAllData empties the map.
 */
package io.agora.openlive.stats;

import java.util.HashMap;
import java.util.Map;

import live.call.app.stats.LocalStatsData;
import live.call.app.stats.RemoteStatsData;
import live.call.app.stats.StatsData;

/** Call statistics per uid (0 is the local user), kept while enabled. */
public class StatsManager {
    /**
     * Keyed by uid; entries survive setEnabled(false), so enabling again returns the same objects.
     */
    private final Map<Integer, StatsData> mDataMap = new HashMap<>();
    private boolean mEnabled;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Returns null while disabled and creates nothing then; otherwise uid 0 gets a LocalStatsData
     * and any other uid a RemoteStatsData, so getStatsData(7) called twice yields one shared
     * RemoteStatsData.
     */
    public StatsData getStatsData(int uid) {
        if (!mEnabled) return null;
        StatsData data = mDataMap.get(uid);
        if (data == null) {
            data = uid == 0 ? new LocalStatsData() : new RemoteStatsData();
            mDataMap.put(uid, data);
        }
        return data;
    }

    public String qualityToString(int quality) {
        // Codes 1 to 6 map to labels; 0, negatives and anything above 6 give "Unknown".
        switch (quality) {
            case 1: return "Excellent";
            case 2: return "Good";
            case 3: return "Poor";
            case 4: return "Bad";
            case 5: return "Very bad";
            case 6: return "Down";
            default: return "Unknown";
        }
    }

    public void clearAllData() {
        mDataMap.clear();
    }
}
