// Stand-in for the RongCloud SDK (not served): customer-service settings.
package io.rong.imlib.model;

public class CustomServiceConfig {
    public int userTipTime;
    public String userTipWord;
}
