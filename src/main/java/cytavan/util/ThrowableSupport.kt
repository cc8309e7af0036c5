package cytavan.util

import kotlin.collections.h_2
import kotlin.random.b_2
import kotlin.random.d_2

open class ThrowableSupport {

    private class SuppressedMethods {
        companion object {
            val instance = SuppressedMethods()

            /**
             * Looked up once by reflection; when no method matches it is null and addSuppressed
             * does nothing.
             */
            val addSuppressedMethod = Throwable::class.java.methods.firstOrNull {
                it.name == "addSuppressed" && h_2.f0(it.parameterTypes) == Throwable::class.java
            }

            val getSuppressedMethod = Throwable::class.java.methods.firstOrNull {
                it.name == "getSuppressed"
            }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun getRandom(): d_2 = b_2()
}
