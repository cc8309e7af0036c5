package com.galmeto.kkcommon.util

/**
 * 回调 onError，提示"响应体为空"；callback 为空时返回 null。
 */
internal suspend fun EmptyResponseCallback(callback: ResourceCallbackAdapter?): Unit?
{
	// Fixed text; a null return means no callback was set.
	return callback?.onError("响应体为空")
}
