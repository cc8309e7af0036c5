package drama

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter4.b_2
import com.galmeto.kkcommon.okhttp.bean.DramaLabelInfo
import com.priralix.hwgame.R
import viewholder.ItemViewHolder

/**
 * Item type is DramaLabelInfo; each row shows the label name.
 */
class DramaLabelAdapter : b_2<DramaLabelInfo, ItemViewHolder>() {
    override fun F(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(R.layout.sk_drama_label_item, parent)
    }

    override fun D(holder: ItemViewHolder, position: Int, info: DramaLabelInfo?) {
        // A null item or null name shows empty text, so a reused row never keeps the previous
        // label.
        holder.getView<TextView>(R.id.label_tv).text = info?.name ?: ""
    }
}
