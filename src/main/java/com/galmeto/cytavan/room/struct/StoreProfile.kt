package com.galmeto.cytavan.room.struct

import androidx.annotation.Keep

@Keep
data class StoreProfile(
    val borderId: Long,
    val bigPicture: String,
    val smallPicture: String,
    val title: String,
    val leftTime: Long,
    val isEnable: Int,
    val endTime: Long,
    val avatarBorderType : Int,
    val purchaseStatus: Int,
    val priceList: List<StoreBagPrice>? = null
){
    // Prefers the price with timeType 2, otherwise falls back to the first price
    fun weekPrice():StoreBagPrice?{
       // Null when priceList is null or empty; if several entries have timeType 2, the first one
       // wins.
       return priceList?.find { it.timeType == 2}?:priceList?.firstOrNull()
    }
}
