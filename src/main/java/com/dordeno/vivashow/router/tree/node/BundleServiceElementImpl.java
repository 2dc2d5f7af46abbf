/*
 * Collects RouterModuleServiceModel entries, each an api and impl pair, in insertion order; null
 * and duplicate models are kept, so two entries for one api can coexist.
 */
package com.dordeno.vivashow.router.tree.node;

import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;
import com.dordeno.vivashow.router.tree.node.entity.RouterModuleServiceModel;

import java.util.ArrayList;
import java.util.List;

/** The services (api -> impl) a bundle declares. */
public class BundleServiceElementImpl implements BundleServiceElement {
    public final List<RouterModuleServiceModel> services = new ArrayList<>();

    @Override
    public void addServiceData(RouterModuleServiceModel model) {
        services.add(model);
    }
}
