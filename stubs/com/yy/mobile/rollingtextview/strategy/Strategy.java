// Stand-in for RollingText: the built-in strategies.
package com.yy.mobile.rollingtextview.strategy;

import java.util.List;

public final class Strategy {
    private Strategy() {
    }

    /** Rolls forward or backward along the order that holds both characters; otherwise swaps at the end. */
    public static CharOrderStrategy NormalAnimation() {
        return (c, target, progress, orders) -> {
            for (String o : orders) {
                int a = o.indexOf(c), b = o.indexOf(target);
                if (a >= 0 && b >= 0) return o.charAt(a + Math.round((b - a) * progress));
            }
            return progress >= 1f ? target : c;
        };
    }
}
