package enumentries

import java.io.Serializable

// Appears if `EnumEntriesList.writeReplace` is called and this instance should appear in serialized form.
// Contains reference to enum class of the entries.
// `readResolve` calls `enumEntries()` and restores entries of the current platform.
class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    /**
     * The array's component type is the enum class, and only that class is stored.
     */
    private val elementClass = entries.javaClass.componentType!! as Class<E>

    /**
     * On deserialization the entries are rebuilt from the enum's current constants.
     */
    private fun readResolve(): Any = enumEntries(elementClass.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
