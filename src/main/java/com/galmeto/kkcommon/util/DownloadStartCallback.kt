package com.galmeto.kkcommon.util

/**
 * 回调 onFinish；callback 为空时返回 null。
 */
internal suspend fun DownloadStartCallback(callback: ResourceCallbackAdapter?): Unit?
{
	// Null result means no callback was set, not that onFinish failed.
	return callback?.onFinish()
}
