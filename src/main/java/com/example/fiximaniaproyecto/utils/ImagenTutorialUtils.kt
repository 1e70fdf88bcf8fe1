/*
 * Picks a tutorial's preview URL in this order: image, then video thumbnail, then PDF thumbnail.
 * Empty strings are skipped, and null means none is set.
 */
package com.example.fiximaniaproyecto.utils

import com.example.fiximaniaproyecto.data.Tutorial

fun obtenerImagenTutorial(tutorial: Tutorial): String? {
    return when {
        !tutorial.imagenUrl.isNullOrEmpty() -> tutorial.imagenUrl
        !tutorial.videominiaturaUrl.isNullOrEmpty() -> tutorial.videominiaturaUrl
        !tutorial.pdfminiaturaUrl.isNullOrEmpty() -> tutorial.pdfminiaturaUrl
        else -> null
    }
}
