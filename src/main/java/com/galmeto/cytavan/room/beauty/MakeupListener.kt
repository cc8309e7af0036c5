package com.galmeto.cytavan.room.beauty

import app.beauty.MakeupType
import com.galmeto.kkcommon.okhttp.bean.StickerMakeupInfo

/**
 * onMakeupDownloaded reports a path id and a style id.
 */
interface MakeupListener {
    fun onMakeupChanged(type: MakeupType, makeupInfo: StickerMakeupInfo)
    fun onMakeupDownloaded(pathId: Int, styleId: String)
}
