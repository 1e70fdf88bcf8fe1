package com.example.fiximaniaproyecto.ui.tutorial

import com.google.firebase.firestore.DocumentSnapshot
import kotlin.comparisons.compareValues

/**
 * Sorts DocumentSnapshots by their numeric "timestamp", oldest first. A missing field counts as 0
 * and sorts first.
 */
class ComentariosBottomSheetCargarRespuestasComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Convertimos 'a' a DocumentSnapshot y extraemos el valor de forma segura
        val valA = (a as DocumentSnapshot).getLong("timestamp") ?: 0L

        // Convertimos 'b' de forma segura
        val valB = (b as DocumentSnapshot).getLong("timestamp") ?: 0L

        return compareValues(valA, valB)
    }
}
