/*
 * Firestore transaction that flips a favorite. It reads the tutorial and the favorite document,
 * deletes or creates the favorite, and writes the adjusted guardadosCount in the same atomic step.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction
import kotlin.math.max

class AlternarFavoritoTransaction(
    private val tutorialRef: DocumentReference,
    private val favRef: DocumentReference,
    private val id: String
) : Transaction.Function<Void?> {
    override fun apply(transaction: Transaction): Void? {
        val snap = transaction.get(tutorialRef)
        val favSnap = transaction.get(favRef)
        var guardados = snap.getLong("guardadosCount") ?: 0L

        if (favSnap.exists()) {
            transaction.delete(favRef)
            guardados--
        } else {
            transaction.set(favRef, mapOf(
                "tutorialId" to id,
                "timestamp" to System.currentTimeMillis()
            ))
            guardados++
        }
        // max keeps the stored count from going negative: a count of 0 with an existing favorite
        // gives -1, which is written as 0.
        transaction.update(tutorialRef, "guardadosCount", max(0L, guardados))
        return null
    }
}
