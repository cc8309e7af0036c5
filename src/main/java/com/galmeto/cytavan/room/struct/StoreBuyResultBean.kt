package com.galmeto.cytavan.room.struct

import androidx.annotation.Keep

/**
 *  购买接口回调
 */
@Keep
data class StoreBuyResultBean(
    /**
     * 使用后剩余的秀币
     */
    val showMoney: Long
)
