package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep

/**
 * 商品item信息
 */
@Keep
data class CommonGoodsInfo(
    val amount: Int
)
