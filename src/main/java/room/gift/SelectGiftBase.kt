package room.gift

import android.widget.ImageView
import com.galmeto.kkcommon.util.SimpleAnimatorListener
import com.opensource.svgaplayer.SVGAImageView
import java.lang.ref.WeakReference

/**
 * 构造器：选中礼物 Svga 资源动画回调
 * @param selectGiftIcon 用于检查图片加载视图是否存在
 * @param selectItemSvga 用于检查 Svga 加载视图是否存在 .etc
 */
abstract class SelectGiftBase(selectGiftIcon: ImageView, selectItemSvga: SVGAImageView) : SimpleAnimatorListener(){

    /** 选中礼物图标视图 */
    val selectGiftIconRef = WeakReference(selectGiftIcon)

    /** 选中 Svga 动画视图 */
    val selectItemSvgaRef = WeakReference(selectItemSvga)

}
