package com.galmeto.kkcommon.util

/**
 * 回调 onFileReady(urls.size, result.size, path)；结果失败时 path 为空字符串；
 * callback 为空时静默返回。
 */
internal suspend fun SequentialProgressCallback(
	callback: BatchDownloadAdapter?,
	urls: List<String>,
	result: MutableList<String>,
	e: Result<String>,
)
{
	// For 3 urls and 1 result entry, this sends (3, 1, path); a failure sends "".
	callback?.onFileReady(urls.size, result.size, e.getOrNull() ?: "")
}
