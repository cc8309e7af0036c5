package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep

//发起pk接口数据类
@Keep
data class SubmitPkParams (val startTime: Long, val endTime: Long, val minGem: Long, val maxGem: Long)
