/*
 * Runs the category-seeding activity, then checks that the seeded categorias reach three places:
 * the tutorial list's filter chips, the filtering done by tapping a chip, and the upload screen's
 * category spinner. Labels are compared as emoji plus name, read back from Firestore rather than
 * hard-coded, except for the one chip tapped by its text.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.utils.AgregarCategorias
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgregarCategoriasTest {
    @Test
    fun categoriasSembradasDanChipsYOpcionesAlSubir() {
        shadowOf(Apoyo.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val autor = Apoyo.usuario()
        Apoyo.tutorial(autor, "Cambiar pantalla")
        Apoyo.tutorial(autor, "Limpiar ventilador", mapOf("categoria" to "ventiladores"))
        // The activity is already finishing right after opening; the categorias it wrote are read
        // back on the next line.
        assertTrue(Apoyo.abrir(AgregarCategorias::class.java).get().isFinishing)
        // Each label is the emoji, a space and the nombre, the same form the chips and the spinner
        // show.
        val etiquetas = Apoyo.resultado(Apoyo.db.collection("categorias").get()).map { "${it.getString("emoji")} ${it.getString("nombre")}" }
        val a = Apoyo.abrir(ListaTutoriales::class.java).get()
        a.findViewById<View>(R.id.btnFiltroGeneral).performClick()
        Apoyo.idle()
        val panel = a.findViewById<ViewGroup>(R.id.layoutCategorias)
        val chips = (0 until panel.childCount).map { panel.getChildAt(it) as Chip }
        // The first chip is "Todas"; the remaining chips are sorted before comparing, so their
        // display order is not asserted.
        assertEquals(listOf("Todas") + etiquetas.sorted(), listOf("Todas") + chips.drop(1).map { it.text.toString() }.sorted())
        // Only the tutorial with categoria "ventiladores" matches; "Cambiar pantalla" is seeded
        // without that field.
        chips.first { it.text == "🌀 Ventiladores / térmicos" }.performClick()
        Apoyo.idle()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerTutoriales)
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("Limpiar ventilador", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtTitulo).text)
        val sp = Apoyo.abrir(SubirTutorial::class.java).get().findViewById<Spinner>(R.id.spCategoria)
        assertTrue((0 until sp.count).map { sp.getItemAtPosition(it).toString() }.containsAll(etiquetas))
    }
}
