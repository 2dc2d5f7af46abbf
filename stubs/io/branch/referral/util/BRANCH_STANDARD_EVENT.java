// Stand-in for Branch's standard event names (attribution can't be had).
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    /**
     * Only LOGIN here; Branch defines many standard events.
     */
    LOGIN
}
