package com.sytenix.threepart.emoji;

import android.content.Context;
import android.widget.ImageView;

/**
 * Lets the host app choose the library that loads icon images.
 */
public interface IImageLoader {
    /**
     * 加载图标图片
     * @param context
     * @param url
     * @param imageView
     */
    void displayImage(Context context, String url, ImageView imageView);
}
