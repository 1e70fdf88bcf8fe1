/*
 * Records one share: a transaction writes a share document with the user, time and tutorial id,
 * and bumps compartidosCount.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.util.Log
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction

class ContarCompartidoTransaction(
    private val shareRef: DocumentReference,
    private val uid: String,
    private val id: String,
    private val tutorialRef: DocumentReference
) : Transaction.Function<Void?> {
    override fun apply(transaction: Transaction): Void? {
        Log.d("COMPARTIR", "➡️ Ejecutando transacción...")
        transaction.set(
            shareRef, mapOf(
                "uid" to uid,
                "timestamp" to System.currentTimeMillis(),
                "tutorialId" to id
            )
        )
        // The server applies the increment, so no read is needed. An update on a missing tutorial
        // document fails and aborts the whole transaction, share record included.
        transaction.update(tutorialRef, "compartidosCount", FieldValue.increment(1L))
        return null
    }
}
