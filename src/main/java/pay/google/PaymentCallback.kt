package pay.google

/**
 * 支付流程回调接口
 * 用于处理支付相关的UI操作和状态更新
 */
interface PaymentCallback {
    /**
     * 显示加载状态
     * @param message 加载提示信息
     */
    fun showLoading(message: String)

    /**
     * 隐藏加载状态
     */
    fun dismissLoading()

    /**
     * 支付流程结束回调
     */
    fun onPayFinished()

    /**
     * 支付设置失败回调
     */
    fun onSetupFailed()

    /**
     * 显示商品列表
     */
    fun showProducts(productDetailsList: List<GoogleProductDetailsEntity>)
}
