/*
 * Router map class named by AuthServiceImpl's @Leaf branch; onCreate does nothing.
 */
package com.dordeno.auth.core;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;

public class BundleAuthMeta extends AdvanceRouterMapXML {

    @Override
    public void onCreate() {
    }
}
