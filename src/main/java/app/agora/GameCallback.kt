package app.agora

/**
 * Receives game lifecycle events. For onGameError, canRetry says whether the error allows another
 * connection attempt.
 */
interface GameCallback {
    /**
     * 游戏加入成功
     */
    fun onGameJoined()

    /**
     * 游戏离开
     */
    fun onGameLeft()

    /**
     * 游戏显示隐藏变化
     */
    fun onGameVisibilityChanged(visible: Boolean)

    /**
     * 游戏重试连接
     */
    fun onGameRetry()

    /**
     * 游戏错误
     * @param errorCode 游戏错误码
     * @param errorMsg 游戏错误描述
     */
    fun onGameError(canRetry: Boolean, errorCode: Int, errorMsg: String? = "")

    /**
     * 游戏开始
     */
    fun onGameStart()
}
