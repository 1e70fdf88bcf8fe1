/*
 * Transaction that writes one reel-share record and adds one to the tutorial's share counter,
 * committing both or neither.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction

internal class CompartirReelTransaction(
    private val shareRef: DocumentReference,
    private val uid: String,
    private val id: String,
    private val tutorialRef: DocumentReference
): Transaction.Function<Void?> {
    override fun apply(transaction: Transaction): Void? {

        transaction.set(shareRef, mapOf(
            "uid" to uid,
            "timestamp" to System.currentTimeMillis(),
            "tutorialId" to id,
            "tipo" to "reel"
        ))

        // Atomic +1 on the counter; unlike set, update fails when the tutorial document is
        // missing.
        transaction.update(tutorialRef, "compartidosReelCount", FieldValue.increment(1L))
        return null
    }
}
