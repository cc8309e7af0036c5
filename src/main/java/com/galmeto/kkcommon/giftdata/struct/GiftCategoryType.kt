package com.galmeto.kkcommon.giftdata.struct

import kotlinx.serialization.Serializable

/**
 * 礼物类别类型
 */
@Serializable
enum class GiftCategoryType {
    /**
     * Serializable enum, so renaming an entry changes its serialized form.
     */
    Normal, // 普通礼物
    Stock, // 库存礼物
    SubCate, // 多级类别礼物
    Draw,    /// 抽卡礼物
    One, /// 1价普通礼物
}
