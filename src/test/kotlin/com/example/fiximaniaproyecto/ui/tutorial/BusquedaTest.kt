/*
 * Covers search in the tutorial list: words typed into the list's own box, suggestions and history
 * in the BusquedaBottomSheet, and voice input from both places. Each test starts with a cleared
 * history preference file, an emptied tutoriales collection and three known tutorials. Results are
 * read from the recycler after forcing a full layout. History rows are found by their text, so the
 * helpers lay out the sheet's list before searching it.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BusquedaTest {
    private lateinit var lista: ListaTutoriales

    @Before
    fun abrirLista() {
        shadowOf(Apoyo.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // commit() writes synchronously, so the history is empty before the list screen reads it.
        Apoyo.app.getSharedPreferences("historial_prefs", 0).edit().clear().commit()
        // Every tutorial is deleted first, so data left by other tests cannot match these
        // searches.
        Apoyo.resultado(Apoyo.db.collection("tutoriales").get()).forEach { Apoyo.resultado(it.reference.delete()) }
        val autor = Apoyo.usuario()
        Apoyo.tutorial(autor, "Cambiar pantalla rota")
        Apoyo.tutorial(autor, "Pantalla nueva")
        Apoyo.tutorial(autor, "Tapa rota", mapOf("marca" to "LG"))
        lista = Apoyo.abrir(ListaTutoriales::class.java).get()
    }

    private fun textos(rv: RecyclerView, id: Int): List<String> {
        // Measuring at 1080 by 20000 px and laying out creates a child for every row, so
        // childCount covers the whole result. The texts are sorted, so order is not asserted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }.sorted()
    }

    private fun titulos() = textos(lista.findViewById(R.id.recyclerTutoriales), R.id.txtTitulo)

    private fun hoja(en: ListaTutoriales = lista): View {
        // The sheet is added under the tag "busqueda"; idle lets that transaction commit before
        // the fragment is looked up.
        en.findViewById<View>(R.id.btnBuscar).performClick()
        Apoyo.idle()
        return (en.supportFragmentManager.findFragmentByTag("busqueda") as BusquedaBottomSheet).requireView()
    }

    private fun fila(hoja: View, texto: String): View {
        val rv = hoja.findViewById<RecyclerView>(R.id.recyclerHistorial)
        // Called only for its layout, so that every history row exists as a child.
        textos(rv, R.id.txtBusqueda)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtBusqueda).text == texto }
    }

    @Test
    fun cajaDeBusquedaPideCadaPalabra() {
        val input = lista.findViewById<EditText>(R.id.inputBuscar)
        // Case and accents are ignored and every word must match. "ROTA pantálla" leaves only
        // "Cambiar pantalla rota", and "rota lg" also needs the marca LG, leaving "Tapa rota".
        input.setText("ROTA pantálla")
        Apoyo.esperar(300)
        assertEquals(listOf("Cambiar pantalla rota"), titulos())
        input.setText("rota lg")
        Apoyo.esperar(300)
        assertEquals(listOf("Tapa rota"), titulos())
    }

    @Test
    fun hojaSugiereGuardaReusaYBorraElHistorial() {
        // Twenty tutorials that share only "pa" don't crowd out the ones that match.
        val pared = Apoyo.resultado(Apoyo.db.collection("tutoriales").document(Apoyo.tutorial("autor", "Pared")).get()).data!!
        // Ids starting "0000pared" sort ahead of generated ids in document-id order, so a capped
        // query would reach them first.
        repeat(20) { Apoyo.resultado(Apoyo.db.collection("tutoriales").document("0000pared$it").set(pared)) }
        var h = hoja()
        // With no history yet, the sheet shows its empty state.
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.layoutEstadoVacio).visibility)
        h.findViewById<EditText>(R.id.inputBuscar).setText("panta")
        Apoyo.esperar(500)
        assertEquals(listOf("Cambiar pantalla rota", "Pantalla nueva"), textos(h.findViewById(R.id.recyclerHistorial), R.id.txtBusqueda))
        // The autocomplete button only copies the suggestion into the sheet's box.
        fila(h, "Pantalla nueva").findViewById<View>(R.id.btnAutocompletar).performClick()
        assertEquals("Pantalla nueva", h.findViewById<EditText>(R.id.inputBuscar).text.toString())
        Apoyo.esperar(500)
        // Tapping the row runs the search: it fills the list's box, filters the list and records
        // the term.
        fila(h, "Pantalla nueva").performClick()
        Apoyo.idle()
        assertEquals("Pantalla nueva", lista.findViewById<EditText>(R.id.inputBuscar).text.toString())
        assertEquals(listOf("Pantalla nueva"), titulos())
        h = hoja()
        // Searching the same term a second time still leaves a single history entry.
        fila(h, "Pantalla nueva").performClick()
        Apoyo.idle()
        h = hoja()
        assertEquals(listOf("Pantalla nueva"), textos(h.findViewById(R.id.recyclerHistorial), R.id.txtBusqueda))
        // Another account's sheet keeps a history of its own.
        Apoyo.usuario("Bea")
        // After switching to Bea, a freshly opened list's sheet shows the empty state.
        assertEquals(View.VISIBLE, hoja(Apoyo.abrir(ListaTutoriales::class.java).get()).findViewById<View>(R.id.layoutEstadoVacio).visibility)
        // Back on the first sheet, a long press followed by the positive button deletes the entry,
        // shows a toast and returns the sheet to its empty state.
        fila(h, "Pantalla nueva").performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
        assertEquals("Eliminado: Pantalla nueva", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.layoutEstadoVacio).visibility)
    }

    @Test
    fun vozDesdeLaListaYDesdeLaHoja() {
        // Takes the next started intent, checks that it asks for speech recognition, and returns
        // two results. Only the first result goes into the list's search box.
        fun responder(texto: String) {
            val voz = Apoyo.siguiente(lista)!!
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voz.action)
            val datos = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(texto, "otra cosa"))
            shadowOf(lista).receiveResult(voz, Activity.RESULT_OK, datos)
            Apoyo.idle()
            assertEquals(texto, lista.findViewById<EditText>(R.id.inputBuscar).text.toString())
        }
        lista.findViewById<View>(R.id.btnMicrofono).performClick()
        responder("tapa rota")
        assertEquals(listOf("Tapa rota"), titulos())
        hoja().findViewById<View>(R.id.btnMicrofono).performClick()
        responder("pantalla nueva")
        assertEquals(listOf("Pantalla nueva"), titulos())
        // The history keeps the spoken text in lower case, unlike the tutorial title it found.
        assertEquals(listOf("pantalla nueva"), textos(hoja().findViewById(R.id.recyclerHistorial), R.id.txtBusqueda))
    }
}
