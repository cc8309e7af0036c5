package com.galmeto.kkcommon.giftdata.struct

import androidx.annotation.Keep

/**
 * 不足礼物信息
 */
@Keep
data class StockGiftInSufficientInfo(
    val giftId: Long,
    val giftName: String?,
    val unit: String?,
    val quantity: Long
)
