package app.room.message

/**
 * ACTIVITY covers both system messages and activity notices.
 */
enum class MessageCategory {
    GAME, //游戏
    COMMON, //普通消息
    ACTIVITY //系统消息,活动
}
