// Stand-in for youth Banner (com.youth.banner): click on a banner page, with its real (0-based) index.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
