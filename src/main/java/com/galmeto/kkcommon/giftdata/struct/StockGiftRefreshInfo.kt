package com.galmeto.kkcommon.giftdata.struct

import androidx.annotation.Keep

/**
 * 礼物刷新信息
 */
@Keep
data class StockGiftRefreshInfo(
    val giftId: Long,
    val quantity: Long,
    val invalidQuantity: Long?
)
