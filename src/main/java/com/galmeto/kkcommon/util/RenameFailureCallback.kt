package com.galmeto.kkcommon.util

/**
 * 回调 onError，提示"文件重命名失败"；callback 为空时返回 null。
 */
internal suspend fun RenameFailureCallback(callback: ResourceCallbackAdapter?): Unit?
{
	// Fixed text; neither the source nor the target file name is included.
	return callback?.onError("文件重命名失败")
}
