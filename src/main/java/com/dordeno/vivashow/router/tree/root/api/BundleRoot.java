/*
 * Contract for the tree root; it only accepts sessions and offers no way to read them back.
 */
package com.dordeno.vivashow.router.tree.root.api;

import com.dordeno.vivashow.router.tree.session.api.BundleSession;

/** The root of the route tree: every bundle read from the assets. */
public interface BundleRoot {
    void addChild(BundleSession session);
}
