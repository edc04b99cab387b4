package collection

// Int-keyed map: Android's SparseArray.
typealias SparseMap<V> = android.util.SparseArray<V>
