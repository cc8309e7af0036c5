package com.galmeto.kkcommon.util

/**
 * 回调 onError，提示"下载失败: {message}"；callback 为空时返回 null。
 */
internal suspend fun DownloadFailureCallback(
	callback: ResourceCallbackAdapter?,
	e1: Exception,
): Unit?
{
	// Only e1's message is shown; its type and cause are dropped.
	return callback?.onError("下载失败: ${e1.message}")
}
