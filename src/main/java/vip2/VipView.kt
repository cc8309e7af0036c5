package vip2

import app.annotations.BaseView
import com.galmeto.kkcommon.okhttp.bean.PropInfo
import com.galmeto.kkcommon.okhttp.bean.VipItemInfo
import com.galmeto.cytavan.main.vip.VipType

/**
 * @ Description vip界面抽象
 *
 */
interface VipView : BaseView {

    /**
     * 获取到列表后更新到View
     */
    fun onPropListLoaded(
        userId: Long,
        currentTab: Int?,
        loadMore: Boolean,
        propList: List<PropInfo>,
        vipPriceMap: Map<VipType, List<VipItemInfo>>
    )

    /**
     * VIP购买成功
     */
    fun onVipBought(vipOption: VipItemInfo, userId: Long)

    /**
     * VIP购买失败
     */
    fun onVipBuyError(resultCode: Long)

    /**
     * 道具购买成功
     */
    fun onPropBought(propInfo: PropInfo)


    /**
     * 道具购买失败
     */
    fun onPropBuyError(resultCode: Long)

}
