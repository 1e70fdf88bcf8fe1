/*
 * Success callback for the favorite toggle. It re-enables the button and has the detail screen
 * return its changes before any notification is sent.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.widget.ImageView
import android.widget.TextView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.utils.NotificacionesManager

class AlternarFavoritoResultado(
    private val btn: ImageView,
    private val detalle: DetalleTutorial,
    private val estabaGuardado: Boolean
) : Function1<Void?, Unit> {
    override fun invoke(it: Void?) {
        btn.isEnabled = true
        detalle.devolverCambiosTutorial()

        // estabaGuardado holds the state before the toggle, so false means this call added the
        // favorite. Removing a favorite, or having no logged-in user, sends no "guardado"
        // notification.
        if (!estabaGuardado && detalle.usuarioLogueadoActual != null) {
            val tInfo = Tutorial()
            tInfo.id = detalle.tutorialId ?: ""
            tInfo.titulo = detalle.findViewById<TextView>(R.id.txtTitulo)?.text.toString()
            tInfo.usuarioId = detalle.usuarioTutorialId ?: ""
            NotificacionesManager.notificarNuevaInteraccion("guardado", tInfo, detalle.usuarioLogueadoActual!!)
        }
    }
}
