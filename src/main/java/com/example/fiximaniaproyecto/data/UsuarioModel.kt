/*
 * Every property has a default, giving a no-argument constructor.
 */
package com.example.fiximaniaproyecto.data

data class UsuarioModel(
    var usuarioId: String = "",
    var nombre: String = "",
    var fotoPerfil: String? = null
)
