package app.payment3

/**
 * Ordinals follow declaration order, so inserting or reordering constants changes any ordinal that
 * is passed or stored.
 */
enum class PayResultAction {
    //跳转到充值结果页
    JUMP_TO_RESULT_PAGE,

    //关闭充值页面，结果页
    JUMP_TO_RESULT_PAGE_WITH_FINISH_ACTIVITY,
    AUTO_FINISH_ACTIVITY,

    //仅仅toast 提示,不做后面的操作,比如关闭充值页面
    TOAST_TIP,

    //toast + finish activity
    TOAST_TIP_WITH_FINISH_ACTIVITY
}
