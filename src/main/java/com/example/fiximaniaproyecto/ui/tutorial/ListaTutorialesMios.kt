/*
 * Lists the signed-in user's own tutorials and lets them open, edit or delete each one. onCreate
 * builds the adapter around the listaTutoriales list and categoriasMap map held in this class,
 * then loads categories and only after that attaches a Firestore snapshot listener on tutorials
 * whose usuarioId matches the user. Each snapshot clears and refills the list, rewrites the
 * counter and notifies the adapter. The listener registration is kept in a field and removed in
 * onDestroy. Deletion asks for confirmation before the Firestore delete.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.ListaTutorialesMiosAdapter
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

/**
 * Pantalla encargada de mostrar todos los tutoriales creados por el usuario autenticado.
 *
 * ### Lógica Funcional:
 * - Obtiene el usuario actual desde Firebase Auth.
 * - Carga las categorías disponibles desde Firestore.
 * - Carga los tutoriales desde la colección "tutoriales" filtrando por "usuarioId".
 * - Gestiona:
 * - Reproducción de videos
 * - Visualización de PDFs
 * - Edición de tutoriales
 * - Eliminación de tutoriales con confirmación
 * - Actualiza un contador de tutoriales y utiliza un RecyclerView con un adaptador específico.
 */

class ListaTutorialesMios : MenuInferior() {


    /**
     * Assigned in onCreate before any callback that uses them can run.
     */
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: ListaTutorialesMiosAdapter
    private lateinit var txtContador: TextView

    /**
     * The adapter receives this same list, so it is changed in place with clear, add and remove,
     * each followed by notifyDataSetChanged, rather than replaced.
     */
    private val listaTutoriales = mutableListOf<Tutorial>()
    /**
     * Maps each categorias document's "categoria" value to a pair of nombre and emoji; it is also
     * handed to the adapter and refilled in place.
     */
    private val categoriasMap = mutableMapOf<String, Pair<String, String>>()

    /**
     * Null until cargarMisTutoriales attaches the listener, and set back to null once onDestroy
     * removes it.
     */
    private var listenerTutoriales: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mis_tutoriales_perfil)

        setupBottomNav()

        recycler = findViewById(R.id.recyclerMisTutoriales)
        txtContador = findViewById(R.id.txtContador)

        recycler.layoutManager = LinearLayoutManager(this)

        // The PDF and video callbacks open their viewer only when the URL is non-null and
        // non-empty and show a toast otherwise; edit passes only the tutorial id.
        adapter = ListaTutorialesMiosAdapter(
            tutoriales = listaTutoriales,
            categoriasMap = categoriasMap,
            onPdfClick = { tutorial ->

                if (!tutorial.archivoUrl.isNullOrEmpty()) {

                    // Passes the document URL and the tutorial id as extras under these keys.
                    val intent = Intent(this, VisorPdfMioActivity::class.java)
                    intent.putExtra("PDF_URL", tutorial.archivoUrl)
                    intent.putExtra("pdfId", tutorial.id)
                    startActivity(intent)

                } else {
                    Toast.makeText(this, "Este tutorial no tiene documento", Toast.LENGTH_SHORT).show()
                }

            },
            onReelClick = { tutorial ->

                if (!tutorial.videoUrl.isNullOrEmpty()) {

                    // Passes the video URL and the tutorial id as extras under these keys.
                    val intent = Intent(this, ReelMioActivity::class.java)
                    intent.putExtra("VIDEO_URL", tutorial.videoUrl)
                    intent.putExtra("REEL_ID", tutorial.id)
                    startActivity(intent)

                } else {
                    Toast.makeText(this, "Este tutorial no tiene video", Toast.LENGTH_SHORT).show()
                }
            },
            onEditClick = { tutorial ->
                val intent = Intent(this, EditarTutorialMio::class.java)
                intent.putExtra("tutorialId", tutorial.id)
                startActivity(intent)
            },
            onDeleteConfirm = { tutorial ->
                confirmarEliminarTutorial(tutorial)
            }
        )

        recycler.adapter = adapter

        // Categories come first so the map is filled before the first list is drawn.
        cargarCategorias {
            // A screen left before the categories arrive registers no listener, since onDestroy
            // has already run.
            if (!isDestroyed) cargarMisTutoriales()
        }
    }



    private fun cargarCategorias(onComplete: () -> Unit) {

        FirebaseFirestore.getInstance()
            .collection("categorias")
            .get()
            .addOnSuccessListener { snapshot ->

                categoriasMap.clear()

                for (doc in snapshot.documents) {

                    // Documents without a "categoria" string are skipped; when two share a value,
                    // the later document overwrites the earlier entry.
                    val id = doc.getString("categoria") ?: continue
                    val nombre = doc.getString("nombre") ?: ""
                    val emoji = doc.getString("emoji") ?: ""

                    categoriasMap[id] = Pair(nombre, emoji)
                }

                onComplete()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Error cargando categorías", Toast.LENGTH_SHORT).show()
                // Also called on failure, so tutorials still load, with whatever the map held
                // before.
                onComplete()
            }
    }

    private fun cargarMisTutoriales() {

        // Null when nobody is signed in; then a toast is shown and no listener is registered.
        val uidUsuario = FirebaseAuth.getInstance().currentUser?.uid

        if (uidUsuario == null) {
            Toast.makeText(this, "Usuario no autenticado", Toast.LENGTH_SHORT).show()
            return
        }

        // This listener stays registered until onDestroy and re-runs on every change to the user's
        // tutorials, including their own deletions. Each run rebuilds the list from scratch.
        listenerTutoriales = FirebaseFirestore.getInstance()
            .collection("tutoriales")
            .whereEqualTo("usuarioId", uidUsuario)
            .addSnapshotListener { snapshot, error ->

                if (error != null || snapshot == null) {
                    // An error and a null snapshot are handled alike and leave the previous list
                    // on screen.
                    Toast.makeText(this, "Error al cargar", Toast.LENGTH_SHORT).show()
                    return@addSnapshotListener
                }

                listaTutoriales.clear()

                for (document in snapshot.documents) {

                    val tutorial = document.toObject(Tutorial::class.java)

                    if (tutorial != null) {

                        // The document id is copied onto the object because the edit, PDF, video
                        // and delete actions all use tutorial.id.
                        tutorial.id = document.id

                        // Date fallback: the "fechaTutorial" Timestamp if the field exists;
                        // otherwise "fecha" read as seconds, so fecha = 1000 gives 1000 s after
                        // the epoch and a non-numeric value gives 0; with neither field, the
                        // current time, which changes on every snapshot.
                        tutorial.fechaTutorial = when {
                            document.contains("fechaTutorial") ->
                                document.getTimestamp("fechaTutorial")

                            document.contains("fecha") ->
                                Timestamp(
                                    document.getLong("fecha") ?: 0L, 0
                                )

                            else ->
                                Timestamp.now()
                        }

                        listaTutoriales.add(tutorial)
                    }
                }

                // Counts only documents that mapped to a Tutorial.
                txtContador.text = "${listaTutoriales.size} Tutoriales"

                adapter.notifyDataSetChanged()
            }
    }

    /**
     * Removing the listener stops snapshot callbacks after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        listenerTutoriales?.remove()
        listenerTutoriales = null
    }



    private fun confirmarEliminarTutorial(tutorial: Tutorial) {

        // The delete runs only from the positive button; Cancelar just closes the dialog.
        AlertDialog.Builder(this)
            .setTitle("Eliminar tutorial")
            .setMessage("¿Seguro que quieres eliminar este tutorial?")
            .setPositiveButton("Eliminar") { _, _ ->

                FirebaseFirestore.getInstance()
                    .collection("tutoriales")
                    .document(tutorial.id)
                    .delete()
                    .addOnSuccessListener {

                        // The list and counter are updated here, but the still-registered snapshot
                        // listener also receives the deletion and rebuilds the whole list.
                        listaTutoriales.remove(tutorial)

                        adapter.notifyDataSetChanged()

                        txtContador.text = "${listaTutoriales.size} Tutoriales"

                        Toast.makeText(this, "Tutorial eliminado", Toast.LENGTH_SHORT).show()
                    }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }
}
