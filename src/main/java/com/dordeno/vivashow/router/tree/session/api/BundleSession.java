/*
 * A bundle node takes fragment elements and service elements through separate calls; the interface
 * only adds, so reading them back depends on the implementation.
 */
package com.dordeno.vivashow.router.tree.session.api;

import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;

/** One bundle (module) of the route tree. */
public interface BundleSession {
    void addFragment(BundleFragmentElement element);

    void addService(BundleServiceElement element);
}
