package app.recycler

import androidx.recyclerview.widget.RecyclerView

import adapter.ViewHolderAdapter

/**
 * 基础RecyclerAdapter
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : ViewHolderAdapter<VH>()
