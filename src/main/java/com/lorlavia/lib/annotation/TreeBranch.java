/*
 * Immutable holder of a module name, set once in the constructor.
 */
package com.lorlavia.lib.annotation;

/** A module, named by the class that sets it up. */
public class TreeBranch {
    private final String name;

    public TreeBranch(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
