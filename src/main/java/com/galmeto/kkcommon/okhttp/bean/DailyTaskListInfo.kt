package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep

/**
 * 任务列表
 */
@Keep
data class DailyTaskListInfo(
    val pathPrefix: String,
    val alibabaCaveRoomId: Long,
    val list: MutableList<DailyTaskInfo>?,
)
