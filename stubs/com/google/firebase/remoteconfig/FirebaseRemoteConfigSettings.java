// Stand-in for Firebase Remote Config: the settings object (developer mode: every fetch goes to the server).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final boolean developerMode;

    private FirebaseRemoteConfigSettings(Builder b) {
        developerMode = b.developerMode;
    }

    public boolean isDeveloperModeEnabled() { return developerMode; }

    public static class Builder {
        private boolean developerMode;

        public Builder setDeveloperModeEnabled(boolean enabled) { developerMode = enabled; return this; }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(this); }
    }
}
