package com.galmeto.kkcommon.giftdata.struct

import androidx.annotation.Keep

/**
 * 库存礼物列表
 */
@Keep
data class StockGiftList(
        val giftList: List<StockGift>?
)
