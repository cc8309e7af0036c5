package app.image.cache;

import android.graphics.Bitmap;

/**
 * 图片缓存
 */
public interface ImageCache {
    /**
     * 获取图片
     * @param key 图片 key
     * @return 图片的 Bitmap
     */
    Bitmap get(String key);

    /**
     * 存入图片
     * @param key 图片 key
     * @param bitmap 要保存的图片
     */
    void put(String key, Bitmap bitmap);

    /**
     * 已缓存了多少项
     */
    int size();

    /**
     * 缓存的可载入的总容量（项数）
     */
    int capacity();
}
