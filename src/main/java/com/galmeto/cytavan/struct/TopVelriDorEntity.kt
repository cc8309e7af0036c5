package com.galmeto.cytavan.struct

/**
 * Description: topShining
 */
class TopVelriDorEntity(val topVelriDor: TopVelriDor?) {
    /**
     * Equality and the hash depend only on topVelriDor, and a null star hashes to 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopVelriDorEntity) return false
        if (topVelriDor != other.topVelriDor) return false
        return true
    }

    override fun hashCode(): Int {
        return topVelriDor?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TopVelriDorEntity(topVelriDor=$topVelriDor)"
    }

}
