/*
 * Public holder for a logo bitmap, a label and a click listener.
 */
package com.dorrono.libs.vmshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {

    /**
     * logo图片
     */
    public Bitmap logo;

    /**
     * logo标签
     */
    public String label;

    /**
     * 点击事件
     */
    public View.OnClickListener listener;
}
