/*
 * Turns an epoch-millisecond timestamp into a short Spanish relative label, or a date once a week
 * has passed.
 */
package com.example.fiximaniaproyecto.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun obtenerFechaRelativa(timestamp: Long): String {
    if (timestamp <= 0) return ""

    val now = System.currentTimeMillis()
    val diff = now - timestamp

    val minutos = diff / (60 * 1000)
    val horas = diff / (60 * 60 * 1000)
    val dias = diff / (24 * 60 * 60 * 1000)

    // Units are checked smallest first, so 90 minutes gives "Hace 1 h", and a future timestamp
    // yields a negative minute count.
    return when {
        minutos < 60 -> "Hace $minutos min"
        horas < 24 -> "Hace $horas h"
        dias < 7 -> "Hace $dias días"
        else -> {
            val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
            sdf.format(Date(timestamp))
        }
    }
}
