package com.galmeto.cytavan.main.ads.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.kkcommon.util.ImageLoader
import com.galmeto.cytavan.main.ads.AdsCreateMediaItem
import com.priralix.hwgame.R

class AdsCreateMediaAdapter :
    BaseItemDraggableAdapter<AdsCreateMediaItem, BaseViewHolder>(R.layout.sk_item_ads_create_media_res, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: AdsCreateMediaItem) {
        // item type 0 is the "add" cell, 1 is an added resource
        helper.setGone(R.id.res_add, item.itemType == 0)
        // res_add takes the opposite flag to res_del and res_image, so a cell acts either as the
        // add cell or as an added resource.
        helper.setGone(R.id.res_del, item.itemType == 1)
        helper.setGone(R.id.res_image, item.itemType == 1)
        // A null resourceInfo sets both the video and fail flags to false and skips the image
        // load.
        helper.setGone(
            R.id.res_video,
            item.resourceInfo != null && item.resourceInfo!!.isVideo
        )
        helper.setGone(
            R.id.res_fail,
            item.resourceInfo != null && !item.resourceInfo!!.isSuccess
        )
        item.resourceInfo?.let { resInfo ->
            ImageLoader.loadUrlImage(mContext, resInfo.resUrl, helper.getView(R.id.res_image))
        }
        // Registered on every cell, including the add cell.
        helper.addOnClickListener(R.id.res_del)
    }
}
