package room.pk

/**
 * IDLE is also reported when there is no controller. PKING and PUNISSING are the states in which
 * touches move the progress bar.
 */
enum class PkState {
    IDLE,      // 空闲
    MATCHING,  // 匹配中
    INVITING,  // 邀请中
    BEINGINVIT, // 被邀请
    PKING,     // PK 比赛中
    PUNISSING  // PK 惩罚中
}
