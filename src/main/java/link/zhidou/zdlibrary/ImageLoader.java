/*
 * Static helpers that pass an image URL to Glide, bound to the given Context, for display in an
 * ImageView.
 */
package link.zhidou.zdlibrary;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import androidx.annotation.DrawableRes;

/**
 * 图片加载
 */
public class ImageLoader {

    public static void loadInto(Context cxt, String url, ImageView iv) {
        Glide.with(cxt).load(url).into(iv);
    }

    /**
     * Shows the drawable res while the URL is loading.
     */
    public static void loadInto(Context cxt, String url, ImageView iv, @DrawableRes int res) {
        Glide.with(cxt).load(url).placeholder(res).into(iv);
    }


}
