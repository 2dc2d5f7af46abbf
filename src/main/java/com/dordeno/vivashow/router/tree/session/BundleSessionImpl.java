/*
 * One bundle node of the route tree: a fixed BundleMapModel plus two public lists of fragment and
 * service elements, filled in the order addFragment and addService are called. Elements are
 * appended without checks, so null or repeated ones stay in the lists.
 */
package com.dordeno.vivashow.router.tree.session;

import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;
import com.dordeno.vivashow.router.tree.node.entity.BundleMapModel;
import com.dordeno.vivashow.router.tree.session.api.BundleSession;

import java.util.ArrayList;
import java.util.List;

public class BundleSessionImpl implements BundleSession {
    /**
     * Set once in the constructor and never replaced; a null model is accepted.
     */
    public final BundleMapModel model;
    public final List<BundleFragmentElement> fragments = new ArrayList<>();
    public final List<BundleServiceElement> services = new ArrayList<>();

    public BundleSessionImpl(BundleMapModel model) {
        this.model = model;
    }

    @Override
    public void addFragment(BundleFragmentElement element) {
        fragments.add(element);
    }

    @Override
    public void addService(BundleServiceElement element) {
        services.add(element);
    }
}
