package app.agora

/**
 * Ordinal follows declaration order, from Not_Initialized at 0 to End at 7.
 */
enum class PlayState {
    /** 未初始化 */
    Not_Initialized,
    /** 已初始化 */
    Initialized,
    /** 加载完成 */
    Load_Completed,
    /** 进入游戏 */
    InGame,
    /** 准备 */
    Ready,
    /** 对战中 */
    Playing,
    /** 单局结束 */
    RoundEnd,
    /** 结束 */
    End
}
