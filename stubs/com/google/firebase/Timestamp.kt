// Stand-in for Firebase's com.google.firebase.Timestamp: a point in time as seconds and nanoseconds since the epoch.
package com.google.firebase

import java.util.Date

/**
 * No range check here, while Firebase rejects nanoseconds outside 0 to 999,999,999.
 */
data class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp> {
    fun toDate(): Date = Date(seconds * 1000 + nanoseconds / 1_000_000)

    override fun compareTo(other: Timestamp): Int =
        compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })

    companion object {
        @JvmStatic
        fun now(): Timestamp {
            val ms = System.currentTimeMillis()
            return Timestamp(Math.floorDiv(ms, 1000L), (Math.floorMod(ms, 1000L) * 1_000_000).toInt())
        }
    }
}
