// Stand-in for the RongCloud push SDK (not served): push channels.
package io.rong.push;

public enum PushType {
    GOOGLE_FCM("FCM");
    private final String name;

    PushType(String name) { this.name = name; }

    public String getName() { return name; }
}
