package com.galmeto.cytavan.room.UI.vert.mgr.specialgift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.room.binding.SpecialGiftChargeItemBinding
import app.room.binding.SpecialGiftPackItemBinding
import com.chad.library.adapter4.a_2
import com.galmeto.kkcommon.util.ImageLoader

/**
 * Two row kinds, keyed by SpecialGiftType ordinal: a static charge row and a gift row.
 */
class SpecialGiftPackAdapter : a_2<SpecialGiftItemEntity>() {

    init {
        // These keys must match resolveItemType, which returns the entity's type ordinal.
        U(SpecialGiftType.TYPE_CHARGE.ordinal, ChargeItemDelegate())
            .U(SpecialGiftType.TYPE_NORMAL.ordinal, object : a_2.c_2<ItemViewHolder, SpecialGiftItemEntity> {
                override fun c(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int,
                ): ItemViewHolder {
                    return ItemViewHolder(parent)
                }

                override fun g(
                    holder: ItemViewHolder,
                    position: Int,
                    entity: SpecialGiftItemEntity?,
                ) {
                    // If the entity or itemInfo is null, the recycled view keeps whatever it
                    // showed before.
                    entity?.itemInfo?.let {
                        ImageLoader.loadUrlImage(v(), it.img, holder.binding.rewardGiftIcon)
                        holder.binding.giftBeansText.text = it.bean.toString()
                        holder.binding.titleText.text = it.content ?: ""
                        // The corner badge shows only for a non-empty count. It is set to GONE
                        // otherwise so a recycled holder does not keep an old badge.
                        if (!it.count.isNullOrEmpty()) {
                            holder.binding.giftCornerText.visibility = View.VISIBLE
                            holder.binding.giftCornerText.text = it.count
                        } else {
                            holder.binding.giftCornerText.visibility = View.GONE
                        }
                    }
                }

            })
            .W { position, list ->
                resolveItemType(position, list)
            }
    }

    /**
     * Throws if position is outside the list.
     */
    private fun resolveItemType(position: Int, list: List<SpecialGiftItemEntity>): Int {
        return list[position].type.ordinal
    }



    class ChargeItemDelegate : a_2.c_2<ChargeViewHolder, SpecialGiftItemEntity> {
        override fun c(
            context: Context,
            parent: ViewGroup,
            viewType: Int,
        ): ChargeViewHolder {
            return ChargeViewHolder(parent)
        }

        /**
         * The charge row's layout is static, so nothing depends on the entity.
         */
        override fun g(
            holder: ChargeViewHolder,
            position: Int,
            entity: SpecialGiftItemEntity?,
        ) {
            // Nothing to bind
        }
    }

    class ChargeViewHolder(parent: ViewGroup,
                           private val binding: SpecialGiftChargeItemBinding =
                               SpecialGiftChargeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)) :
        RecyclerView.ViewHolder(binding.root)

    class ItemViewHolder(parent: ViewGroup,
                         val binding: SpecialGiftPackItemBinding =
                               SpecialGiftPackItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)) :
        RecyclerView.ViewHolder(binding.root)
}
