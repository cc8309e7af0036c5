package app.loadmore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.R
import m0.a_2
import o0.c_2

/**
 * 行内滚动的加载更多
 */
class HorizontalTrailingLoadMoreAdapter(alwaysShowItemCount: Boolean) :
    c_2<HorizontalTrailingLoadMoreAdapter.HorizontalLoadMoreViewHolder>(alwaysShowItemCount) {

    override fun f(loadState: a_2): Int {
        return R.layout.sk_trailing_load_more
    }

    override fun h(
        parent: ViewGroup,
        loadState: a_2
    ): HorizontalLoadMoreViewHolder {
        // Listeners are attached once when the holder is created, so later binds do not register
        // them again.
        return HorizontalLoadMoreViewHolder(parent).apply {
            failView.setOnClickListener { l() }
            loadCompleteView.setOnClickListener { m() }
        }
    }

    override fun g(holder: HorizontalLoadMoreViewHolder, loadState: a_2) {
        // Each branch sets all four views, so no view from an earlier state stays visible after a
        // recycle.
        when (loadState) {
            is a_2.b_2 -> {
                // In this state all four views are hidden.
                holder.loadCompleteView.visibility = View.GONE
                holder.loadingView.visibility = View.GONE
                holder.failView.visibility = View.GONE
                holder.endView.visibility = View.GONE
            }
            is a_2.c_2 -> {
                // 已完成
                if (loadState.a()) {
                    // 没有更多数据
                    holder.loadCompleteView.visibility = View.GONE
                    holder.loadingView.visibility = View.GONE
                    holder.failView.visibility = View.GONE
                    holder.endView.visibility = View.VISIBLE
                } else {
                    // 加载完成
                    holder.loadCompleteView.visibility = View.VISIBLE
                    holder.loadingView.visibility = View.GONE
                    holder.failView.visibility = View.GONE
                    holder.endView.visibility = View.GONE
                }
            }
            is a_2.a_3 -> {
                holder.loadCompleteView.visibility = View.GONE
                // Only the loading view is visible in this state.
                holder.loadingView.visibility = View.VISIBLE
                holder.failView.visibility = View.GONE
                holder.endView.visibility = View.GONE
            }
        }
    }

    /**
     * Looks up the four state views once so binding only toggles visibility. Each id must exist in
     * the inflated layout, or these non-null properties fail during construction.
     */
    class HorizontalLoadMoreViewHolder(
        parent: ViewGroup,
        view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.sk_horizontal_trailing_load_more, parent, false)
    ) : RecyclerView.ViewHolder(view) {
        val loadCompleteView: View =
            itemView.findViewById(R.id.load_more_load_complete_view)
        val loadingView: View = itemView.findViewById(R.id.load_more_loading_view)
        val failView: View = itemView.findViewById(R.id.load_more_load_fail_view)
        val endView: View = itemView.findViewById(R.id.load_more_load_end_view)
    }
}
