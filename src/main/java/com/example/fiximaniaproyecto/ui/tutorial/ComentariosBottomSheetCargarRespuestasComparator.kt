/*
 * Orders Firestore snapshots by their numeric timestamp field, oldest first.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import com.google.firebase.firestore.DocumentSnapshot
import kotlin.comparisons.compareValues

class ComentariosBottomSheetCargarRespuestasComparator : Comparator<DocumentSnapshot> {
    override fun compare(a: DocumentSnapshot, b: DocumentSnapshot): Int {
        // Extraemos el valor de forma segura
        val valA = a.getLong("timestamp") ?: 0L

        val valB = b.getLong("timestamp") ?: 0L

        // A missing timestamp counts as 0, so such documents come first.
        return compareValues(valA, valB)
    }
}
