/*
 * Bean that pairs a service api name with its impl name, plus a lazy flag; both names are plain
 * strings, null until set.
 */
package com.dordeno.vivashow.router.tree.node.entity;

public class RouterModuleServiceModel {
    private String api;
    private String impl;
    private boolean lazy;

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getImpl() { return impl; }
    public void setImpl(String impl) { this.impl = impl; }
    public boolean isLazy() { return lazy; }
    public void setLazy(boolean lazy) { this.lazy = lazy; }
}
