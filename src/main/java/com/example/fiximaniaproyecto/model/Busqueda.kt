/*
 * Holds one search's text, a history flag, an optional image, a user id and its creation time in
 * milliseconds.
 */
package com.example.fiximaniaproyecto.model

data class Busqueda(
    val texto: String,
    val esHistorial: Boolean = true,
    val urlImagen: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val usuarioId: String = ""
)
