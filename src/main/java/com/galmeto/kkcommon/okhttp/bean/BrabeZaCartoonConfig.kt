package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep

/**
 * url 动画下载地址
 * md5 文件验证
 */
@Keep
data class BrabeZaCartoonConfig(val url:String,val md5:String)
