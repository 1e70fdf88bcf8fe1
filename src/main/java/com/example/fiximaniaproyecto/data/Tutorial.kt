/*
 * Holds one tutorial as plain data: its content, file links, rating and social counters, its
 * author's details and flags for the current viewer, with a Firebase Timestamp for the tutorial
 * date.
 */
package com.example.fiximaniaproyecto.data

import com.google.firebase.Timestamp

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor for
 * reflection-based mappers. The var properties, such as likedByMe, savedByMe and the counters, can
 * change in place after loading, while val properties change only through copy(). ratingCount,
 * tiempo, tienePdf and tieneVideo are nullable, so readers must handle null as well as the
 * defaults.
 */
data class Tutorial(
    var id: String = "",

    // Autor del tutorial
    var usuario: String? = null,

    // Datos principales del tutorial
    val autorId: String = "",
    var titulo: String = "",
    val descripcion: String = "",
    var categoria: String = "",
    var modelo: String = "",

    // Stats generales
    val favoritos: Int = 0,
    val estrellas: Double = 0.0,

    // Stats de ratings
    var ratingPromedio: Double = 0.0,
    var totalRatings: Long = 0L,
    var ratingCount: Map<String, Long>? = null,

    // ===== Archivos =====
    var imagenUrl: String? = null,
    val miniaturaUrl: String? = null,
    var videominiaturaUrl: String? = null,
    val pdfminiaturaUrl: String = "",
    var videoUrl: String? = null,
    var archivoUrl: String? = null,
    val categoriaArea: String = "",

    // Otros datos del tutorial
    val marca: String = "",
    val lugar: String = "",
    var dificultad: String = "",
    val duracion: String = "",
    val problema: String = "",
    val herramientas: String = "",
    val pasos: String = "",
    val consejos: String = "",
    val tiempo: Int? = null,

    // Flags generales
    val tienePdf: Boolean? = false,
    val tieneVideo: Boolean? = false,

    // Estadísticas sociales
    var likesCount: Int = 0,
    var dislikesCount: Int = 0,
    var likesComentariosCount: Int = 0,
    var compartidosCount: Int = 0,
    var guardadosCount: Int = 0,

    // ===== Datos del autor y estado para el usuario actual =====
    var usuarioId: String = "",
    var usuarioNombre: String = "Usuario",
    var fotoPerfil: String? = null,
    var fechaTutorial: Timestamp? = null,
    var likedByMe: Boolean = false,
    var savedByMe: Boolean = false,
    var categoriaTexto: String = ""
)
