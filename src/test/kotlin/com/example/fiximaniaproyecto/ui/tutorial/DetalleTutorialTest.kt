package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.auth.InicioSesionActivity
import com.example.fiximaniaproyecto.ui.perfil.PerfilPublico
import com.example.fiximaniaproyecto.utils.DeepLinkManager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DetalleTutorialTest {
    private val db get() = Apoyo.db

    private fun abrir(id: String) = abrir(Intent(Apoyo.app, DetalleTutorial::class.java).putExtra("tutorialId", id))

    /**
     * setClass keeps the action and data, so a VIEW intent with a tutorial link still reaches this
     * activity.
     */
    private fun abrir(intent: Intent) = Apoyo.abrir(DetalleTutorial::class.java, intent.setClass(Apoyo.app, DetalleTutorial::class.java)).get()

    /**
     * The path must have an even number of segments. For example, "tutoriales/T/vistas/U" reads
     * tutoriales doc T, then vistas doc U. An odd count indexes past the end of partes and throws.
     */
    private fun doc(ruta: String): DocumentSnapshot {
        val partes = ruta.split('/')
        var ref = db.collection(partes[0]).document(partes[1])
        for (i in 2 until partes.size step 2) ref = ref.collection(partes[i]).document(partes[i + 1])
        return Apoyo.resultado(ref.get())
    }

    private fun tocar(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        Apoyo.idle()
    }

    private fun texto(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun avisos(uid: String) =
        Apoyo.resultado(db.collection("notificaciones").document(uid).collection("items").get()).documents

    private fun entrar(correo: String) = Apoyo.resultado(FirebaseAuth.getInstance().signInWithEmailAndPassword(correo, "secreto1"))

    @Test
    fun detalleMuestraElTutorialYCuentaUnaVistaPorUsuario() {
        val correoAutor = Apoyo.correoNuevo()
        val autor = Apoyo.usuario("Autor", correoAutor)
        // The seeded votes are one 2 and two 5s: a total of 3 with an average of 4.0, rendered as
        // "4.0 (3)".
        val id = Apoyo.tutorial(autor, extra = mapOf("ratingPromedio" to 4.0, "totalRatings" to 3L,
            "ratingCount" to mapOf("1" to 0L, "2" to 1L, "3" to 0L, "4" to 0L, "5" to 2L)))
        val lector = Apoyo.usuario("Bea")
        val d = abrir(id)
        val raiz = d.window.decorView
        assertEquals("Cambiar pantalla", texto(raiz, R.id.txtTitulo))
        assertEquals("🏷 Samsung", texto(raiz, R.id.txtMarca))
        assertEquals("1. Abrir", texto(raiz, R.id.txtPasos))
        assertEquals("autor", texto(raiz, R.id.txtUsuarioNombre))
        assertEquals(R.drawable.placeholder, shadowOf(d.findViewById<ImageView>(R.id.imgTutorial).drawable).createdFromResId)
        assertEquals("4.0 (3)", texto(raiz, R.id.txtRatingPromedio))
        val barra5 = d.findViewById<View>(R.id.item5)
        assertEquals("2", texto(barra5, R.id.txtCantidad))
        // The 5-star bar holds 2 of 3 votes, about 66.7 percent, which shows as progress 66.
        assertEquals(66, barra5.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals("1", texto(d.findViewById(R.id.item2), R.id.txtCantidad))

        // After the wait there is a view document keyed by the reader's uid and a single "vista"
        // notification for the author.
        Apoyo.esperar(900)
        assertEquals(lector, doc("tutoriales/$id/vistas/$lector").getString("uid"))
        assertEquals("vista", avisos(autor).single().getString("tipo"))
        // Reopening through the app link as the same reader adds no second view, so vistasCount
        // stays 1.
        abrir(Intent(Intent.ACTION_VIEW, Uri.parse("fiximania://tutorial/$id")))
        Apoyo.esperar(900)
        assertEquals(1L, doc("tutoriales/$id").getLong("vistasCount"))

        // The author's own visit shows "Yo" as the name and leaves the count at 1.
        entrar(correoAutor)
        val propio = abrir(id)
        Apoyo.esperar(900)
        assertEquals("Yo", texto(propio.window.decorView, R.id.txtUsuarioNombre))
        assertEquals(1L, doc("tutoriales/$id").getLong("vistasCount"))
    }

    @Test
    fun calificarExcluyeAlAutorPideCuentaAlInvitadoYRecalculaAlCambiarElVoto() {
        val correoAutor = Apoyo.correoNuevo()
        val autor = Apoyo.usuario("Autor", correoAutor)
        val id = Apoyo.tutorial(autor, extra = mapOf("ratingPromedio" to 4.0, "totalRatings" to 2L,
            "ratingCount" to mapOf("1" to 0L, "2" to 0L, "3" to 0L, "4" to 2L, "5" to 0L)))
        // The user acting here is the author, so tapping five stars leaves totalRatings at 2.
        tocar(abrir(id), R.id.star5)
        assertEquals(2L, doc("tutoriales/$id").getLong("totalRatings"))

        // For a guest, confirming the dialog stores the tutorial id as the pending link and starts
        // InicioSesionActivity without recording a vote.
        Apoyo.invitado()
        val invitado = abrir(id)
        tocar(invitado, R.id.star5)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
        assertEquals(id, DeepLinkManager.peekPendiente(invitado))
        assertEquals(InicioSesionActivity::class.java.name, Apoyo.siguiente(invitado)!!.component!!.className)
        assertEquals(2L, doc("tutoriales/$id").getLong("totalRatings"))

        val uid = Apoyo.usuario("Bea")
        val d = abrir(id)
        // Voting 5 and then changing to 2 counts one voter. The total goes from 2 to 3, and the
        // average becomes (4+4+2)/3 = 10/3, shown as "3.3 (3)". Bucket 2 gets 1, bucket 5 returns
        // to 0, and the user's rating document holds 2.
        tocar(d, R.id.star5)
        tocar(d, R.id.star2)
        val t = doc("tutoriales/$id")
        assertEquals(3L, t.getLong("totalRatings"))
        assertEquals(10.0 / 3, t.getDouble("ratingPromedio")!!, 1e-9)
        assertEquals(listOf(0L, 1L, 0L, 2L, 0L), (1..5).map { t.getLong("ratingCount.$it") })
        assertEquals(2L, doc("tutoriales/$id/ratings/$uid").getLong("valor"))
        assertEquals("3.3 (3)", texto(d.window.decorView, R.id.txtRatingPromedio))
        assertEquals("0", texto(d.findViewById(R.id.item5), R.id.txtCantidad))
    }

    @Test
    fun guardarEnFavoritosYDevolverElEstadoAlVolver() {
        val id = Apoyo.tutorial(Apoyo.usuario("Autor"))
        val uid = Apoyo.usuario("Bea")
        val d = abrir(id)
        // Saving creates the favorite document and raises guardadosCount to 1.
        tocar(d, R.id.btnGuardar)
        assertEquals(id, doc("usuarios/$uid/favoritos/$id").getString("tutorialId"))
        assertEquals(1L, doc("tutoriales/$id").getLong("guardadosCount"))

        // Back finishes with RESULT_OK and an intent carrying the id, savedByMe and the current
        // count.
        d.onBackPressedDispatcher.onBackPressed()
        assertTrue(d.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(d).resultCode)
        val r = shadowOf(d).resultIntent
        assertEquals(id, r.getStringExtra("tutorialId"))
        assertTrue(r.getBooleanExtra("savedByMe", false))
        assertEquals(1, r.getIntExtra("guardadosCount", -1))

        // Tapping again in a new detail instance unsaves: the document is removed and the count
        // drops to 0.
        tocar(abrir(id), R.id.btnGuardar)
        assertFalse(doc("usuarios/$uid/favoritos/$id").exists())
        assertEquals(0L, doc("tutoriales/$id").getLong("guardadosCount"))
    }

    @Test
    fun otroTutorialAbiertoPorEnlaceDevuelveSusPropiosContadores() {
        val autor = Apoyo.usuario("Autor")
        val primero = Apoyo.tutorial(autor)
        val segundo = Apoyo.tutorial(autor, "Cambiar batería", mapOf("likesCount" to 5L))
        Apoyo.usuario("Bea")
        val c = Apoyo.abrir(DetalleTutorial::class.java, Intent(Apoyo.app, DetalleTutorial::class.java).putExtra("tutorialId", primero))
        // newIntent switches the open activity to the second tutorial. The later change to the
        // first tutorial's likesCount must not reach the result, which reports the second
        // tutorial's 5.
        c.newIntent(Intent(Apoyo.app, DetalleTutorial::class.java).putExtra("tutorialId", segundo))
        Apoyo.idle()
        Apoyo.resultado(db.collection("tutoriales").document(primero).update("likesCount", 9L))
        c.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(5, shadowOf(c.get()).resultIntent.getIntExtra("likesCount", -1))
    }

    @Test
    fun volverAntesDeQueLleguenLosDatosCierraSinFallar() {
        val id = Apoyo.tutorial(Apoyo.usuario("Autor"), extra = mapOf("imagenUrl" to "https://fotos.example/guia.jpg"))
        // The activity is built without waiting for any data.
        val c = Robolectric.buildActivity(DetalleTutorial::class.java, Intent(Apoyo.app, DetalleTutorial::class.java).putExtra("tutorialId", id)).create().start().resume()
        c.get().onBackPressedDispatcher.onBackPressed()
        // Back and the full teardown happen before the queued callbacks run. The test passes if
        // none of them throws once the activity is destroyed.
        c.pause().stop().destroy()
        Apoyo.idle()
        assertTrue(c.get().isDestroyed)
    }

    @Test
    fun meEncantaYDisgustaSeExcluyenYLaHojaMuestraQuienReacciono() {
        val id = Apoyo.tutorial(Apoyo.usuario("Autor"))
        // This pre-existing dislike has only a usuario field and no uid. The dislikes tab later
        // lists just the reader, so this entry is not shown.
        Apoyo.resultado(db.collection("tutoriales").document(id).collection("dislikes").document("viejo")
            .set(mapOf("usuario" to "sinuid")))
        val uid = Apoyo.usuario("Bea")
        val d = abrir(id)
        // The like is stored under the reader's uid with the reader's user name.
        tocar(d, R.id.icCorazon)
        assertEquals("bea", doc("tutoriales/$id/likes/$uid").getString("usuario"))
        tocar(d, R.id.txtLikes)
        val hoja = d.supportFragmentManager.findFragmentByTag("ReaccionesUsuariosBottomSheet")!!.requireView()
        val lista = hoja.findViewById<RecyclerView>(R.id.recyclerUsuarios)
        fun nombres(): List<String> {
            // Measuring and laying out by hand makes the RecyclerView create its rows. Without a
            // layout pass, childCount stays 0.
            lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
            return (0 until lista.childCount).map { texto(lista.getChildAt(it), R.id.txtNombreUsuario) }
        }
        assertEquals(listOf("bea"), nombres())

        // A dislike removes the like, leaving likesCount 0 and dislikesCount 1. The likes tab
        // empties, and the dislikes tab lists the reader.
        tocar(d, R.id.icDisgusta)
        val t = doc("tutoriales/$id")
        assertFalse(doc("tutoriales/$id/likes/$uid").exists())
        assertEquals(uid, doc("tutoriales/$id/dislikes/$uid").getString("uid"))
        assertEquals(listOf(0L, 1L), listOf(t.getLong("likesCount"), t.getLong("dislikesCount")))
        assertEquals(emptyList<String>(), nombres())
        hoja.findViewById<TabLayout>(R.id.tabReacciones).getTabAt(1)!!.select()
        Apoyo.idle()
        assertEquals(listOf("bea"), nombres())
        // The profile button starts PerfilPublico with the reacting user's uid.
        lista.getChildAt(0).findViewById<View>(R.id.btnVerPerfil).performClick()
        val perfil = Apoyo.siguiente(d)!!
        assertEquals(PerfilPublico::class.java.name, perfil.component!!.className)
        assertEquals(uid, perfil.getStringExtra("uid"))
    }

    @Test
    fun compartirSeCuentaSoloCuandoVuelveDelSelector() {
        val autor = Apoyo.usuario("Autor")
        val id = Apoyo.tutorial(autor)
        val uid = Apoyo.usuario("Bea")
        val d = abrir(id)
        tocar(d, R.id.btnCompartir)
        // Sharing opens the chooser, and a canceled result leaves compartidosCount at 0.
        val cancelado = Apoyo.siguiente(d)!!
        assertEquals(Intent.ACTION_CHOOSER, cancelado.action)
        shadowOf(d).receiveResult(cancelado, Activity.RESULT_CANCELED, null)
        Apoyo.idle()
        assertEquals(0L, doc("tutoriales/$id").getLong("compartidosCount"))

        tocar(d, R.id.btnCompartir)
        // RESULT_OK counts one share, records the sharer's uid and the tutorial id in
        // compartidosUsuarios and notifies the author with type compartir.
        shadowOf(d).receiveResult(Apoyo.siguiente(d)!!, Activity.RESULT_OK, null)
        Apoyo.idle()
        assertEquals(1L, doc("tutoriales/$id").getLong("compartidosCount"))
        val registro = Apoyo.resultado(db.collection("tutoriales").document(id).collection("compartidosUsuarios").get()).documents.single()
        assertEquals(listOf(uid, id), listOf(registro.getString("uid"), registro.getString("tutorialId")))
        val aviso = avisos(autor).single { it.getString("tipo") == "compartir" }
        assertEquals(uid, aviso.getString("usuarioOrigenId"))

        // The system's chooser tells the picked app through its sender and returns a cancel.
        tocar(d, R.id.btnCompartir)
        // This third share comes back as a cancel but is still counted, raising the total from 1
        // to 2.
        Apoyo.elegirAppEnSelector(d)
        assertEquals(2L, doc("tutoriales/$id").getLong("compartidosCount"))
    }

    @Test
    fun guardarReaccionarYCalificarAvisanAlAutor() {
        val autor = Apoyo.usuario("Autor")
        val id = Apoyo.tutorial(autor)
        val uid = Apoyo.usuario("Bea")
        // The reader gets a profile photo so the test can check that notifications copy it.
        Apoyo.resultado(db.collection("usuarios").document(uid).update("fotoPerfil", "https://fotos.example/bea.jpg"))
        val d = abrir(id)
        tocar(d, R.id.btnGuardar)
        tocar(d, R.id.icCorazon)
        tocar(d, R.id.star4)
        // Saving, liking and rating each produce one notification besides the view. All three
        // carry the reader's uid, name and photo, the tutorial id and title, and leido false.
        val recibidos = avisos(autor).filter { it.getString("tipo") != "vista" }
        assertEquals(setOf("guardado", "me_encanta", "rating"), recibidos.map { it.getString("tipo") }.toSet())
        recibidos.forEach {
            assertEquals(listOf(uid, "bea", "https://fotos.example/bea.jpg", id, "Cambiar pantalla", false),
                listOf(it.getString("usuarioOrigenId"), it.getString("usuarioOrigenNombre"), it.getString("usuarioOrigenFoto"),
                    it.getString("tutorialId"), it.getString("tutorialTitulo"), it.getBoolean("leido")))
        }
    }
}
