/*
 * Callback that receives the index of a tapped banner.
 */
package com.obnotro.freecall.home.widget.banner;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
