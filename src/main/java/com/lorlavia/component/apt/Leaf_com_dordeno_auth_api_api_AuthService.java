/*
 * Registers AuthServiceImpl as the SERVICE-type implementation of AuthService by returning a
 * TreeLeaf that carries an empty string and a TreeBranch naming the BundleAuthMeta class.
 */
package com.lorlavia.component.apt;

import com.dordeno.auth.api.api.AuthService;
import com.dordeno.auth.core.AuthServiceImpl;
import com.lorlavia.lib.annotation.ILeafLoader;
import com.lorlavia.lib.annotation.LeafType;
import com.lorlavia.lib.annotation.TreeBranch;
import com.lorlavia.lib.annotation.TreeLeaf;

public class Leaf_com_dordeno_auth_api_api_AuthService
        implements ILeafLoader {
    @Override
    public TreeLeaf getLeaf() {
        return new TreeLeaf(
                LeafType.SERVICE,
                AuthService.class,
                AuthServiceImpl.class,
                "",
                new TreeBranch("com.dordeno.auth.core.BundleAuthMeta")
    );
    }
}
