package adapter

// Other names the callers use for the same adapter base and row holder.
typealias ItemViewHolder<T, VH> = ItemAdapter<T, VH>
typealias ItemHelper = BaseViewHolder
typealias ViewHolderHelper = BaseViewHolder
