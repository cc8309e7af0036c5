package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep

/**
 * @param id 知识库ID
 */
@Keep
data class CalvenexConfig(
    val id: String
)
