/*
 * Success callback for a share from the tutorial list. It logs the tutorial id and shows a short
 * thank-you toast on the list screen.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.util.Log
import android.widget.Toast
import com.example.fiximaniaproyecto.data.Tutorial

class RegistrarCompartidoResultado(
    private val t: Tutorial,
    private val lista: ListaTutoriales
) : Function1<Void?, Unit> {
    override fun invoke(it: Void?) {
        Log.d("COMPARTIR", "Compartido registrado para ${t.id}")
        Toast.makeText(lista, "¡Gracias por compartir!", Toast.LENGTH_SHORT).show()
    }
}
