package agora.game

/** 模型层：游戏状态 */
enum class GameState {
    /**
     * Order matters: the presenter posts each value's ordinal in a chat layout event.
     */
    IDLE,      // 空闲
    INVITING,  // 邀请中
    BEING_INVITE, // 被邀请
    GAMING     // 游戏中
}
