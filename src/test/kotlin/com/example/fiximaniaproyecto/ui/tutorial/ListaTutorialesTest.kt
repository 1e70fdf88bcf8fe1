/*
 * Exercises the public tutorial list. Tutorials are seeded through Apoyo, the screen is opened,
 * and its RecyclerView rows are read after a forced layout. The tests cover guest browsing with
 * category chips and per-field filters, live counter updates and paging, and a like that fails and
 * rolls back. They also cover sharing through the system chooser and finding, by its filters, a
 * tutorial made on the upload screen. The @Before step deletes every tutorial first, so each test
 * sees only what it seeds.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ListaTutorialesTest {
    private val db = Apoyo.db

    @Before
    fun vaciar() {
        shadowOf(Apoyo.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // Each delete is awaited in turn, so the collection is empty before the test body starts.
        Apoyo.resultado(db.collection("tutoriales").get()).forEach { Apoyo.resultado(it.reference.delete()) }
    }

    /**
     * Measures and lays out the list by hand at 1080 × 20000 px so that rows are attached as
     * children and can be read. The tall height leaves room for every row these tests seed.
     */
    private fun filas(a: Activity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerTutoriales)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun texto(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Sorted, so the checks don't depend on the order of the list.
     */
    private fun titulos(a: Activity) = filas(a).map { texto(it, R.id.txtTitulo) }.sorted()

    private fun fila(a: Activity, titulo: String) = filas(a).first { texto(it, R.id.txtTitulo) == titulo }

    /**
     * Opens a filter through its button, then clicks the chip in layoutCategorias whose text
     * matches exactly; first throws if no chip has that text. Idling after each click lets the
     * chips and the filtered rows settle.
     */
    private fun elegir(a: Activity, boton: Int, opcion: String) {
        a.findViewById<View>(boton).performClick()
        Apoyo.idle()
        val chips = a.findViewById<ViewGroup>(R.id.layoutCategorias)
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.text == opcion }.performClick()
        Apoyo.idle()
    }

    @Test
    fun invitadoVeTutorialesConAutorCategoriasYFiltros() {
        val autor = Apoyo.usuario("Beto")
        Apoyo.resultado(db.collection("categorias").add(mapOf("nombre" to "Celulares", "emoji" to "📱", "categoria" to "celulares")))
        Apoyo.tutorial(autor, "Cambiar pantalla")
        // The second tutorial overrides every filterable field, so each filter below can single
        // out one of the two tutorials.
        Apoyo.tutorial(autor, "Cargador roto", mapOf("categoria" to "laptops", "marca" to "LG", "problema" to "No carga",
            "lugar" to "Pared", "dificultad" to "Fácil", "duracion" to "10 min"))
        Apoyo.invitado()
        val a = Apoyo.abrir(ListaTutoriales::class.java).get()
        assertEquals(listOf("Cambiar pantalla", "Cargador roto"), titulos(a))
        // The author's name is shown in lower case: "Beto" appears as "beto".
        assertEquals("beto", texto(fila(a, "Cargador roto"), R.id.txtUsuario))
        val sinResultados = a.findViewById<View>(R.id.txtSinResultados)
        val uno = listOf("Cambiar pantalla")
        val otro = listOf("Cargador roto")
        // Each option is followed by "Todas" for the same filter, which brings both titles back,
        // so the next filter starts from the full list. The option text also serves as the failure
        // message.
        for ((boton, opcion, esperado) in listOf(
            Triple(R.id.btnFiltroGeneral, "📱 Celulares", uno), Triple(R.id.btnFiltroMarca, "Todas", uno + otro),
            Triple(R.id.btnFiltroMarca, "LG", otro), Triple(R.id.btnFiltroMarca, "Todas", uno + otro),
            Triple(R.id.btnFiltroProblema, "Pantalla rota", uno), Triple(R.id.btnFiltroProblema, "Todas", uno + otro),
            Triple(R.id.btnFiltroLugar, "Pared", otro), Triple(R.id.btnFiltroLugar, "Todas", uno + otro),
            Triple(R.id.btnFiltroDificultad, "Media", uno), Triple(R.id.btnFiltroDificultad, "Todas", uno + otro),
            Triple(R.id.btnFiltroDuracion, "10 min", otro)
        )) {
            elegir(a, boton, opcion)
            assertEquals(opcion, esperado, titulos(a))
            assertEquals(View.GONE, sinResultados.visibility)
        }
        // Filters stack. Duration 10 min already leaves only the LG tutorial, so brand Samsung now
        // matches nothing and the no-results text appears.
        elegir(a, R.id.btnFiltroMarca, "Samsung")
        assertEquals(emptyList<String>(), titulos(a))
        assertEquals(View.VISIBLE, sinResultados.visibility)
    }

    @Test
    fun contadoresSiguenCambiosYAlFinalCarganMas() {
        val autor = Apoyo.usuario()
        // Twelve tutorials, more than the first page holds, keyed by title so that a row's title
        // leads to its document id.
        val ids = (1..12).associate { "Tutorial $it" to Apoyo.tutorial(autor, "Tutorial $it") }
        val pantalla = Apoyo.abrir(ListaTutoriales::class.java)
        val a = pantalla.get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerTutoriales)
        // Only 10 load at first. Scrolling to the end below loads the last 2, giving 12.
        assertEquals(10, rv.adapter!!.itemCount)
        val titulo = texto(rv.getChildAt(0), R.id.txtTitulo)
        // A counter change on the server must reach the row already on screen, here 7 likes and 3
        // shares.
        Apoyo.resultado(db.collection("tutoriales").document(ids[titulo]!!).update(mapOf("likesCount" to 7L, "compartidosCount" to 3L)))
        Apoyo.idle()
        val fila = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("7", texto(fila, R.id.txtLikeCount))
        assertEquals("3", texto(fila, R.id.txtCompartirCount))
        rv.scrollBy(0, 1_000_000)
        Apoyo.idle()
        assertEquals(12, rv.adapter!!.itemCount)

        // After the screen is destroyed, no row-change notification may arrive, which shows the
        // live listener was removed.
        var cambios = 0
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { cambios++ }
        })
        pantalla.pause().stop().destroy()
        Apoyo.resultado(db.collection("tutoriales").document(ids[titulo]!!).update("likesCount", 9L))
        assertEquals(0, cambios)
    }

    @Test
    fun meGustaQueFallaVuelveAlConteoQueHabia() {
        val id = Apoyo.tutorial(Apoyo.usuario("Beto"), extra = mapOf("likesCount" to 5L))
        Apoyo.usuario("Ana")
        val a = Apoyo.abrir(ListaTutoriales::class.java).get()
        // Its author deletes it while it is listed, so the like can't be written.
        Apoyo.resultado(db.collection("tutoriales").document(id).delete())
        fila(a, "Cambiar pantalla").findViewById<View>(R.id.btnLike).performClick()
        Apoyo.idle()
        assertEquals("5", texto(fila(a, "Cambiar pantalla"), R.id.txtLikeCount))
    }

    @Test
    fun compartirDesdeLaListaCuentaElCompartido() {
        val id = Apoyo.tutorial(Apoyo.usuario("Beto"))
        val uid = Apoyo.usuario("Ana")
        val a = Apoyo.abrir(ListaTutoriales::class.java).get()
        fila(a, "Cambiar pantalla").findViewById<View>(R.id.btnCompartir).performClick()
        val chooser = Apoyo.siguiente(a)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text must end with the tutorial's link path, as in ".../tutorial/<id>".
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/tutorial/$id"))
        // An OK result counts as a share: one record holding Ana's uid and the tutorial id, a
        // stored count of 1, and a row showing 1.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null)
        Apoyo.idle()
        val ref = db.collection("tutoriales").document(id)
        val registros = Apoyo.resultado(ref.collection("compartidosUsuarios").get())
        assertEquals(listOf(uid to id), registros.map { it.getString("uid") to it.getString("tutorialId") })
        assertEquals(1L, Apoyo.resultado(ref.get()).getLong("compartidosCount"))
        assertEquals("1", texto(fila(a, "Cambiar pantalla"), R.id.txtCompartirCount))
        assertEquals("¡Gracias por compartir!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun compartirCuentaLaAppQueElSelectorAvisa() {
        val id = Apoyo.tutorial(Apoyo.usuario("Beto"))
        Apoyo.usuario("Ana")
        val a = Apoyo.abrir(ListaTutoriales::class.java).get()
        fila(a, "Cambiar pantalla").findViewById<View>(R.id.btnCompartir).performClick()
        Apoyo.elegirAppEnSelector(a)
        assertEquals(1L, Apoyo.resultado(db.collection("tutoriales").document(id).get()).getLong("compartidosCount"))
    }

    @Test
    fun compartirCanceladoOComoInvitadoNoCuenta() {
        val id = Apoyo.tutorial(Apoyo.usuario("Beto"))
        val a = Apoyo.abrir(ListaTutoriales::class.java).get()
        val boton = fila(a, "Cambiar pantalla").findViewById<View>(R.id.btnCompartir)
        // A canceled chooser counts nothing, and the same button can open the chooser again
        // afterwards.
        boton.performClick()
        shadowOf(a).receiveResult(Apoyo.siguiente(a)!!, Activity.RESULT_CANCELED, null)
        Apoyo.idle()
        boton.performClick()
        assertEquals(Intent.ACTION_CHOOSER, Apoyo.siguiente(a)!!.action)
        // As a guest, the share button launches nothing at all.
        Apoyo.invitado()
        val b = Apoyo.abrir(ListaTutoriales::class.java).get()
        fila(b, "Cambiar pantalla").findViewById<View>(R.id.btnCompartir).performClick()
        assertNull(Apoyo.siguiente(b))
        val ref = db.collection("tutoriales").document(id)
        // Neither the canceled share nor the guest attempt touches the count or the share records.
        assertEquals(0L, Apoyo.resultado(ref.get()).getLong("compartidosCount"))
        assertTrue(Apoyo.resultado(ref.collection("compartidosUsuarios").get()).isEmpty)
    }

    @Test
    fun tutorialSubidoSeEncuentraPorSuDuracionYMarca() {
        Apoyo.usuario()
        val s = Apoyo.abrir(SubirTutorial::class.java).get()
        s.findViewById<EditText>(R.id.etTitulo).setText("Taladro sin fuerza")
        for ((sp, valor) in mapOf(R.id.spCategoria to "🔋 Baterías", R.id.spMarca to "Black & Decker", R.id.spProblema to "No carga",
                R.id.spLugar to "Pared", R.id.spDificultad to "Fácil", R.id.spDuracion to "30 min")) {
            val spinner = s.findViewById<Spinner>(sp)
            // Selects the spinner position whose item equals the wanted text exactly; first throws
            // if that option isn't offered.
            spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == valor })
        }
        for (boton in listOf(R.id.btnVideo, R.id.manual)) {
            s.findViewById<View>(boton).performClick()
            // The file name includes the button id, so the video pick and the manual pick are
            // separate files.
            val archivo = File(s.cacheDir, "elegido$boton").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            shadowOf(s).receiveResult(Apoyo.siguiente(s)!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(archivo)))
        }
        s.findViewById<View>(R.id.btnSubir).performClick()
        // The save completes asynchronously, so the test waits until the success toast shows
        // before opening the list.
        Archivos.esperar { ShadowToast.getTextOfLatestToast() == "Tutorial subido con éxito" }
        val a = Apoyo.abrir(ListaTutoriales::class.java).get()
        // Values chosen on the upload form must match the list's filter chips, for example "30
        // min" and "Black & Decker".
        elegir(a, R.id.btnFiltroDuracion, "30 min")
        assertEquals(listOf("Taladro sin fuerza"), titulos(a))
        elegir(a, R.id.btnFiltroMarca, "Black & Decker")
        assertEquals(listOf("Taladro sin fuerza"), titulos(a))
    }
}
