/*
 * Holds one notification record, with a default for every property so a no-argument constructor
 * exists for Firestore-style mapping.
 */
package com.example.fiximaniaproyecto.data

import com.google.firebase.Timestamp

data class Notificacion(
    var id: String = "",
    val tipo: String = "",
    val usuarioOrigenId: String = "",
    val usuarioOrigenNombre: String = "",
    val usuarioOrigenFoto: String = "",
    val tutorialId: String = "",
    val tutorialTitulo: String = "",
    val comentarioId: String? = null,
    val parentId: String? = null,
    val mensaje: String = "",
    val timestamp: Timestamp? = null,
    val esReel: Boolean = false,
    @JvmField var leido: Boolean = false
)
