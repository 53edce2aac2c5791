package ranges

/**
 * A progression of values of type ULong: from [first] up (or down) to [last] by [step].
 * ULongRange is the progression with step 1. This package's own class, because
 * kotlin.ranges.ULongProgression's constructor is internal to the standard library.
 */
public open class ULongProgression internal constructor(
    start: ULong,
    endInclusive: ULong,
    step: Long,
) : Iterable<ULong> {
    init {
        require(step != 0L) { "Step must be non-zero." }
    }

    /** The first element in the progression. */
    public val first: ULong = start

    /** The last element in the progression: the last one reachable from [first] by [step]. */
    public val last: ULong = lastElement(start, endInclusive, step)

    /** The step of the progression. */
    public val step: Long = step

    /** Checks whether the progression is empty. */
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<ULong> = StepIterator(first, last, step)

    private class StepIterator(first: ULong, private val last: ULong, step: Long) : Iterator<ULong> {
        private val up = step > 0
        // For a negative step, -step as ULong is its magnitude (Long.MIN_VALUE gives 2^63).
        private val stride: ULong = if (up) step.toULong() else (-step).toULong()
        private var hasNext = if (up) first <= last else first >= last
        private var next = if (hasNext) first else last

        override fun hasNext(): Boolean = hasNext

        override fun next(): ULong {
            if (!hasNext) throw NoSuchElementException()
            val value = next
            // last is reached exactly (see lastElement), so stopping there never wraps around.
            if (value == last) hasNext = false else next = if (up) value + stride else value - stride
            return value
        }
    }

    private companion object {
        /** (a - b) mod c, for unsigned values, without overflow. */
        fun differenceModulo(a: ULong, b: ULong, c: ULong): ULong {
            val ac = a % c
            val bc = b % c
            return if (ac >= bc) ac - bc else ac - bc + c
        }

        /**
         * The element of the progression nearest to [end] on the [start] side; [end] itself when
         * the progression is empty (as Kotlin's progressions give it).
         */
        fun lastElement(start: ULong, end: ULong, step: Long): ULong =
            if (step > 0) {
                if (start >= end) end else end - differenceModulo(end, start, step.toULong())
            } else {
                if (start <= end) end else end + differenceModulo(start, end, (-step).toULong())
            }
    }
}
