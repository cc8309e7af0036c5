package app.format

import java.text.DecimalFormat

/**
 * Thread-local DecimalFormat instances and a flag that is always false.
 */
object DecimalFormatCache {

    /**
     * isEnabled always returns false because this is a compile-time constant.
     */
    private const val enabled = false


    private val formatters =
        Array(4) { ThreadLocal<DecimalFormat>() }

    @JvmStatic
    fun isEnabled(): Boolean = enabled

}
