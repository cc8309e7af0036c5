package cytavan.room.leavemode

/**
 * IDLE hides the cover; LEAVE shows it with a countdown.
 */
enum class LeaveState {
    IDLE, // 默认
    LEAVE,  // 休息
    ;
}
