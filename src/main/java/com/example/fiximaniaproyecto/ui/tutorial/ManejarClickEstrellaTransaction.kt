/*
 * Firestore transaction that saves one user's star vote. It reads the tutorial's average, total
 * and per-star buckets 1 to 5, plus the user's previous vote, then recomputes them and writes both
 * documents atomically.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import kotlin.math.max

class ManejarClickEstrellaTransaction(
    private val tutorialRef: DocumentReference,
    private val ratingRef: DocumentReference,
    private val nuevoRating: Int
) : Transaction.Function<Void?> {
    override fun apply(transaction: Transaction): Void? {
        val snapshot = transaction.get(tutorialRef)
        val ratingSnapshot = transaction.get(ratingRef)

        val ratingPromedioActual = snapshot.getDouble("ratingPromedio") ?: 0.0
        val totalActual = snapshot.getLong("totalRatings") ?: 0L

        // Reads the nested ratingCount map through dot paths; a missing bucket counts as 0.
        val ratingCount = mutableMapOf<String, Long>(
            "1" to (snapshot.getLong("ratingCount.1") ?: 0L),
            "2" to (snapshot.getLong("ratingCount.2") ?: 0L),
            "3" to (snapshot.getLong("ratingCount.3") ?: 0L),
            "4" to (snapshot.getLong("ratingCount.4") ?: 0L),
            "5" to (snapshot.getLong("ratingCount.5") ?: 0L)
        )

        val nuevoTotalFinal: Long
        val nuevoPromedioFinal: Double

        if (ratingSnapshot.exists()) {
            // A vote document without valor falls back to nuevoRating, so the average stays the
            // same.
            val voto = (ratingSnapshot.getLong("valor") ?: nuevoRating.toLong()).toInt()

            ratingCount[voto.toString()] = max(0L, (ratingCount[voto.toString()] ?: 0L) - 1)
            ratingCount[nuevoRating.toString()] = (ratingCount[nuevoRating.toString()] ?: 0L) + 1

            nuevoTotalFinal = totalActual
            // A changed vote keeps the total and swaps the old value in the sum. Average 4.0 over
            // 2 gives 8; changing a 5 to a 3 gives 6, so the new average is 3.0.
            val sumaTotal = (ratingPromedioActual * totalActual) - voto + nuevoRating
            nuevoPromedioFinal = if (totalActual > 0) sumaTotal / totalActual else 0.0
        } else {
            ratingCount[nuevoRating.toString()] = (ratingCount[nuevoRating.toString()] ?: 0L) + 1

            nuevoTotalFinal = totalActual + 1
            // A first vote adds to the total: average 4.0 over 2 plus a 1 gives (8 + 1) / 3 = 3.0.
            nuevoPromedioFinal = (ratingPromedioActual * totalActual + nuevoRating) / nuevoTotalFinal
        }

        // The whole ratingCount map is written, replacing all five buckets.
        transaction.update(tutorialRef, mapOf(
            "ratingPromedio" to nuevoPromedioFinal,
            "totalRatings" to nuevoTotalFinal,
            "ratingCount" to ratingCount
        ))

        transaction.set(ratingRef, mapOf("valor" to nuevoRating), SetOptions.merge())
        return null
    }
}
