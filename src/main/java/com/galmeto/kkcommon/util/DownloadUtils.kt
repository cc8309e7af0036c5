package com.galmeto.kkcommon.util

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.Response

@Suppress("unused")
class DownloadUtils {
    // Wraps the response body of tagged requests so the task's listener sees the download progress.
    class ProgressResponseInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            // Untagged requests pass through with their body untouched.
            val downloadTask = chain.request().tag(DownloadTask::class.java)
            return if (downloadTask != null) {
                originalResponse.newBuilder()
                    .body(
                        ProgressResponseBody(
                            originalResponse.body!!,
                            downloadTask.listener
                        )
                    )
                    .build()
            } else {
                originalResponse
            }
        }
    }

    private suspend fun CoroutineScope.sequentialDownloadBlock(
        urls: List<String>,
        secondaryDirs: List<String?>?,
        destinationDir: String,
        overwrite: Boolean,
        successNames: MutableList<String>,
        failedUrls: MutableList<String>,
        callback: BatchDownloadAdapter?
    ) {
        for ((i, url) in urls.withIndex()) {
            // Once the scope is cancelled, each remaining URL is skipped without a call, so it
            // ends up in neither successNames nor failedUrls and the two counts can sum to less
            // than urls.size.
            if (!isActive) continue
            val secondaryDir = secondaryDirs?.getOrNull(i)
            val result = downloadFile(
                url = url,
                directory = destinationDir,
                secondaryDir = secondaryDir,
                overwrite = overwrite
            )
            if (result.isSuccess) {
                // A success without a name is still counted, stored as an empty string, while
                // onProgress gets the raw nullable value.
                val name = result.getOrNull() ?: ""
                successNames += name
                // Counts are running totals on the main thread; the third success out of five
                // reports onProgress(3, 5, name).
                withContext(Dispatchers.Main) {
                    callback?.onProgress(
                        successNames.size,
                        urls.size,
                        result.getOrNull()
                    )
                }
            } else {
                failedUrls += url
                withContext(Dispatchers.Main) {
                    callback?.onItemFailed(
                        failedUrls.size,
                        urls.size,
                        url,
                        result.exceptionOrNull()?.message ?: "未知错误"
                    )
                }
            }
        }
    }

    private fun reportSuccess(
        callback: BatchDownloadAdapter?,
        successNames: MutableList<String>,
        failedUrls: MutableList<String>,
        urls: List<String>
    ) {
        // toList passes copies, so the callback's lists do not change if the originals are
        // modified later.
        callback?.onBatchComplete(
            successNames.size,
            failedUrls.size,
            urls.size,
            successNames.toList(),
            failedUrls.toList()
        )
    }

    private fun reportError(
        e: Exception,
        callback: BatchDownloadAdapter?,
        successNames: MutableList<String>,
        failedUrls: MutableList<String>,
        urls: List<String>
    ) {
        // Cancellation goes to onStart and skips onBatchComplete; other errors reach only
        // BatchDownloadListener callbacks.
        if (e is CancellationException) {
            callback?.onStart()
        } else if (callback is BatchDownloadListener) {
            callback.onBatchComplete(
                successNames.size,
                failedUrls.size,
                urls.size,
                successNames.toList(),
                failedUrls.toList()
            )
        }
    }
}
