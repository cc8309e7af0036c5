package app.download2;

/**
 * Reason for a failed download; several values mean the server response no longer matches the
 * stored task.
 */
public enum DownloadError {
    /**
     * 任务信息破损
     */
    INFO_DIRTY,

    /**
     * 文件已经不存在
     */
    FILE_NOT_EXIST,

    /**
     * 输出流不支持
     */
    OUTPUT_STREAM_NOT_SUPPORT,

    /**
     * 像 ETag 字段不匹配这种情况
     */
    RESPONSE_ETAG_CHANGED,

    /**
     * 返回 Precondition Failed
     */
    RESPONSE_PRECONDITION_FAILED,

    /**
     * 创建时 range 不是从 0 开始
     */
    RESPONSE_CREATED_RANGE_NOT_FROM_0,

    /**
     * 重置时 range 不是从 0 开始
     */
    RESPONSE_RESET_RANGE_NOT_FROM_0,

    /**
     * Content-Length 变化
     */
    CONTENT_LENGTH_CHANGED
}
