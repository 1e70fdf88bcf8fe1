/*
 * Holds one tutorial record and builds it from a Firestore document snapshot. The snapshot's id
 * becomes the tutorial id, and each other property comes from the field with the same name, except
 * modelo. When a field is absent, its property falls back to an empty string or zero. Callers
 * therefore get non-null values for every property except the two optional URLs.
 */
package com.example.fiximaniaproyecto.model

import com.google.firebase.firestore.DocumentSnapshot

/**
 * videoUrl and archivoUrl are the only nullable properties, where null marks a missing URL; every
 * other text property uses an empty string instead.
 */
data class Tutorial(
    val id: String = "",
    val autorId: String = "",     // ID del autor
    val titulo: String = "",
    val descripcion: String = "",
    val pasos: String = "",
    val categoria: String = "",
    val imagenUrl: String = "",
    val videominiaturaUrl: String = "",
    val pdfminiaturaUrl: String = "",
    val videoUrl: String? = null,
    val archivoUrl: String? = null,
    val fecha: Long = 0,
    val modelo: String = "",
    val categoriaArea: String = "",
    val marca: String = "",
    val lugar: String = "",
    val dificultad: String = "",
    val duracion: String = ""
) {
    companion object {
        /**
         * fecha is read with getLong, so a missing field yields 0L rather than null.
         */
        fun fromDocument(doc: DocumentSnapshot): Tutorial {
            return Tutorial(
                id = doc.id,
                autorId = doc.getString("autorId") ?: "",
                titulo = doc.getString("titulo") ?: "",
                descripcion = doc.getString("descripcion") ?: "",
                pasos = doc.getString("pasos") ?: "",
                categoria = doc.getString("categoria") ?: "",
                imagenUrl = doc.getString("imagenUrl") ?: "",
                videominiaturaUrl = doc.getString("videominiaturaUrl") ?: "",
                pdfminiaturaUrl = doc.getString("pdfminiaturaUrl") ?: "",
                videoUrl = doc.getString("videoUrl"),
                archivoUrl = doc.getString("archivoUrl"),
                fecha = doc.getLong("fecha") ?: 0L,
                // El modelo se guarda en el campo "codigo"
                modelo = doc.getString("codigo") ?: "",
                categoriaArea = doc.getString("categoriaArea") ?: "",
                marca = doc.getString("marca") ?: "",
                lugar = doc.getString("lugar") ?: "",
                dificultad = doc.getString("dificultad") ?: "",
                duracion = doc.getString("duracion") ?: ""
            )
        }
    }
}
