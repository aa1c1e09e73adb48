/*
 * Static helpers that load an image URL into an ImageView with Glide, showing the default image
 * placeholder, a 600 ms cross-fade and center crop. The proxied variant first rewrites the URL
 * through ScreenUtil.buildImageUrl with the screen width and 0, then loads it the same way.
 */
package dorrono.com.activity.ui.faxian;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import dorrono.com.activity.R;
import dorrono.com.activity.util.ScreenUtil;

public class FaxianImageLoader {

    private FaxianImageLoader() {

    }

    public static void loadImage(Context context, String imageUrl, ImageView target) {
        Glide.with(context).load(imageUrl).placeholder(R.drawable.default_image).transition(DrawableTransitionOptions.withCrossFade(600)).centerCrop().into(target);
    }

    /**
     * 按屏幕宽度处理图片地址后再加载
     */
    public static void loadProxiedImage(Context context, String imageUrl, ImageView target) {
        String process = ScreenUtil.buildImageUrl(imageUrl, ScreenUtil.getScreenWidth(), 0);
        Glide.with(context).load(process).placeholder(R.drawable.default_image).transition(DrawableTransitionOptions.withCrossFade(600)).centerCrop().into(target);
    }


}
