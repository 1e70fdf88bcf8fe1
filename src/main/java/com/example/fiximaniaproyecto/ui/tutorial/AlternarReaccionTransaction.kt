/*
 * Firestore transaction that toggles a user's like or dislike on a tutorial. It reads the tutorial
 * counters and both reaction documents, deletes or creates reaction documents, and writes both
 * counters back together. Taking one reaction removes the other, so the user is left with at most
 * one.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import kotlin.math.max

class AlternarReaccionTransaction(
    private val tutorialRef: DocumentReference,
    private val likeRef: DocumentReference,
    private val dislikeRef: DocumentReference,
    private val tipo: String,
    private val uid: String,
    private val detalle: DetalleTutorial
) : Transaction.Function<Void?> {
    /**
     * All three reads come first because Firestore transactions require every read to happen
     * before any write.
     */
    override fun apply(t: Transaction): Void? {
        val snap = t.get(tutorialRef)
        val likeSnap = t.get(likeRef)
        val dislikeSnap = t.get(dislikeRef)

        var likes = snap.getLong("likesCount") ?: 0L
        var dislikes = snap.getLong("dislikesCount") ?: 0L

        val yaLike = likeSnap.exists()
        val yaDislike = dislikeSnap.exists()

        if (tipo == "like") {
            if (yaLike) {
                t.delete(likeRef)
                likes--
            } else {
                // Switching reactions removes the opposite document too. With likes 3, dislikes 1,
                // an existing dislike and tipo "like", the result is likes 4, dislikes 0.
                if (yaDislike) { t.delete(dislikeRef); dislikes-- }

                t.set(likeRef, mapOf(
                    "uid" to uid, 
                    "timestamp" to System.currentTimeMillis(),
                    "usuario" to (detalle.usuarioLogueadoActual?.nombre ?: ""),
                    "fotoPerfil" to (detalle.usuarioLogueadoActual?.fotoPerfil ?: "")
                ))
                likes++
            }
        } else {
            if (yaDislike) {
                t.delete(dislikeRef)
                dislikes--
            } else {
                if (yaLike) { t.delete(likeRef); likes-- }

                t.set(dislikeRef, mapOf(
                    "uid" to uid, 
                    "timestamp" to System.currentTimeMillis(),
                    "usuario" to (detalle.usuarioLogueadoActual?.nombre ?: ""),
                    "fotoPerfil" to (detalle.usuarioLogueadoActual?.fotoPerfil ?: "")
                ))
                dislikes++
            }
        }

        // Merge leaves the other tutorial fields intact, and max stops a counter that is already
        // out of step from being stored below 0.
        t.set(tutorialRef, mapOf("likesCount" to max(0L, likes), "dislikesCount" to max(0L, dislikes)), SetOptions.merge())
        return null
    }
}
