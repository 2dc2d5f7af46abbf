/*
 * Adds empty-state and error-state views for fragments to the base view contract.
 */
package com.obnotro.freecall.common.base.interfaces;

public  interface IBaseFragment extends IBaseView {
	public void showEmptyView();

	public void showErrorView();
}
