package com.example.fiximaniaproyecto.ui.components

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.auth.MainActivity
import com.example.fiximaniaproyecto.ui.notificaciones.Notificaciones
import com.example.fiximaniaproyecto.ui.perfil.Perfil
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutoriales
import com.example.fiximaniaproyecto.ui.tutorial.SubirTutorial
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

/**
 * Componente reutilizable que implementa la barra de navegación inferior
 * (BottomNavigationView) en las pantallas principales de la aplicación.
 *
 * Responsabilidades:
 * - Redirigir al usuario entre ListaTutoriales, SubirTutorial, Perfil y Notificaciones.
 * - Detectar automáticamente si el usuario está autenticado o en modo invitado.
 * - Restringir acceso a pantallas protegidas si el usuario no ha iniciado sesión.
 * - Mostrar y mantener un badge de notificaciones en tiempo real leyendo Firestore.
 * - Ajustar colores de la navegación según modo oscuro o modo claro.
 *
 * Este componente puede ser reutilizado por cualquier pantalla que incluya un `BottomNavigationView`.
 */
@Suppress("DEPRECATION")
open class MenuInferior : InternetActivity() {

    private val TAG = "MENU_INFERIOR"
    private var notificacionesListener: ListenerRegistration? = null

    fun setupBottomNav() {
        val bottomNav = findViewById<BottomNavigationView?>(R.id.bottomNav)
        if (bottomNav == null) {
            Log.w(TAG, "⚠️ bottomNav NO existe en este layout")
            return
        }

        // Insets
        ViewCompat.setOnApplyWindowInsetsListener(bottomNav) { v, insets ->
            val pad = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // The bottom padding equals the system bar inset so the items sit above the navigation
            // bar. The insets are returned unconsumed.
            v.setPadding(0, 0, 0, pad)
            insets
        }

        // The listener is removed first because assigning selectedItemId below notifies it, which
        // would otherwise start navigation while the screen is still being set up.
        bottomNav.setOnItemSelectedListener(null)

        // Guest state is read once here. A sign-in or sign-out after this point has no effect
        // until setupBottomNav runs again.
        val esInvitado = FirebaseAuth.getInstance().currentUser == null
        if (esInvitado) {
            // Notifications stays visible for guests. The listener below is what redirects guests
            // for add, notifications and profile.
            bottomNav.menu.findItem(R.id.nav_profile)?.isVisible = false
            bottomNav.menu.findItem(R.id.nav_add)?.isVisible = false
        } else {
            escucharNotificaciones(bottomNav)
        }

        val modoOscuroActivo =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES

        val colorFondo = if (modoOscuroActivo) android.R.color.black else android.R.color.white
        bottomNav.setBackgroundColor(resources.getColor(colorFondo, theme))

        // This compares the exact class, so a subclass of one of these screens falls into else and
        // highlights home.
        when (this::class.java) {
            ListaTutoriales::class.java -> bottomNav.selectedItemId = R.id.nav_home
            SubirTutorial::class.java -> bottomNav.selectedItemId = R.id.nav_add
            Perfil::class.java -> bottomNav.selectedItemId = R.id.nav_profile
            Notificaciones::class.java -> bottomNav.selectedItemId = R.id.nav_notifications
            DetalleTutorial::class.java -> bottomNav.selectedItemId = R.id.nav_home
            else -> bottomNav.selectedItemId = R.id.nav_home
        }

        bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {

                R.id.nav_home -> {
                    // Reselecting home on ListaTutoriales does nothing. From DetalleTutorial,
                    // which also highlights home, it navigates to ListaTutoriales.
                    if (this@MenuInferior::class.java != ListaTutoriales::class.java) {
                        startActivity(Intent(this@MenuInferior, ListaTutoriales::class.java))
                        // Every tab switch finishes the current screen, so only one tab activity
                        // stays on the back stack.
                        finish()
                    }
                }

                R.id.nav_add -> {
                    if (esInvitado) {
                        Toast.makeText(this@MenuInferior, "Inicia sesión", Toast.LENGTH_SHORT).show()
                        // Guests go to MainActivity and this screen is closed instead of opening
                        // the protected tab.
                        startActivity(Intent(this@MenuInferior, MainActivity::class.java))
                        finish()
                        return@setOnItemSelectedListener true
                    }
                    if (this@MenuInferior::class.java != SubirTutorial::class.java) {
                        startActivity(Intent(this@MenuInferior, SubirTutorial::class.java))
                        finish()
                    }
                }

                R.id.nav_notifications -> {
                    if (esInvitado) {
                        Toast.makeText(this@MenuInferior, "Inicia sesión", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this@MenuInferior, MainActivity::class.java))
                        finish()
                        return@setOnItemSelectedListener true
                    }
                    if (this@MenuInferior::class.java != Notificaciones::class.java) {
                        startActivity(Intent(this@MenuInferior, Notificaciones::class.java))
                        finish()
                    }
                }

                R.id.nav_profile -> {
                    if (esInvitado) {
                        Toast.makeText(this@MenuInferior, "Inicia sesión", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this@MenuInferior, MainActivity::class.java))
                        finish()
                        return@setOnItemSelectedListener true
                    }
                    if (this@MenuInferior::class.java != Perfil::class.java) {
                        startActivity(Intent(this@MenuInferior, Perfil::class.java))
                        finish()
                    }
                }
            }
            // Returning true lets the tapped item show as selected.
            true
        }
    }

    /**
     * Escucha en tiempo real las notificaciones no leídas del usuario actual
     * y actualiza el badge correspondiente en el BottomNavigationView.
     *
     * - Conecta con Firestore (notificaciones/{uid}/items)
     * - Se actualiza automáticamente cuando cambia una notificación
     *
     * Parámetro:
     * bottomNav BottomNavigationView donde se mostrará el badge.
     */
    private fun escucharNotificaciones(bottomNav: BottomNavigationView) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: run {
            Log.d(TAG, "🔕 Sin usuario → no se escuchan notificaciones")
            return
        }

        Log.d(TAG, "🔔 Escuchando notificaciones para uid=$uid")

        // getOrCreateBadge reuses an existing badge, so calling setup again still leaves a single
        // badge.
        val badge = bottomNav.getOrCreateBadge(R.id.nav_notifications)
        badge.backgroundColor = Color.parseColor("#FF7300")
        badge.badgeTextColor = Color.WHITE

        // One listener per screen; it is removed when the screen is destroyed.
        notificacionesListener?.remove()
        notificacionesListener = FirebaseFirestore.getInstance().collection("notificaciones")
            .document(uid)
            .collection("items")
            .whereEqualTo("leido", false)
            .addSnapshotListener { snaps, e ->
                if (e != null) {
                    Log.e(TAG, "❌ Error escuchando notificaciones", e)
                    return@addSnapshotListener
                }

                val count = snaps?.size() ?: 0
                Log.d(TAG, "📩 Notificaciones sin leer: $count")

                // When nothing is unread, the badge is hidden instead of showing zero.
                if (count > 0) {
                    badge.isVisible = true
                    badge.number = count
                } else {
                    badge.isVisible = false
                }
            }
    }

    override fun onDestroy() {
        notificacionesListener?.remove()
        super.onDestroy()
    }
}
