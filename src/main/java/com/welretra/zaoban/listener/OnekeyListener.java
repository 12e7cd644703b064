/*
 * Six no-argument callbacks, one per menu entry; implementers must handle all of them.
 */
package com.welretra.zaoban.listener;

/**
 * 一键制作菜单（PopMenu）各入口的点击。
 */
public interface OnekeyListener {

    void onBannerClick();

    void onPostersClick();

    void onActiveClick();

    void onLogoClick();

    /** 抠图 */
    void onCutClick();

    /** 曲线 */
    void onSplineClick();
}
