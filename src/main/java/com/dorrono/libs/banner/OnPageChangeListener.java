/*
 * Receives a banner's scroll progress, its selected data position and its scroll-state changes.
 */
package com.dorrono.libs.banner;

/**
 * banner 翻页回调；onPageSelected 给出数据位置（不含首尾衔接页）
 */
public interface OnPageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
