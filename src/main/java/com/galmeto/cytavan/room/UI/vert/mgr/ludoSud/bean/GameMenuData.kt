package com.galmeto.cytavan.room.UI.vert.mgr.ludoSud.bean

import androidx.annotation.Keep

/**
 * 游戏菜单信息
 */
@Keep
data class GameMenuData(
    var icon: Int,
    var name: Int
)
