package enumentries

/**
 * [EnumEntries] implementation that uses the given [entries] array as its backing collection.
 */
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
