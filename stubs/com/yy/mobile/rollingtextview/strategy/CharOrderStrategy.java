// Stand-in for RollingText: how a character rolls from its old to its new value through the char orders.
package com.yy.mobile.rollingtextview.strategy;

import java.util.List;

/**
 * RollingText's interface declares other methods than charAt.
 */
public interface CharOrderStrategy {
    /** The character shown at progress (0..1) while rolling from c to target through the orders. */
    char charAt(char c, char target, float progress, List<String> orders);
}
