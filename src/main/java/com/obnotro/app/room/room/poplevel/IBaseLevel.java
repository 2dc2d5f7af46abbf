/*
 * Contract for a layer that can be shown, dismissed and report its layout id.
 */
package com.obnotro.app.room.room.poplevel;

public interface IBaseLevel {
    public void showView();

    public void dismissView();

    public int getViewLayoutId();
}
