/*
 * Serializable description of an app: version code and version name as strings, a display name and
 * a package name.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class OtherAppInfoBean implements Serializable {

    public String versionCode;
    public String versionName;
    //名称
    public String name;
    public String packageName;
}
