package com.galmeto.cytavan.room.beauty

/**
 * The host receives slider progress, a value chosen per path and beauty id, and resets.
 */
interface BeautyAdjustCallback {
    fun onStrengthChanged(progress: Int)

    fun isAdjusting(): Boolean

    fun onValueSelected(path: Int, beautyId: Int)

    fun onReset()
}
