package com.example.fiximaniaproyecto.ui.tutorial

import android.os.Bundle
import android.util.Log
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.ListaTutorialesFavoritosAdapter
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.example.fiximaniaproyecto.utils.SesionHelper
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

/**
 * La clase `ListaTutorialesFavoritos` muestra todos los tutoriales que el usuario
 * ha marcado como favoritos.
 *
 * ### Responsabilidades:
 * - Obtener los IDs de tutoriales favoritos desde `usuarios/{uid}/favoritos`.
 * - Cargar los tutoriales completos desde la colección `tutoriales`.
 * - Obtener información adicional del autor desde `usuarios`.
 * - Mostrar los datos mediante un `RecyclerView` con animaciones.
 * - Permitir navegación inferior mediante `MenuInferior`.
 */


class ListaTutorialesFavoritos : MenuInferior() {

    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    /**
     * Carga los favoritos del usuario y configura la navegación inferior.
     *
     * ### Lógica funcional:
     * - Comprueba si el usuario es invitado; en ese caso, muestra un aviso y cierra la pantalla.
     * - Configura la navegación inferior.
     * - Llama a `cargarFavoritosPantalla()`.
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The guest check runs before setContentView, so a guest never inflates the layout or
        // queries Firestore.
        if (SesionHelper.esInvitado()) {
            Toast.makeText(this, "Inicia sesión para ver tus favoritos", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setContentView(R.layout.activity_mis_favoritos_perfil)
        setupBottomNav()

        cargarFavoritosPantalla()
    }

    /**
     * Aplica una animación de rebote al texto del contador de tutoriales favoritos.
     *
     * ### Lógica funcional:
     * - Escala ligeramente el TextView con una animación `OvershootInterpolator`.
     *
     * @param view TextView sobre el que aplicar la animación.
     */

    private fun animarRebote(view: TextView) {
        // Scales from 1 to 1.25 on both axes around the view's centre, since the pivots are 0.5 of
        // its own size.
        val anim = ScaleAnimation(
            1f, 1.25f, 1f, 1.25f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        )
        anim.duration = 300
        // With fillAfter false, the text returns to normal size once the 300 ms animation ends.
        anim.fillAfter = false
        // The overshoot briefly goes past 1.25 before settling.
        anim.interpolator = OvershootInterpolator()

        view.startAnimation(anim)
    }

    /**
     * Carga todos los tutoriales marcados como favoritos del usuario.
     *
     * ### Lógica funcional:
     * 1. Obtiene los IDs desde `usuarios/{uid}/favoritos`.
     * 2. Carga los tutoriales desde Firestore usando `whereIn`, en grupos de 30 IDs.
     * 3. Obtiene el autor desde `usuarios/{usuarioId}`.
     * 4. Construye los objetos `Tutorial` y los añade a la lista.
     * 5. Ejecuta una animación de rebote cuando la carga termina.
     *
     * ### Invocado en:
     * - `onCreate()`.
     */

    private fun cargarFavoritosPantalla() {

        val recycler = findViewById<RecyclerView>(R.id.recyclerFavoritosLista)
        recycler.layoutManager = LinearLayoutManager(this)

        val txtContador = findViewById<TextView>(R.id.txtContadorFavoritos)

        val lista = mutableListOf<Tutorial>()
        val adapter = ListaTutorialesFavoritosAdapter(lista)
        recycler.adapter = adapter

        // With no signed-in user, the adapter stays empty and the counter is never written.
        val userId = auth.currentUser?.uid ?: return

        db.collection("usuarios").document(userId).collection("favoritos")
            .get()
            .addOnSuccessListener { favDocs ->

                if (favDocs.isEmpty) {
                    // Set here because with no favorites there is no tutorial query, so
                    // finalizarCarga never runs.
                    txtContador.text = "0 favoritos"
                    animarRebote(txtContador)
                    return@addOnSuccessListener
                }

                val ids = favDocs.documents.map { it.id }

                // ids is never empty here because of the isEmpty check above, and Firestore
                // rejects whereIn with an empty list or with more than 30 values, so the ids are
                // queried in groups of 30 and the results joined.
                Tasks.whenAllSuccess<QuerySnapshot>(ids.chunked(30).map {
                    db.collection("tutoriales").whereIn(FieldPath.documentId(), it).get()
                })
                    .addOnSuccessListener { partes ->

                        val tutorialsDocs = partes.flatMap { it.documents }
                        val total = tutorialsDocs.size
                        // Counts tutorials whose author step has finished, whether it succeeded,
                        // failed or was skipped. finalizarCarga acts only when this reaches total,
                        // so the list is refreshed once, after the last author lookup.
                        var cargados = 0

                        // Tutorials are appended as their author lookups complete, so their order
                        // follows response order rather than query order.
                        lista.clear()
                        adapter.notifyDataSetChanged()
                        // With no tutorials left the loop never runs, so the counter is set here.
                        if (total == 0) finalizarCarga(cargados, total, adapter, txtContador)

                        for (t in tutorialsDocs) {

                            val autorId = t.getString("usuarioId") ?: ""

                            // A tutorial without usuarioId still counts toward total but is never
                            // added to lista, so the counter can show fewer than the favorites
                            // found.
                            if (autorId.isEmpty()) {
                                cargados++
                                finalizarCarga(cargados, total, adapter, txtContador)
                                continue
                            }

                            db.collection("usuarios").document(autorId)
                                .get()
                                .addOnSuccessListener { userDoc ->

                                    val nombreAutor = userDoc.getString("usuario") ?: "Desconocido"
                                    val fotoAutor = userDoc.getString("fotoPerfil") ?: ""

                                    // Reads from the captured tutorial snapshot t, not from the
                                    // author document.
                                    val timestamp = t.getTimestamp("fechaTutorial")


                                    val tutorial = Tutorial(
                                        id = t.id,
                                        videominiaturaUrl = t.getString("videominiaturaUrl") ?: "",
                                        pdfminiaturaUrl = t.getString("pdfminiaturaUrl") ?: "",
                                        categoria = t.getString("categoria") ?: "",
                                        titulo = t.getString("titulo") ?: "",
                                        marca = t.getString("marca") ?: "",
                                        dificultad = t.getString("dificultad") ?: "",
                                        duracion = t.getString("duracion") ?: "",
                                        usuarioNombre = nombreAutor,
                                        fotoPerfil = fotoAutor,
                                        imagenUrl = t.getString("imagenUrl") ?: "",
                                        descripcion = t.getString("descripcion") ?: "",
                                        fechaTutorial = timestamp,

                                        )

                                    lista.add(tutorial)
                                    cargados++

                                    finalizarCarga(cargados, total, adapter, txtContador)
                                }
                                .addOnFailureListener { e ->
                                    Log.e("ERROR_USUARIO", "No se pudo cargar usuario", e)
                                    cargados++

                                    finalizarCarga(cargados, total, adapter, txtContador)
                                }
                        }

                    }
                    .addOnFailureListener { e ->
                        Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
            }
    }

    /**
     * Finaliza la carga de favoritos y aplica animación al contador.
     *
     * ### Lógica funcional:
     * - Solo se ejecuta cuando todos los tutoriales han sido cargados.
     * - Actualiza el adapter y anima el número de favoritos.
     *
     * ### Invocado en:
     * - `cargarFavoritosPantalla()`.
     */

    private fun finalizarCarga(
        cargados: Int,
        total: Int,
        adapter: ListaTutorialesFavoritosAdapter,
        txtContador: TextView
    ) {
        // The displayed number comes from adapter.itemCount, not from total. For example, with 3
        // tutorials and one lacking an author, it reads "2 favoritos".
        if (cargados == total) {
            adapter.notifyDataSetChanged()
            txtContador.text = "${adapter.itemCount} favoritos"
            animarRebote(txtContador)
        }
    }
}
