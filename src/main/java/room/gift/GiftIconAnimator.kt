package room.gift

import android.animation.ValueAnimator
import android.widget.ImageView
import com.opensource.svgaplayer.SVGAImageView
import java.lang.ref.WeakReference

/**
 * 构造器：选中礼物动画更新回调
 * @param selectGiftIcon 用于检查图片加载视图是否存在
 * @param selectItemSvga 用于检查 Svga 加载视图是否存在 .etc
 */
abstract class GiftIconAnimator(selectGiftIcon: ImageView, selectItemSvga: SVGAImageView) : ValueAnimator.AnimatorUpdateListener{

    /** 选中礼物图标视图 */
    val selectGiftIconRef = WeakReference(selectGiftIcon)

    /** 选中 Svga 动画视图 */
    private val selectItemSvgaRef = WeakReference(selectItemSvga)

}
