package com.example.fiximaniaproyecto.ui.components

import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.fiximaniaproyecto.R
import com.google.android.material.snackbar.Snackbar

/**
 * Actividad base que centraliza el manejo de conectividad a Internet.
 *
 * Funcionalidades principales:
 * - Registra un [ConnectivityManager.NetworkCallback] para detectar cambios de red en tiempo real.
 * - Muestra un mensaje persistente (Snackbar naranja) cuando no hay conexión a Internet.
 * - Oculta automáticamente el mensaje al recuperar conexión.
 *
 * Esta clase debe ser heredada por las activities que dependan de conexión.
 */
open class InternetActivity : AppCompatActivity() {

    private var snackbar: Snackbar? = null

    /**
     * Network callbacks arrive off the main thread, so the Snackbar is only touched through
     * runOnUiThread.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            runOnUiThread {
                snackbar?.dismiss()
                snackbar = null
            }
        }

        override fun onLost(network: Network) {
            runOnUiThread { mostrarMensajeSinInternet() }
        }
    }

    override fun onResume() {
        super.onResume()

        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // The callback is registered only while the screen is in the foreground. onPause removes
        // it, so the same callback is never registered twice.
        cm.registerDefaultNetworkCallback(networkCallback)

        // If no network exists at registration, no onLost arrives, so the current state is checked
        // directly here.
        if (!hayInternet()) {
            mostrarMensajeSinInternet()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.unregisterNetworkCallback(networkCallback)
        } catch (_: Exception) {}
    }

    /**
     * Snackbar persistente para sin Internet (naranja + texto blanco + 3 líneas)
     */
    private fun mostrarMensajeSinInternet() {
        // This prevents stacking a second Snackbar while one is visible. The message stays until
        // onAvailable dismisses it.
        if (snackbar?.isShown == true) return

        val baseView = findViewById<View>(android.R.id.content)

        snackbar = Snackbar.make(
            baseView,
            "Sin conexión a Internet. Verifica tu red e inténtalo nuevamente.",
            Snackbar.LENGTH_INDEFINITE
        ).apply {
            setBackgroundTint(getColor(R.color.naranja_principal))

            val textView =
                view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            textView?.setTextColor(Color.WHITE)
            textView?.maxLines = 3

            show()
        }
    }

    /**
     * Verifica si el dispositivo está conectado a una red con acceso a Internet.
     */
    private fun hayInternet(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
