/*
 * Bottom sheet listing the users who reacted to one tutorial, with one tab per reaction
 * subcollection. Selecting a tab replaces the single live Firestore listener, clears the adapter
 * and listens to tutoriales/{tutorialId}/likes or dislikes. Each snapshot is reduced to unique
 * uids. cargarPerfilesSiNecesario then fills in names missing from the reaction documents by
 * reading usuarios/{uid}, and publishes to UsuariosReaccionAdapter once every lookup has finished.
 * The shared cargaActual token lets only the newest tab and snapshot reach the adapter, and
 * onDestroyView detaches the listener.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.UsuarioModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

class ReaccionesUsuariosBottomSheet : BottomSheetDialogFragment() {

    private val db = FirebaseFirestore.getInstance()

    private lateinit var tabLayout: TabLayout
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: UsuariosReaccionAdapter

    private var listenerReacciones: ListenerRegistration? = null
    private var tutorialId: String = ""
    /**
     * Incremented on every collection switch and every snapshot; callbacks carrying an older value
     * are dropped.
     */
    private var cargaActual: Int = 0 // token para ignorar respuestas viejas por race conditions

    companion object {
        private const val ARG_TUTORIAL_ID = "tutorialId"

        fun newInstance(tutorialId: String): ReaccionesUsuariosBottomSheet {
            val fragment = ReaccionesUsuariosBottomSheet()
            val args = Bundle()
            args.putString(ARG_TUTORIAL_ID, tutorialId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_reacciones, container, false)

        tabLayout = view.findViewById(R.id.tabReacciones)
        recycler = view.findViewById(R.id.recyclerUsuarios)

        recycler.layoutManager = LinearLayoutManager(requireContext())
        adapter = UsuariosReaccionAdapter(requireContext(), requireActivity())
        recycler.adapter = adapter

        tutorialId = arguments?.getString(ARG_TUTORIAL_ID).orEmpty()

        // ===== Tabs =====
        tabLayout.addTab(tabLayout.newTab().setText("❤️ Me encanta"))
        tabLayout.addTab(tabLayout.newTab().setText("👎 Disgusta"))

        // Adding the first tab already selected it before this listener existed, so the initial
        // likes load is started explicitly below.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 is the first tab added above; any other position maps to dislikes.
                val coleccion = if (tab.position == 0) "likes" else "dislikes"
                escucharUsuarios(coleccion)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Default
        escucharUsuarios("likes")

        return view
    }

    override fun onStart() {
        super.onStart()
        // Skips the resizing when the dialog isn't a BottomSheetDialog or its sheet view isn't
        // found.
        val dialog = dialog as? BottomSheetDialog ?: return
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, dragging the sheet down hides it instead of stopping at a collapsed
        // height.
        behavior.skipCollapsed = true
        // para que no quede a media altura
        behavior.peekHeight = resources.displayMetrics.heightPixels
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops snapshot callbacks once the view and the adapter it fills are gone.
        listenerReacciones?.remove()
        listenerReacciones = null
    }

    private data class ReaccionItem(
        val uid: String,
        val usuario: String?,
        val fotoPerfil: String?
    )

    /**
     * Escucha SOLO la subcolección visible y actualiza la lista.
     * - Usa snapshot para pintar rápido (si ya guardaste nombre/foto).
     * - Usa token para evitar respuestas viejas si ocurren switches rápidos.
     * - Evita repetidos por uid (si un usuario tiene 2 docs por error).
     */
    private fun escucharUsuarios(coleccion: String) {
        /**
         * Only one collection is listened to at a time; the old tab's listener is detached before
         * the new one starts.
         */
        listenerReacciones?.remove()

        /**
         * Example: likes, then dislikes, then likes gives the last load the newest token, so late
         * results from the first two loads are ignored.
         */
        cargaActual += 1
        var token = cargaActual

        /**
         * Clears the previous tab's users so they aren't shown while the new collection loads.
         */
        adapter.actualizarLista(emptyList())

        listenerReacciones = db.collection("tutoriales")
            .document(tutorialId)
            .collection(coleccion)
            .addSnapshotListener { snapshot, error ->

                if (token != cargaActual) return@addSnapshotListener
                // Each snapshot takes a new token, so lookups of an older snapshot can't publish.
                token = ++cargaActual

                // On a read error the list is emptied rather than left showing stale users.
                if (error != null) {
                    Log.e("REACCIONES_MODAL", "Error: ${error.message}")
                    adapter.actualizarLista(emptyList())
                    return@addSnapshotListener
                }

                if (snapshot == null) return@addSnapshotListener

                // Leer items únicos por uid
                val itemsCrudos = snapshot.documents.mapNotNull { doc ->
                    val uid = doc.getString("uid") ?: return@mapNotNull null
                    // Documents without a uid were skipped above; distinctBy keeps the first
                    // document per uid, e.g. docs for uid A, A, B give two items.
                    ReaccionItem(
                        uid = uid,
                        usuario = doc.getString("usuario"),
                        fotoPerfil = doc.getString("fotoPerfil")
                    )
                }.distinctBy { it.uid }

                Log.d("REACCIONES_MODAL", "coleccion=$coleccion total=${itemsCrudos.size}")

                // Must publish here: with an empty list cargarPerfilesSiNecesario starts
                // pendientes at 0 and never runs its loop, so it would never publish.
                if (itemsCrudos.isEmpty()) {
                    adapter.actualizarLista(emptyList())
                    return@addSnapshotListener
                }

                // Para perfiles incompletos (nombre null/vacío), consulta "usuarios"
                cargarPerfilesSiNecesario(itemsCrudos, token)
            }
    }

    /**
     * Builds the UsuarioModel list for one snapshot. Stored names are used as they are, and
     * usuarios/{uid} is read only for empty ones. pendientes counts unresolved items, and the list
     * goes to the adapter when it hits zero, provided token still equals cargaActual. Order
     * follows resolution: items A(named), B(unnamed), C(named) take pendientes 3→2→1 in the loop,
     * then B's lookup brings it to 0 and publishes [A, C, B].
     */
    private fun cargarPerfilesSiNecesario(items: List<ReaccionItem>, token: Int) {
        val resultado = mutableListOf<UsuarioModel>()
        var pendientes = items.size

        for (item in items) {
            val nombre = item.usuario
            if (nombre.isNullOrEmpty()) {
                db.collection("usuarios")
                    .document(item.uid)
                    .get()
                    .addOnSuccessListener { doc ->
                        if (doc.exists()) {
                            resultado.add(
                                UsuarioModel(
                                    usuarioId = item.uid,
                                    nombre = doc.getString("usuario") ?: "Usuario",
                                    fotoPerfil = doc.getString("fotoPerfil")
                                )
                            )
                        }
                        pendientes -= 1
                        // A token mismatch means a newer snapshot or tab took over, so this result
                        // is dropped.
                        if (pendientes == 0 && token == cargaActual) {
                            adapter.actualizarLista(resultado)
                        }
                    }
                    .addOnFailureListener {
                        // Aun si falla, muestra lo que ya se cargó
                        pendientes -= 1
                        if (pendientes == 0 && token == cargaActual) {
                            adapter.actualizarLista(resultado)
                        }
                    }
            } else {
                resultado.add(
                    UsuarioModel(
                        usuarioId = item.uid,
                        nombre = item.usuario,
                        fotoPerfil = item.fotoPerfil
                    )
                )
                pendientes -= 1
                // When every item already has a name, the last loop iteration publishes
                // synchronously, inside the snapshot callback.
                if (pendientes == 0 && token == cargaActual) {
                    adapter.actualizarLista(resultado)
                }
            }
        }
    }
}
