package io.branch.referral.util;

/** Stand-in for Branch's standard event names (attribution can't be had). */
public enum BRANCH_STANDARD_EVENT {
    LOGIN("LOGIN");

    private final String name;

    BRANCH_STANDARD_EVENT(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
