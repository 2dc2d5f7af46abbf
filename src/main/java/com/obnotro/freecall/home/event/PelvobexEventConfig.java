/*
 * An empty class with no fields or methods.
 */
package com.obnotro.freecall.home.event;

public class PelvobexEventConfig {
}
