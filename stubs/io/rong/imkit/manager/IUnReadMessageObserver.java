// Stand-in for the RongCloud IM kit (not served).
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
