/*
 * Callback interface with a single no-argument onCreate; ComponentManager's
 * implementsInitializable tests for it among a class's directly declared interfaces.
 */
package app.router;

/**
 * 第一次创建该组件时的回调，通常另一个组件可以初始化本组件
 */
public interface Initializable {
    void onCreate();
}
