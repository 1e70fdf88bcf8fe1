/*
 * Reads and changes one user's notifications in Firestore under notificaciones/{uid}/items.
 * observarNotificaciones streams the list, newest first, as a Flow. marcarComoLeida and eliminar
 * return Tasks for single documents. actualizarFotoEnNotificaciones rewrites the sender photo
 * across every collection named items.
 */
package com.example.fiximaniaproyecto.data

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class NotificacionesRepository(
    private val db: FirebaseFirestore = FirebaseFirestore.getInstance()
) {

    private fun ref(uid: String): CollectionReference = db.collection("notificaciones")
        .document(uid)
        .collection("items")

    /**
     * The listener stays registered until collection stops, when awaitClose removes it. A listener
     * error closes the flow with that error.
     */
    fun observarNotificaciones(uid: String): Flow<List<Notificacion>> = callbackFlow {
        val reg = ref(uid).orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snap, err ->
                if (err != null) { close(err); return@addSnapshotListener }
                // Documents that don't map are dropped, and each kept object gets its document id.
                // A null snapshot yields an empty list.
                val lista = snap?.documents?.mapNotNull { it.toObject(Notificacion::class.java)?.apply { this.id = it.id } } ?: emptyList()
                trySend(lista)
            }
        awaitClose { reg.remove() }
    }

    fun marcarComoLeida(uid: String, notiId: String, leido: Boolean): Task<Void> =
        ref(uid).document(notiId).update("leido", leido)

    fun eliminar(uid: String, notiId: String): Task<Void> =
        ref(uid).document(notiId).delete()

    suspend fun actualizarFotoEnNotificaciones(usuarioOrigenId: String?, nuevaUrlFoto: String?) {
        try {
            // Buscamos todas las notis (en cualquier usuario) enviadas por este tipo
            val notis = db.collectionGroup("items")
                .whereEqualTo("usuarioOrigenId", usuarioOrigenId)
                .get()
                .await()

            if (notis.isEmpty) return

            // Actualizamos en lotes (Batch) de hasta 400 documentos
            val docs = notis.documents
            // Writes are grouped 400 at a time, under Firestore's 500-writes batch limit. For
            // example, 900 documents give batches of 400, 400 and 100.
            val chunks = docs.chunked(400)

            for (chunk in chunks) {
                val batch = db.batch()
                for (doc in chunk) {
                    // Cambiamos el campo usuarioOrigenFoto por la nueva URL
                    batch.update(doc.reference, "usuarioOrigenFoto", nuevaUrlFoto)
                }
                // Awaiting each commit makes the batches run one after another.
                batch.commit().await()
            }

        } catch (e: Exception) {
            // Failures are only logged, so batches already committed stay applied.
            Log.e("NOTIFICACIONES", "Error actualizando foto en notis", e)
        }
    }
}
