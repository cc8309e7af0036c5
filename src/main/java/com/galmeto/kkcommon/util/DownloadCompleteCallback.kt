package com.galmeto.kkcommon.util

/**
 * 回调 onStart；callback 为空时返回 null。
 */
internal suspend fun DownloadCompleteCallback(callback: ResourceCallbackAdapter?): Unit?
{
	// The Unit? result tells the caller whether a callback was present.
	return callback?.onStart()
}
