/*
 * Tests the viewer for the user's own tutorial PDF, VisorPdfMioActivity, which gets a URL and a
 * tutorial id through its intent. abrir opens it and waits for the first page, and confirmar taps
 * an edit or delete button and accepts the confirmation dialog. After a replace or delete, the
 * tests check the toast, that the screen finishes, the tutorial document's archivoUrl and that the
 * old stored file is gone. Further tests cover a truncated cached copy and a missing URL or id.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VisorPdfMioTest {

    /**
     * Waits until the page counter reads "1 / 2", so callers must pass a two-page document. When
     * the URL is null no wait happens, because the screen finishes at once.
     */
    private fun abrir(url: String?, id: String?): VisorPdfMioActivity {
        val v = Apoyo.abrir(VisorPdfMioActivity::class.java, Intent(Apoyo.app, VisorPdfMioActivity::class.java)
            .putExtra("PDF_URL", url).putExtra("pdfId", id)).get()
        if (url != null) Archivos.esperar { v.findViewById<TextView>(R.id.txtPagina).text.toString() == "1 / 2" }
        return v
    }

    /**
     * The first idle() lets the dialog appear. The second lets the work started by the positive
     * button run before the test asserts.
     */
    private fun confirmar(v: Activity, boton: Int) {
        v.findViewById<View>(boton).performClick()
        Apoyo.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
    }

    @Test
    fun leeElPdfYLoReemplazaPorOtroElegido() {
        val url = Archivos.guardado("documentos", "m.pdf", Archivos.pdf())
        val id = Apoyo.tutorial(Apoyo.usuario(), extra = mapOf("archivoUrl" to url))
        val v = abrir(url, id)
        assertEquals(2, v.findViewById<RecyclerView>(R.id.recyclerPdf).adapter!!.itemCount)

        confirmar(v, R.id.btnEditarPdf)
        val pedido = Apoyo.siguiente(v)!!
        // The launched request wraps the real picker in EXTRA_INTENT, and that inner intent asks
        // for application/pdf.
        assertEquals("application/pdf", (pedido.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.type)
        val nuevo = Archivos.pdf(3)
        shadowOf(v).receiveResult(pedido, Activity.RESULT_OK, Intent().setData(Archivos.elegido("nuevo.pdf", nuevo)))
        Apoyo.idle()

        assertEquals("PDF actualizado correctamente", ShadowToast.getTextOfLatestToast())
        // A successful replace closes the viewer.
        assertTrue(v.isFinishing)
        val nuevaUrl = Apoyo.resultado(Apoyo.db.collection("tutoriales").document(id).get()).getString("archivoUrl")!!
        assertArrayEquals(nuevo, Archivos.leer(nuevaUrl))
        // Reading the old URL gives null, so the replaced file was deleted from Storage.
        assertNull(Archivos.leer(url))
    }

    @Test
    fun eliminarPdfQuitaSoloElPdfTrasConfirmar() {
        val url = Archivos.guardado("documentos", "m.pdf", Archivos.pdf())
        val id = Apoyo.tutorial(Apoyo.usuario(), "Cambiar pantalla", mapOf("archivoUrl" to url))
        val v = abrir(url, id)
        confirmar(v, R.id.btnEliminarPdf)
        assertEquals("PDF eliminado", ShadowToast.getTextOfLatestToast())
        assertTrue(v.isFinishing)
        val doc = Apoyo.resultado(Apoyo.db.collection("tutoriales").document(id).get())
        assertEquals("Cambiar pantalla", doc.getString("titulo"))
        // Only the archivoUrl field is removed; the title and the rest of the tutorial remain.
        assertFalse(doc.contains("archivoUrl"))
        assertNull(Archivos.leer(url))
    }

    @Test
    fun copiaEnCacheIncompletaSeDescargaOtraVez() {
        val url = Archivos.guardado("documentos", "m.pdf", Archivos.pdf())
        // A download cut short when the process died left half of the file under the cache name.
        File(Apoyo.app.cacheDir, "${url.hashCode()}.pdf").writeBytes(Archivos.pdf().copyOf(60))
        abrir(url, Apoyo.tutorial(Apoyo.usuario(), extra = mapOf("archivoUrl" to url)))
    }

    @Test
    fun sinUrlOSinIdNoSigue() {
        // With no URL the screen shows "PDF no disponible" and finishes before loading anything.
        assertTrue(abrir(null, "x").isFinishing)
        assertEquals("PDF no disponible", ShadowToast.getTextOfLatestToast())
        val url = Archivos.guardado("documentos", "m.pdf", Archivos.pdf())
        val v = abrir(url, null)
        v.findViewById<View>(R.id.btnEliminarPdf).performClick()
        // With a URL but no id the PDF still loads, but delete is refused with a toast and no
        // confirmation dialog is shown.
        assertEquals("ID inválido", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }
}
