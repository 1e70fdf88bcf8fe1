/*
 * Success callback for a like or dislike toggle. It mirrors the stored change in the detail
 * screen's flags, refreshes the icons, re-enables both buttons, returns the changes and notifies
 * on a new like.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.widget.ImageView
import android.widget.TextView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.utils.NotificacionesManager

class AlternarReaccionResultado(
    private val tipo: String,
    private val detalle: DetalleTutorial,
    private val corazon: ImageView?,
    private val disgusta: ImageView?
) : Function1<Void?, Unit> {
    override fun invoke(it: Void?) {
        // Keeps the two flags exclusive, as the transaction does: turning one on clears the other,
        // and tapping the active reaction just clears it.
        if (tipo == "like") {
            if (detalle.meEncanta) detalle.meEncanta = false
            else { detalle.meEncanta = true; detalle.meDisgusta = false }
        } else {
            if (detalle.meDisgusta) detalle.meDisgusta = false
            else { detalle.meDisgusta = true; detalle.meEncanta = false }
        }

        if (corazon != null && disgusta != null) {
            detalle.actualizarIconosReaccion(corazon, disgusta)
        }
        
        corazon?.isEnabled = true
        disgusta?.isEnabled = true
        detalle.devolverCambiosTutorial()

        // Notificación
        if (detalle.meEncanta && detalle.usuarioLogueadoActual != null) {
            val tInfo = Tutorial()
            tInfo.id = detalle.tutorialId ?: ""
            tInfo.titulo = detalle.findViewById<TextView>(R.id.txtTitulo)?.text.toString()
            tInfo.usuarioId = detalle.usuarioTutorialId ?: ""
            NotificacionesManager.notificarNuevaInteraccion("me_encanta", tInfo, detalle.usuarioLogueadoActual!!)
        }
    }
}
