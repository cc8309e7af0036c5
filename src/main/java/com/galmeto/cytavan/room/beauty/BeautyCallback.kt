package com.galmeto.cytavan.room.beauty

/**
 * Item ids may be null; onSticker passes a sticker id, a nullable path and a state code.
 */
interface BeautyCallback {
    fun onItemSelected(id: String?)
    fun onItemChanged(id: String?, value: Int)
    fun onLevelChanged(level: Int)
    fun onAdjustValue(path: Int, value: Int)
    fun onReset()
    fun isAdjusting(): Boolean
    fun onSticker(stickerId: Int, path: String?, state: Int)
}
