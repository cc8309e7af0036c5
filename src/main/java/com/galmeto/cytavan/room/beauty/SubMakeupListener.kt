package com.galmeto.cytavan.room.beauty

/**
 * stickerId may be null; action and state are plain int codes.
 */
interface SubMakeupListener {
    fun onStickerEvent(action: Int, stickerId: String?, state: Int)

    fun onCleared()
}
