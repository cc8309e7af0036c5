package com.galmeto.kkcommon.util

/**
 * 回调 onError，提示"下载异常: {message}"；callback 为空时返回 null。
 */
internal suspend fun DownloadExceptionCallback(callback: ResourceCallbackAdapter?, e: Exception): Unit?
{
	// A null exception message is rendered as the literal text "null".
	return callback?.onError("下载异常: ${e.message}")
}
