package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep

/**
 * 特权大礼包返回数据
 */
@Keep
data class SpecialGiftRewardInfo(
    val productId: String?,
    val totalBean: Long,
    val topUpBonus: Long,
    val topUpTotalBean: Long,
    val discount: Double,
    val list: List<SpecialGiftRewardItemInfo>
)
