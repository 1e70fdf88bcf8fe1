/*
 * Tests the read-only viewer, VisorPdfActivity, against PDFs built here, uploaded through Firebase
 * Storage and opened by their download URL. esperarHasta lets the download coroutine finish by
 * idling the main looper until a condition holds. The tests check page counts, thumbnail
 * navigation, the night and reading-mode preferences, the share and open-with intents, and the
 * failures for a file that is not a PDF, a missing file and an empty URL. otraAppParaPdf registers
 * a handler for viewing PDFs, so open-with intents can be resolved.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VisorPdfTest {
    /** FileProvider keeps the roots it read in a static map, but each test gets a new data folder. */
    @Before
    fun olvidarRaicesDelFileProvider() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Builds the smallest well-formed PDF with the given number of pages. Object 1 is the catalog
     * and object 2 is the page tree. For paginas = 3 the tree's Kids are [3 0 R 4 0 R 5 0 R] with
     * /Count 3, and objects 3 to 5 are the pages.
     */
    private fun pdf(paginas: Int): ByteArray {
        val objetos = listOf("<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${(3 until 3 + paginas).joinToString(" ") { "$it 0 R" }}] /Count $paginas >>") +
            List(paginas) { "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>" }
        val sb = StringBuilder("%PDF-1.4\n")
        // Each object's offset is taken just before it is appended. ISO_8859_1 writes one byte per
        // character, so these character offsets equal the byte offsets that the xref needs.
        val posiciones = objetos.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        // The xref covers objects.size + 1 entries: the free entry 0 and then one per object.
        sb.append("xref\n0 ${objetos.size + 1}\n0000000000 65535 f \n")
        // Every xref line must be exactly 20 bytes: a 10-digit offset, a space, a 5-digit
        // generation, a space, "n", a space and a newline.
        posiciones.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        // startxref gives the byte offset of the "xref" keyword, recorded before it was written.
        sb.append("trailer\n<< /Size ${objetos.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** Stores the bytes through Storage as the upload screens do and returns their download URL. */
    private fun subir(nombre: String, bytes: ByteArray): String {
        val archivo = File(Apoyo.app.filesDir, nombre).apply { writeBytes(bytes) }
        val ref = FirebaseStorage.getInstance().reference.child("documentos/$nombre")
        Apoyo.resultado(ref.putFile(Uri.fromFile(archivo)))
        return Apoyo.resultado(ref.downloadUrl).toString()
    }

    private fun abrir(url: String) =
        Apoyo.abrir(VisorPdfActivity::class.java, Intent(Apoyo.app, VisorPdfActivity::class.java).putExtra("PDF_URL", url)).get()

    /** Waits (at most 10 s) for the download coroutine to end, that is, for the condition. */
    private fun esperarHasta(condicion: () -> Boolean) {
        val fin = System.currentTimeMillis() + 10_000
        // Polls every 20 ms and runs pending main-thread work each time, giving up after 10
        // seconds.
        while (!condicion() && System.currentTimeMillis() < fin) { Thread.sleep(20); Apoyo.idle() }
        Apoyo.esperar(100)
    }

    /** Installs another app that views PDFs. */
    private fun otraAppParaPdf() {
        val lector = android.content.ComponentName("com.lector", "com.lector.Abrir")
        shadowOf(Apoyo.app.packageManager).apply {
            addActivityIfNotPresent(lector)
            addIntentFilterForActivity(lector, android.content.IntentFilter(Intent.ACTION_VIEW).apply { addDataType("application/pdf"); addDataScheme("content") })
        }
    }

    @Test
    fun descargaMuestraPaginasMiniaturasYModos() {
        otraAppParaPdf()
        val visor = abrir(subir("manual.pdf", pdf(3)))
        val txtPagina = visor.findViewById<TextView>(R.id.txtPagina)
        esperarHasta { txtPagina.text.isNotEmpty() }
        assertEquals("1 / 3", txtPagina.text.toString())
        val paginas = visor.findViewById<RecyclerView>(R.id.recyclerPdf)
        assertEquals(3, paginas.adapter!!.itemCount)
        // A laid-out page holder is a ZoomImageView that already has a rendered drawable.
        assertNotNull((paginas.getChildAt(0) as ZoomImageView).drawable)

        val miniaturas = visor.findViewById<RecyclerView>(R.id.recyclerMiniaturas)
        assertEquals(3, miniaturas.adapter!!.itemCount)
        // Tapping thumbnail 2, the third page, moves the viewer so the counter reads "3 / 3".
        miniaturas.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        Apoyo.idle()
        assertEquals("3 / 3", txtPagina.text.toString())

        val prefs = visor.getSharedPreferences("visor_pdf_prefs", Context.MODE_PRIVATE)
        val noche = prefs.getBoolean("modo_noche", false)
        visor.findViewById<android.view.View>(R.id.btnModoNoche).performClick()
        visor.findViewById<android.view.View>(R.id.btnModoLectura).performClick()
        Apoyo.idle()
        // Night mode flips whatever was stored. Reading mode stores modo_vertical = false and
        // switches the pages to a horizontal list.
        assertEquals(!noche, prefs.getBoolean("modo_noche", noche))
        assertFalse(prefs.getBoolean("modo_vertical", true))
        assertEquals(RecyclerView.HORIZONTAL, (paginas.layoutManager as LinearLayoutManager).orientation)

        visor.findViewById<android.view.View>(R.id.btnCompartirPdf).performClick()
        val compartir = Apoyo.siguiente(visor)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, compartir.action)
        // Sharing wraps an ACTION_SEND in a chooser, and the stream is a content URI from the
        // app's FileProvider, not a file path.
        assertEquals("com.example.fiximaniaproyecto.fileprovider", compartir.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        visor.findViewById<android.view.View>(R.id.btnAbrirConOtraApp).performClick()
        val abrirCon = Apoyo.siguiente(visor)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, abrirCon.action)
        assertEquals("content", abrirCon.data!!.scheme)
        assertEquals("com.example.fiximaniaproyecto.fileprovider", abrirCon.data!!.authority)
        assertEquals("application/pdf", abrirCon.type)

        // A new viewer keeps the chosen reading direction.
        val otro = abrir(subir("otro.pdf", pdf(1)))
        // The horizontal direction comes from the saved preference, so it carries over to a viewer
        // opened later.
        assertEquals(RecyclerView.HORIZONTAL, (otro.findViewById<RecyclerView>(R.id.recyclerPdf).layoutManager as LinearLayoutManager).orientation)
    }

    @Test
    fun archivoQueNoEsPdfODescargaFallida() {
        otraAppParaPdf()
        // An HTML error page saved under a .pdf name downloads fine but fails the PDF check. The
        // viewer then offers to open the file with another app, and no page counter is set.
        val url = subir("pagina.pdf", "<html>Error 500</html>".toByteArray())
        val visor = abrir(url)
        esperarHasta { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("El archivo no es un PDF válido. ¿Quieres abrirlo con otra app?", ShadowToast.getTextOfLatestToast())
        assertEquals(Intent.ACTION_VIEW, Apoyo.siguiente(visor)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        assertEquals("", visor.findViewById<TextView>(R.id.txtPagina).text.toString())

        // Clearing the toast makes the next wait stop on a new toast, not on the previous one.
        ShadowToast.reset()
        // That name was never uploaded, so the download fails and the loading layout is hidden.
        val fallido = abrir(url.replace("pagina.pdf", "borrado.pdf"))
        esperarHasta { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error descargando PDF", ShadowToast.getTextOfLatestToast())
        assertEquals(android.view.View.GONE, fallido.findViewById<android.view.View>(R.id.layoutCargaPdf).visibility)

        // An empty URL is handled like a missing one: a toast, and the screen finishes.
        assertTrue(abrir("").isFinishing)
        assertEquals("PDF no disponible", ShadowToast.getTextOfLatestToast())
    }
}
