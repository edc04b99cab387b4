package viewholder

import adapter.BaseViewHolder

// Holder of the app-list rows: the common row holder.
typealias AppViewHolder = BaseViewHolder
