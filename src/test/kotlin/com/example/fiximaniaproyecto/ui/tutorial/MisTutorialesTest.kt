/*
 * Covers the signed-in user's own-tutorial list, reached through a button on the profile screen.
 * One test seeds tutorials for two users and checks that only the user's own are counted and that
 * a new one appears live. It then follows each row button to the PDF viewer, the reel and the edit
 * screen, and deletes a tutorial through its confirmation dialog. Last, it checks that nothing
 * updates the screen once it is closed. The other test shows that a guest gets a toast and an
 * empty list.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.perfil.Perfil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MisTutorialesTest {

    @Test
    fun muestraMisTutorialesEnVivoYAbreEditaYElimina() {
        // This tutorial is seeded for another user first, so the count of 1 below shows that other
        // people's tutorials are left out.
        Apoyo.tutorial(Apoyo.usuario("Otro"), "Ajeno")
        val uid = Apoyo.usuario()
        // The category document maps the stored "celulares" to the row label "📱 Celulares".
        Apoyo.resultado(Apoyo.db.collection("categorias").add(mapOf("categoria" to "celulares", "nombre" to "Celulares", "emoji" to "📱")))
        val pdf = Archivos.guardado("documentos", "m.pdf", Archivos.pdf())
        val video = Archivos.guardado("videos", "v.mp4", Archivos.video(1))
        val id = Apoyo.tutorial(uid, "Con archivos", mapOf("archivoUrl" to pdf, "videoUrl" to video))

        val perfil = Apoyo.abrir(Perfil::class.java).get()
        perfil.findViewById<View>(R.id.btnLogros).performClick()
        // The intent launched by the profile button is the one used to open the list, so this
        // navigation is checked as well.
        val pantalla = Apoyo.abrir(ListaTutorialesMios::class.java, Apoyo.siguiente(perfil)!!)
        val mios = pantalla.get()
        val contador = mios.findViewById<TextView>(R.id.txtContador)
        val recycler = mios.findViewById<RecyclerView>(R.id.recyclerMisTutoriales)
        assertEquals("1 Tutoriales", contador.text.toString())
        // Added while the screen is open. The counter must go from 1 to 2 without reopening the
        // screen.
        val otroId = Apoyo.tutorial(uid, "Sin archivos")
        Apoyo.idle()
        assertEquals("2 Tutoriales", contador.text.toString())

        val fila = Archivos.fila(recycler, "Con archivos")!!
        assertEquals("📱 Celulares", fila.findViewById<TextView>(R.id.txtCategoria).text.toString())
        fila.findViewById<View>(R.id.btnVerDocumento).performClick()
        // The viewers receive both the stored file URL and the tutorial id.
        Apoyo.siguiente(mios)!!.let {
            assertEquals(VisorPdfMioActivity::class.java.name, it.component!!.className)
            assertEquals(listOf(pdf, id), listOf(it.getStringExtra("PDF_URL"), it.getStringExtra("pdfId")))
        }
        fila.findViewById<View>(R.id.btnVerVideo).performClick()
        Apoyo.siguiente(mios)!!.let {
            assertEquals(ReelMioActivity::class.java.name, it.component!!.className)
            assertEquals(listOf(video, id), listOf(it.getStringExtra("VIDEO_URL"), it.getStringExtra("REEL_ID")))
        }
        fila.findViewById<View>(R.id.btnEditarTutorial).performClick()
        Apoyo.siguiente(mios)!!.let {
            assertEquals(EditarTutorialMio::class.java.name, it.component!!.className)
            assertEquals(id, it.getStringExtra("tutorialId"))
        }

        val otra = Archivos.fila(recycler, "Sin archivos")!!
        assertEquals(View.GONE, otra.findViewById<View>(R.id.btnVerDocumento).visibility)
        assertEquals(View.GONE, otra.findViewById<View>(R.id.btnVerVideo).visibility)
        // Deleting asks first: the document still exists until the dialog's positive button is
        // pressed.
        otra.findViewById<View>(R.id.btnEliminarTutorial).performClick()
        Apoyo.idle()
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(Apoyo.resultado(Apoyo.db.collection("tutoriales").document(otroId).get()).exists())
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
        assertFalse(Apoyo.resultado(Apoyo.db.collection("tutoriales").document(otroId).get()).exists())
        assertEquals("Tutorial eliminado", ShadowToast.getTextOfLatestToast())
        assertEquals("1 Tutoriales", contador.text.toString())
        assertNull(Archivos.fila(recycler, "Sin archivos"))

        // Once destroyed, the screen stops listening, so a new tutorial leaves the counter at 1.
        pantalla.pause().stop().destroy()
        Apoyo.tutorial(uid, "Tras salir")
        Apoyo.idle()
        assertEquals("1 Tutoriales", contador.text.toString())
    }

    @Test
    fun invitadoNoVeTutoriales() {
        Apoyo.invitado()
        val mios = Apoyo.abrir(ListaTutorialesMios::class.java).get()
        assertEquals("Usuario no autenticado", ShadowToast.getTextOfLatestToast())
        assertEquals(0, mios.findViewById<RecyclerView>(R.id.recyclerMisTutoriales).adapter!!.itemCount)
    }
}
