/*
 * Drives the notifications screen under Robolectric against Apoyo's Firestore, seeding documents
 * under notificaciones/<uid>/items and checking both the list shown and what the screen writes
 * back. The helpers cover the steps: write a notification, read its leido flag, read the adapter's
 * ids, poll until the background-diffed list settles, find a row and pick one of its popup-menu
 * items. Each test runs in the same order: seed, open, wait for the rows, act, then re-read the
 * document in Firestore.
 */
package com.example.fiximaniaproyecto.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.NotificacionesAdapter
import com.example.fiximaniaproyecto.data.Notificacion
import com.example.fiximaniaproyecto.ui.notificaciones.Notificaciones
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.ReelActivity
import com.google.firebase.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class NotificacionesTest {
    private fun items(uid: String) = Apoyo.db.collection("notificaciones").document(uid).collection("items")

    /** Writes a notification as the comment and reaction screens do. */
    private fun noti(uid: String, tipo: String, segundos: Long, leido: Boolean = false, comentarioId: String? = null, parentId: String? = null): String {
        // document() with no path generates an id, and that same id goes into the Notificacion, so
        // the adapter's ids match the Firestore document ids.
        val ref = items(uid).document()
        // The tutorial id is "tut_" plus the tipo, so each tipo opens a distinguishable tutorial.
        // Timestamp(segundos, 0) sets the order: a larger segundos sorts nearer the top.
        Apoyo.resultado(ref.set(Notificacion(ref.id, tipo, "otro", "Luis", "", "tut_$tipo", "Cambiar pantalla",
            comentarioId, parentId, "", Timestamp(segundos, 0), false, leido)))
        return ref.id
    }

    private fun leido(uid: String, id: String) = Apoyo.resultado(items(uid).document(id).get()).getBoolean("leido")

    private fun ids(rv: RecyclerView) = (rv.adapter as NotificacionesAdapter).currentList.map { it.id }

    /** The list diffs on a background thread: wait until the rows settle. */
    private fun <T : Any> hasta(valor: () -> T?): T? {
        // Tries up to 500 times, sleeping 20 ms and advancing Apoyo.esperar by 20 ms each time,
        // and returns the first non-null value. After that it makes one last attempt, which may
        // still be null.
        repeat(500) { valor()?.let { return it }; Thread.sleep(20); Apoyo.esperar(20) }
        return valor()
    }

    /**
     * When the list never matches, the fallback passes the current ids, so the failure reports
     * what was actually shown rather than null.
     */
    private fun lista(rv: RecyclerView, esperada: List<String>) = assertEquals(esperada, hasta { ids(rv).takeIf { it == esperada } } ?: ids(rv))

    /**
     * For an absent id, indexOf gives -1 and no holder is found, so the loop keeps waiting. The !!
     * fails the test if the row never binds.
     */
    private fun fila(rv: RecyclerView, id: String): View = hasta { rv.findViewHolderForAdapterPosition(ids(rv).indexOf(id))?.itemView }!!

    private fun menu(rv: RecyclerView, id: String, opcion: Int) {
        fila(rv, id).findViewById<View>(R.id.btnMore).performClick()
        // The click on btnMore opens a PopupMenu. The latest one is taken from ShadowPopupMenu and
        // its listener is called directly with the item whose id is opcion.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(opcion))
        // Lets the menu action's write and the listener's update land before the caller re-reads
        // Firestore.
        Apoyo.idle()
    }

    @Test
    fun vacioLuegoEnVivoDeLaMasNuevaALaMasVieja() {
        val uid = Apoyo.usuario("Ana")
        val a = Apoyo.abrir(Notificaciones::class.java).get()
        val rv = a.findViewById<RecyclerView>(R.id.rvNotificaciones)
        // With no notifications yet, the empty-state layout is visible and the recycler is hidden.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layoutEstadoVacio).visibility)
        assertEquals(View.GONE, rv.visibility)

        // Written out of order (100, 300, 200), so the expected nueva, media, vieja proves
        // newest-first ordering by timestamp rather than by insertion.
        val vieja = noti(uid, "like", 100)
        val nueva = noti(uid, "comentario", 300)
        val media = noti(uid, "rating", 200)
        Apoyo.idle()
        lista(rv, listOf(nueva, media, vieja))
        assertEquals(View.GONE, a.findViewById<View>(R.id.layoutEstadoVacio).visibility)
        assertEquals(View.VISIBLE, rv.visibility)
    }

    @Test
    fun tocarMarcaLeidaYAbreReelODetalleYElMenuDesmarcaOElimina() {
        val uid = Apoyo.usuario("Ana")
        val comentario = noti(uid, "respuesta", 100, comentarioId = "c1", parentId = "p1")
        val reel = noti(uid, "like_comentario_reel", 200, comentarioId = "c2")
        val vista = noti(uid, "like", 300, leido = true)
        val a = Apoyo.abrir(Notificaciones::class.java).get()
        val rv = a.findViewById<RecyclerView>(R.id.rvNotificaciones)

        // A liked reel comment opens ReelActivity with the tutorial and comment ids, and the tap
        // also stores leido = true.
        fila(rv, reel).performClick()
        Apoyo.idle()
        val abierto = Apoyo.siguiente(a)!!
        assertEquals(ReelActivity::class.java.name, abierto.component!!.className)
        assertEquals("tut_like_comentario_reel", abierto.getStringExtra("TUTORIAL_ID"))
        assertEquals("c2", abierto.getStringExtra("comentarioId"))
        assertEquals(true, leido(uid, reel))

        // A reply opens DetalleTutorial, passing the parent comment id and a focus of "respuesta"
        // along with the tutorial and comment ids.
        fila(rv, comentario).performClick()
        Apoyo.idle()
        val detalle = Apoyo.siguiente(a)!!
        assertEquals(DetalleTutorial::class.java.name, detalle.component!!.className)
        assertEquals(listOf("tut_respuesta", "c1", "p1", "respuesta"),
            listOf("tutorialId", "comentarioId", "parentId", "focus").map { detalle.getStringExtra(it) })
        assertEquals(true, leido(uid, comentario))

        // Menu item 1 on an already-read notification sets leido back to false. Item 2 deletes the
        // document, and the list drops it, leaving vista (300) above reel (200).
        menu(rv, vista, 1)
        assertEquals(false, leido(uid, vista))
        menu(rv, comentario, 2)
        assertFalse(Apoyo.resultado(items(uid).document(comentario).get()).exists())
        lista(rv, listOf(vista, reel))
    }
}
