/*
 * Same shape as the activity route bean but for a fragment route: schema, path and lazy flag, null
 * or false until set.
 */
package com.dordeno.vivashow.router.tree.node.entity;

public class RouterFragmentModel {
    private String schema;
    private String path;
    private boolean lazy;

    public String getSchema() { return schema; }
    public void setSchema(String schema) { this.schema = schema; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public boolean isLazy() { return lazy; }
    public void setLazy(boolean lazy) { this.lazy = lazy; }
}
