package com.dorrono.libs.banner;

/**
 * 为每个 banner 页创建新的 IBannerViewHolder
 */
public interface BannerViewHolderCreator<VH extends IBannerViewHolder> {

    /**
     * Each call returns a separate holder, so a holder may keep the views it created.
     */
    VH createBannerViewHolder();
}
