package tellato

import app.annotations.BaseView
import com.galmeto.kkcommon.okhttp.bean.DramaTaskListInfo
import com.galmeto.kkcommon.okhttp.bean.TellaToItem

interface TellaToViewApi : BaseView {
    /**
     * 开始播放
     */
    fun startPlay()

    /**
     * 显示剧集解锁弹窗
     */
    fun showUnlockEpisodePop(selectEpisodeItem: TellaToItem, info: DramaTaskListInfo?)

    fun onPrePlayItem(value: TellaToItem)

    /**
     * 剧集解锁成功
     */
    fun onUnlockEpisodeSuccess(itemData: TellaToItem, nextItemData: TellaToItem?)

    /**
     * 停止播放
     */
    fun stopPlay()

    /**
     * 接收剧集列表
     */
    fun onGotDramaList(tellaToList: MutableList<TellaToItem>)

    /**
     * 显示充值弹窗
     */
    fun showRechargeDialog()

    /**
     * 更新票数
     */
    fun onTicketUpdate(ticket: Int)

    /**
     * 销毁
     */
    fun onDestroy()

    /**
     * 暂停
     */
    fun onPause()

    /**
     * 恢复
     */
    fun onResume()
    /**
     * TellaToView passes this to playerView.onUnlockEpisodeFailed, not to a selection handler.
     */
    fun onEpisodeSelected(playItemData: TellaToItem)
}
