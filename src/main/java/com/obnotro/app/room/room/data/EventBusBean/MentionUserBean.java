/*
 * Serializable holder of a mentioned user's profile data and the styled mention text; its fields
 * are public and set directly, with no logic.
 */
package com.obnotro.app.room.room.data.EventBusBean;

import android.text.SpannableString;

import java.io.Serializable;

public class MentionUserBean implements Serializable
{
    public SpannableString spannableString;
    public String userId;
    public String nickName;
    public String avatarUrl;
    public int genderFlag;
    public String age;
    public int identification;
    public String appId;
    public long uid;
}
