/*
 * BaseAo subclass grouping feedback fields: text content, email, an image string, the source and
 * type codes, and a user id.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class FeedbackAo extends BaseAo {
    public String content;
    public String email;
    public int source;
    public String img;
    public int type;
    public String userId;
}
