/*
 * Drives the tutorial edit screen under Robolectric. A tutorial is seeded through Apoyo, and the
 * screen is opened with its id in the "tutorialId" extra. Each test then reads the form back,
 * clicks its buttons and checks toasts, the finishing state and the stored Firestore document. The
 * first test covers validation, three file pickers whose results are handed back by hand, and
 * saving. The second opens with no id.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.utils.TokenHelper
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class EditarTutorialMioTest {

    /**
     * A null id is still put as the extra's value, so the screen receives the key with no usable
     * id.
     */
    private fun abrir(id: String?) =
        Apoyo.abrir(EditarTutorialMio::class.java, Intent(Apoyo.app, EditarTutorialMio::class.java).putExtra("tutorialId", id)).get()

    @Test
    fun rellenaElFormularioYGuardaCambiosConArchivosNuevos() {
        val uid = Apoyo.usuario()
        val id = Apoyo.tutorial(uid, "Cambiar pantalla", mapOf("categoriaTexto" to "📱 Celulares"))
        val e = abrir(id)
        val titulo = e.findViewById<EditText>(R.id.etTitulo)
        val marca = e.findViewById<MaterialAutoCompleteTextView>(R.id.spMarca)
        assertEquals("Cambiar pantalla", titulo.text.toString())
        // The seeded tutorial supplies brand Samsung, 30 min and the step "1. Abrir". The category
        // box shows the document's "categoriaTexto" as given.
        assertEquals(listOf("Samsung", "30 min", "📱 Celulares", "1. Abrir"), listOf(R.id.spMarca, R.id.spDuracion, R.id.spCategoria, R.id.etPasos)
            .map { e.findViewById<TextView>(it).text.toString() })

        titulo.setText("")
        e.findViewById<View>(R.id.btnGuardarCambios).performClick()
        // With an empty title the save click only sets the field error. The later save is the one
        // that writes.
        assertEquals("Este campo es obligatorio", titulo.error)

        titulo.setText("Cambiar pantalla OLED")
        // Passing false keeps the dropdown from filtering and popping up on this programmatic set.
        marca.setText("LG", false)
        val (img, vid, pdf) = Triple(Archivos.imagen(), Archivos.video(1), Archivos.pdf(3))
        // Each picker must launch a request for its own MIME type. Its result is handed back
        // before the next button is clicked, so the three choices stay separate.
        listOf(
            Triple(R.id.btnCambiarImagen, "image/*", Archivos.elegido("foto.png", img)),
            Triple(R.id.btnCambiarVideo, "video/*", Archivos.elegido("clip.mp4", vid)),
            Triple(R.id.btnCambiarArchivo, "*/*", Archivos.elegido("guia.pdf", pdf))
        ).forEach { (boton, tipo, uri) ->
            e.findViewById<View>(boton).performClick()
            val pedido = Apoyo.siguiente(e)!!
            assertEquals(tipo, pedido.type)
            shadowOf(e).receiveResult(pedido, Activity.RESULT_OK, Intent().setData(uri))
        }
        e.findViewById<View>(R.id.btnGuardarCambios).performClick()
        Apoyo.idle()

        assertEquals("Tutorial actualizado", ShadowToast.getTextOfLatestToast())
        assertTrue(e.isFinishing)
        val d = Apoyo.resultado(Apoyo.db.collection("tutoriales").document(id).get())
        // The stored category is the lower-case key, not the shown text: "📱 Celulares" is saved as
        // "celulares". The usuarioId stays the owner's uid.
        assertEquals(listOf("Cambiar pantalla OLED", "LG", "celulares", uid), listOf("titulo", "marca", "categoria", "usuarioId").map { d.getString(it) })
        assertEquals(TokenHelper.generarTokens("Cambiar pantalla OLED"), d.get("tokens"))
        // Each stored URL must lead to exactly the bytes that were picked, which shows each file
        // was uploaded and linked to the document.
        assertArrayEquals(img, Archivos.leer(d.getString("imagenUrl")!!))
        assertArrayEquals(vid, Archivos.leer(d.getString("videoUrl")!!))
        assertArrayEquals(pdf, Archivos.leer(d.getString("archivoUrl")!!))
    }

    @Test
    fun sinIdSeCierra() {
        Apoyo.usuario()
        val e = abrir(null)
        assertEquals("ID inválido", ShadowToast.getTextOfLatestToast())
        assertTrue(e.isFinishing)
    }
}
