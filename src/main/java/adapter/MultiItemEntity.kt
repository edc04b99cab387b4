package adapter

/** An item of a MultiTypeItemAdapter: tells which registered layout shows it. */
interface MultiItemEntity {
    fun getViewType(): Int
}
