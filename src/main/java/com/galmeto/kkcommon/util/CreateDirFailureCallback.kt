package com.galmeto.kkcommon.util

/**
 * 回调 onError，提示"创建保存目录失败"；callback 为空时返回 null。
 */
internal suspend fun CreateDirFailureCallback(callback: ResourceCallbackAdapter?): Unit?
{
	// Fixed text, since no exception detail is passed in here.
	return callback?.onError("创建保存目录失败")
}
