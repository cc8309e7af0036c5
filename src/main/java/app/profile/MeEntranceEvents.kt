package app.profile

// Maps a "Me" page entrance type to its event name
fun eventName(type: Int): String? = when (type) {
    // Unlisted types, such as 8, 11 and 14, return null.
    1 -> "Me_Earnings"
    2 -> "Me_MyTasks"
    3 -> "Me_VIP"
    4 -> "Me_Store"
    5 -> "Me_MyBag"
    6 -> "Me_MyLevel"
    7 -> "Me_MyBadge"
    9 -> "Me_MyPeople"
    10 -> "Me_MyInvites"
    12 -> "Me_MyMarket"
    13 -> "Me_Collection"
    15 -> "Me_MyAgency"
    else -> null
}
