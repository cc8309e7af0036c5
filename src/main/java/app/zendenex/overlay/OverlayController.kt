package app.zendenex.overlay

import android.widget.RelativeLayout

/**
 * 控件控制接口，实现方需要能：
 * - 把控件挂到传入的容器里
 * - 隐藏
 * - 刷新倒计时显示
 */
interface OverlayController {

    /**
     * Called with the container the implementation must attach its control to.
     */
    fun attachToContainer(container: RelativeLayout)

    /** 隐藏 */
    fun hide()

    /** 刷新倒计时显示 */
    fun setCountdown(remainSeconds: Long)
}
