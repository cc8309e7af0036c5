package app.agora

// 角色
enum class Role(val value: Int) {
    // 房主
    roomOwner(1),
    // 玩家
    player(2),
    // 观众
    audience(3),
}
