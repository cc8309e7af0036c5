package app.rank

import app.annotations.BaseView
import com.galmeto.kkcommon.okhttp.bean.GameCataListInfo
import com.galmeto.kkcommon.okhttp.bean.GameRecordsList
import com.galmeto.kkcommon.struct.RoomNode
import com.galmeto.cytavan.room.struct.GetWeldaNexListV2
import com.galmeto.cytavan.struct.ResourceInfo
import com.galmeto.cytavan.struct.TopVelriDorEntity

/**
 * 排行榜 视图接口
 */
interface TopRankView : BaseView {
    /**
     * 显示荣誉墙列表
     */
    fun showWeldaNex(list: List<GetWeldaNexListV2.WeldaNexListBean>?)

    /**
     * 显示本期之星列表
     */
    fun showTopShiningStars(list: MutableList<TopVelriDorEntity>)

    /**
     * 显示热门用户列表
     */
    fun showTopUsers(list: ArrayList<RoomNode>?)

    /**
     * 显示游戏列表
     */
    fun showGameRecords(records: GameRecordsList)

    /**
     * 显示游戏分类
     */
    fun showGameCategories(info: GameCataListInfo)

    /**
     * 显示新星榜
     */
    fun showNewStars(list: ArrayList<RoomNode>?)

    /**
     * 显示周星列表
     */
    fun showWeeklyStars(list: ArrayList<ResourceInfo>?)

    /**
     * 显示本地区热门
     */
    fun showTopRegions(list: ArrayList<RoomNode>?)
}
