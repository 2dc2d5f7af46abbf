/*
 * Serializable popup entry holding name, image and link strings, popup and sort ints, start and
 * end time strings and a jump page int.
 */
package com.app.activitylib.priority.bean;

import java.io.Serializable;

public class ActivityPopBean implements Serializable {
    public String name;
    public String img;
    public String url;
    public int popup;
    public int sort;
    public String startTime;
    public String endTime;
    public int jumpPage;
}
