package com.galmeto.kkcommon.okhttp.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 代理地区
 * 注意：网络请求的地区数据与其他接口不一样
 * 一些接口是 id、name
 * 一些接口是 groupId、groupName
 */
@Keep
data class AgentRegion(
    @SerializedName(value = "id", alternate = ["groupId"])
    val id: Int?,
    @SerializedName(value = "name", alternate = ["groupName"])
    val name: String = "",
    /**
     * 地区图标url
     */
    val iconUrl: String = "",
    /**
     * 地区图标resId
     */
    val iconResId: Int = 0,
)
