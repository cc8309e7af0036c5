package com.galmeto.kkcommon.util

import okhttp3.Response

/**
 * 回调 onError，提示"下载失败: HTTP {code}"；callback 为空时返回 null。
 */
internal suspend fun HttpErrorCallback(callback: ResourceCallbackAdapter?, response: Response): Unit?
{
	// Only the status code is reported; the response body is never read.
	return callback?.onError("下载失败: HTTP ${response.code}")
}
