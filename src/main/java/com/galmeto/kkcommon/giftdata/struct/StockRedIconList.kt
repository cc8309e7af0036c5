package com.galmeto.kkcommon.giftdata.struct

import androidx.annotation.Keep

/**
 * 有红点标识礼物列表
 */
@Keep
data class StockRedIconList(
     val giftIds: List<Long>?
)
