/*
 * Immutable route entry: every field is final and set once in the constructor. The leaf type is
 * stored but has no getter, so only api, impl, scheme and branch can be read back.
 */
package com.lorlavia.lib.annotation;

/** A route entry: the api interface, its implementation, the scheme it answers and its module. */
public class TreeLeaf {
    private final LeafType type;
    private final Class api;
    private final Class impl;
    private final String scheme;
    private final TreeBranch branch;

    public TreeLeaf(LeafType type, Class api, Class impl, String scheme, TreeBranch branch) {
        this.type = type;
        this.api = api;
        this.impl = impl;
        this.scheme = scheme;
        this.branch = branch;
    }

    public Class getApi() {
        return api;
    }

    public Class getImpl() {
        return impl;
    }

    public String getScheme() {
        return scheme;
    }

    public TreeBranch getBranch() {
        return branch;
    }
}
