// Stand-in for the RongCloud IM kit (not served).
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
