package popupcallback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.photoview.PhotoView;

import java.io.File;

/**
 * Supplies the image viewer's loading, per-item views and cache lookup. Callers must pass non-null
 * items and views.
 */
public interface ImageLoader {
    /**
     * 加载图片
     */
    void loadImage(@NonNull Object o, @NonNull PhotoView photoView, @Nullable ImageView videoThumb);

    /**
     * 生成图片区域View
     */
    View createView(int position, @NonNull Object o, @NonNull ImageViewerPopupView popup, @NonNull PhotoView photoView, @NonNull ProgressBar progressBar);

    /**
     * 查询缓存
     */
    File getCacheFile(@NonNull Context context, @NonNull Object o);
}
