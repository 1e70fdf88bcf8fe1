/*
 * Holds a user's display fields, each defaulting to an empty string.
 */
package com.example.fiximaniaproyecto.ui.perfil

data class UsuarioUi(
    val nombre: String = "",
    val usuario: String = "",
    val correo: String = "",
    val fotoPerfil: String = ""
)
