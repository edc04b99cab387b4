package com.pelredex.base.utils

import adapter.ItemAdapter
import adapter.BaseViewHolder
import androidx.recyclerview.widget.DiffUtil

/**
 * 包级 payload 哨兵：所有 diff 共用同一个实例。
 */
private val PAYLOAD_SENTINEL: Any = Any()

/**
 * 通知 header 之后的全部数据项 changed，并携带 payload 哨兵；数据为空时不处理。
 */
fun <T, VH : BaseViewHolder> ItemAdapter<T, VH>.notifyDataChangedRange() {
    if (this.data.isEmpty()) return
    notifyItemRangeChanged(this.headerLayoutCount, this.data.size, PAYLOAD_SENTINEL)
}

/**
 * Diff 版本的 setData：基于 DiffUtil 计算变更，按 header 偏移分发到列表
 * 旧数据或新数据为空、两者为同一引用、或旧数据不是 ArrayList 时，直接通过 r1 全量设置
 *
 * @param newData 新数据列表
 * @param key     稳定唯一标识；相同标识 ⇒ 同一元素
 */
fun <T, VH : BaseViewHolder> ItemAdapter<T, VH>.setDiffData(newData: List<T>, key: (T) -> Any) {
    val oldList = data
    // Diffing is skipped when it cannot apply: identical lists, either side empty, or a list that
    // cannot be refilled in place.
    if (oldList.isEmpty() || newData.isEmpty() || oldList === newData || oldList !is ArrayList) {
        setList(ArrayList(newData))
        return
    }
    val oldData = ArrayList(oldList)
    val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getNewListSize(): Int = newData.size

        override fun getOldListSize(): Int = oldData.size

        /** 同 key ⇒ 同一元素 */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            key(oldData[oldItemPosition]) == key(newData[newItemPosition])

        /** 内容一律视为变更，走 onChanged + payload */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = false

        // Every matched pair is dispatched as a change carrying the shared sentinel, so binders
        // can do a partial rebind.
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any = PAYLOAD_SENTINEL
    }, true)
    // The data is replaced in place before dispatch, so the adapter already reads the new items
    // when notified.
    oldList.apply {
        clear()
        addAll(newData)
    }
    // 按 header 数量偏移后分发更新
    diffResult.dispatchUpdatesTo(OffsetListUpdateCallback(this, headerLayoutCount))
}
