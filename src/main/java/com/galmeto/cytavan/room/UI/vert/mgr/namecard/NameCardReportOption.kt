package com.galmeto.cytavan.room.UI.vert.mgr.namecard

/**
 * MUTE_USER and KICK_USER are parent entries for the timed options below them. Each value needs a
 * title branch in NameCardReportItem.
 */
enum class NameCardReportOption {
    //举报主播
    REPORT_ANCHOR,

    //举报观众
    REPORT_AUDIENCE,

    //设置管理
    SET_ADMIN,

    //取消管理
    UNSET_ADMIN,

    //禁言 子层级
    MUTE_USER,

    //禁言5分钟
    MUTE_FIVE_MINUTES,

    //禁言1小时
    MUTE_ONE_HOUR,

    //禁言1天
    MUTE_ONE_DAY,

    //禁言7天
    MUTE_SEVEN_DAYS,

    //禁言30天
    MUTE_THIRTY_DAYS,

    //踢出 子层级
    KICK_USER,

    //踢出1分钟
    KICK_ONE_MINUTE,

    //踢出1小时
    KICK_ONE_HOUR,

    //踢出1天
    KICK_ONE_DAY,

    //踢出进黑名单
    ADD_TO_BLACKLIST,
}
