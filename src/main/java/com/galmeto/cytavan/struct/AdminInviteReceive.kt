package com.galmeto.cytavan.struct

import androidx.annotation.Keep

@Keep
data class AdminInviteReceive(
    val roomId: Long, // 房间号
    val nickname: String, // 昵称
    val portrait: String, // 头像
    val gender: Int, // 性别
    val applyId: Long // 邀请id
)
