/*
 * Drives the tutorial upload screen, SubirTutorial, under Robolectric. The tests fill in the title
 * and six spinners, answer each file picker with a chosen file and tap upload, then read back the
 * Firestore document and the stored bytes. The elegir, elegirOpcion and tocarOtro helpers act out
 * a picker result, a spinner choice and the "Otro" dialog. Each test ends by querying the
 * tutoriales or option collections for what the screen wrote. The other tests cover the validation
 * messages in their order, an image deleted before upload together with a second tap, and adding
 * new spinner options.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.utils.FirestoreBusquedaHelper
import com.example.fiximaniaproyecto.utils.TokenHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.UUID

/**
 * Native graphics make Robolectric decode the picked image for real, so the preview drawable has
 * the file's actual width.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SubirTutorialTest {

    /**
     * Taps a picker button, checks the MIME type of the request the screen launched, and hands
     * that same request back as RESULT_OK with the chosen Uri. idle() lets the screen handle the
     * result before the next step.
     */
    private fun elegir(s: SubirTutorial, boton: Int, tipo: String, uri: Uri) {
        s.findViewById<View>(boton).performClick()
        val pedido = Apoyo.siguiente(s)!!
        assertEquals(tipo, pedido.type)
        shadowOf(s).receiveResult(pedido, Activity.RESULT_OK, Intent().setData(uri))
        Apoyo.idle()
    }

    /**
     * Selects the first adapter position whose item equals the text. first throws
     * NoSuchElementException when no entry matches, so a renamed option fails the test at this
     * point.
     */
    private fun elegirOpcion(sp: Spinner, texto: String) =
        sp.setSelection((0 until sp.adapter.count).first { sp.adapter.getItem(it) == texto })

    /** A real touch on the spinner, then the last entry ("Otro" / "➕ Otro"): the dialog opens. */
    private fun tocarOtro(sp: Spinner): AlertDialog {
        sp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The last adapter entry is "Otro"; selecting it after the touch is what opens the dialog.
        sp.setSelection(sp.adapter.count - 1)
        Apoyo.idle()
        // The cast throws if no dialog was shown or if it is not a framework AlertDialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun subeTutorialConSusArchivosYApareceEnListaYBusqueda() {
        val uid = Apoyo.usuario()
        val lista = Apoyo.abrir(ListaTutoriales::class.java).get()
        // Choosing the add tab makes the list screen start SubirTutorial, and the test opens the
        // screen with exactly that started intent.
        lista.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_add
        val s = Apoyo.abrir(SubirTutorial::class.java, Apoyo.siguiente(lista)!!).get()

        // The random suffix makes the title unique. Its last word is the search term at the end of
        // the test, so only this tutorial should match.
        val titulo = "Cambiar bisagra zq${UUID.randomUUID().toString().take(6)}"
        s.etTitulo.setText(titulo)
        elegirOpcion(s.spCategoria, "📱 Celulares")
        elegirOpcion(s.spMarca, "Black & Decker")
        elegirOpcion(s.spProblema, "No enciende")
        elegirOpcion(s.spLugar, "Cocina")
        elegirOpcion(s.spDificultad, "Media")
        elegirOpcion(s.spDuracion, "10 min")
        val (img, vid, pdf) = Triple(Archivos.imagen(), Archivos.video(2), Archivos.pdf())
        elegir(s, R.id.btnImagen, "image/*", Archivos.elegido("foto.png", img))
        // Shows that the preview received the decoded image rather than staying empty.
        assertEquals(20, s.imgPreview.drawable.intrinsicWidth)
        elegir(s, R.id.btnVideo, "video/*", Archivos.elegido("clip.mp4", vid))
        elegir(s, R.id.manual, "*/*", Archivos.elegido("manual.pdf", pdf))

        s.findViewById<View>(R.id.btnSubir).performClick()
        val overlay = s.findViewById<View>(R.id.loadingOverlay)
        // The overlay is visible right after the tap, while the upload runs, and goes GONE once it
        // finishes.
        assertEquals(View.VISIBLE, overlay.visibility)
        Archivos.esperar { overlay.visibility == View.GONE }
        assertEquals("Tutorial subido con éxito", ShadowToast.getTextOfLatestToast())
        // After a successful upload the form resets: the title is cleared and the spinners return
        // to their placeholders.
        assertEquals("", s.etTitulo.text.toString())
        assertEquals(0, s.spMarca.selectedItemPosition)

        // single() throws unless exactly one document exists for this user, so this also proves
        // there was no duplicate upload.
        val d = Apoyo.resultado(Apoyo.db.collection("tutoriales").whereEqualTo("usuarioId", uid).get()).documents.single()
        assertEquals(titulo, d.getString("titulo"))
        // The category is stored as the key "celulares", not as the shown label "📱 Celulares",
        // while brand and duration keep their text.
        assertEquals(listOf("celulares", "Black & Decker", "10 min"), listOf(d.getString("categoria"), d.getString("marca"), d.getString("duracion")))
        assertEquals(TokenHelper.generarTokens(titulo), d.get("tokens"))
        assertArrayEquals(img, Archivos.leer(d.getString("imagenUrl")!!))
        assertArrayEquals(vid, Archivos.leer(d.getString("videoUrl")!!))
        assertArrayEquals(pdf, Archivos.leer(d.getString("archivoUrl")!!))
        // No frame from the video here: its thumbnail stays the chosen image; the PDF's first page gets its own.
        assertEquals(d.getString("imagenUrl"), d.getString("videominiaturaUrl"))
        assertTrue(d.getString("pdfminiaturaUrl")!!.contains("/pdf_miniaturas/"))
        assertNotNull(Archivos.leer(d.getString("pdfminiaturaUrl")!!))

        val l = Apoyo.abrir(ListaTutoriales::class.java).get()
        assertNotNull(Archivos.fila(l.findViewById<RecyclerView>(R.id.recyclerTutoriales), titulo))
        var hallados: List<String>? = null
        // Searches on the random last word; the callback only runs once idle() drains the main
        // looper.
        FirestoreBusquedaHelper.buscar(titulo.substringAfterLast(' ')) { r -> hallados = r.map { it.texto } }
        Apoyo.idle()
        assertEquals(listOf(titulo), hallados)
    }

    @Test
    fun rechazaFormularioIncompletoConSuMensaje() {
        val uid = Apoyo.usuario()
        val s = Apoyo.abrir(SubirTutorial::class.java).get()
        val subir = s.findViewById<View>(R.id.btnSubir)
        subir.performClick()
        // With everything empty, the title is checked first and gets an inline error instead of a
        // toast.
        assertEquals("Este campo es obligatorio", s.etTitulo.error)
        s.etTitulo.setText("Sin adjuntos")
        listOf(
            s.spCategoria to "Selecciona una categoría", s.spMarca to "Selecciona una marca",
            s.spProblema to "Selecciona un problema", s.spLugar to "Selecciona un lugar",
            s.spDificultad to "Selecciona la dificultad", s.spDuracion to "Selecciona la duración"
        ).forEach { (sp, mensaje) ->
            subir.performClick()
            // Each tap stops at the first empty spinner, in the order listed. Selecting position 1
            // fills that spinner, so the next tap reaches the next check.
            assertEquals(mensaje, ShadowToast.getTextOfLatestToast())
            sp.setSelection(1)
        }
        // One attachment is not enough: at least two files are required, so this tap is rejected.
        elegir(s, R.id.manual, "*/*", Archivos.elegido("manual.pdf", Archivos.pdf()))
        subir.performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Debes subir al menos 2 archivos"))
        Apoyo.idle()
        // The rejected attempt never shows the overlay, and no document is written.
        assertEquals(View.GONE, s.findViewById<View>(R.id.loadingOverlay).visibility)
        assertTrue(Apoyo.resultado(Apoyo.db.collection("tutoriales").whereEqualTo("usuarioId", uid).get()).isEmpty)
    }

    @Test
    fun unArchivoIlegibleNoDejaSubirDosVeces() {
        val uid = Apoyo.usuario()
        val s = Apoyo.abrir(SubirTutorial::class.java).get()
        s.etTitulo.setText("Cambiar enchufe")
        listOf(s.spCategoria, s.spMarca, s.spProblema, s.spLugar, s.spDificultad, s.spDuracion).forEach { it.setSelection(1) }
        val foto = Archivos.elegido("foto.png", Archivos.imagen())
        elegir(s, R.id.btnImagen, "image/*", foto)
        elegir(s, R.id.manual, "*/*", Archivos.elegido("manual.pdf", Archivos.pdf()))
        // Deleting the picked image leaves its Uri unreadable when the upload reads it. The PDF
        // still satisfies the two-file minimum.
        File(foto.path!!).delete()
        val subir = s.findViewById<View>(R.id.btnSubir)
        subir.performClick()
        // One main-thread task at a time, so the second tap lands right after the error and not
        // after the rest of the chain has run in the same idle.
        val principal = shadowOf(Looper.getMainLooper())
        // The loop gives up after 30 seconds. runOneTask runs one queued main-looper task, which
        // lets the test stop right at the error toast.
        val fin = System.currentTimeMillis() + 30000
        while (ShadowToast.getTextOfLatestToast() != "Error procesando archivo" && System.currentTimeMillis() < fin) {
            if (principal.isIdle) Thread.sleep(5) else principal.runOneTask()
        }
        assertEquals("Error procesando archivo", ShadowToast.getTextOfLatestToast())
        // The rest of the tutorial is still uploading: a second tap starts nothing.
        subir.performClick()
        Archivos.esperar { ShadowToast.getTextOfLatestToast() == "Tutorial subido con éxito" }
        // Exactly one document shows that the upload went on after the image error and that the
        // second tap added nothing.
        assertEquals(1, Apoyo.resultado(Apoyo.db.collection("tutoriales").whereEqualTo("usuarioId", uid).get()).size())
    }

    @Test
    fun otroGuardaUnaOpcionOCategoriaNueva() {
        Apoyo.usuario()
        val s = Apoyo.abrir(SubirTutorial::class.java).get()
        // Each option spinner is paired with the Firestore collection where its new entries are
        // saved.
        listOf(s.spMarca to "marcas", s.spProblema to "problemas", s.spLugar to "lugares", s.spDuracion to "duraciones")
            .forEach { (sp, coleccion) ->
                // Dismissed with back: the placeholder comes back, not "Otro".
                tocarOtro(sp).cancel()
                Apoyo.idle()
                // Cancelling the dialog restores position 0, the placeholder, so "Otro" is never
                // left selected.
                assertEquals(0, sp.selectedItemPosition)
                val dialogo = tocarOtro(sp)
                val campo = dialogo.findViewById<EditText>(R.id.etOtro)
                dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // An empty field keeps the dialog open and sets an error instead of saving.
                assertEquals("Escribe algo", campo.error)
                campo.setText("  nUEVO $coleccion ")
                dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                Apoyo.idle()
                assertEquals("Opción guardada", ShadowToast.getTextOfLatestToast())
                // "  nUEVO marcas " is saved as "Nuevo marcas": the text is trimmed, its first
                // letter capitalised and the rest lowercased. The new entry is then selected in
                // the spinner.
                assertEquals("Nuevo $coleccion", sp.selectedItem)
                assertEquals(1, Apoyo.resultado(Apoyo.db.collection(coleccion).whereEqualTo("nombre", "Nuevo $coleccion").get()).size())
            }

        tocarOtro(s.spCategoria).cancel()
        Apoyo.idle()
        assertEquals("Selecciona una categoría", s.spCategoria.selectedItem)
        val dialogo = tocarOtro(s.spCategoria)
        // The category dialog's content view is the EditText itself, unlike the other spinners,
        // whose dialog layout holds etOtro.
        val campo = shadowOf(dialogo).view as EditText
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("Escribe una categoría", campo.error)
        campo.setText("Aire Acondicionado")
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
        assertEquals("Categoría guardada", ShadowToast.getTextOfLatestToast())
        assertEquals("Aire Acondicionado", s.spCategoria.selectedItem)
        val cat = Apoyo.resultado(Apoyo.db.collection("categorias").whereEqualTo("nombre", "Aire Acondicionado").get()).documents.single()
        // The category key is derived from the name: "Aire Acondicionado" becomes
        // "aire_acondicionado", lowercased and with spaces replaced by underscores.
        assertEquals("aire_acondicionado", cat.getString("categoria"))
    }
}
