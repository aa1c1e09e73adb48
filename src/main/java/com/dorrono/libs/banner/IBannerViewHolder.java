/*
 * One banner page: createView builds its view, then onBind fills it with the data at a position.
 */
package com.dorrono.libs.banner;

import android.content.Context;
import android.view.View;

/**
 * 一个 banner 页：创建页面视图，再绑定该位置的数据
 */
public interface IBannerViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
