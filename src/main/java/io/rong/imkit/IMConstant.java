/*
 * Holds one mutable static string whose value is its own name.
 */
package io.rong.imkit;

public class IMConstant {
  public static String IMConstant_KEY = "IMConstant_KEY";
}
