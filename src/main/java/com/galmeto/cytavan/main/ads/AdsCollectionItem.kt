package com.galmeto.cytavan.main.ads

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.cytavan.struct.AdsCollectionInfo

/**
 * itemType selects the adapter view type. collectionInfo may be null.
 */
class AdsCollectionItem(override val itemType: Int, val collectionInfo: AdsCollectionInfo?) : MultiItemEntity {
    companion object {}
}
