/*
 * Serializable holder for a single string, abVersion, and nothing else.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class ABBean implements Serializable {
    public String abVersion; // ab 版本号
}
