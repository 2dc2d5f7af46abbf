/*
 * Contract for a node that accepts module service models one at a time.
 */
package com.dordeno.vivashow.router.tree.node.api;

import com.dordeno.vivashow.router.tree.node.entity.RouterModuleServiceModel;

public interface BundleServiceElement {
    void addServiceData(RouterModuleServiceModel model);
}
