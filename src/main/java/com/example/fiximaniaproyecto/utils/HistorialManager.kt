/*
 * Keeps a per-user list of recent searches in SharedPreferences as one Gson JSON string under
 * "historial_<userId>". Each change reads the whole list with getHistorial, edits it in memory and
 * rewrites it through saveHistorial. The newest entry sits first, and the list is capped at ten.
 */
package com.example.fiximaniaproyecto.utils

import android.content.Context
import android.content.SharedPreferences

import com.example.fiximaniaproyecto.model.Busqueda
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HistorialManager(private val context: Context, private val userId: String = "default_user") {

    private val prefs: SharedPreferences = context.getSharedPreferences("historial_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val MAX_HISTORIAL_SIZE = 10

    // Guarda la lista completa en SharedPreferences
    fun saveHistorial(busquedas: List<Busqueda>) {
        prefs.edit().putString("historial_$userId", gson.toJson(busquedas)).apply()
    }

    // Lee la lista completa de SharedPreferences
    fun getHistorial(): MutableList<Busqueda> {
        // A missing key gives an empty list, and the TypeToken keeps the element type so Gson can
        // rebuild Busqueda objects.
        val json = prefs.getString("historial_$userId", null) ?: return mutableListOf()
        val type = object : TypeToken<List<Busqueda>>() {}.type
        val lista: List<Busqueda>? = gson.fromJson(json, type)
        return (lista ?: emptyList()).toMutableList()
    }

    // Añade una nueva búsqueda al historial
    fun addBusqueda(texto: String, urlImagen: String? = null) {
        val historial = getHistorial()
        // Removing a case-insensitive match first moves a repeated search to the top instead of
        // duplicating it, so "Grifo" replaces "grifo".
        historial.removeAll { it.texto.equals(texto.trim(), ignoreCase = true) }

        val nuevaBusqueda = Busqueda(
            texto = texto.trim(),
            esHistorial = true,
            urlImagen = urlImagen,
            timestamp = System.currentTimeMillis(),
            usuarioId = userId
        )

        historial.add(0, nuevaBusqueda)

        // Trimming from the end drops the oldest entry once an eleventh one is added.
        while (historial.size > MAX_HISTORIAL_SIZE) {
            historial.removeAt(historial.size - 1)
        }

        saveHistorial(historial)
    }

    // Elimina búsqueda específica del historial
    fun removeBusqueda(texto: String) {
        val historial = getHistorial()
        // Unlike addBusqueda, this does not trim the text before comparing.
        historial.removeAll { it.texto.equals(texto, ignoreCase = true) }
        saveHistorial(historial)
    }

    // Borra todo el historial
    fun clearHistorial() {
        prefs.edit().remove("historial_$userId").apply()
    }
}
