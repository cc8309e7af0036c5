package com.galmeto.cytavan.struct

import com.galmeto.kkcommon.struct.UserBase

/**
 * Only the user type code is overridden; everything else comes from UserBase.
 */
class ItemType62 : UserBase() {
    override fun getUserType(): Int {
        return 62
    }
}
