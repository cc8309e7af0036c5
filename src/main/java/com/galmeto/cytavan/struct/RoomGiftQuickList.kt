package com.galmeto.cytavan.struct

import androidx.annotation.Keep

/**
 * 快捷礼物列表
 */
@Keep
data class RoomGiftQuickList(
    val giftIdList: List<Int>,
)
