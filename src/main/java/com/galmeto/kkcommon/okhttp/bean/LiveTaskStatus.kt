package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep

/**
 * Each flag is an Int code; actorTaskFlag alone has three states.
 */
@Keep
data class LiveTaskStatus(
    // 上次领取主播任务奖励 0:未领过 1：领过
    val actorAwardFlag: Int,

    // 主播任务 0:未完成 1：进行中 2：已完成
    val actorTaskFlag: Int,
    // 是否有新手引导任务 0:没有 1：有
    val newTaskFlag: Int,
)
