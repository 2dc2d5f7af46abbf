/*
 * Holds a resolved deep link's channel, target and campaign, filled through setters; the
 * annotations mark target as expected non-null and campaign as allowed to be null.
 */
package app.deeplink.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.LinkTarget;

public class DeepLinkData { 
    private String channel;
    private LinkTarget target ;
    private String campaign;

    public String getChannel() { return channel;}

    public LinkTarget getTarget() { return target;}


    public String getCampaign() { return campaign;}

    public void setChannel(String channel) { this.channel = channel;}

    public void setTarget(@NonNull LinkTarget target) { this.target = target;}

    public void setCampaign(@Nullable String campaign) { this.campaign = campaign;}

}
