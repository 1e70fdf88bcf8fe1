/*
 * Same share transaction as ContarCompartidoTransaction, but it takes the id from a Tutorial
 * object. The share document and the counter increment commit or fail together.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import com.example.fiximaniaproyecto.data.Tutorial
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction

class RegistrarCompartidoTransaction(
    private val shareRef: DocumentReference,
    private val uid: String,
    private val t: Tutorial,
    private val refTutorial: DocumentReference
) : Transaction.Function<Void?> {
    override fun apply(transaction: Transaction): Void? {
        transaction.set(
            shareRef, mapOf(
                "uid" to uid,
                "timestamp" to System.currentTimeMillis(),
                "tutorialId" to t.id
            )
        )
        transaction.update(refTutorial, "compartidosCount", FieldValue.increment(1L))
        return null
    }
}
