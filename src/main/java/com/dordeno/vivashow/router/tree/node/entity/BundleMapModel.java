/*
 * Mutable bean for one bundle's map entry: the class path of its router map and a lazy flag, null
 * and false until set.
 */
package com.dordeno.vivashow.router.tree.node.entity;

public class BundleMapModel {
    private String routerMapClassPath;
    private boolean lazy;

    public String getRouterMapClassPath() { return routerMapClassPath; }
    public void setRouterMapClassPath(String routerMapClassPath) { this.routerMapClassPath = routerMapClassPath; }
    public boolean isLazy() { return lazy; }
    public void setLazy(boolean lazy) { this.lazy = lazy; }
}
