/*
 * Lifecycle observer that logs the create, pause, resume, stop and destroy events of whatever
 * lifecycle owner it is added to. Subclasses override these hooks. BasePresenter overrides
 * onDestroy, calls super first to keep the log line, and then detaches its view and model.
 */
package com.obnotro.freecall.common.base.interfaces;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obnotro.freecall.common.util.LogUtil;

public class IPresenter implements LifecycleObserver {

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreated() {
		LogUtil.d("onCreated: ");
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		LogUtil.d("onDestroy: ");
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		LogUtil.d("onPause: ");
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		LogUtil.d("onResume: ");
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop() {
		LogUtil.d("onStop: ");
	}

	/**
	 * ON_ANY fires for every lifecycle event, so this runs alongside each specific hook above; it
	 * is empty here.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_ANY)
	public void onAny() {

	}
}
