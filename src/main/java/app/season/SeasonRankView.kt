package app.season

import com.galmeto.kkcommon.struct.ActorSeasonRankInfo
import com.galmeto.kkcommon.struct.CurrentSeasonInfo
import room.pk.PkState
import room.pk.PkViewManager

/**
 * PK段位排名面板视图接口
 */
interface SeasonRankView : PkViewManager.PkViewListener {

    /** 赛季开始 */
    fun onSeasonStart()

    /** 获取当前赛季数据 */
    fun getCurrentSeasonInfo(): CurrentSeasonInfo

    /** 上一赛季结束 */
    fun onSeasonEnd()

    /**
     * 展示段位排名面板
     * @param pkState PK状态
     */
    fun showRankDialog(pkState: PkState)

    /** 更新主播段位排名展示 */
    fun updateActorRank(actorId: Long, actorSeasonRankInfo: ActorSeasonRankInfo?)

    /** 刷新排名数据 */
    fun onRankRefresh()
}
