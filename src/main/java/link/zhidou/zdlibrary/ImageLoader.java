package link.zhidou.zdlibrary;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import i.v_2;

/**
 * 图片加载
 */
public class ImageLoader {

    /**
     * Loads url into iv through Glide, tied to the lifecycle of cxt.
     */
    public static void loadInto(Context cxt, String url, ImageView iv) {
        Glide.with(cxt).load(url).into(iv);
    }

    /**
     * Same as above, with res also applied to the request.
     */
    public static void loadInto(Context cxt, String url, ImageView iv, @v_2 int res) {
        Glide.with(cxt).load(url).D0(res).into(iv);
    }


}
