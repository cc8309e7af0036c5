package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep

/**
 * @param pushMsgType 1：订单消息 2：一般问题消息
 * @param text 问题内容
 * @param route 路由地址
 */
@Keep
data class CalvenexFeedbackBean(
    val pushMsgType: String,
    val text: String,
    val route: String
)
