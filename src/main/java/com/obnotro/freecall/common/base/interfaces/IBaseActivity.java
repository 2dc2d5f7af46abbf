/*
 * Adds activity-only calls to the base view contract: loading shown either as a dialog or inline,
 * a query for whether loading is showing, empty and error views, and hiding the soft keyboard.
 */
package com.obnotro.freecall.common.base.interfaces;

public  interface IBaseActivity extends IBaseView {

	public void showLoading(boolean isDialog);

	public boolean isLoading();

	public void showEmptyView();

	public void showErrorView();

	/**
	 * 隐藏软键盘
	 */
	public void hindSoftInputWindow();
}
