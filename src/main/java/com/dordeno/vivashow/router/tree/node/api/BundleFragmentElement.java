/*
 * Contract for a node that accepts fragment models one at a time.
 */
package com.dordeno.vivashow.router.tree.node.api;

import com.dordeno.vivashow.router.tree.node.entity.RouterFragmentModel;

public interface BundleFragmentElement {
    void addFragmentData(RouterFragmentModel model);
}
