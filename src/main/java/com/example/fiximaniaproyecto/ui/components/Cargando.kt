package com.example.fiximaniaproyecto.ui.components

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.auth.InicioSesionActivity
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutoriales
import com.example.fiximaniaproyecto.utils.DeepLinkManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Pantalla de carga mostrada durante la inicialización de la app.
 *
 * Responsabilidades:
 * - Validar si el usuario está autenticado en FirebaseAuth.
 * - Autorizar navegación según el estado de autenticación:
 *   - Usuario válido → tutorial pendiente o Lista de tutoriales.
 *   - Usuario ausente → Login.
 * - Mostrar una ProgressBar animada mientras realiza la transición.
 * - Ejecutar migración de usuarios faltantes en Firestore.
 *
 * Extiende de `InternetActivity` para mostrar alertas si se pierde conexión.
 */
class Cargando : InternetActivity() {

    private val TAG = "CARGANDO"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cargando)

        Log.d(TAG, "🚀 Cargando Activity creada")

        // Validar autenticación actual
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            Log.e(TAG, "❌ currentUser = NULL → el usuario NO está autenticado")
        } else {
            Log.i(TAG, "✅ Usuario autenticado UID=${user.uid}, email=${user.email}")
        }

        // Iniciar animación de ProgressBar
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val pulse: Animation = AnimationUtils.loadAnimation(this, R.anim.scale_pulse)
        progressBar.startAnimation(pulse)
        Log.d(TAG, "🎞️ Animación iniciada")

        // Delay antes de redirigir
        Handler(Looper.getMainLooper()).postDelayed({
            // A screen that was closed during the delay routes nowhere.
            if (isFinishing || isDestroyed) return@postDelayed
            Log.d(TAG, "⏳ Delay terminado, evaluando navegación")

            // The session is read again when the delay ends because it can change during the 2500
            // ms. The check at start only logs.
            val usuarioActual = FirebaseAuth.getInstance().currentUser
            if (usuarioActual != null) {
                val pendienteDebug = DeepLinkManager.peekPendiente(this)
                Log.d("DEEPLINK", "⏳ Cargando - pendiente antes de consumir: $pendienteDebug")

                // Siempre leer desde DeepLinkManager
                val pendiente = DeepLinkManager.consumirPendiente(this)
                if (pendiente != null) {
                    Log.i(TAG, "➡️ Redirigiendo a tutorial pendiente: $pendiente")
                    DeepLinkManager.abrirTutorial(this, pendiente)
                } else {
                    Log.i(TAG, "➡️ Navegando a ListaTutoriales")
                    startActivity(Intent(this, ListaTutoriales::class.java))
                }
                // Finishing removes this screen from the back stack, so Back never returns to the
                // loading screen.
                finish()
            } else {
                Log.e(TAG, "🚨 Usuario perdido durante Cargando → regresando a login")
                startActivity(Intent(this, InicioSesionActivity::class.java))
                finish()
            }
        }, 2500)

        // Migración de campos faltantes en Firestore
        migrarUsuariosFaltantes()
    }

    private fun migrarUsuariosFaltantes() {
        val db = FirebaseFirestore.getInstance()
        db.collection("usuarios")
            .get()
            .addOnSuccessListener { snapshot ->
                var actualizados = 0
                for (doc in snapshot.documents) {
                    val updates = mutableMapOf<String, Any>()

                    if (doc.getString("bio") == null) {
                        updates["bio"] = ""
                    }

                    if (doc.getString("oficio") == null) {
                        updates["oficio"] = ""
                    }

                    // fechaRegistro gets epoch milliseconds only when it is absent, so either
                    // existing format, Long or Timestamp, is kept.
                    if (doc.get("fechaRegistro") == null) {
                        updates["fechaRegistro"] = System.currentTimeMillis()
                    }

                    if (doc.getString("username") == null) {
                        val email = doc.getString("email") ?: ""
                        val usuario = doc.getString("usuario") ?: ""
                        val base = if (usuario.isNotEmpty()) usuario else email.substringBefore("@")
                        updates["username"] = base.lowercase().replace("[^a-z0-9]".toRegex(), "")
                    }

                    // Documents that are already complete are not written.
                    if (updates.isNotEmpty()) {
                        doc.reference.update(updates).addOnSuccessListener {
                            actualizados++
                            Log.d("MIGRACION", "✅ ${doc.id} → $updates")
                        }
                    }
                }
                Log.d("MIGRACION", "🎉 Total actualizados: $actualizados")
            }
            .addOnFailureListener {
                Log.e("MIGRACION", "❌ Error: ${it.message}", it)
            }
    }
}
