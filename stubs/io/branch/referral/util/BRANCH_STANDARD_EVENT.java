package io.branch.referral.util;

/** Stand-in for Branch's standard event names (attribution can't be had). */
public enum BRANCH_STANDARD_EVENT {
    LOGIN
}
