package app.image.cache;

import android.graphics.Bitmap;

/**
 * 图片转化器
 */
public interface BitmapTransform {
    /**
     * 转换
     * @param source 原始图片
     * @return 转换后的图片
     */
    Bitmap apply(final Bitmap source);

    /**
     * 转换器 key 值
     */
    String key();
}
