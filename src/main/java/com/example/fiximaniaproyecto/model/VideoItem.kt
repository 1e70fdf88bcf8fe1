/*
 * Plain value holder for a video's texts, category and Int imageRes.
 */
package com.example.fiximaniaproyecto.model

data class VideoItem(
    val title: String,
    val description: String,
    val categoria: String,
    val imageRes: Int
)
