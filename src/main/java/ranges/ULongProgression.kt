package ranges

/**
 * A progression of values of type ULong from [first] to [last] by [step]; ULongRange is the one with
 * step 1. This package's own class, because kotlin.ranges.ULongProgression's constructor is internal
 * to the standard library.
 */
public open class ULongProgression internal constructor(
    start: ULong,
    endInclusive: ULong,
    step: Long,
) {
    /** The first element in the progression. */
    public val first: ULong = start

    /** The last element in the progression. */
    public val last: ULong = endInclusive

    /** The step of the progression. */
    public val step: Long = step
}
