/*
 * Shows the signed-in user's notifications over a live Firestore stream, with two local overlays
 * (deleted ids and ids marked unread) so user actions show at once. Each stream emission replaces
 * listaCompleta, prunes the overlays, then filters, overrides and submits the list to the adapter
 * while toggling the empty state. Tapping an item marks it read and routes to the reel or the
 * tutorial detail screen.
 */
package com.example.fiximaniaproyecto.ui.notificaciones

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.NotificacionesAdapter
import com.example.fiximaniaproyecto.data.Notificacion
import com.example.fiximaniaproyecto.data.NotificacionesRepository
import com.example.fiximaniaproyecto.ui.auth.MainActivity
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.ReelActivity
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.launch

/**
 * Activity de notificaciones con menú inferior.
 * Extiende MenuInferior.
 */
class Notificaciones : MenuInferior() {

    // Obtiene el UID dinámicamente en cada llamada
    private fun getUid(): String? = FirebaseAuth.getInstance().currentUser?.uid

    private lateinit var adapter: NotificacionesAdapter
    private val repo = NotificacionesRepository()
    private lateinit var rvNotificaciones: RecyclerView
    private lateinit var layoutEstadoVacio: LinearLayout

    /**
     * Last list emitted by Firestore, before local overrides are applied.
     */
    private var listaCompleta = listOf<Notificacion>()
    /**
     * Ids hidden optimistically after a delete tap, before Firestore confirms the deletion.
     */
    private val eliminadasLocalmente = mutableSetOf<String>()
    /**
     * Ids shown as unread immediately after the user marks them, kept until Firestore reports them
     * unread.
     */
    private val noLeidasLocalmente = mutableSetOf<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notificaciones)


        rvNotificaciones = findViewById(R.id.rvNotificaciones)
        layoutEstadoVacio = findViewById(R.id.layoutEstadoVacio)
        rvNotificaciones.layoutManager = LinearLayoutManager(this)

        // Configurar la barra inferior heredada de MenuInferior
        setupBottomNav()

        // Si no hay sesión activa, redirigir al login
        if (getUid() == null) {
            Toast.makeText(this, "Por favor, inicia sesión", Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }

        // Delete is optimistic: the item is hidden at once, and if the repository call fails the
        // id leaves the set and the list is redrawn with an error toast.
        adapter = NotificacionesAdapter(
            onClick = { noti -> abrirDeepLink(noti) },
            onEliminar = { noti ->
                eliminadasLocalmente.add(noti.id)
                aplicarFiltrosYRenderizar()
                repo.eliminar(getUid()!!, noti.id).addOnFailureListener { e ->
                    eliminadasLocalmente.remove(noti.id)
                    aplicarFiltrosYRenderizar()
                    Toast.makeText(this@Notificaciones, "No se pudo eliminar: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            },
            onMarcarNoLeida = { noti ->
                noLeidasLocalmente.add(noti.id)
                aplicarFiltrosYRenderizar()
                repo.marcarComoLeida(getUid()!!, noti.id, false)
            }
        )

        rvNotificaciones.adapter = adapter

        observarNotificaciones()
    }

    private fun observarNotificaciones() {
        lifecycleScope.launch {
            // Relies on the session check in onCreate having passed; each emission carries the
            // full list.
            repo.observarNotificaciones(getUid()!!).collect { listaFirestore ->
                listaCompleta = listaFirestore

                val idsEnFirestore = listaFirestore.map { it.id }.toSet()
                // Forgets deleted ids that Firestore no longer returns, e.g. a set {a,b} with
                // Firestore ids {b,c} becomes {b}.
                eliminadasLocalmente.retainAll(idsEnFirestore)

                // Se conservan solo las marcas locales que Firestore aún no refleja como no leídas
                val idsEnFirestoreNoLeidas = listaFirestore.filter { !it.leido }.map { it.id }.toSet()
                // Example: local {a,b} with Firestore unread {a} leaves {b}; ids absent from
                // Firestore also stay.
                noLeidasLocalmente.retainAll { it !in idsEnFirestoreNoLeidas }

                aplicarFiltrosYRenderizar()
            }
        }
    }

    private fun aplicarFiltrosYRenderizar() {
        val filtrada = listaCompleta.filter { it.id !in eliminadasLocalmente }

        // Unread marks win over Firestore's leido value by copying the item with leido = false.
        val conOverrides = filtrada.map { noti ->
            if (noti.id in noLeidasLocalmente) noti.copy(leido = false)
            else noti
        }

        adapter.submitList(conOverrides)
        actualizarVista(conOverrides)
    }

    /**
     * Swaps the list for the empty-state layout when nothing remains after filtering.
     */
    private fun actualizarVista(lista: List<Notificacion>) {
        if (lista.isEmpty()) {
            rvNotificaciones.visibility = View.GONE
            layoutEstadoVacio.visibility = View.VISIBLE
        } else {
            rvNotificaciones.visibility = View.VISIBLE
            layoutEstadoVacio.visibility = View.GONE
        }
    }


    private fun abrirDeepLink(noti: Notificacion) {
        // Only items currently shown as unread trigger a write to mark them read.
        if (!noti.leido) repo.marcarComoLeida(getUid()!!, noti.id, true)

        // Reel comment, reply, mention and comment-like types open the reel; a share opens it only
        // when esReel is set, and everything else opens the tutorial detail.
        val esNotiDeReel = noti.tipo in setOf("comentario_reel", "respuesta_reel", "mencion_reel", "like_comentario_reel") ||
                (noti.tipo == "compartir" && noti.esReel)

        if (esNotiDeReel) abrirReel(noti) else abrirDetalleTutorial(noti)
    }

    private fun abrirReel(noti: Notificacion) {
        val intent = Intent(this, ReelActivity::class.java)
        intent.putExtra("TUTORIAL_ID", noti.tutorialId)
        // The tutorial id is sent under both key spellings; the comment id only when present.
        intent.putExtra("tutorialId", noti.tutorialId)
        noti.comentarioId?.let { intent.putExtra("comentarioId", it) }
        startActivity(intent)
    }

    private fun abrirDetalleTutorial(noti: Notificacion) {
        val intent = Intent(this, DetalleTutorial::class.java)
        intent.putExtra("tutorialId", noti.tutorialId)
        // Optional comment and parent ids are added only when non-null, and the notification type
        // is passed as focus.
        noti.comentarioId?.let { intent.putExtra("comentarioId", it) }
        noti.parentId?.let { intent.putExtra("parentId", it) }
        intent.putExtra("focus", noti.tipo)
        startActivity(intent)
    }
}
