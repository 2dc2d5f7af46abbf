package com.lorlavia.lib.annotation;

public class TreeBranch {
    private final String name;

    public TreeBranch(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
