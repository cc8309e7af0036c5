package cytavan.util

/**
 * Calculates the final element of a bounded arithmetic progression.
 *
 * The last element depends on the [start] and [end] values specified by the range and the [step].
 */
public fun progressionLast(start: Int, end: Int, step: Int): Int =
    when {
        // Example: start 1, end 10, step 4 gives 10 - 1 = 9, the last of 1, 5, 9.
        step > 0 -> if (start >= end) end else end - mod(end, start, step)
        step < 0 -> if (start <= end) end else end + mod(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }

private fun mod(a: Int, b: Int, c: Int) = floorMod(floorMod(a, c) - floorMod(b, c), c)

/**
 * Never negative: x = -3, y = 4 gives 1.
 */
private fun floorMod(x: Int, y: Int): Int {
    val mod = x % y
    return if (mod >= 0) mod else mod + y
}
