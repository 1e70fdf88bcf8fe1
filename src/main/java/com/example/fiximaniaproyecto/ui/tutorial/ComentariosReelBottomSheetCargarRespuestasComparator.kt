package com.example.fiximaniaproyecto.ui.tutorial

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import kotlin.comparisons.compareValues

/**
 * Sorts by "timestamp", which may be a number or a Firestore Timestamp. Timestamps become epoch
 * milliseconds, so numeric values must also be milliseconds to interleave correctly. Any other
 * value counts as 0.
 */
class ComentariosReelBottomSheetCargarRespuestasComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val docA = a as DocumentSnapshot
        val docB = b as DocumentSnapshot

        // Extracción segura de timestamp (soporta Timestamp de Firebase o un número)
        val timeA = when (val value = docA.get("timestamp")) {
            is Number -> value.toLong()
            is Timestamp -> value.toDate().time
            else -> 0L
        }

        val timeB = when (val value = docB.get("timestamp")) {
            is Number -> value.toLong()
            is Timestamp -> value.toDate().time
            else -> 0L
        }

        return compareValues(timeA, timeB)
    }
}
