/*
 * Collects RouterFragmentModel entries in the order they are added, in a public list; nothing
 * checks for null or duplicate entries, so both are kept.
 */
package com.dordeno.vivashow.router.tree.node;

import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.entity.RouterFragmentModel;

import java.util.ArrayList;
import java.util.List;

/** The fragments a bundle declares. */
public class BundleFragmentElementImpl implements BundleFragmentElement {
    public final List<RouterFragmentModel> fragments = new ArrayList<>();

    @Override
    public void addFragmentData(RouterFragmentModel model) {
        fragments.add(model);
    }
}
