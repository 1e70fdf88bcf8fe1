/*
 * Orders Firestore snapshots by their timestamp field, oldest first, accepting either a plain
 * number or a Firebase Timestamp.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import kotlin.comparisons.compareValues

class ComentariosReelBottomSheetCargarRespuestasComparator : Comparator<DocumentSnapshot> {
    override fun compare(a: DocumentSnapshot, b: DocumentSnapshot): Int {
        // Extracción segura de timestamp (soporta Timestamp de Firebase o un número)
        val timeA = when (val value = a.get("timestamp")) {
            is Number -> value.toLong()
            is Timestamp -> value.toDate().time
            else -> 0L
        }

        val timeB = when (val value = b.get("timestamp")) {
            is Number -> value.toLong()
            is Timestamp -> value.toDate().time
            else -> 0L
        }

        // Timestamps become epoch milliseconds through toDate().time. Absent or other-typed values
        // count as 0, so they sort ahead of any positive time.
        return compareValues(timeA, timeB)
    }
}
