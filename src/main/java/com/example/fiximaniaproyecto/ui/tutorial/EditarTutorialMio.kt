/*
 * Loads tutoriales/{tutorialId} into a form, lets the user pick replacement media, and writes the
 * changes back with update. Dropdown options come from the local lists plus Firestore collections
 * and load at the same time as the document. Saving chains three uploads through callbacks, image
 * then video then file; each adds its download URL to datos before calling the next step. Only the
 * last step runs the Firestore update, so every new URL goes into one write. The save button stays
 * disabled during the chain and is enabled again only if the update fails.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.databinding.ActivityEditarTutorialBinding
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.example.fiximaniaproyecto.utils.TokenHelper
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

/**
 * Edits one of the user's tutorials (extra "tutorialId"): the form is filled from tutoriales/{id},
 * and saving uploads any newly picked image, video or file before updating the document.
 */
class EditarTutorialMio : MenuInferior() {

    private lateinit var binding: ActivityEditarTutorialBinding

    private val db = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance()

    /**
     * Left empty when no id is passed; onCreate then finishes before any Firestore call.
     */
    private var tutorialId = ""
    /**
     * The code read from the document, kept as the fallback when the chosen label matches no known
     * category.
     */
    private var categoriaActual = ""
    /**
     * Null until the user picks a file; a null uri makes subirArchivo skip that upload and keep
     * the stored URL.
     */
    private var imagenUri: Uri? = null
    private var videoUri: Uri? = null
    private var archivoUri: Uri? = null

    /**
     * Label to code, built from the categorias collection the same way SubirTutorial builds it.
     */
    private val categorias = mutableListOf<Pair<String, String>>()

    /**
     * A cancelled pick returns null and keeps the earlier choice; a picked image is previewed at
     * once from its local uri.
     */
    private val pickImagen = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            imagenUri = it
            binding.imgTutorial.setImageURI(it)
        }
    }
    private val pickVideo = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            videoUri = it
            Toast.makeText(this, "🎥 Video seleccionado", Toast.LENGTH_SHORT).show()
        }
    }
    private val pickArchivo = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            archivoUri = it
            Toast.makeText(this, "📄 Archivo seleccionado", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditarTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBottomNav()

        tutorialId = intent.getStringExtra("tutorialId") ?: ""
        if (tutorialId.isEmpty()) {
            Toast.makeText(this, "ID inválido", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        binding.toolbarEditar.setNavigationOnClickListener { finish() }

        // The placeholder at index 0 of each list is left out of the dropdowns.
        configurarLista(binding.spMarca, SubirTutorial.MARCAS, "marcas")
        configurarLista(binding.spProblema, SubirTutorial.PROBLEMAS, "problemas")
        configurarLista(binding.spLugar, SubirTutorial.LUGARES, "lugares")
        configurarLista(binding.spDuracion, SubirTutorial.DURACIONES, "duraciones")
        // Difficulty reads no collection, so it offers only the local list without its
        // placeholder.
        binding.spDificultad.setAdapter(
            ArrayAdapter(this, R.layout.item_spinner, SubirTutorial.DIFICULTADES.drop(1))
        )
        // The two loads can finish in either order; cargarTutorial sets the dropdown texts with
        // filtering off, so it does not need the adapters to be ready.
        cargarCategorias()
        cargarTutorial()

        binding.btnCambiarImagen.setOnClickListener { pickImagen.launch("image/*") }
        binding.btnCambiarVideo.setOnClickListener { pickVideo.launch("video/*") }
        binding.btnCambiarArchivo.setOnClickListener { pickArchivo.launch("*/*") }
        binding.btnGuardarCambios.setOnClickListener { guardarCambios() }
    }

    /**
     * The local options first, then the names saved in the collection, as in SubirTutorial.
     */
    private fun configurarLista(campo: MaterialAutoCompleteTextView, base: List<String>, coleccion: String) {
        // ArrayAdapter adds into the list it is given, so the list must be mutable for addAll to
        // work later.
        val adapter = ArrayAdapter(this, R.layout.item_spinner, base.drop(1).toMutableList())
        campo.setAdapter(adapter)
        // Names already in the local list and repeated names are dropped: with a base of ["Marca",
        // "Samsung"] and documents "Samsung", "LG", "LG", the options are Samsung, LG. A failed
        // read leaves only the local options.
        db.collection(coleccion).get()
            .addOnSuccessListener { snapshot ->
                adapter.addAll(snapshot.documents.mapNotNull { it.getString("nombre") }.filter { it !in base }.distinct())
            }
    }

    private fun cargarCategorias() {
        db.collection("categorias").get()
            .addOnSuccessListener { snapshot ->
                for (doc in snapshot.documents) {
                    val nombre = doc.getString("nombre") ?: continue
                    val emoji = doc.getString("emoji") ?: ""
                    // A document without "categoria" gets a code built from its name: "Línea
                    // Blanca" becomes "línea_blanca".
                    val codigo = doc.getString("categoria") ?: nombre.lowercase().replace(" ", "_")
                    // The contains check stops the same label and code pair from being added
                    // twice.
                    val item = (if (emoji.isNotEmpty()) "$emoji $nombre" else nombre) to codigo
                    if (!categorias.contains(item)) categorias.add(item)
                }
                binding.spCategoria.setAdapter(
                    ArrayAdapter(this, R.layout.item_spinner, categorias.map { it.first })
                )
            }
    }

    private fun cargarTutorial() {
        db.collection("tutoriales").document(tutorialId).get()
            .addOnSuccessListener { doc ->
                binding.etTitulo.setText(doc.getString("titulo") ?: "")
                binding.etHerramientas.setText(doc.getString("herramientas") ?: "")
                binding.etPasos.setText(doc.getString("pasos") ?: "")
                binding.etConsejos.setText(doc.getString("consejos") ?: "")
                binding.etModelo.setText(doc.getString("modelo") ?: "")

                // A document without categoriaTexto shows the raw code in the field.
                categoriaActual = doc.getString("categoria") ?: ""
                // false: setting the text does not filter or open the dropdown.
                binding.spCategoria.setText(doc.getString("categoriaTexto") ?: categoriaActual, false)
                binding.spMarca.setText(doc.getString("marca") ?: "", false)
                binding.spProblema.setText(doc.getString("problema") ?: "", false)
                binding.spLugar.setText(doc.getString("lugar") ?: "", false)
                binding.spDificultad.setText(doc.getString("dificultad") ?: "", false)
                binding.spDuracion.setText(doc.getString("duracion") ?: "", false)

                // Glide.with(this) ties the load to the activity, so it is dropped if the screen
                // closes first; a null or failing URL shows the placeholder.
                Glide.with(this)
                    .load(doc.getString("imagenUrl"))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(binding.imgTutorial)
            }
            .addOnFailureListener {
                Toast.makeText(this, "Error al cargar el tutorial", Toast.LENGTH_SHORT).show()
            }
    }

    private fun guardarCambios() {
        // The title is the only required field; the other fields may be saved empty.
        val titulo = binding.etTitulo.text.toString()
        if (titulo.isEmpty()) {
            binding.etTitulo.error = "Este campo es obligatorio"
            return
        }

        val categoriaTexto = binding.spCategoria.text.toString()
        // Every field is written, not only the ones that changed, and tokens are rebuilt from the
        // current title.
        val datos = hashMapOf<String, Any>(
            "titulo" to titulo,
            "herramientas" to binding.etHerramientas.text.toString(),
            "pasos" to binding.etPasos.text.toString(),
            "consejos" to binding.etConsejos.text.toString(),
            "modelo" to binding.etModelo.text.toString(),
            // A label not found in the list keeps the tutorial's current code.
            "categoria" to (categorias.find { it.first == categoriaTexto }?.second ?: categoriaActual),
            "categoriaTexto" to categoriaTexto,
            "marca" to binding.spMarca.text.toString(),
            "problema" to binding.spProblema.text.toString(),
            "lugar" to binding.spLugar.text.toString(),
            "dificultad" to binding.spDificultad.text.toString(),
            "duracion" to binding.spDuracion.text.toString(),
            "tokens" to TokenHelper.generarTokens(titulo)
        )

        // The button is disabled before the first async step, so a second tap cannot start a
        // second chain.
        binding.btnGuardarCambios.isEnabled = false

        // Same folders as SubirTutorial. A failed upload leaves its field unchanged.
        subirArchivo(imagenUri, "imagenes", "imagenUrl", datos) {
            subirArchivo(videoUri, "videos", "videoUrl", datos) {
                subirArchivo(archivoUri, "documentos", "archivoUrl", datos) {
                    db.collection("tutoriales").document(tutorialId)
                        .update(datos)
                        .addOnSuccessListener {
                            Toast.makeText(this, "Tutorial actualizado", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                        .addOnFailureListener { e ->
                            binding.btnGuardarCambios.isEnabled = true
                            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                        }
                }
            }
        }
    }

    private fun subirArchivo(uri: Uri?, carpeta: String, campo: String, datos: HashMap<String, Any>, siguiente: () -> Unit) {
        // With nothing picked, the step moves straight on without touching Storage.
        if (uri == null) return siguiente()

        // The extension follows the content's MIME type ("video/mp4" gives "mp4"), and an unknown
        // or missing type becomes "jpg".
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri)) ?: "jpg"
        val storageRef = storage.reference.child("$carpeta/${System.currentTimeMillis()}.$ext")

        storageRef.putFile(uri)
            .addOnSuccessListener {
                // The download URL can be requested only after the upload succeeds; if that
                // request fails, the chain continues without a message.
                storageRef.downloadUrl
                    .addOnSuccessListener { downloadUri ->
                        datos[campo] = downloadUri.toString()
                        siguiente()
                    }
                    .addOnFailureListener { siguiente() }
            }
            .addOnFailureListener {
                Toast.makeText(this, "Error subiendo archivo: ${it.localizedMessage}", Toast.LENGTH_LONG).show()
                siguiente()
            }
    }
}
