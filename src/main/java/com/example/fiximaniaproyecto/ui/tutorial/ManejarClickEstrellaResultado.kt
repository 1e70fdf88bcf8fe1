/*
 * Success callback for a star rating. It stores the new rating on the detail screen and redraws
 * the stars; when a user is logged in, it sends a "rating" notification built from the tutorial's
 * id, title and author id.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.widget.TextView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.utils.NotificacionesManager

class ManejarClickEstrellaResultado(
    private val detalle: DetalleTutorial,
    private val nuevoRating: Int
) : Function1<Void?, Unit> {
    override fun invoke(it: Void?) {
        detalle.ratingActual = nuevoRating
        detalle.actualizarEstrellas()

        if (detalle.usuarioLogueadoActual != null) {
            val tInfo = Tutorial()
            tInfo.id = detalle.tutorialId ?: ""
            tInfo.titulo = detalle.findViewById<TextView>(R.id.txtTitulo)?.text.toString()
            tInfo.usuarioId = detalle.usuarioTutorialId ?: ""
            NotificacionesManager.notificarNuevaInteraccion("rating", tInfo, detalle.usuarioLogueadoActual!!)
        }
    }
}
