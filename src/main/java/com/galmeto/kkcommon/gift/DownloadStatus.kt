package com.galmeto.kkcommon.gift

/**
 * OblaLia starts at NOT_DOWNLOADED; its status field is mutable.
 */
enum class DownloadStatus {
    NOT_DOWNLOADED,      // 未下载
    DOWNLOADING,         // 下载中
    DOWNLOADED,          // 下载完成
    DOWNLOAD_FAILED      // 下载失败
}
