/*
 * Kinds of route leaf; SERVICE is the only one defined.
 */
package com.lorlavia.lib.annotation;

/** What a route leaf provides. */
public enum LeafType {
    SERVICE
}
