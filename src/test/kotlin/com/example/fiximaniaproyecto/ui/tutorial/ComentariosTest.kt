/*
 * Exercises the tutorial detail's comment sheet through DetalleTutorial. It writes seed data
 * directly to tutoriales/{id}/comentarios and checks both the stored documents and the sheet's
 * rows. abrirHoja opens the detail and taps its comments button, and hoja waits briefly, then
 * returns the sheet's root view. Rows are found by their "comentario_{id}" tag. menu and elegir
 * always act on ShadowDialog's latest dialog, so each menu is opened right before its choice is
 * read. Short waits after taps let Firestore callbacks land before the assertions.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.perfil.PerfilPublico
import com.google.firebase.auth.FirebaseAuth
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
class ComentariosTest {
    private val db get() = Apoyo.db
    /**
     * Starts one minute before the test instance is created and rises by one per seeded comment,
     * so seeds get distinct, ordered timestamps. The first seed gets start, the second start + 1.
     */
    private var ts = System.currentTimeMillis() - 60_000

    private fun comentarios(id: String) = db.collection("tutoriales").document(id).collection("comentarios")

    private fun comentario(id: String, autorId: String, usuario: String, texto: String, parentId: String? = null): String {
        // document() makes the id on the client, so set can store the fields and the id can be
        // returned directly. This helper leaves every comment counter untouched.
        val ref = comentarios(id).document()
        Apoyo.resultado(ref.set(mapOf("texto" to texto, "usuario" to usuario, "foto" to "", "autorId" to autorId,
            "timestamp" to ts++, "parentId" to parentId, "likesComentariosCount" to 0L, "editado" to false, "eliminado" to false)))
        return ref.id
    }

    /**
     * Returns a snapshot even when the comment is gone, so exists() can be asserted on it.
     */
    private fun leer(id: String, cid: String) = Apoyo.resultado(comentarios(id).document(cid).get())

    private fun hoja(d: DetalleTutorial): View {
        Apoyo.esperar(100)
        // !! fails the test at the lookup when no sheet was added under that tag.
        return d.supportFragmentManager.findFragmentByTag("ComentariosBottomSheet")!!.requireView()
    }

    private fun abrirHoja(id: String): Pair<DetalleTutorial, View> {
        val d = Apoyo.abrir(DetalleTutorial::class.java, Intent(Apoyo.app, DetalleTutorial::class.java).putExtra("tutorialId", id)).get()
        d.findViewById<View>(R.id.btnVerComentario).performClick()
        return d to hoja(d)
    }

    /**
     * Returns null when the row is absent.
     */
    private fun vista(hoja: View, cid: String) = hoja.findViewWithTag<View>("comentario_$cid")

    private fun tocar(v: View, id: Int) {
        v.findViewById<View>(id).performClick()
        Apoyo.esperar(100)
    }

    /**
     * With agregar, the text goes after whatever the reply button prefilled. Otherwise it replaces
     * the whole field.
     */
    private fun publicar(hoja: View, texto: String, agregar: Boolean = false) {
        val et = hoja.findViewById<EditText>(R.id.etComentarioSheet)
        if (agregar) et.append(texto) else et.setText(texto)
        tocar(hoja, R.id.btnPublicarComentarioSheet)
    }

    /** Opens a comment's menu and returns its options; picks [eleccion] when given. */
    private fun menu(hoja: View, cid: String, eleccion: String? = null): List<String> {
        tocar(vista(hoja, cid), R.id.btnMenuOpciones)
        val lista = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The options are captured before the dialog is used or closed. Without eleccion the menu
        // is dismissed, so it does not stay open over the sheet.
        val opciones = (0 until lista.adapter.count).map { lista.adapter.getItem(it).toString() }
        if (eleccion != null) elegir(eleccion) else ShadowDialog.getLatestDialog().dismiss()
        return opciones
    }

    private fun elegir(opcion: String) {
        val lista = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // first{} throws when no option has that label.
        val i = (0 until lista.adapter.count).first { lista.adapter.getItem(it).toString() == opcion }
        // A real row view, its position and a matching id are passed, so the dialog's item
        // listener gets the same arguments as a user tap.
        lista.performItemClick(lista.adapter.getView(i, null, lista), i, i.toLong())
        Apoyo.esperar(100)
    }

    private fun avisos(uid: String) =
        Apoyo.resultado(db.collection("notificaciones").document(uid).collection("items").get()).documents

    @Test
    fun comentarResponderEditarBorrarYReaccionar() {
        val carlos = Apoyo.usuario("Carlos")
        val id = Apoyo.tutorial(carlos)
        // This eight-line text is later used for "Ver más" and to check that Copiar puts the full
        // text on the clipboard.
        val largo = (1..8).joinToString("\n") { "Paso $it" }
        val suyo = comentario(id, carlos, "carlos", largo)
        val bea = Apoyo.usuario("Bea")
        val (d, hoja) = abrirHoja(id)
        val et = hoja.findViewById<EditText>(R.id.etComentarioSheet)

        publicar(hoja, "Muy útil")
        // The new post is stored under the reader's user name with a null parentId.
        val mio = Apoyo.resultado(comentarios(id).whereEqualTo("autorId", bea).get()).documents.single()
        assertEquals(listOf("Muy útil", "bea", null), listOf(mio.getString("texto"), mio.getString("usuario"), mio.getString("parentId")))

        // Editar puts the reader's comment in edit mode. Tapping reply on another comment right
        // after replaces the field with only the mention, so the appended text becomes a new reply
        // whose parentId is that comment.
        menu(hoja, mio.id, "Editar")
        tocar(vista(hoja, suyo), R.id.btnResponder)
        assertEquals("@carlos ", et.text.toString())
        publicar(hoja, "gracias", agregar = true)
        val respuesta = Apoyo.resultado(comentarios(id).whereEqualTo("parentId", suyo).get()).documents.single()
        assertEquals("@carlos gracias", respuesta.getString("texto"))
        // Opening the thread shows the reply inside the parent row's layoutHiloRespuestas.
        tocar(vista(hoja, suyo), R.id.btnVerHilo)
        assertTrue(vista(vista(hoja, suyo).findViewById(R.id.layoutHiloRespuestas), respuesta.id).isShown)

        // Editar puts the current text back into the field. Publishing then overwrites texto and
        // sets editado to true.
        menu(hoja, mio.id, "Editar")
        assertEquals("Muy útil", et.text.toString())
        publicar(hoja, "Muy útil, gracias")
        assertEquals(listOf("Muy útil, gracias", true), leer(id, mio.id).let { listOf(it.getString("texto"), it.getBoolean("editado")) })
        // This comment has no replies, so confirming the deletion removes its document.
        menu(hoja, mio.id, "Eliminar")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.esperar(100)
        assertFalse(leer(id, mio.id).exists())

        tocar(vista(hoja, suyo), R.id.txtLike)
        assertEquals(1L, leer(id, suyo).getLong("likesComentariosCount"))
        assertEquals("❤️ 1", vista(hoja, suyo).findViewById<TextView>(R.id.txtLike).text.toString())
        // Reportar opens a second list. Choosing Spam stores a report keyed by the reporter's uid
        // with razon set.
        menu(hoja, suyo, "Reportar")
        elegir("Spam")
        assertEquals("Spam", Apoyo.resultado(comentarios(id).document(suyo).collection("reportesComentarios").document(bea).get()).getString("razon"))
        menu(hoja, suyo, "Copiar")
        val portapapeles = Apoyo.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(largo, portapapeles.primaryClip!!.getItemAt(0).text.toString())

        // The eight-line comment shows the expand link, and tapping it turns the label into "Ver
        // menos".
        val verMas = vista(hoja, suyo).findViewById<TextView>(R.id.txtVerMas)
        assertTrue(verMas.isShown)
        verMas.performClick()
        assertEquals("Ver menos", verMas.text.toString())
        // Tapping the author's name starts PerfilPublico with that author's uid.
        tocar(vista(hoja, suyo), R.id.txtComentarioNombre)
        val perfil = Apoyo.siguiente(d)!!
        assertEquals(PerfilPublico::class.java.name, perfil.component!!.className)
        assertEquals(carlos, perfil.getStringExtra("uid"))
    }

    @Test
    fun borrarConRespuestasSoloLoMarcaYSoloElCreadorFija() {
        val correoCarlos = Apoyo.correoNuevo()
        val carlos = Apoyo.usuario("Carlos", correoCarlos)
        val id = Apoyo.tutorial(carlos)
        val bea = Apoyo.usuario("Bea")
        val pregunta = comentario(id, bea, "bea", "Pregunta")
        comentario(id, carlos, "carlos", "Respuesta", parentId = pregunta)
        val otra = comentario(id, bea, "bea", "Otra")
        val (_, hoja) = abrirHoja(id)
        // The reader did not create the tutorial, so the pin option is absent from the menu.
        assertFalse(menu(hoja, otra).contains("Fijar comentario"))
        // The comment has a reply, so deleting it only marks it: eliminado becomes true and the
        // text is replaced both in storage and on the row.
        menu(hoja, pregunta, "Eliminar")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.esperar(100)
        val borrada = leer(id, pregunta)
        assertEquals(listOf(true, "Este comentario fue eliminado"), listOf(borrada.getBoolean("eliminado"), borrada.getString("texto")))
        assertEquals("Este comentario fue eliminado", vista(hoja, pregunta).findViewById<TextView>(R.id.txtComentarioTexto).text.toString())

        // The creator signs in and opens a link that carries comentarioId. The sheet opens by
        // itself, and only the linked row gets the flash background.
        Apoyo.resultado(FirebaseAuth.getInstance().signInWithEmailAndPassword(correoCarlos, "secreto1"))
        val enlace = Intent(Apoyo.app, DetalleTutorial::class.java).putExtra("tutorialId", id).putExtra("comentarioId", otra)
        val d = Apoyo.abrir(DetalleTutorial::class.java, enlace).get()
        Apoyo.esperar(600)
        val hojaCreador = hoja(d)
        assertTrue(vista(hojaCreador, otra).background is ColorDrawable)
        assertNull(vista(hojaCreador, pregunta).background)
        // Even the creator gets no pin option on a deleted comment.
        assertFalse(menu(hojaCreador, pregunta).contains("Fijar comentario"))
        // Pinning moves the row to the top with its badge and stores comentarioFijadoId on the
        // tutorial document.
        menu(hojaCreador, otra, "Fijar comentario")
        assertEquals("Comentario fijado", ShadowToast.getTextOfLatestToast())
        val primeroAbierto = hojaCreador.findViewById<LinearLayout>(R.id.layoutComentariosSheet).getChildAt(0)
        assertEquals("comentario_$otra", primeroAbierto.tag)
        assertTrue(primeroAbierto.findViewById<View>(R.id.txtBadgeFijado).isShown)
        assertEquals(otra, Apoyo.resultado(db.collection("tutoriales").document(id).get()).getString("comentarioFijadoId"))

        (d.supportFragmentManager.findFragmentByTag("ComentariosBottomSheet") as DialogFragment).dismiss()
        // A freshly opened sheet still puts the pinned comment first, so the pin survives
        // reopening.
        d.findViewById<View>(R.id.btnVerComentario).performClick()
        val nueva = hoja(d)
        val primero = nueva.findViewById<LinearLayout>(R.id.layoutComentariosSheet).getChildAt(0)
        assertEquals("comentario_$otra", primero.tag)
        assertTrue(primero.findViewById<View>(R.id.txtBadgeFijado).isShown)
        // Unpinning deletes the field instead of leaving it empty.
        menu(nueva, otra, "Quitar fijado")
        assertEquals("Fijado quitado", ShadowToast.getTextOfLatestToast())
        assertFalse(Apoyo.resultado(db.collection("tutoriales").document(id).get()).contains("comentarioFijadoId"))
    }

    @Test
    fun comentarioRespuestaMencionYMeGustaAvisanASusUsuarios() {
        val carlos = Apoyo.usuario("Carlos")
        val id = Apoyo.tutorial(carlos)
        val dani = Apoyo.usuario("Dani")
        val deDani = comentario(id, dani, "dani", "Hola")
        val bea = Apoyo.usuario("Bea")
        val (d, hoja) = abrirHoja(id)
        publicar(hoja, "Gran guía @dani")
        tocar(vista(hoja, deDani), R.id.btnResponder)
        publicar(hoja, "sí", agregar = true)
        tocar(vista(hoja, deDani), R.id.txtLike)

        // Opening the detail also sends the creator a "vista" notification, so that one is
        // filtered out. What remains is exactly the comment notice, holding the posted text.
        val alCreador = avisos(carlos).filter { it.getString("tipo") != "vista" }.single()
        assertEquals(listOf("comentario", "Gran guía @dani", bea, "bea"), listOf(alCreador.getString("tipo"),
            alCreador.getString("mensaje"), alCreador.getString("usuarioOrigenId"), alCreador.getString("usuarioOrigenNombre")))
        val aDani = avisos(dani)
        // Types are sorted so the order of arrival does not matter.
        assertEquals(listOf("like_comentario", "mencion", "respuesta"), aDani.map { it.getString("tipo") }.sortedBy { it })
        aDani.forEach { assertEquals(listOf(bea, id, false), listOf(it.getString("usuarioOrigenId"), it.getString("tutorialId"), it.getBoolean("leido"))) }
        // Only the reply notification carries the parent comment's id.
        assertEquals(deDani, aDani.single { it.getString("tipo") == "respuesta" }.getString("parentId"))

        // The sheet is closed while the next comment is still being saved.
        hoja.findViewById<EditText>(R.id.etComentarioSheet).setText("Adiós")
        // The tap happens without waiting, and the sheet is closed at once. After idling, exactly
        // one document holds that text, so the save neither gets lost nor runs twice.
        hoja.findViewById<View>(R.id.btnPublicarComentarioSheet).performClick()
        (d.supportFragmentManager.findFragmentByTag("ComentariosBottomSheet") as DialogFragment).dismiss()
        Apoyo.idle()
        assertEquals(1, Apoyo.resultado(comentarios(id).whereEqualTo("texto", "Adiós").get()).size())
    }

    @Test
    fun enlaceAUnaRespuestaAbreSuHiloYLaMarca() {
        val carlos = Apoyo.usuario("Carlos")
        val id = Apoyo.tutorial(carlos)
        val pregunta = comentario(id, Apoyo.usuario("Bea"), "bea", "Pregunta")
        val respuesta = comentario(id, carlos, "carlos", "Respuesta", parentId = pregunta)
        val enlace = Intent(Apoyo.app, DetalleTutorial::class.java).putExtra("tutorialId", id).putExtra("comentarioId", respuesta)
        val d = Apoyo.abrir(DetalleTutorial::class.java, enlace).get()
        Apoyo.esperar(600)
        // The row is looked up with ?., so a missing row fails as an assertion. The linked reply
        // must be visible in its opened thread and highlighted.
        assertTrue(vista(hoja(d), respuesta)?.background is ColorDrawable)
    }
}
