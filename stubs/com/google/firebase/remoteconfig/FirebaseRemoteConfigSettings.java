// Stand-in for Firebase Remote Config: the settings object (developer mode, minimum fetch interval).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final boolean developerMode;
    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(Builder b) {
        developerMode = b.developerMode;
        minimumFetchInterval = b.minimumFetchInterval;
    }

    public boolean isDeveloperModeEnabled() { return developerMode; }

    public long getMinimumFetchIntervalInSeconds() { return minimumFetchInterval; }

    public static class Builder {
        private boolean developerMode;
        private long minimumFetchInterval = 43200;

        public Builder setDeveloperModeEnabled(boolean enabled) { developerMode = enabled; return this; }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) { minimumFetchInterval = seconds; return this; }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(this); }
    }
}
