/*
 * Drives the reel's comment sheet from start to finish against the Firebase backend under
 * Robolectric. Helpers seed comments straight into tutoriales/{id}/comentariosReel while raising
 * comentariosReelCount, and open ReelActivity with an uploaded video URL. They find
 * ComentariosReelBottomSheet by its tag and act on a comment's row, which they locate by its
 * "comentario_{id}" view tag. Every UI action is followed by Apoyo.idle() or a wait before
 * Firestore documents, the reel's counter text or toasts are read. This lets assertions see the
 * results of the sheet's own asynchronous writes.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.google.firebase.storage.FirebaseStorage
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
class ComentariosReelTest {
    /** Writes a comment as the sheet does and keeps the reel's counter. */
    private fun comentario(tutorial: String, autor: String, usuario: String, texto: String, padre: String? = null): String {
        // Firestore picks the id because the document goes in with add. The separate increment
        // keeps comentariosReelCount equal to the number of seeded comments, and the later count
        // assertions start from that number.
        val ref = Apoyo.resultado(Apoyo.db.collection("tutoriales/$tutorial/comentariosReel").add(hashMapOf(
            "texto" to texto, "usuario" to usuario, "foto" to "", "autorId" to autor, "timestamp" to System.currentTimeMillis(),
            "parentId" to padre, "likesComentariosReelCount" to 0L, "editado" to false, "eliminado" to false)))
        Apoyo.resultado(Apoyo.db.collection("tutoriales").document(tutorial).update("comentariosReelCount",
            com.google.firebase.firestore.FieldValue.increment(1)))
        return ref.id
    }

    /**
     * The value is lazy, so the upload happens the first time a reel is opened in a test, and
     * every reel() call in that test reuses the same download URL. The nanoTime suffix puts each
     * upload at a new storage path. The file's bytes are never read back here.
     */
    private val video by lazy {
        val archivo = java.io.File(Apoyo.app.filesDir, "v.mp4").apply { writeBytes(ByteArray(64)) }
        val ref = FirebaseStorage.getInstance().reference.child("videos/v${System.nanoTime()}.mp4")
        Apoyo.resultado(ref.putFile(Uri.fromFile(archivo)))
        Apoyo.resultado(ref.downloadUrl).toString()
    }

    /**
     * comentarioId is null for a normal open. When it is set, it works as the notification link
     * that the second test checks through the sheet's COMENTARIO_ID_DEEP_LINK argument.
     */
    private fun reel(id: String, comentarioId: String? = null) = Apoyo.abrir(ReelActivity::class.java,
        Intent(Apoyo.app, ReelActivity::class.java).putExtra("TUTORIAL_ID", id).putExtra("VIDEO_URL", video)
            .putExtra("comentarioId", comentarioId)).get()

    /**
     * The cast throws if no sheet has been added under that tag, so callers open the sheet and
     * idle before calling this.
     */
    private fun hoja(reel: ReelActivity) =
        reel.supportFragmentManager.findFragmentByTag("ComentariosReelBottomSheet") as ComentariosReelBottomSheet

    /**
     * Returns null when no row carries the tag, and the tests use that to assert that a comment's
     * row is gone.
     */
    private fun vista(hoja: ComentariosReelBottomSheet, comentario: String) =
        hoja.requireView().findViewById<LinearLayout>(R.id.layoutComentariosSheet).findViewWithTag<View>("comentario_$comentario")

    /**
     * Appends to the field instead of replacing it, so a mention that the reply button prefilled
     * stays in front. For example, replying to the first comment with "un Phillips" is stored as
     * the parent author's @ name, a space, then "un Phillips".
     */
    private fun publicar(hoja: ComentariosReelBottomSheet, texto: String) {
        val campo = hoja.requireView().findViewById<EditText>(R.id.etComentarioSheet)
        campo.setText(campo.text.toString() + texto)
        hoja.requireView().findViewById<View>(R.id.btnPublicarComentarioSheet).performClick()
        Apoyo.idle()
    }

    /**
     * first{} throws when the menu has no such option, so a missing entry fails the test here
     * instead of clicking a different row.
     */
    private fun elegirEnMenu(hoja: ComentariosReelBottomSheet, comentario: String, opcion: String) {
        vista(hoja, comentario).findViewById<View>(R.id.btnMenuOpciones).performClick()
        val lista = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        lista.performItemClick(null, (0 until lista.adapter.count).first { lista.adapter.getItem(it) == opcion }, 0)
        Apoyo.idle()
    }

    /**
     * Reads the whole collection at a slash path, and callers filter the snapshots themselves.
     */
    private fun docs(ruta: String) = Apoyo.resultado(Apoyo.db.collection(ruta).get()).documents

    /**
     * Returns null when the tutorial document has no comentariosReelCount field.
     */
    private fun contador(id: String) = Apoyo.resultado(Apoyo.db.collection("tutoriales").document(id).get()).getLong("comentariosReelCount")

    @Test
    fun comentaRespondeDaLikeYBorraDesdeElReel() {
        val correoAutor = Apoyo.correoNuevo()
        val autor = Apoyo.usuario("Autor", correoAutor)
        val id = Apoyo.tutorial(autor, "Cambiar batería")
        val carlos = Apoyo.usuario("Carlos")
        // This comment is seeded before the reader exists, so the counter starts at 1.
        val c1 = comentario(id, carlos, "carlos", "¿Qué destornillador?")
        // The user created last is the one acting in the reel, and the comment posted below is
        // found by this uid.
        val bea = Apoyo.usuario("Bea")
        val reel = reel(id)
        reel.findViewById<View>(R.id.btnComentarios).performClick()
        Apoyo.idle()
        val hoja = hoja(reel)

        // The post carries no parentId and raises the count from 1 to 2, and the reel's own
        // counter text follows it. The author gets two notifications, one for the comment and one
        // for the @ mention, and both point at the new comment and carry the tutorial title.
        publicar(hoja, "Muy claro @autor")
        val mio = docs("tutoriales/$id/comentariosReel").single { it.get("autorId") == bea }
        assertNull(mio.get("parentId"))
        assertEquals(2L, contador(id))
        assertEquals("2", reel.findViewById<TextView>(R.id.txtContadorComentarios).text.toString())
        val avisosAutor = docs("notificaciones/$autor/items")
        assertEquals(setOf("comentario_reel", "mencion_reel"), avisosAutor.map { it.get("tipo") }.toSet())
        assertTrue(avisosAutor.all { it.get("tutorialTitulo") == "Cambiar batería" && it.get("comentarioId") == mio.id })

        // The reply button prefills the mention, so the stored reply starts with it and gets
        // parentId c1. The parent's author gets exactly one notification, of type respuesta_reel.
        vista(hoja, c1).findViewById<View>(R.id.btnResponder).performClick()
        publicar(hoja, "un Phillips")
        val respuesta = docs("tutoriales/$id/comentariosReel").single { it.get("parentId") == c1 }
        assertEquals("@carlos un Phillips", respuesta.get("texto"))
        val avisosCarlos = docs("notificaciones/$carlos/items")
        assertEquals(listOf("respuesta_reel"), avisosCarlos.map { it.get("tipo") })
        assertEquals("Cambiar batería", avisosCarlos.single().get("tutorialTitulo"))

        // A like from someone other than the comment's author updates the row label, sets the
        // stored likesComentariosReelCount to 1 and notifies the comment's author with the comment
        // id.
        vista(hoja, c1).findViewById<View>(R.id.txtLike).performClick()
        Apoyo.idle()
        assertEquals("❤️ 1", vista(hoja, c1).findViewById<TextView>(R.id.txtLike).text.toString())
        assertEquals(1L, docs("tutoriales/$id/comentariosReel").single { it.id == c1 }.getLong("likesComentariosReelCount"))
        assertTrue(docs("notificaciones/$carlos/items").any { it.get("tipo") == "like_comentario_reel" && it.get("comentarioId") == c1 })

        // The deleted comment has no replies, so its document is removed outright. The counter
        // drops from 3 (seed, post, reply) back to 2, and the row leaves the sheet.
        elegirEnMenu(hoja, mio.id, "Eliminar")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
        assertFalse(docs("tutoriales/$id/comentariosReel").any { it.id == mio.id })
        assertEquals(2L, contador(id))
        assertNull(vista(hoja, mio.id))

        // The reel's author pins a comment, then unpins it.
        Apoyo.resultado(com.google.firebase.auth.FirebaseAuth.getInstance().signInWithEmailAndPassword(correoAutor, "secreto1"))
        // The author signs in first, so the menu of this new instance offers pinning. It is shown
        // under its own tag, so hoja() still returns the reader's sheet.
        val delAutor = ComentariosReelBottomSheet.newInstance(id, autor)
        delAutor.show(reel.supportFragmentManager, "autor")
        Apoyo.idle()
        elegirEnMenu(delAutor, c1, "Fijar comentario")
        assertEquals("Comentario fijado", ShadowToast.getTextOfLatestToast())
        // Pinning shows a toast and the fijado badge on the row, and the option then reads "Quitar
        // fijado".
        assertTrue(vista(delAutor, c1).findViewById<View>(R.id.txtBadgeFijado).isShown)
        elegirEnMenu(delAutor, c1, "Quitar fijado")
        assertEquals("Fijado quitado", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun comentarioDeLaNotificacionSeMarca() {
        val autor = Apoyo.usuario("Autor")
        val id = Apoyo.tutorial(autor, "Cambiar batería")
        val carlos = Apoyo.usuario("Carlos")
        // Twelve seeded comments put the last one far enough down that reaching it changes
        // scrollY, which is asserted below.
        val ids = List(12) { comentario(id, carlos, "carlos", "Comentario $it") }
        Apoyo.usuario("Bea")
        val reel = reel(id, ids.last())
        Apoyo.esperar(1100)
        val hoja = hoja(reel)
        // The reel forwards the comment id and the tutorial title into the sheet's arguments.
        assertEquals(ids.last(), hoja.requireArguments().getString("COMENTARIO_ID_DEEP_LINK"))
        assertEquals("Cambiar batería", hoja.requireArguments().getString("TITULO"))
        Apoyo.esperar(750)
        // Robolectric draws no frames: one drawn frame lets the smooth scroll reach its place.
        val decor = hoja.requireDialog().window!!.decorView
        // The bitmap matches the decor view's size, so a single draw covers the whole window.
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        assertTrue(hoja.requireView().findViewById<NestedScrollView>(R.id.scrollComentarios).scrollY > 0)
        // The orange flash has run on the named comment only (it ends transparent).
        assertTrue(vista(hoja, ids.last()).background is ColorDrawable)
        // The first comment's row was never flashed, so its background is still unset.
        assertNull(vista(hoja, ids.first()).background)
    }

    @Test
    fun reglasDeLosComentariosDelReel() {
        val autor = Apoyo.usuario("Autor")
        val id = Apoyo.tutorial(autor)
        val correoBea = Apoyo.correoNuevo()
        // b1 belongs to the user who signs in below, and r1 replies to it, so b1 has a thread. The
        // counter is now 2.
        val b1 = comentario(id, Apoyo.usuario("Bea", correoBea), "bea", "Me sirvió")
        val r1 = comentario(id, Apoyo.usuario("Carlos"), "carlos", "A mí también", b1)
        Apoyo.resultado(com.google.firebase.auth.FirebaseAuth.getInstance().signInWithEmailAndPassword(correoBea, "secreto1"))
        val reel = reel(id)
        reel.findViewById<View>(R.id.btnComentarios).performClick()
        Apoyo.idle()
        val hoja = hoja(reel)
        // On the signed-in user's own comment, both the reply and the like are refused with a
        // toast.
        vista(hoja, b1).findViewById<View>(R.id.btnResponder).performClick()
        assertEquals("No puedes responderte a ti mismo", ShadowToast.getTextOfLatestToast())
        vista(hoja, b1).findViewById<View>(R.id.txtLike).performClick()
        Apoyo.idle()
        assertEquals("No puedes dar like a tu propio comentario", ShadowToast.getTextOfLatestToast())

        // A reply to a reply joins the thread of its root comment.
        vista(hoja, b1).findViewById<View>(R.id.btnVerHilo).performClick()
        Apoyo.idle()
        // Choosing Editar puts the field into edit mode on b1. The reply tap right after must
        // leave that mode, because a new document appears and the count rises from 2 to 3.
        elegirEnMenu(hoja, b1, "Editar")
        vista(hoja, r1).findViewById<View>(R.id.btnResponder).performClick()
        publicar(hoja, "gracias")
        // r1's parent is b1, so the reply to r1 stores b1 as its parent, not r1.
        assertEquals(b1, docs("tutoriales/$id/comentariosReel").single { it.get("texto") == "@carlos gracias" }.get("parentId"))
        assertEquals(3L, contador(id))

        // A comment with replies is only marked as deleted, and the count stays.
        elegirEnMenu(hoja, b1, "Eliminar")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
        // b1 has replies, so the document stays, with eliminado true and placeholder text, and the
        // counter stays at 3.
        val borrado = docs("tutoriales/$id/comentariosReel").single { it.id == b1 }
        assertEquals(listOf(true, "Este comentario fue eliminado"), listOf(borrado.get("eliminado"), borrado.get("texto")))
        assertEquals(3L, contador(id))

        // In guest mode, a fresh sheet for the same tutorial hides the text field and shows the
        // notice view. Liking there only asks the user to log in.
        Apoyo.invitado()
        val invitada = ComentariosReelBottomSheet.newInstance(id, autor)
        invitada.show(reel.supportFragmentManager, "invitada")
        Apoyo.idle()
        assertEquals(View.GONE, invitada.requireView().findViewById<View>(R.id.etComentarioSheet).visibility)
        assertEquals(View.VISIBLE, invitada.requireView().findViewById<View>(R.id.txtAvisoAutorSheet).visibility)
        vista(invitada, b1).findViewById<View>(R.id.txtLike).performClick()
        assertEquals("Inicia sesión para dar me gusta", ShadowToast.getTextOfLatestToast())

        // The sheet is closed while a thread is still loading.
        vista(invitada, b1).findViewById<View>(R.id.btnVerHilo).performClick()
        // Dismissing right after the thread tap, then flushing the fragment transaction and the
        // main looper, lets the pending thread work finish after the sheet is gone. The test
        // passes as long as nothing throws.
        invitada.dismiss()
        reel.supportFragmentManager.executePendingTransactions()
        Apoyo.idle()
    }
}
