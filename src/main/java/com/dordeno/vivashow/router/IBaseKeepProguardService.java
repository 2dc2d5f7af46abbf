/*
 * Lifecycle observer contract whose implementations get onRelease called when an observed
 * lifecycle reaches ON_DESTROY.
 */
package com.dordeno.vivashow.router;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.lifecycle.Lifecycle;

/**
 * VivaBase Keep类
 */
public interface IBaseKeepProguardService extends LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onRelease();
}
