/*
 * Serializable holder of one string, extra, which is null until assigned.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class JionActivityBean implements Serializable {

   public String  extra;
}
