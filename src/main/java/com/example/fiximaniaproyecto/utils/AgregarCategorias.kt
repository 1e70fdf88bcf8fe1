/*
 * Writes a fixed list of repair categories into the Firestore collection categorias and closes
 * itself at once. It has no layout, and all of its work happens in onCreate.
 */
package com.example.fiximaniaproyecto.utils

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.FirebaseFirestore

class AgregarCategorias : AppCompatActivity() {

    /**
     * Builds one document body with three fields. The third is a lowercase key: cat("Laptops",
     * "💻", "laptops") yields categoria "laptops".
     */
    private fun cat(nombre: String, emoji: String, categoria: String): Map<String, Any> {
        return mapOf(
            "nombre" to nombre,
            "emoji" to emoji,
            "categoria" to categoria
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            val db = FirebaseFirestore.getInstance()

            // The list holds thirty-one entries grouped under the section comments. One emoji is
            // used by two entries, so entries are told apart by nombre and categoria, not emoji.
            val categorias = listOf(

                // 🔹 SERVICIOS
                cat("Reparación general", "🛠", "reparacion"),

                // 🔹 DISPOSITIVOS
                cat("Laptops", "💻", "laptops"),
                cat("PC de escritorio", "🖥", "pc"),
                cat("Celulares", "📱", "celulares"),
                cat("Tablets", "📶", "tablets"),
                cat("Smartwatch", "⌚", "smartwatch"),
                cat("Audífonos", "🎧", "audifonos"),
                cat("Cables & conectores", "🔌", "cables"),
                cat("Baterías", "🔋", "baterias"),
                cat("Fuente de poder", "📟", "psu"),
                cat("Pantallas", "💡", "pantallas"),
                cat("Consolas", "🎮", "consolas"),
                cat("Controles / Gamepads", "🕹", "controles"),

                // 🔹 ELECTRÓNICA
                cat("Electrónica", "⚡", "electronica"),
                cat("Señal / Antenas", "📡", "antenas"),
                cat("Soldadura", "♨", "soldadura"),
                cat("Diagnóstico electrónico", "🔍", "diagnostico"),
                cat("Sensores", "🧲", "sensores"),
                cat("Microchips", "🔌", "microchips"),

                // 🔹 MANTENIMIENTO
                cat("Limpieza", "🧽", "limpieza"),
                cat("Eliminación de polvo", "🌬", "polvo"),
                cat("Pasta térmica", "🧴", "pastatermica"),
                cat("Ventiladores / térmicos", "🌀", "ventiladores"),
                cat("Lubricación", "🛢", "lubricacion"),

                // 🔹 SOFTWARE Y REDES
                cat("Software", "🧩", "software"),
                cat("Formateo", "🔐", "formateo"),
                cat("Respaldo", "♻", "respaldo"),
                cat("Antivirus", "🛡", "antivirus"),
                cat("Sistemas operativos", "📀", "sistemas"),
                cat("Nube", "☁", "nube"),
                cat("Configuración", "⚙", "configuracion")
            )

            // add() creates a new document with a generated ID for each map, so every launch
            // writes all thirty-one again as extra documents instead of updating existing ones.
            // The returned tasks are not observed.
            for (map in categorias) {
                db.collection("categorias").add(map)
            }

            // Runs right after the writes are queued, without waiting for them to complete.
            finish()
        }
    }
