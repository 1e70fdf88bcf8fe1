/*
 * Holds one repair guide as text fields plus optional video and manual links.
 */
package com.example.fiximaniaproyecto.model

data class Reparacion(
    val titulo: String = "",
    val categoria: String = "",
    val palabrasClave: String = "",
    val herramientas: String = "",
    val pasos: String = "",
    val codigo: String = "",
    val consejos: String = "",
    val urlVideo: String? = null,
    val urlManual: String? = null,
    val fecha: Long = System.currentTimeMillis()
)
