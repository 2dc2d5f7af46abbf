/*
 * Root of the route tree, holding one BundleSession per bundle in insertion order in a public list
 * that keeps duplicates.
 */
package com.dordeno.vivashow.router.tree.root;

import com.dordeno.vivashow.router.tree.root.api.BundleRoot;
import com.dordeno.vivashow.router.tree.session.api.BundleSession;

import java.util.ArrayList;
import java.util.List;

public class BundleRootImpl implements BundleRoot {
    public final List<BundleSession> children = new ArrayList<>();

    @Override
    public void addChild(BundleSession session) {
        children.add(session);
    }
}
