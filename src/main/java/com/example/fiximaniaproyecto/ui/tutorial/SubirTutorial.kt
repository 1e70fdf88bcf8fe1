/*
 * Builds a form screen for publishing a repair tutorial and stores it as one new document in the
 * Firestore collection "tutoriales". The spinners combine local option lists with names kept in
 * Firestore collections, and each has an "Otro" item that opens a dialog to add a new option. On
 * submit, the picked files are uploaded to Firebase Storage as a chain: image, video thumbnail,
 * video, PDF thumbnail, document, then the Firestore save. Each step passes control to the next
 * from its upload callback, and every step fills the same datos map. estaSubiendo and the overlay
 * stay on from the first step until guardarEnFirestore ends the chain.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.example.fiximaniaproyecto.utils.TokenHelper
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The screen is an activity, since it overrides onCreate, onActivityResult and onDestroy. It is
 * built on MenuInferior, whose setupBottomNav is called right after setContentView.
 */
class SubirTutorial : MenuInferior() {

    /**
     * Index 0 of every list is a prompt, and the submit checks reject position 0.
     * configurarSpinnerConOtro appends Firestore names and then "Otro" after the local options.
     */
    companion object {
        /** Option lists of the form, also offered by EditarTutorialMio. */
        internal val MARCAS = listOf(
            "Selecciona una marca",
            "Samsung",
            "LG",
            "Huawei",
            "Xiaomi",
            "Sony",
            "Motorola",
            "HP",
            "Dell",
            "Acer",
            "Asus",
            "Lenovo",
            "Bosch",
            "Black & Decker",
            "Philips",
            "Genérico"
        )
        /**
         * Base items of spProblema; names from the "problemas" collection follow them.
         */
        internal val PROBLEMAS = listOf(
            "Selecciona un problema",
            "No enciende",
            "No carga",
            "Recalentamiento",
            "Pantalla rota",
            "Pantalla negra",
            "No da imagen",
            "No da sonido",
            "Batería dañada",
            "Bluetooth no funciona",
            "WiFi no funciona",
            "No reconoce USB",
            "Falla de software"
        )
        /**
         * Base items of spLugar; names from the "lugares" collection follow them.
         */
        internal val LUGARES = listOf(
            "Selecciona el lugar",
            "Techo",
            "Pared",
            "Piso",
            "Baño",
            "Cocina",
            "Exterior"
        )
        /**
         * Stored as the shown text: picking "30 min" puts "30 min" into datos["duracion"].
         */
        internal val DURACIONES = listOf(
            "Selecciona la duración",
            "10 min",
            "20 min",
            "30 min",
            "40 min",
            "60 min",
            "90 min",
            "2 horas"
        )
        /**
         * The only list shown through a plain adapter, so Dificultad has no "Otro" item and gets
         * no Firestore updates.
         */
        internal val DIFICULTADES = listOf(
            "Selecciona la dificultad",
            "Muy fácil",
            "Fácil",
            "Media",
            "Difícil",
            "Experto"
        )
    }

    /**
     * Bound in onCreate with findViewById. Since they are lateinit, any use before that throws.
     */
    lateinit var spLugar: Spinner
    lateinit var etPasos: EditText
    lateinit var etTitulo: EditText
    lateinit var imgPreview: ImageView
    lateinit var etConsejos: EditText
    lateinit var etHerramientas: EditText
    lateinit var etPalabrasClave: EditText
    lateinit var etCodigoModelo: EditText
    lateinit var spMarca: Spinner
    lateinit var spProblema: Spinner
    lateinit var spCategoria: Spinner
    lateinit var spDuracion: Spinner
    lateinit var spDificultad: Spinner

    /**
     * Request codes 200, 201 and 102 (PICK_IMAGE) are distinct, so onActivityResult sends each
     * result to exactly one Uri field.
     */
    private val PICK_VIDEO = 200
    private val PICK_FILE = 201
    lateinit var db: FirebaseFirestore
    /**
     * A later pick of the same kind replaces these, and a successful save clears them. At least
     * two of the three must be non-null for the submit to go ahead.
     */
    private var videoUri: Uri? = null
    private var archivoUri: Uri? = null
    private var imagenUri: Uri? = null
    /**
     * True from mostrarLoading until ocultarLoading. While it is set, the submit button returns at
     * once, and the 20 s slow-connection notice only shows if it is still set.
     */
    private var estaSubiendo = false
    /**
     * Position of the last category chosen by touch other than "➕ Otro". Cancelling the
     * new-category dialog returns the spinner here; it starts at 0, the prompt.
     */
    private var ultimaCategoriaValida = 0

    /**
     * Becomes a 0–100 bar on the first progress event of an upload; mostrarLoading resets it to
     * indeterminate.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var storage: FirebaseStorage
    private lateinit var overlay: FrameLayout

    /**
     * Runs the copies of the picked files. It is not cancelled in onDestroy: an upload goes on
     * after the screen closes, as its Firebase callbacks do.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    /** The snapshot listeners of the option spinners, removed in onDestroy. */
    private val registros = mutableListOf<ListenerRegistration>()

    private val PICK_IMAGE = 102

    /**
     * Pairs of display text and stored code, kept in spinner order: position N of spCategoria maps
     * to categorias[N]. Index 0, with an empty code, is the prompt. Firestore categories are
     * appended after the built-in pairs. "➕ Otro" appears only in the shown list, one past the
     * last pair.
     */
    private val categorias = mutableListOf<Pair<String, String>>(
        "Selecciona una categoría" to "",
        "🛠 Reparación general" to "reparacion",

        "💻 Laptops" to "laptops",
        "🖥 PC de escritorio" to "pc",

        "📱 Celulares" to "celulares",
        "📶 Tablets" to "tablets",
        "⌚ Smartwatch" to "smartwatch",
        "🎧 Audífonos" to "audifonos",

        "🔌 Cables & conectores" to "cables",
        "🔋 Baterías" to "baterias",
        "📟 Fuente de poder" to "psu",
        "💡 Pantallas" to "pantallas",

        "🎮 Consolas" to "consolas",
        "🕹 Controles / Gamepads" to "controles",

        "⚡ Electrónica" to "electronica",
        "📡 Señal / Antenas" to "antenas",
        "♨ Soldadura" to "soldadura",
        "🔍 Diagnóstico electrónico" to "diagnostico",
        "🧲 Sensores" to "sensores",
        "🔌 Microchips" to "microchips",

        "🧽 Limpieza" to "limpieza",
        "🌬 Eliminación de polvo" to "polvo",
        "🧴 Pasta térmica" to "pastatermica",
        "🌀 Ventiladores / térmicos" to "ventiladores",
        "🛢 Lubricación" to "lubricacion",

        "🧩 Software" to "software",
        "🔐 Formateo" to "formateo",
        "♻ Respaldo" to "respaldo",
        "🛡 Antivirus" to "antivirus",
        "💿 Sistemas operativos" to "sistemas",
        "☁ Nube" to "nube",
        "⚙ Configuración" to "configuracion"
    )

    /**
     * Marks the chain as running and shows the overlay above its sibling views. The bar starts
     * indeterminate, since no byte count is known until the first upload reports progress.
     */
    private fun mostrarLoading(msg: String = "Subiendo tutorial...") {
        estaSubiendo = true
        overlay.visibility = View.VISIBLE
        overlay.bringToFront()
        progressBar.isIndeterminate = true
    }

    /**
     * Called when the Firestore write ends, either way, and from onDestroy.
     */
    private fun ocultarLoading() {
        estaSubiendo = false
        overlay.visibility = View.GONE
    }

    /**
     * Binds views, fills every spinner, then wires the three pickers and the submit button. Order
     * matters: db is set before configurarSpinnerCategoria and configurarSpinnerConOtro, which
     * attach listeners to it. Each spinner is bound before its setup call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inicializar Firebase primero
        FirebaseApp.initializeApp(this)

        setContentView(R.layout.activity_subirtutorial)
        setupBottomNav()

        // These must come before any spinner setup; the lateinit db would throw if
        // configurarSpinnerCategoria ran first.
        db = FirebaseFirestore.getInstance()
        storage = FirebaseStorage.getInstance()

        // Needed by mostrarLoading and ocultarLoading, including the call in onDestroy.
        overlay = findViewById(R.id.loadingOverlay)
        progressBar = findViewById(R.id.progressCircular)

        // Inputs principales
        etPalabrasClave = findViewById(R.id.etPalabrasClave)
        etHerramientas = findViewById(R.id.etHerramientasUtilizadas)
        etPasos = findViewById(R.id.etPasos)
        etTitulo = findViewById(R.id.etTitulo)
        etCodigoModelo = findViewById(R.id.etCodigoModelo)
        etConsejos = findViewById(R.id.etConsejos)
        imgPreview = findViewById(R.id.imgPreview)

        // Spinners
        spCategoria = findViewById(R.id.spCategoria)
        spLugar = findViewById(R.id.spLugar)
        spDificultad = findViewById(R.id.spDificultad)
        spDuracion = findViewById(R.id.spDuracion)
        // Configurar categorías
        configurarSpinnerCategoria()

        // 🔧 Spinner con "Otro" – Marca
        spMarca = findViewById(R.id.spMarca)
        // Builds the list as MARCAS, then names from the "marcas" collection, then "Otro". The
        // listener on that collection is kept until onDestroy.
        configurarSpinnerConOtro(
            spMarca,
            MARCAS,
            "marcas"
        )

        // 🔧 Spinner con "Otro" – Problema
        spProblema = findViewById(R.id.spProblema)
        configurarSpinnerConOtro(
            spProblema,
            PROBLEMAS,
            "problemas"
        )

        // 🔧 Spinner con "Otro" – Lugar
        configurarSpinnerConOtro(
            spLugar,
            LUGARES,
            "lugares"
        )

        // 🔧 Spinner con "Otro" – Duración
        configurarSpinnerConOtro(
            spDuracion,
            DURACIONES,
            "duraciones"
        )
        // The document picker button has the id manual.
        val btnVideo = findViewById<Button>(R.id.btnVideo)
        val btnArchivo = findViewById<Button>(R.id.manual)
        val btnImagen = findViewById<Button>(R.id.btnImagen)
        val btnSubir = findViewById<Button>(R.id.btnSubir)

        // SPINNER Dificultad
        val adapterDificultad = ArrayAdapter(
            this,
            R.layout.item_spinner,
            DIFICULTADES
        )
        // A fixed list, set without the "Otro" setup the other spinners get.
        adapterDificultad.setDropDownViewResource(R.layout.item_spinner)
        spDificultad.adapter = adapterDificultad

        // Botón Video
        btnVideo.setOnClickListener {
            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE asks the system picker for content that
            // can be opened as a stream. copiarTemporal and MediaMetadataRetriever read it later.
            // The result comes back in onActivityResult under PICK_VIDEO.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "video/*"
            startActivityForResult(intent, PICK_VIDEO)
        }

        // Botón Archivo
        btnArchivo.setOnClickListener {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // Accepts any type. Later, only a document whose resolver type is application/pdf gets
            // a thumbnail; any other type is uploaded without one.
            intent.type = "*/*"
            startActivityForResult(intent, PICK_FILE)
        }

        // Botón Imagen
        btnImagen.setOnClickListener {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // Only this pick shows a preview, set in onActivityResult.
            intent.type = "image/*"
            startActivityForResult(intent, PICK_IMAGE)
        }

        // Botón Subir - VALIDACIONES COMPLETAS
        btnSubir.setOnClickListener {

            // A press while a chain runs does nothing, so the same tutorial isn't added twice.
            if (estaSubiendo) return@setOnClickListener

            // Checks run in order and stop at the first failure, so each press shows one message.
            // The title is only checked for emptiness, so spaces alone pass.
            if (etTitulo.text.isEmpty()) {
                etTitulo.error = "Este campo es obligatorio"
                return@setOnClickListener
            }
            // Position 0 is the prompt in every spinner, so a spinner left there fails.
            if (spCategoria.selectedItemPosition == 0) {
                Toast.makeText(this, "Selecciona una categoría", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (spMarca.selectedItemPosition == 0) {
                Toast.makeText(this, "Selecciona una marca", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (spProblema.selectedItemPosition == 0) {
                Toast.makeText(this, "Selecciona un problema", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (spLugar.selectedItemPosition == 0) {
                Toast.makeText(this, "Selecciona un lugar", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (spDificultad.selectedItemPosition == 0) {
                Toast.makeText(this, "Selecciona la dificultad", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (spDuracion.selectedItemPosition == 0) {
                Toast.makeText(this, "Selecciona la duración", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Counts the non-null picks. Image + video gives 2 and passes; a lone document gives 1
            // and is rejected. Any two of the three kinds pass, and so do all three.
            val archivosSeleccionados =
                listOf(imagenUri, videoUri, archivoUri).filterNotNull().size
            if (archivosSeleccionados < 2) {
                Toast.makeText(
                    this,
                    "Debes subir al menos 2 archivos. Combinaciones válidas: video + PDF, video + imagen, o imagen + PDF.",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            // The same position indexes categorias because actualizarListaCategorias builds the
            // shown list from it in order. For example, position 1 gives code "reparacion" and
            // text "🛠 Reparación general".
            val posicion = spCategoria.selectedItemPosition
            val categoriaCodigo = categorias[posicion].second
            val categoriaTexto = categorias[posicion].first

            // Checked after the field checks and before the overlay is shown, so a signed-out user
            // sees no loading state.
            val user = FirebaseAuth.getInstance().currentUser
            if (user == null) {
                Toast.makeText(this, "Debes iniciar sesión", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            logPaso("Usuario presionó subir tutorial")
            // From here estaSubiendo blocks further presses until guardarEnFirestore hides the
            // overlay.
            mostrarLoading()

            // The flag is read when the timer fires, 20 s from now. The notice shows only if the
            // chain is still running then.
            Handler(mainLooper).postDelayed({
                if (estaSubiendo) internetLento()
            }, 20000)

            // The starting document holds the typed texts, the spinner texts, the category code
            // and text, a creation timestamp, zeroed counters, and tokens built from the title.
            // ratingCount holds one zero counter for each star value from 1 to 5. URL keys are
            // added by the upload chain.
            val datos = hashMapOf<String, Any>(
                "titulo" to etTitulo.text.toString(),
                "usuarioId" to user.uid,
                "herramientas" to etHerramientas.text.toString(),
                "pasos" to etPasos.text.toString(),
                "consejos" to etConsejos.text.toString(),
                "descripcion" to etPalabrasClave.text.toString(),
                "modelo" to etCodigoModelo.text.toString(),
                "categoria" to categoriaCodigo,
                "categoriaTexto" to categoriaTexto,
                "marca" to spMarca.selectedItem.toString(),
                "problema" to spProblema.selectedItem.toString(),
                "lugar" to spLugar.selectedItem.toString(),
                "dificultad" to spDificultad.selectedItem.toString(),
                "duracion" to spDuracion.selectedItem.toString(),
                "fechaTutorial" to com.google.firebase.Timestamp.now(),
                "likesCount" to 0L,
                "dislikesCount" to 0L,
                "ratingPromedio" to 0.0,
                "totalRatings" to 0L,
                "ratingCount" to mapOf(
                    "1" to 0L,
                    "2" to 0L,
                    "3" to 0L,
                    "4" to 0L,
                    "5" to 0L
                ),
                "guardadosCount" to 0L,
                "compartidosCount" to 0L,
                "favoritos" to 0,
                "estrellas" to 0.0,
                "tokens" to TokenHelper.generarTokens(etTitulo.text.toString())
            )
            // From here control moves through upload callbacks. guardarEnFirestore is the only
            // step that hides the overlay.
            subirFlujoCompleto(datos, etTitulo.text.toString())

        }
    }

    /**
     * First step of the chain. It uploads the picked image, if any, to "imagenes" and then hands
     * datos to subirVideoYDocumento. A failed image upload gives a null URL, and the chain goes on
     * without it.
     */
    private fun subirFlujoCompleto(datos: HashMap<String, Any>, titulo: String) {

        logPaso("Iniciando flujo completo")

        // Si no hay imagen ni miniaturas de video o PDF, imagenUrl queda vacío
        if (!datos.containsKey("imagenUrl") &&
            !datos.containsKey("videominiaturaUrl") &&
            !datos.containsKey("pdfminiaturaUrl")
        ) {
            // datos always comes fresh from the submit button without these keys, so this runs
            // every time. subirSoloDocumento reads "" as "no image URL yet".
            datos.put("imagenUrl", "")
        }

        // SUBIR IMAGEN MANUAL
        imagenUri?.let { imgUri ->
            logPaso("Iniciando subida de imagen")

            // subirArchivo calls back once, with a URL or null, so the next step runs in both
            // cases.
            subirArchivo(imgUri, "imagenes") { urlImg ->

                if (urlImg != null) {
                    logPaso("Imagen subida correctamente")

                    // La imagen manual se usa para todas las miniaturas
                    datos.put("imagenUrl", urlImg)
                    // Later steps can replace these. An uploaded video thumbnail overwrites
                    // videominiaturaUrl and a PDF thumbnail overwrites pdfminiaturaUrl, while
                    // imagenUrl keeps the image.
                    datos.put("videominiaturaUrl", urlImg)
                    datos.put("pdfminiaturaUrl", urlImg)
                }

                // Sigue con video y documento
                subirVideoYDocumento(datos, titulo)
            }

        } ?: run {
            // Si no hay imagen manual, sigue el flujo
            subirVideoYDocumento(datos, titulo)
        }
    }
    /**
     * With a video, a frame is taken as a thumbnail and uploaded to "miniaturas", then the video
     * goes to "videos". If no frame comes out, only the video is uploaded. Each path ends in
     * subirSoloDocumento.
     */
    private fun subirVideoYDocumento(datos: HashMap<String, Any>, titulo: String) {

        videoUri?.let { vUri ->

            logPaso("Iniciando subida de video")

            // Runs synchronously on the calling thread, before any network work. It returns null
            // when no frame can be read.
            val thumb = generarMiniaturaVideo(vUri)

            if (thumb != null) {

                logPaso("Miniatura de video generada")

                val thumbUri = Uri.fromFile(thumb)

                subirArchivo(thumbUri, "miniaturas") { urlMini ->

                    thumb.delete()

                    // The local thumbnail file was deleted just above, once its upload had an
                    // outcome. videominiaturaUrl is replaced whenever the thumbnail uploads, even
                    // over the image URL; imagenUrl takes the thumbnail only when no image was
                    // picked.
                    if (urlMini != null) {
                        datos.put("videominiaturaUrl", urlMini)

                        // ⚠️ SOLO si NO hay imagen manual
                        if (imagenUri == null) {
                            datos.put("imagenUrl", urlMini)
                        }
                    }

                    // The video upload starts inside the thumbnail's callback, so the two go one
                    // after the other, never at the same time.
                    subirArchivo(videoUri!!, "videos") { urlVideo ->

                        if (urlVideo != null) {
                            datos.put("videoUrl", urlVideo)
                        }

                        subirSoloDocumento(datos, titulo)
                    }
                }

            } else {
                // Si falla miniatura de video, seguimos igual
                subirArchivo(vUri, "videos") { urlVideo ->

                    if (urlVideo != null) {
                        logPaso("Video subido correctamente")
                        datos.put("videoUrl", urlVideo)
                    }

                    subirSoloDocumento(datos, titulo)
                }
            }

        } ?: run {
            // Si no hay video, sigue igual
            subirSoloDocumento(datos, titulo)
        }
    }

    /**
     * Handles only the PDF thumbnail. For a document typed application/pdf, it renders page one,
     * uploads it to "pdf_miniaturas", then calls subirDocumentoFinal. Other types, or a failed
     * render, go straight to subirDocumentoFinal, and with no document the save happens at once.
     */
    private fun subirSoloDocumento(datos: HashMap<String, Any>, titulo: String) {

        archivoUri?.let { uri ->

            val mimeType = contentResolver.getType(uri)

            // The type comes from the content resolver, not the file name. A PDF reported under
            // another type, or with no type, gets no thumbnail.
            if (mimeType == "application/pdf") {

                val pdfThumb = generarMiniaturaPdf(uri)

                if (pdfThumb != null) {

                    val thumbUri = Uri.fromFile(pdfThumb)

                    subirArchivo(thumbUri, "pdf_miniaturas") { urlPdfMini ->

                        pdfThumb.delete()

                        // Take video + PDF with no image. If the video thumbnail uploaded,
                        // imagenUrl already holds it and keeps it. If it didn't, imagenUrl is
                        // still "" and the PDF thumbnail takes it.
                        if (urlPdfMini != null) {
                            datos.put("pdfminiaturaUrl", urlPdfMini)

                            // solo pisa imagenUrl si todavía no hay imagen
                            if (!datos.containsKey("imagenUrl") ||
                                datos["imagenUrl"] == "") {
                                datos.put("imagenUrl", urlPdfMini)
                            }
                        }

                        subirDocumentoFinal(datos)
                    }

                } else {
                    subirDocumentoFinal(datos)
                }

            } else {
                subirDocumentoFinal(datos)
            }

        } ?: run {
            // No document was picked, so subirDocumentoFinal is skipped.
            guardarEnFirestore(datos)
        }
    }
    /**
     * Uploads the document itself to "documentos" and sets archivoUrl on success, then always
     * saves. It reads archivoUri again rather than taking it as a parameter.
     */
    private fun subirDocumentoFinal(datos: HashMap<String, Any>) {

        archivoUri?.let { uri ->

            logPaso("Iniciando subida de documento")

            subirArchivo(uri, "documentos") { urlDoc ->

                if (urlDoc != null) {
                    logPaso("Documento subido correctamente")
                    datos.put("archivoUrl", urlDoc)
                }

                guardarEnFirestore(datos)
            }

        } ?: run {
            guardarEnFirestore(datos)
        }
    }

    /**
     * Last step of every chain; it adds datos as a new document with a generated id. On success it
     * hides the overlay and resets every field, spinner and picked Uri, so the next tutorial
     * starts empty. On failure it hides the overlay and keeps the form, so the user can press
     * again.
     */
    private fun guardarEnFirestore(datos: HashMap<String, Any>) {

        logPaso("Entrando a Firestore")

        db.collection("tutoriales").add(datos)
            .addOnSuccessListener {

                logPaso("Firestore guardado correctamente")
                ocultarLoading()

                Toast.makeText(this, "Tutorial subido con éxito", Toast.LENGTH_LONG).show()

                // LIMPIAR FORMULARIO COMPLETO
                etTitulo.text.clear()
                etPasos.text.clear()
                etHerramientas.text.clear()
                etConsejos.text.clear()
                etPalabrasClave.text.clear()
                etCodigoModelo.text.clear()

                // Position 0 is the prompt in each spinner, so this reset cannot open an "Otro"
                // dialog.
                spCategoria.setSelection(0)
                spMarca.setSelection(0)
                spProblema.setSelection(0)
                spLugar.setSelection(0)
                spDificultad.setSelection(0)
                spDuracion.setSelection(0)

                // With these cleared, the next submit needs two new picks.
                imagenUri = null
                videoUri = null
                archivoUri = null
                // Shows the placeholder where the image preview was.
                imgPreview.setImageResource(R.drawable.placeholder)
            }
            .addOnFailureListener { e ->
                logPaso("Firestore ERROR: ${e.message}")
                ocultarLoading()
                Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                Log.e("FIRESTORE_ERROR", "Error al guardar", e)
            }
    }

    /**
     * Migración: recorre todos los tutoriales existentes
     * y les agrega el campo "tokens".
     */
    private fun migrarTokensDeTutorialesExistentes() {
        // Reads the whole collection once, then sends one update per document that has a title.
        // pendientes counts the documents still open, and skipped ones count too. For example,
        // with 3 documents and one untitled: the count starts at 3, the skip makes it 2, each
        // update callback lowers it, and the second callback logs the end.
        db.collection("tutoriales")
            .get()
            .addOnSuccessListener { snapshot ->

                var pendientes = snapshot.documents.size
                Log.d("MIGRACION", "Iniciando migración de $pendientes documentos")

                if (pendientes == 0) {
                    Log.d("MIGRACION", "No hay documentos que migrar")
                    return@addOnSuccessListener
                }

                snapshot.documents.forEach { doc ->

                    val titulo = doc.getString("titulo")

                    // Untitled documents are left unchanged. They still lower pendientes, so the
                    // count can reach 0.
                    if (titulo.isNullOrBlank()) {
                        Log.w("MIGRACION", "Doc ${doc.id} sin título, se omite")
                        pendientes--
                        return@forEach
                    }

                    val tokens = TokenHelper.generarTokens(titulo)

                    // update changes only the tokens field; other fields stay as stored.
                    doc.reference.update("tokens", tokens)
                        .addOnSuccessListener {
                            Log.d("MIGRACION", "✅ ${doc.id} → tokens = $tokens")
                            pendientes--
                            if (pendientes == 0) Log.d("MIGRACION", "🎉 Migración completa")
                        }
                        .addOnFailureListener { e ->
                            Log.e("MIGRACION", "❌ Error en ${doc.id}", e)
                            pendientes--
                            if (pendientes == 0) Log.d("MIGRACION", "Migración con errores")
                        }
                }
            }
            .addOnFailureListener { e ->
                Log.e("MIGRACION", "No se pudo leer la colección", e)
            }
    }

    /**
     * The same pass as migrarTokensDeTutorialesExistentes, logged under the MIGRACION2 tag at
     * error level. It rewrites tokens from each title with TokenHelper.generarTokens and logs how
     * many tokens each document got.
     */
    private fun regenerarTokensConPrefijos() {
        db.collection("tutoriales")
            .get()
            .addOnSuccessListener { snapshot ->

                var pendientes = snapshot.documents.size
                Log.e("MIGRACION2", "Iniciando regeneración de $pendientes documentos")

                if (pendientes == 0) {
                    Log.e("MIGRACION2", "No hay documentos")
                    return@addOnSuccessListener
                }

                snapshot.documents.forEach { doc ->

                    val titulo = doc.getString("titulo")

                    if (titulo.isNullOrBlank()) {
                        pendientes--
                        return@forEach
                    }

                    val nuevosTokens = TokenHelper.generarTokens(titulo)

                    doc.reference.update("tokens", nuevosTokens)
                        .addOnSuccessListener {
                            pendientes--
                            Log.e("MIGRACION2", "✅ ${doc.id} → ${nuevosTokens.size} tokens")
                            if (pendientes == 0) {
                                Log.e("MIGRACION2", "🎉 Regeneración completa")
                            }
                        }
                        .addOnFailureListener { e ->
                            pendientes--
                            Log.e("MIGRACION2", "❌ Error en ${doc.id}: ${e.message}")
                        }
                }
            }
            .addOnFailureListener { e ->
                Log.e("MIGRACION2", "No se pudo leer la colección", e)
            }
    }
    /**
     * Maps the resolver's MIME type to an extension, for example "video/mp4" to "mp4". An unknown
     * type falls back to "jpg".
     */
    private fun obtenerExtension(uri: Uri): String {
        val mime = contentResolver.getType(uri)
        return MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(mime) ?: "jpg"
    }
    /**
     * Runs on Dispatchers.IO from subirArchivo. It copies the content into a cache file named from
     * the current millisecond time and the extension, and returns that file. subirArchivo deletes
     * it when the upload completes.
     */
    private fun copiarTemporal(uri: Uri): File {

        val ext = obtenerExtension(uri)
        val temp = File(cacheDir, "temp_${System.currentTimeMillis()}.$ext")

        val entrada = contentResolver.openInputStream(uri)
        temp.outputStream().use { output ->
            entrada?.use { input ->
                input.copyTo(output)
            }
        }

        return temp
    }
    /**
     * Shared setup for marca, problema, lugar and duración. One list backs the adapter and is
     * rebuilt on every snapshot of nombreColeccion: local options, then new Firestore names, then
     * "Otro". Picking "Otro" by touch opens a dialog; the value saved there is added to the
     * collection and selected. The touch tag keeps selections made from code from opening the
     * dialog.
     */
    private fun configurarSpinnerConOtro(
        spinner: Spinner,
        listaBaseLocal: List<String>,
        nombreColeccion: String
    ) {

        // This is the adapter's own backing list, so clearing and refilling it, then calling
        // notifyDataSetChanged, updates the spinner in place.
        val listaFinal = ArrayList<String>()
        listaFinal.addAll(listaBaseLocal)
        listaFinal.add("Otro")

        val adapter = ArrayAdapter(
            this,
            R.layout.item_spinner,
            listaFinal
        )
        adapter.setDropDownViewResource(R.layout.item_spinner)
        spinner.adapter = adapter

        // Any touch marks the spinner. Returning false leaves the touch to the spinner, so it
        // still opens.
        spinner.setOnTouchListener { _, _ ->
            spinner.tag = true
            false
        }

        // The registration goes into registros so onDestroy can remove it. A snapshot error
        // arrives with a null snapshot and is skipped.
        registros += db.collection(nombreColeccion)
            .addSnapshotListener { snapshot, _ ->

                if (snapshot == null) return@addSnapshotListener

                // Read before the rebuild so the choice can be restored by value, since positions
                // can shift. With MARCAS' 16 items, Firestore names start at index 16 and "Otro"
                // follows the last of them.
                val seleccionActual = spinner.selectedItem?.toString()

                listaFinal.clear()
                listaFinal.addAll(listaBaseLocal)

                for (doc in snapshot.documents) {
                    val nombre = doc.getString("nombre")
                    // Names already present, local or earlier in this snapshot, are skipped, so
                    // each exact text appears once.
                    if (nombre != null && !listaFinal.contains(nombre)) {
                        listaFinal.add(nombre)
                    }
                }

                listaFinal.add("Otro")
                adapter.notifyDataSetChanged()

                // Restores the earlier choice only if that text is still in the list.
                if (seleccionActual != null && listaFinal.contains(seleccionActual)) {
                    val index = listaFinal.indexOf(seleccionActual)
                    spinner.setSelection(index)
                }
            }

        spinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Only selections that follow a touch go on. The tag is cleared right away, so a
                // later selection made from code is ignored.
                val wasTouched = spinner.tag == true
                if (!wasTouched) return

                spinner.tag = false

                // position indexes listaFinal directly, the same list the adapter shows.
                val seleccion = listaFinal[position]

                if (seleccion == "Otro") {

                    val viewDialog = layoutInflater.inflate(
                        R.layout.dialog_input_otro,
                        null
                    )

                    val input = viewDialog.findViewById<EditText>(R.id.etOtro)

                    // The positive button gets a null listener here and its own click listener
                    // after show. That way a failed check or Firestore write keeps the dialog open
                    // instead of closing it.
                    val dialog = AlertDialog
                        .Builder(
                            this@SubirTutorial,
                            R.style.DialogoOtraOpcion
                        )
                        .setTitle("Nueva opción")
                        .setView(viewDialog)
                        .setPositiveButton("Guardar", null)
                        .setNegativeButton("Cancelar") { d, _ ->
                            d.dismiss()
                            // Posted so the reset runs after the dismiss. It returns to position
                            // 0, the prompt, since this spinner keeps no last valid choice.
                            spinner.post {
                                spinner.setSelection(0)
                                spinner.tag = false
                            }
                        }
                        // Back or a tap outside resets the selection as Cancelar does, so "Otro"
                        // is never left selected.
                        .setOnCancelListener {
                            spinner.post {
                                spinner.setSelection(0)
                                spinner.tag = false
                            }
                        }
                        .create()

                // HACER TRANSPARENTE EL FONDO
                dialog.setOnShowListener {
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                }

                    // getButton is used only after show, which is why the Guardar listener is set
                    // below this line.
                    dialog.show()

                    val btnGuardar = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

                    btnGuardar.setOnClickListener {

                        // Normalizes the text: "  mi MARCA " becomes "Mi marca". The same words
                        // typed in another case give the same name.
                        val nueva = input.text.toString()
                            .trim()
                            .lowercase()
                            .replaceFirstChar { it.uppercase() }

                        if (nueva.isEmpty()) {
                            input.error = "Escribe algo"
                            return@setOnClickListener
                        }

                        // Writing needs a signed-in user; without one the dialog stays open.
                        val user = FirebaseAuth.getInstance().currentUser
                        if (user == null) {
                            Toast.makeText(
                                this@SubirTutorial,
                                "Debes iniciar sesión",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@setOnClickListener
                        }

                        // Adds a document holding only nombre. The snapshot listener will also see
                        // it and rebuild the list. The contains check below keeps the name from
                        // being added twice if that snapshot arrives first.
                        db.collection(nombreColeccion)
                            .add(mapOf("nombre" to nueva))
                            .addOnSuccessListener {

                                Toast.makeText(
                                    this@SubirTutorial,
                                    "Opción guardada",
                                    Toast.LENGTH_SHORT
                                ).show()

                                if (!listaFinal.contains(nueva)) {
                                    // Inserted at size - 1, just before "Otro", which stays last.
                                    // In a 17-item list the name goes to 16 and "Otro" moves to
                                    // 17.
                                    listaFinal.add(listaFinal.size - 1, nueva)
                                    adapter.notifyDataSetChanged()
                                }

                                // Posted so it runs after the adapter has taken the change. The
                                // selected item is the new name, not "Otro", so no dialog opens.
                                spinner.post {
                                    val index = listaFinal.indexOf(nueva)
                                    if (index != -1) spinner.setSelection(index)
                                }

                                dialog.dismiss()
                            }
                            .addOnFailureListener { e ->
                                logPaso("Error Firestore spinner: ${e.message}")
                                Toast.makeText(
                                    this@SubirTutorial,
                                    "Error: ${e.message}",
                                    Toast.LENGTH_LONG
                                ).show()
                                Log.e("FIRESTORE_ERROR", "Error al guardar", e)
                            }
                    }
                    // Asks for the keyboard when the dialog window takes focus. The posted block
                    // below focuses the field and shows the keyboard explicitly.
                    dialog.window?.setSoftInputMode(
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    )

                    input.post {
                        input.requestFocus()
                        val imm = getSystemService(INPUT_METHOD_SERVICE)
                                as android.view.inputmethod.InputMethodManager
                        imm.showSoftInput(input, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }
    }

    /**
     * Works like configurarSpinnerConOtro, but the shown list is built from categorias, the
     * text/code pairs, by actualizarListaCategorias. Its "Otro" item is "➕ Otro", and cancelling
     * returns to ultimaCategoriaValida instead of 0. A new category stores a code made from its
     * name.
     */
    private fun configurarSpinnerCategoria() {

        val listaFinal = ArrayList<String>()
        actualizarListaCategorias(listaFinal)

        val adapter = ArrayAdapter(this, R.layout.item_spinner, listaFinal)
        adapter.setDropDownViewResource(R.layout.item_spinner)
        spCategoria.adapter = adapter

        // On each snapshot, pairs whose code starts with "custom_" are dropped, and the
        // collection's entries are appended after the built-in pairs. Pairs already present are
        // skipped.
        registros += db.collection("categorias")
            .addSnapshotListener { snapshot, _ ->
                if (snapshot == null) return@addSnapshotListener

                val seleccionActual = spCategoria.selectedItem?.toString()

                categorias.removeIf { it.second.startsWith("custom_") }

                for (doc in snapshot.documents) {
                    // Documents without nombre are skipped. The code falls back to the lowercased
                    // name with spaces turned into underscores, so "Aire Acondicionado" gives
                    // "aire_acondicionado". An emoji, if set, goes before the name with a space.
                    val nombre = doc.getString("nombre") ?: continue
                    val emoji = doc.getString("emoji") ?: ""
                    val codigo = doc.getString("categoria")
                        ?: nombre.lowercase().replace(" ", "_")

                    val texto = if (emoji.isNotEmpty()) "$emoji $nombre" else nombre
                    val item = texto to codigo
                    // Pair equality compares both text and code, so the same name under another
                    // code becomes a second entry.
                    if (!categorias.contains(item)) {
                        categorias.add(item)
                    }
                }

                actualizarListaCategorias(listaFinal)
                adapter.notifyDataSetChanged()

                // Restores the earlier choice by text, since appended categories can shift
                // positions.
                if (seleccionActual != null && listaFinal.contains(seleccionActual)) {
                    spCategoria.setSelection(listaFinal.indexOf(seleccionActual))
                }
            }

        // Marks a touch, as in configurarSpinnerConOtro; false lets the spinner open normally.
        spCategoria.setOnTouchListener { _, _ ->
            spCategoria.tag = true
            false
        }

        spCategoria.onItemSelectedListener =
            object : android.widget.AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: android.widget.AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    val wasTouched = spCategoria.tag == true
                    if (!wasTouched) return
                    spCategoria.tag = false

                    val seleccion = listaFinal[position]

                    // Only real categories are remembered. Choosing position 3, then "➕ Otro",
                    // then cancelling goes back to 3.
                    if (seleccion != "➕ Otro") {
                        ultimaCategoriaValida = position
                    }

                    if (seleccion == "➕ Otro") {

                        // The dialog view is a plain EditText, without the custom layout and style
                        // the other spinners use.
                        val input = EditText(this@SubirTutorial)

                        val dialog = AlertDialog.Builder(this@SubirTutorial)
                            .setTitle("Nueva categoría")
                            .setView(input)
                            .setPositiveButton("Guardar", null)
                            .setNegativeButton("Cancelar") { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                spCategoria.post {
                                    spCategoria.setSelection(ultimaCategoriaValida)
                                    spCategoria.tag = false
                                }
                            }
                            // Back or a tap outside goes back as Cancelar does, so "➕ Otro",
                            // which has no entry in categorias, is never left selected.
                            .setOnCancelListener {
                                spCategoria.post {
                                    spCategoria.setSelection(ultimaCategoriaValida)
                                    spCategoria.tag = false
                                }
                            }
                            .create()

                        dialog.show()

                        // Set after show, so an empty name or a failed write keeps the dialog
                        // open.
                        val btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        btn.setOnClickListener {

                            val nuevo = input.text.toString().trim()
                            if (nuevo.isEmpty()) {
                                input.error = "Escribe una categoría"
                                return@setOnClickListener
                            }

                            // The code is made as in the snapshot fallback: "Placas Base" gives
                            // "placas_base". The name is trimmed but keeps its case, unlike in
                            // configurarSpinnerConOtro.
                            val codigo = nuevo.lowercase().replace(" ", "_")
                            val data = mapOf(
                                "categoria" to codigo,
                                "nombre" to nuevo,
                                "emoji" to ""
                            )

                            db.collection("categorias")
                                .add(data)
                                .addOnSuccessListener {

                                    // The pair has no emoji, so its text is the bare name. This
                                    // matches what a snapshot builds for an empty emoji, and
                                    // contains keeps it from being added twice.
                                    val item = nuevo to codigo

                                    if (!categorias.contains(item)) {
                                        categorias.add(item)
                                    }

                                    actualizarListaCategorias(listaFinal)
                                    adapter.notifyDataSetChanged()

                                    // Looked up by text. If an earlier category shows the same
                                    // text, indexOf finds that one first.
                                    val index = listaFinal.indexOf(nuevo)
                                    if (index != -1) {
                                        spCategoria.tag = false   //  vuelve false
                                        spCategoria.setSelection(index)
                                    }

                                    Toast.makeText(
                                        this@SubirTutorial,
                                        "Categoría guardada",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    dialog.dismiss()
                                }
                                .addOnFailureListener { e ->
                                    logPaso("Error Firestore categoría: ${e.message}")
                                    Toast.makeText(
                                        this@SubirTutorial,
                                        "Error: ${e.message}",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                        }
                    }
                }

                override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
            }
    }
    /**
     * Rebuilds the shown list from categorias' texts in the same order, then appends "➕ Otro"
     * unless that text is already there. So any position below categorias.size maps to the pair at
     * that index.
     */
    private fun actualizarListaCategorias(listaFinal: MutableList<String>) {

        listaFinal.clear()

        for (item in categorias) {
            listaFinal.add(item.first)
        }
        if (!listaFinal.contains("➕ Otro")) {
            listaFinal.add("➕ Otro")
        }
    }

    /**
     * Uploads one picked file into carpeta in Storage and reports its download URL, or null on
     * failure, through onResult. Callers ignore the returned Job and rely on onResult alone.
     */
    private fun subirArchivo(uri: Uri, carpeta: String, onResult: (String?) -> Unit) = scope.launch {

        try {
            logPaso("Iniciando copia temporal: $carpeta")

            // The content is copied into the cache first, off the main thread so a large video
            // doesn't freeze the screen, and the upload reads from that local file, not from the
            // picked content URI.
            val temp = withContext(Dispatchers.IO) { copiarTemporal(uri) }

            logPaso("Archivo temporal creado: ${temp.length()} bytes")

            // The path is carpeta/<millis>_<temp name>. The millisecond prefix keeps files apart
            // inside the same folder.
            val storageRef = storage.reference
                .child("$carpeta/${System.currentTimeMillis()}_${temp.name}")

            // The upload reads the cached copy made above.
            val uploadTask = storageRef.putFile(Uri.fromFile(temp))

            val handler = Handler(mainLooper)

            // Set once the timeout has moved the chain on, so an upload that still ends later
            // doesn't move it on a second time.
            var vencido = false
            val timeoutRunnable = Runnable {
                logPaso("TIMEOUT EN $carpeta")
                vencido = true
                Toast.makeText(this@SubirTutorial, "La subida tardó demasiado. Revisa tu internet.", Toast.LENGTH_LONG).show()
                onResult(null)
            }

            // The 120 s timeout is removed on upload success or failure. Every path ends in
            // onResult exactly once, so the upload chain always moves on. The overlay and
            // estaSubiendo stay until guardarEnFirestore ends the chain.
            handler.postDelayed(timeoutRunnable, 120000)

            // The copy is only needed until the upload ends.
            uploadTask.addOnCompleteListener { temp.delete() }

            uploadTask.addOnProgressListener { task ->
                progressBar.isIndeterminate = false
                // Percent of bytes sent: 5 MB of 20 MB gives 25.0, so the bar shows 25. The bar
                // tracks only the current file and starts again from zero for each upload in the
                // chain.
                val progress = (100.0 * task.bytesTransferred) / task.totalByteCount
                progressBar.progress = progress.toInt()
                logPaso("Subiendo $carpeta: ${progress.toInt()}%")
            }

            uploadTask.addOnSuccessListener {
                handler.removeCallbacks(timeoutRunnable)
                if (vencido) return@addOnSuccessListener
                logPaso("Upload SUCCESS: $carpeta")

                // A second request fetches the download URL; only that string goes into datos.
                storageRef.downloadUrl
                    .addOnSuccessListener { downloadUri ->
                        logPaso("DownloadURL OK: $carpeta")
                        onResult(downloadUri.toString())
                    }
                    .addOnFailureListener { e ->
                        logPaso("ERROR downloadUrl: ${e.message}")
                        // The chain keeps going with a null URL for this file, so the overlay
                        // and estaSubiendo stay.
                        Toast.makeText(this@SubirTutorial, "Error obteniendo URL del archivo", Toast.LENGTH_LONG).show()
                        onResult(null)
                    }
            }

            uploadTask.addOnFailureListener { e ->
                handler.removeCallbacks(timeoutRunnable)
                if (vencido) return@addOnFailureListener
                logPaso("UPLOAD ERROR: ${e.message}")
                Toast.makeText(this@SubirTutorial, "Error subiendo archivo: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                onResult(null)
            }

        } catch (e: Exception) {
            // Reached when the copy or the upload setup throws, for example when the picked
            // content can't be opened. onResult(null) keeps the chain going.
            logPaso("EXCEPCIÓN GENERAL: ${e.message}")
            Toast.makeText(this@SubirTutorial, "Error procesando archivo", Toast.LENGTH_LONG).show()
            onResult(null)
        }
    }

    /**
     * Every step logs under the SUBIDA_TUTORIAL tag at debug level, so a whole upload can be
     * followed with one log filter.
     */
    fun logPaso(mensaje: String) {
        Log.d("SUBIDA_TUTORIAL", mensaje)
    }

    /**
     * Only a notice; nothing is cancelled, and the chain keeps waiting on its uploads.
     */
    private fun internetLento() {
        Toast.makeText(
            this,
            "La conexión está tardando más de lo normal...",
            Toast.LENGTH_LONG
        ).show()
        logPaso("Conexión lenta detectada")
    }

    /**
     * Takes the sync frame closest to 1 s into the video (getFrameAtTime takes microseconds, so
     * 1000000 is 1 s). It writes the frame to the cache as a JPEG at quality 80. It returns null
     * if the source can't be read or no frame comes back, and the caller deletes the file after
     * the upload.
     */
    private fun generarMiniaturaVideo(uri: Uri): File? {

        val retriever = MediaMetadataRetriever()

        return try {

            retriever.setDataSource(this, uri)

            val bitmap = retriever.getFrameAtTime(
                1000000,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )

            // Released as soon as the frame is taken. The catch also releases it when
            // setDataSource or getFrameAtTime throws.
            retriever.release()

            if (bitmap == null) return null

            val file = File(cacheDir, "thumb_${System.currentTimeMillis()}.jpg")

            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
            }

            file

        } catch (e: Exception) {
            retriever.release()
            null
        }
    }

    /**
     * Renders the first page at half size into a JPEG in the cache: a 612×792 page gives a 306×396
     * image. It returns null for a URI that can't be opened, for zero pages, or on any exception.
     */
    private fun generarMiniaturaPdf(uri: Uri): File? {

        try {

            val fileDescriptor = contentResolver.openFileDescriptor(uri, "r") ?: return null

            val renderer = android.graphics.pdf.PdfRenderer(fileDescriptor)

            if (renderer.pageCount <= 0) {
                renderer.close()
                fileDescriptor.close()
                return null
            }

            val page = renderer.openPage(0)

            // Reduce el tamaño a la mitad
            val width = page.width / 2
            val height = page.height / 2

            val bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )

            val matrix = android.graphics.Matrix()
            // The matrix maps page points onto the half-size bitmap, using the same 0.5 as the
            // width and height above.
            matrix.setScale(0.5f, 0.5f)

            page.render(
                bitmap,
                null,
                matrix,
                android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
            )

            val file = File(cacheDir, "pdf_thumb_${System.currentTimeMillis()}.jpg")

            file.outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
            }

            // Closes the page before the renderer, then the descriptor that the renderer read
            // from.
            page.close()
            renderer.close()
            fileDescriptor.close()

            return file

        } catch (e: Exception) {
            logPaso("EXCEPCION GENERAL -> ${e.message}")
            e.printStackTrace()
        }

        return null
    }

    /**
     * Stores the picked Uri by request code; a cancelled pick leaves the previous choice. Only the
     * image gets a preview; video and document show just a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {

                PICK_VIDEO -> {
                    videoUri = data.data
                    Toast.makeText(this, "🎥 Video seleccionado", Toast.LENGTH_SHORT).show()
                }

                PICK_FILE -> {
                    archivoUri = data.data
                    Toast.makeText(this, "📄 Archivo seleccionado", Toast.LENGTH_SHORT).show()
                }

                PICK_IMAGE -> {
                    imagenUri = data.data
                    imgPreview.setImageURI(imagenUri)
                    Toast.makeText(this, "🖼 Imagen seleccionada", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Removes every spinner snapshot listener and hides the overlay. Uploads already started keep
     * running, as noted on scope, so their later callbacks still run against this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        registros.forEach { it.remove() }
        ocultarLoading()
        logPaso("Activity destruida")
    }
}
