/*
 * When another user interacts with a tutorial, writes a notification into the owner's Firestore
 * subcollection notificaciones/<ownerId>/items. The write is fire-and-forget, because the result
 * of the set task is never observed.
 */
package com.example.fiximaniaproyecto.utils

import com.example.fiximaniaproyecto.data.Notificacion
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.data.UsuarioModel
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore

object NotificacionesManager {

    /**
     * Returns early when the actor owns the tutorial, and stores a missing profile photo as an
     * empty string.
     */
    fun notificarNuevaInteraccion(
        tipo: String,
        tutorial: Tutorial,
        usuarioQueInteractuo: UsuarioModel
    ) {
        // NO te notifiques a ti mismo
        if (tutorial.usuarioId == usuarioQueInteractuo.usuarioId) return

        // The reference is built with document() and no argument, so Firestore creates the ID
        // before the write and the same ID is stored inside the Notificacion.
        val db = FirebaseFirestore.getInstance()

        // Crear documento de notificacion
        val refNuevaNotificacion = db.collection("notificaciones")
            .document(tutorial.usuarioId)
            .collection("items")
            .document()

        // Construir el objeto
        val objetoNotificacion = Notificacion(
            id = refNuevaNotificacion.id,
            tipo = tipo,
            usuarioOrigenId = usuarioQueInteractuo.usuarioId,
            usuarioOrigenNombre = usuarioQueInteractuo.nombre,
            usuarioOrigenFoto = usuarioQueInteractuo.fotoPerfil ?: "",
            tutorialId = tutorial.id,
            tutorialTitulo = tutorial.titulo,
            timestamp = Timestamp.now(),
            leido = false
        )

        // Guardar en Firestore
        refNuevaNotificacion.set(objetoNotificacion)
    }
}
