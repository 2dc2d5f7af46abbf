// Stand-in for Branch's event (attribution can't be had): logged events are kept in this process.
package io.branch.referral.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BranchEvent {
    public static final List<BranchEvent> LOGGED = new ArrayList<>();
    public final String name;
    public final Map<String, String> data = new LinkedHashMap<>();

    public BranchEvent(String name) {
        this.name = name;
    }

    public BranchEvent(BRANCH_STANDARD_EVENT event) {
        this(event.name());
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        data.put(key, value);
        return this;
    }

    /**
     * Only kept in LOGGED; Branch sends the event to its service.
     */
    public boolean logEvent(Context context) {
        synchronized (LOGGED) {
            LOGGED.add(this);
        }
        return true;
    }
}
