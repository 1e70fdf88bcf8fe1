/*
 * Formats counts with K/M/B suffixes and durations as minutes:seconds text.
 */
package com.example.fiximaniaproyecto.utils

object FormatUtils {

    fun formatCount(count: Long): String = when {
        // Uses one decimal in the default locale, so 1_500_000 becomes "1.5M".
        count >= 1_000_000_000 -> String.format("%.1fB", count / 1e9)
        count >= 1_000_000 -> String.format("%.1fM", count / 1e6)
        count >= 1_000 -> String.format("%.1fK", count / 1e3)
        else -> count.toString()
    }

    fun formatTime(milliseconds: Long): String {
        // Minutes never roll into hours, so 3_725_000 ms gives "62:05".
        val totalSeconds = (milliseconds / 1000).toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
}
