/*
 * Minimal view contract, extended by both the activity and fragment interfaces: show or hide
 * loading, and start or end a refresh.
 */
package com.obnotro.freecall.common.base.interfaces;

public interface IBaseView {

	public void showLoading();


	public void hideLoading();


	public void startRefresh();

	public void endRefresh();
}
