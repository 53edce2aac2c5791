/*
 * A closed range of unsigned 64-bit values, built as a progression with step 1, where start and
 * endInclusive read the progression's first and last. A range whose start is above its end is
 * empty. All empty ranges compare equal and hash to -1, whatever their bounds.
 */
package ranges

@SinceKotlin(version = "1.5")
/** A range of values of type ULong. */
public class ULongRange : ULongProgression, ClosedRange<ULong>, OpenEndRange<ULong> {
    /** Creates a range of unsigned 64-bit integers between [start] and [endInclusive], including the bounds. */
    public constructor (start: ULong, endInclusive: ULong) : super(start, endInclusive, 1L)

    override val start: ULong
        get() = first

    @Deprecated("Can throw an exception when it's impossible to represent the value with ULong type, for example, when the range includes MAX_VALUE. It's recommended to use 'endInclusive' property that doesn't throw.")
    @SinceKotlin(version = "1.9")
    override val endExclusive: ULong
        get() {
            // Without this check, MAX_VALUE + 1u would wrap to 0 and report a bound below start.
            if (last == ULong.MAX_VALUE) error("Cannot return the exclusive upper bound of a range that includes MAX_VALUE.")
            return last + 1u
        }

    override val endInclusive: ULong
        get() = last

    /**
     * For 5u..3u, no value is both at least 5 and at most 3, so an empty range contains nothing.
     */
    override fun contains(value: ULong): Boolean = first <= value && value <= last

    override fun equals(other: Any?): Boolean =
        other is ULongRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)

    /**
     * Each 64-bit bound is folded to an Int by xoring its high half into its low half. The two
     * results are then combined as 31 * a + b.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (start xor (start shr 32)).toInt() + (endInclusive xor (endInclusive shr 32)).toInt())

    override fun isEmpty(): Boolean = start > endInclusive

    override fun toString(): String = "$start..$endInclusive"

    public companion object {
        /** An empty range of values of type ULong. */
        public val EMPTY: ULongRange = ULongRange(ULong.MAX_VALUE, ULong.MIN_VALUE)
    }
}
