/*
 * Holds an inclusive ULong range with step 1, and reads both bounds from the first and last values
 * of ULongProgression. Containment, emptiness, equality and hashing all work from those two
 * values. Every empty range equals every other empty range, whatever its bounds.
 */
package sollenor

@SinceKotlin("1.5")
public class ULongRange(
    start: ULong,
    endInclusive: ULong,
): ULongProgression(start, endInclusive, 1uL), ClosedRange<ULong>, OpenEndRange<ULong> {
    public override val start: ULong get() = first

    public override val endInclusive: ULong get() = last

    override fun contains(value: ULong): Boolean = first <= value && value <= last

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    public override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean = other is ULongRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * Each bound folds its high and low 32 bits together with xor; for example, 1..2 hashes to
     * 31*1+2 = 33.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * (first.toInt() xor (first shr 32).toInt()) + (last.toInt() xor (last shr 32).toInt()))

    override fun toString(): String = "$first..$last"

    @Deprecated("Can throw an exception when it's impossible to represent the value with ULong type, for example, when the range includes MAX_VALUE. It's recommended to use 'endInclusive' property that doesn't throw.")
    @SinceKotlin("1.9")
    public override val endExclusive: ULong get() {
        val x = last
        // For last = MAX_VALUE, adding 1 would wrap around to 0.
        if (x == ULong.MAX_VALUE) throw IllegalStateException("Cannot return the exclusive upper bound of a range that includes MAX_VALUE.")
        return x + 1u
    }

    public companion object {
        /**
         * Start is above end, so isEmpty returns true.
         */
        public val EMPTY: ULongRange = ULongRange(start = ULong.MAX_VALUE, endInclusive = 0uL)
    }
}
