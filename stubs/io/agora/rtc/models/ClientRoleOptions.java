// Stand-in for the Agora RTC SDK: options of setClientRole.
package io.agora.rtc.models;

public class ClientRoleOptions {
    public int audienceLatencyLevel = 2;
}
