/*
 * Shows tutorials from the Firestore "tutoriales" collection in a list the user can search by text
 * or voice, narrow with six chip filters, page through by scrolling, and like, save or share.
 * cargarDesdeFirestore appends unseen documents to listaOriginal and starts per-user reads for the
 * like flag, the save flag and the author; those reads later patch the same objects and refresh
 * their rows. aplicarFiltroActual rebuilds listaFiltrada, the list the adapter displays, from
 * listaOriginal, the search field and the selected filter values. Every filter panel reuses the
 * one chip container inside scrollCategorias, and filtroAbierto records which panel it currently
 * shows. Likes, saves and shares run as Firestore transactions, while a snapshot listener and the
 * detail screen's result overwrite counters on listaOriginal entries and refresh each row found by
 * id.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.ListaTutorialesAdapter
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.databinding.ActivityListaTutorialesBinding
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.example.fiximaniaproyecto.utils.FirestoreBusquedaHelper
import com.example.fiximaniaproyecto.utils.HistorialManager
import com.google.android.material.chip.Chip
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.text.Normalizer

class ListaTutoriales : MenuInferior() {

    private val TAG = "LISTA_TUTORIALES"

    private lateinit var binding: ActivityListaTutorialesBinding

    private lateinit var adapter: ListaTutorialesAdapter

    /**
     * Every tutorial loaded so far, one entry per document id. Entries are only appended. Likes,
     * saves, shares, the realtime listener and the detail result change their fields in place.
     */
    private val listaOriginal = mutableListOf<Tutorial>()

    /**
     * The rows the adapter shows, cleared and refilled from listaOriginal by aplicarFiltroActual
     * and the reset methods. notifyItemChanged needs positions in this list, so asynchronous
     * updates search it by id when they finish instead of keeping an index.
     */
    private val listaFiltrada = mutableListOf<Tutorial>()

    /**
     * Maps an author's uid to the display name and optional profile photo read from usuarios. Only
     * authors whose document exists are stored, so a missing author is requested again for each of
     * their tutorials. Two tutorials by the same uncached author in one page both issue a read,
     * because the entry is written only when the first read returns.
     */
    private val cacheUsuarios = mutableMapOf<String, Pair<String, String?>>()

    private val auth = FirebaseAuth.getInstance()

    /**
     * Read once in onCreate. It stays empty when nobody is signed in, which turns off likes,
     * saves, the per-user flag reads and the search history.
     */
    private var uidActual: String = ""
    private var historialManager: HistorialManager? = null

    /**
     * True from the moment a chooser is launched until shareLauncher's callback runs, so further
     * taps on share in between do nothing.
     */
    private var compartiendo = false


    /**
     * The tutorial that the pending chooser result refers to; shareLauncher reads it and clears
     * it.
     */
    private var tutorialPendienteCompartir: Tutorial? = null

    /**
     * Action of the broadcast the chooser sends through the PendingIntent built in
     * compartirTutorial. The intent is limited to this package with setPackage.
     */
    private val ACCION_COMPARTIDO = "com.example.fiximaniaproyecto.COMPARTIDO_LISTA"

    /**
     * The system chooser returns no result of its own; it reports the picked app only through the
     * sender that compartirTutorial gives it, which this receiver hears.
     */
    private var componenteCompartido: ComponentName? = null

    /**
     * Only records the chosen component. shareLauncher decides whether the share counts and falls
     * back to this value when the result intent carries none.
     */
    private val receptorCompartido = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            componenteCompartido = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        }
    }

    /**
     * Registered as a property so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private val shareLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            Log.d("COMPARTIR", "🔥 Callback disparado (lista). resultCode=${result.resultCode}")
            Log.d("COMPARTIR", "compartiendo=$compartiendo")

            // A result that arrives with no share in progress is ignored, and the pending fields
            // stay untouched.
            if (!compartiendo) return@registerForActivityResult


            // Read before the fields are cleared at the end of the callback.
            val tutorial = tutorialPendienteCompartir


            val componenteElegido =
                result.data?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
                    ?: componenteCompartido

            Log.d("COMPARTIR", "componenteElegido=$componenteElegido")


            // A share counts when the chooser returns RESULT_OK or reports the picked target
            // through EXTRA_CHOSEN_COMPONENT, in its result or through its sender. With neither, it
            // is treated as cancelled and nothing is written.
            val seCompartio =
                result.resultCode == Activity.RESULT_OK ||
                        componenteElegido != null


            // A cancelled result code with a chosen component still counts, because either
            // condition is enough. Nothing is written when no tutorial is pending.
            if (seCompartio && tutorial != null) {
                Log.d("COMPARTIR", "✅ Compartido confirmado desde lista. Contando...")
                registrarCompartidoEnFirebase(tutorial)
            } else {
                Log.d("COMPARTIR", "❌ Usuario canceló desde lista, no se cuenta")
            }


            // The fields are cleared on every outcome so the next share can start.
            // compartirTutorial refuses to launch while compartiendo is true.
            compartiendo = false
            tutorialPendienteCompartir = null
            componenteCompartido = null
        }

    private val db = FirebaseFirestore.getInstance()

    /**
     * Assigned on the first text change; the isInitialized check guards the first removal.
     */
    private lateinit var searchRunnable: Runnable

    /**
     * Posts to the main thread, so the delayed filter can touch the views and the adapter
     * directly.
     */
    private val searchHandler = Handler(Looper.getMainLooper())

    /**
     * Number of documents requested per load. Each scroll to the bottom of the list adds 10 and
     * reloads from the start, so the second load asks for 20 documents and skips the first 10 as
     * already held.
     */
    private var limite = 10L

    /**
     * Set while a load is in flight and cleared on both success and failure, so the scroll
     * listener never starts a second load on top of a running one.
     */
    private var cargando = false

    /**
     * An empty string means no filter on that field. For categories it holds the "categoria" key
     * of a categorias document, not the label shown on the chip; the other filter values hold the
     * chip text itself.
     */
    private var categoriaSeleccionada = ""

    private var marcaSeleccionada = ""

    private var problemaSeleccionado = ""

    private var dificultadSeleccionada: String = ""

    private var duracionSeleccionada: String = ""

    private var lugarSeleccionado: String = ""

    /**
     * Filter values are compared with stored fields after normalizar. They are the values SubirTutorial
     * stores, less its "Selecciona…" prompt.
     */
    private val opcionesDificultad = SubirTutorial.DIFICULTADES.drop(1)

    private val opcionesDuracion = SubirTutorial.DURACIONES.drop(1)

    /**
     * Name of the panel currently built in layoutCategorias, such as "MARCA". It is null after
     * toggleOpciones closes the panel, after cerrarOpciones, or after a full reset.
     */
    private var filtroAbierto: String? = null

    /**
     * Brands offered even when no loaded tutorial uses them; mostrarMarcas merges them with the
     * brands found in listaOriginal.
     */
    private val marcasBase = SubirTutorial.MARCAS.drop(1)

    /**
     * The checked category chip. Only category chips set it; chips that crearChip builds for the
     * other panels are never stored here.
     */
    private var chipSeleccionado: Chip? = null

    /**
     * Handle of the collection snapshot listener, kept so onDestroy can remove it.
     */
    private var listenerCambios: ListenerRegistration? = null

    /**
     * Identifies the speech recognition result in onActivityResult.
     */
    private val VOICE_REQUEST_CODE = 100

    /**
     * The call order matters. binding and uidActual must exist before configurarRecycler, which
     * passes uidActual to the adapter. The adapter must exist before cargarDesdeFirestore, the
     * text watcher or any filter callback reaches aplicarFiltroActual, because adapter is lateinit
     * and throws if read earlier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ActivityListaTutorialesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupBottomNav()

        uidActual = auth.currentUser?.uid ?: ""

        if (uidActual.isNotEmpty()) {
            // A HistorialManager is created only for a signed-in user; otherwise the search sheet
            // receives null.
            historialManager = HistorialManager(this, uidActual)
        }

        configurarRecycler()
        configurarBuscador()
        configurarScrollPaginacion()
        // Opens the tutorial named by the launch intent's URI, if the intent has one.
        manejarDeepLink(intent)
        // Fills the chip container with category chips right away, before any panel button is
        // pressed.
        cargarCategorias()

        // Each button toggles its own panel. Pressing it while its panel is showing closes the
        // panel; pressing another button swaps the content.
        binding.btnFiltroGeneral.setOnClickListener {
            toggleOpciones("CATEGORIAS") {
                mostrarCategorias()
            }
        }

        binding.btnFiltroMarca.setOnClickListener {
            toggleOpciones("MARCA") {
                mostrarMarcas()
            }
        }

        binding.btnFiltroProblema.setOnClickListener {
            toggleOpciones("PROBLEMA") {
                mostrarProblemas()
            }
        }

        binding.btnFiltroLugar.setOnClickListener {
            toggleOpciones("LUGAR") {
                mostrarLugares()
            }
        }

        binding.btnFiltroDificultad.setOnClickListener {
            toggleOpciones("DIFICULTAD") {
                mostrarDificultad()
            }
        }

        binding.btnFiltroDuracion.setOnClickListener {
            toggleOpciones("DURACION") {
                mostrarDuracion()
            }
        }

        // Asks a speech recognizer for free-form Spanish text; the words come back in
        // onActivityResult under VOICE_REQUEST_CODE.
        binding.btnMicrofono.setOnClickListener {

            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-MX")
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Habla para buscar...")

            // startActivityForResult throws ActivityNotFoundException when no app handles the
            // recognizer intent. The catch only prints the stack trace, so the button then has no
            // visible effect.
            try {
                startActivityForResult(intent, VOICE_REQUEST_CODE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val abrirBuscadorElegante = View.OnClickListener {
            // Both the search field and the search button open this sheet. onSearch writes the
            // chosen text into inputBuscar and filters at once. setText also fires the text
            // watcher, which filters again 300 ms later with the same text.
            val sheet = BusquedaBottomSheet(
                onSearch = { texto ->
                    binding.inputBuscar.setText(texto)
                    binding.inputBuscar.setSelection(texto.length)
                    aplicarFiltroActual()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(binding.inputBuscar.windowToken, 0)
                },
                onBuscarSugerencias = { query, callback ->
                    FirestoreBusquedaHelper.buscar(query, callback)
                },
                historialUsuario = historialManager
            )

            sheet.show(supportFragmentManager, "busqueda")
        }

        binding.btnBuscar.setOnClickListener(abrirBuscadorElegante)
        binding.inputBuscar.setOnClickListener(abrirBuscadorElegante)

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. The chooser's notice still
        // arrives because it goes through this app's own PendingIntent. The receiver is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(
            this, receptorCompartido, IntentFilter(ACCION_COMPARTIDO), ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Only the first page loads here; later pages come from the scroll listener.
        cargarDesdeFirestore()

        // Keeps the counters of already loaded tutorials in step with the server.
        escucharCambiosTiempoReal()

        // Runs each time the activity is created, so the permission request appears again while
        // the permission is still not granted.
        verificarPermisoNotificaciones()

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Slides the panel 50 px in from the left over 250 ms, or out over 200 ms, and flips
     * filtrosVisibles on each call.
     */
    private fun toggleFiltros() {

        filtrosVisibles = !filtrosVisibles

        if (filtrosVisibles) {

            binding.scrollCategorias.apply {
                visibility = View.VISIBLE
                alpha = 0f
                translationX = -50f
                bringToFront()

                animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(250)
                    .start()
            }

        } else {

            binding.scrollCategorias.animate()
                .alpha(0f)
                .translationX(-50f)
                .setDuration(200)
                .withEndAction {
                    // GONE is set only at the end of the animation so the fade stays visible;
                    // until then the view still takes up space.
                    binding.scrollCategorias.visibility = View.GONE
                }
                .start()
        }
    }

    /**
     * Tracks the animated show and hide of toggleFiltros and cerrarFiltros. toggleOpciones does
     * not read it and checks the view's visibility instead.
     */
    private var filtrosVisibles = false

    /**
     * Rebuilds the category chips from the categorias collection sorted by nombre, with a "Todas"
     * chip first. The read is asynchronous, so a panel opened through mostrarCategorias stays
     * empty until it returns. On failure only a log line is written, and the container keeps
     * whatever it held.
     */
    private fun cargarCategorias() {

        Log.d("DEBUG_CAT", "ENTRÓ A cargarCategorias()")

        db
            .collection("categorias")
            .orderBy("nombre")
            .get()
            .addOnSuccessListener { result ->

                Log.d("DEBUG_CAT", "Docs recibidos: ${result.size()}")

                // The container is cleared when the data arrives rather than before the request,
                // so among overlapping calls the last one to finish decides the chips.
                binding.layoutCategorias.removeAllViews()

                // TODAS
                agregarChipCategoria("Todas", "")

                for (doc in result) {

                    // A missing "categoria" field gives an empty key. That chip then acts like
                    // "Todas" when tapped and is checked whenever no category is selected.
                    val nombre = doc.getString("nombre") ?: ""
                    val emoji = doc.getString("emoji") ?: ""
                    val key = doc.getString("categoria") ?: ""

                    agregarChipCategoria("$emoji $nombre", key)
                }
            }
            .addOnFailureListener {
                Log.e("DEBUG_CAT", "ERROR cargando categorias", it)
            }
    }

    /**
     * The chip is inflated with the container as parent only to get its layout parameters.
     * attachToRoot is false, and the chip is added at the end.
     */
    private fun agregarChipCategoria(texto: String, key: String) {

        Log.d("DEBUG_CAT", "Creando chip: $texto")

        val chip = layoutInflater.inflate(
            R.layout.item_chip_categoria,
            binding.layoutCategorias,
            false
        ) as Chip

        chip.text = texto

        // The chip of the selected category starts checked, so a rebuild of this panel keeps the
        // selection. With none selected that is the empty-key chip, "Todas".
        if (key == categoriaSeleccionada) {
            chip.isChecked = true
            chipSeleccionado = chip
        }

        // A tap unchecks the previous chip by hand and checks this one. A category keeps the other
        // filters and the search text, while the empty key of "Todas" clears all of them, search
        // text included.
        chip.setOnClickListener {

            chipSeleccionado?.isChecked = false
            chip.isChecked = true
            chipSeleccionado = chip

            categoriaSeleccionada = key

            if (key.isEmpty()) {

                // Clearing the text also schedules the debounced filter, which runs again 300 ms
                // later with the same values.
                binding.inputBuscar.setText("")

                marcaSeleccionada = ""
                problemaSeleccionado = ""
                dificultadSeleccionada = ""
                duracionSeleccionada = ""
                lugarSeleccionado = ""

                aplicarFiltroActual()

            } else {

                aplicarFiltroActual()
            }

            // cerrarFiltros animates the panel shut but leaves filtroAbierto set. Because
            // toggleOpciones also requires the panel to be visible, the next press of the category
            // button reopens it.
            cerrarFiltros()
        }

        binding.layoutCategorias.addView(chip)
    }

    /**
     * Builds a chip for the non-category panels. The chip is neither checked nor remembered, so
     * those panels show no selection.
     */
    private fun crearChip(
        texto: String,
        onClick: () -> Unit
    ): Chip {

        val chip = layoutInflater.inflate(
            R.layout.item_chip_categoria,
            binding.layoutCategorias,
            false
        ) as Chip

        chip.text = texto
        chip.setOnClickListener { onClick() }

        return chip
    }

    /**
     * Lists brands from marcasBase and from the loaded tutorials. "Todas" here clears every filter
     * and the search text, not only the brand.
     */
    private fun mostrarMarcas() {

        binding.layoutCategorias.removeAllViews()
        binding.txtSinResultados.visibility = View.GONE

        val chipTodas = crearChip("Todas") {

            resetearTodosLosFiltros()
            cerrarOpciones()
        }

        binding.layoutCategorias.addView(chipTodas)

        val marcasFirestore = listaOriginal
            .map { it.marca }
            .filter { it.isNotBlank() }

        // Names are trimmed, then deduplicated on their normalized form, keeping the first
        // spelling met; the base list comes first. So "Samsung" and " samsung" become one chip,
        // "Samsung". Sorting on the normalized form keeps accented names in their alphabetical
        // place.
        val marcasUnicas = (marcasBase + marcasFirestore)
            .map { it.trim() }
            .distinctBy { normalizar(it) }
            .sortedBy { normalizar(it) }

        marcasUnicas.forEach { marca ->

            val chip = crearChip(marca) {

                marcaSeleccionada = marca
                aplicarFiltroActual()
                cerrarOpciones()
            }

            binding.layoutCategorias.addView(chip)
        }

        binding.scrollCategorias.visibility = View.VISIBLE
    }

    /**
     * Offers only problems found in loaded tutorials, so problems of documents not yet paged in
     * are absent. Values are not trimmed and are deduplicated ignoring accents and case: "Batería"
     * and "bateria" give one chip, whichever comes first in listaOriginal.
     */
    private fun mostrarProblemas() {

        binding.layoutCategorias.removeAllViews()
        binding.txtSinResultados.visibility = View.GONE

        val chipTodas = crearChip("Todas") {

            resetearTodosLosFiltros()
            cerrarOpciones()
        }

        binding.layoutCategorias.addView(chipTodas)

        val problemasUnicos = listaOriginal
            .map { it.problema }
            .filter { it.isNotBlank() }
            .distinctBy { normalizar(it) }
            .sortedBy { normalizar(it) }

        problemasUnicos.forEach { problema ->

            val chip = crearChip(problema) {

                problemaSeleccionado = problema
                aplicarFiltroActual()
                cerrarOpciones()
            }

            binding.layoutCategorias.addView(chip)
        }

        binding.scrollCategorias.visibility = View.VISIBLE
    }

    /**
     * Offers the fixed difficulty options rather than values read from the data.
     */
    private fun mostrarDificultad() {

        binding.layoutCategorias.removeAllViews()
        binding.txtSinResultados.visibility = View.GONE

        val chipTodas = crearChip("Todas") {

            resetearTodosLosFiltros()
            cerrarOpciones()
        }

        binding.layoutCategorias.addView(chipTodas)

        opcionesDificultad.forEach { dificultad ->

            val chip = crearChip(dificultad) {

                dificultadSeleccionada = dificultad

                aplicarFiltroActual() //aplica filtro como las categorias
                cerrarOpciones() //cerrar filtro
            }

            binding.layoutCategorias.addView(chip)
        }

        binding.scrollCategorias.visibility = View.VISIBLE
    }

    /**
     * Unlike the other panels, this one does not clear the container itself. toggleOpciones has
     * already done so, and cargarCategorias refills it when its read returns.
     */
    private fun mostrarCategorias() {

        binding.txtSinResultados.visibility = View.GONE

        cargarCategorias()

        // mostrar categorías
        binding.scrollCategorias.visibility = View.VISIBLE
    }

    /**
     * Offers the fixed duration options; its "Todas" chip clears every filter and the search text.
     */
    private fun mostrarDuracion() {

        binding.layoutCategorias.removeAllViews()
        binding.txtSinResultados.visibility = View.GONE

        //TODAS
        val chipTodas = crearChip("Todas") {

            resetearTodosLosFiltros()
            cerrarOpciones()
        }

        binding.layoutCategorias.addView(chipTodas)

        //DURACIONES
        opcionesDuracion.forEach { tiempo ->

            val chip = crearChip(tiempo) {

                duracionSeleccionada = tiempo
                aplicarFiltroActual()
                cerrarOpciones()
            }

            binding.layoutCategorias.addView(chip)
        }

        binding.scrollCategorias.visibility = View.VISIBLE
    }


    /**
     * Unlike the other panels, "Todas" here clears only the place filter and keeps the other
     * filters and the search text.
     */
    private fun mostrarLugares() {

        binding.layoutCategorias.removeAllViews()
        binding.txtSinResultados.visibility = View.GONE

        val chipTodas = crearChip("Todas") {

            lugarSeleccionado = ""

            aplicarFiltroActual()

            cerrarOpciones()
        }

        binding.layoutCategorias.addView(chipTodas)

        val lugaresUnicos = listaOriginal
            .map { it.lugar }
            .filter { it.isNotBlank() }
            .distinctBy { normalizar(it) }
            .sortedBy { normalizar(it) }

        lugaresUnicos.forEach { lugar ->

            val chip = crearChip(lugar) {

                lugarSeleccionado = lugar

                aplicarFiltroActual()

                cerrarOpciones()
            }

            binding.layoutCategorias.addView(chip)
        }

        binding.scrollCategorias.visibility = View.VISIBLE
    }

    /**
     * Closes the panel only when it is visible and already showing tipo. Otherwise it clears the
     * container, builds the requested panel and records it. Pressing "MARCA" and then "PROBLEMA"
     * therefore swaps the content without closing the panel.
     */
    private fun toggleOpciones(
        tipo: String,
        mostrar: () -> Unit
    ) {

        if (binding.scrollCategorias.visibility == View.VISIBLE && filtroAbierto == tipo) {

            // CERRAR
            binding.scrollCategorias.visibility = View.GONE
            filtroAbierto = null

        } else {

            // ABRIR OTRA OPCIÓN
            binding.txtSinResultados.visibility = View.GONE
            binding.layoutCategorias.removeAllViews()

            mostrar()

            filtroAbierto = tipo

            binding.scrollCategorias.apply {

                // Alpha and translation are reset because cerrarFiltros leaves the panel at alpha
                // 0 and shifted 50 px, which would keep a reopened panel invisible.
                alpha = 1f
                translationX = 0f

                visibility = View.VISIBLE
                bringToFront()
            }
        }
    }

    /**
     * Hides the panel at once, without the animation that cerrarFiltros uses, and forgets which
     * panel was open.
     */
    private fun cerrarOpciones() {

        binding.scrollCategorias.visibility = View.GONE

        filtroAbierto = null
    }

    /**
     * The animation leaves the view at alpha 0 and shifted left; toggleOpciones restores both
     * before showing it again.
     */
    private fun cerrarFiltros() {

        filtrosVisibles = false

        binding.scrollCategorias.animate()
            .alpha(0f)
            .translationX(-50f)
            .setDuration(200)
            .withEndAction {
                binding.scrollCategorias.visibility = View.GONE
            }
            .start()
    }

    /**
     * The adapter receives listaFiltrada itself and uidActual. The callbacks, in order, share,
     * like, save and open a tutorial. Opening goes through detalleLauncher so the detail screen
     * can send back updated flags and counts.
     */
    private fun configurarRecycler() {

        adapter = ListaTutorialesAdapter(

            listaFiltrada,

            true,

            uidActual,

            { tutorial ->
                compartirTutorial(tutorial)
            },

            { tutorial, position ->
                manejarLike(tutorial, position)
            },

            { tutorial, position ->
                manejarGuardado(tutorial, position)
            },

            { tutorial ->

                val intent = Intent(this, DetalleTutorial::class.java)
                intent.putExtra("tutorialId", tutorial.id)

                detalleLauncher.launch(intent)
            }
        )

        // setHasStableIds must come before the adapter is attached, since RecyclerView rejects the
        // change once the adapter has observers.
        adapter.setHasStableIds(true)

        binding.recyclerTutoriales.layoutManager =
            LinearLayoutManager(this)

        binding.recyclerTutoriales.adapter = adapter
    }

    /**
     * Each call reads the first limite documents again, in Firestore's default document-id order
     * since no orderBy is given, and keeps only ids not already in listaOriginal. Once the
     * collection holds fewer documents than limite, each further load adds nothing.
     */
    private fun cargarDesdeFirestore() {

        cargando = true

        db.collection("tutoriales")
            .limit(limite)
            .get()
            .addOnSuccessListener { result ->

                Log.d(TAG, "🔥 Documentos recibidos: ${result.size()}")

                for (doc in result) {

                    // Skipping ids already held avoids duplicate rows and avoids repeating the
                    // per-user reads for tutorials from earlier pages.
                    val existe = listaOriginal.any { it.id == doc.id }

                    if (!existe) {

                        // Missing counters are written back as 0 without waiting for the result.
                        // The local object reads them as 0 through the defaults below either way.
                        val updates = mutableMapOf<String, Any>()
                        if (!doc.contains("guardadosCount")) updates["guardadosCount"] = 0
                        if (!doc.contains("likesCount")) updates["likesCount"] = 0
                        if (!doc.contains("compartidosCount")) updates["compartidosCount"] = 0

                        if (updates.isNotEmpty()) {
                            Log.d("FIRESTORE_FIX", "Corrigiendo campos faltantes en ${doc.id}")
                            doc.reference.update(updates)
                        }

                        // Null when the document has no such timestamp.
                        val fecha = doc.getTimestamp("fechaTutorial")
                        val tutorial = Tutorial(
                            id = doc.id,
                            titulo = doc.getString("titulo") ?: "",
                            descripcion = doc.getString("descripcion") ?: "",
                            categoria = doc.getString("categoria") ?: "",

                            imagenUrl = doc.getString("imagenUrl") ?: "",

                            videominiaturaUrl = doc.getString("videominiaturaUrl") ?: "",

                            pdfminiaturaUrl = doc.getString("pdfminiaturaUrl") ?: "",

                            videoUrl = doc.getString("videoUrl") ?: "",
                            archivoUrl = doc.getString("archivoUrl") ?: "",

                            marca = doc.getString("marca") ?: "",
                            lugar = doc.getString("lugar") ?: "",
                            dificultad = doc.getString("dificultad") ?: "",
                            problema = doc.getString("problema") ?: "",
                            duracion = doc.getString("duracion") ?: "",

                            modelo = doc.getString("modelo") ?: "",
                            favoritos = (doc.getLong("favoritos") ?: 0L).toInt(),
                            estrellas = doc.getDouble("estrellas") ?: 0.0,
                            usuarioId = doc.getString("usuarioId") ?: "",
                            likesCount = (doc.getLong("likesCount") ?: 0).toInt(),
                            compartidosCount = (doc.getLong("compartidosCount") ?: 0).toInt(),

                            guardadosCount =
                                (doc.getLong("guardadosCount") ?: 0L).toInt(),
                            fechaTutorial = fecha,

                        )
                        Log.d("DEBUG_ID", "usuarioId del tutorial: '${tutorial.usuarioId}'")

                        // Added before the asynchronous reads below. Those reads later change this
                        // same object and refresh its row only if the row is shown at that moment.
                        listaOriginal.add(tutorial)

                        // The saved flag comes from usuarios/{uid}/favoritos/{tutorialId}, the
                        // same document manejarGuardado creates and deletes.
                        if(uidActual.isNotEmpty()) {

                            db.collection("usuarios")
                                .document(uidActual)
                                .collection("favoritos")
                                .document(tutorial.id)
                                .get()
                                .addOnSuccessListener { docGuardado ->

                                    tutorial.savedByMe = docGuardado.exists()

                                    // Looked up when the read returns, because the filtered list
                                    // may have been rebuilt in the meantime. A hidden tutorial
                                    // still gets the flag and shows it when it reappears.
                                    val index = listaFiltrada.indexOfFirst {
                                        it.id == tutorial.id
                                    }

                                    if (index != -1) {
                                        adapter.notifyItemChanged(index)
                                    }
                                }


                        }

                        // The liked flag comes from tutoriales/{id}/likes/{uid}, the same document
                        // manejarLike writes.
                        if (uidActual.isNotEmpty()) {

                            db.collection("tutoriales")
                                .document(tutorial.id)
                                .collection("likes")
                                .document(uidActual)
                                .get()
                                .addOnSuccessListener { docLike ->

                                    tutorial.likedByMe = docLike.exists()

                                    val index = listaFiltrada.indexOfFirst {
                                        it.id == tutorial.id
                                    }

                                    if (index != -1) {
                                        adapter.notifyItemChanged(index)
                                    }
                                }
                        }

                        // A cached author is applied at once, before aplicarFiltroActual, so its
                        // row needs no separate refresh. On a cache miss the name falls back to
                        // "Usuario" when the field is missing, and the photo may stay null.
                        if (tutorial.usuarioId.isNotEmpty()) {

                            if (cacheUsuarios.containsKey(tutorial.usuarioId)) {

                                Log.d("CACHE", "USANDO CACHE para ${tutorial.usuarioId}")

                                val data = cacheUsuarios[tutorial.usuarioId]!!

                                tutorial.usuarioNombre = data.first
                                tutorial.fotoPerfil = data.second

                            } else {
                                Log.d("CACHE", "CONSULTANDO FIRESTORE para ${tutorial.usuarioId}")
                                db.collection("usuarios")
                                    .document(tutorial.usuarioId)
                                    .get()
                                    .addOnSuccessListener { userDoc ->

                                        if (!userDoc.exists()) {
                                            Log.e(
                                                "USUARIO_ERROR",
                                                "NO EXISTE usuario con id: ${tutorial.usuarioId}"
                                            )
                                            return@addOnSuccessListener
                                        }

                                        val nombre = userDoc.getString("usuario") ?: "Usuario"
                                        val foto = userDoc.getString("fotoPerfil")

                                        cacheUsuarios[tutorial.usuarioId] = Pair(nombre, foto)

                                        tutorial.usuarioNombre = nombre
                                        tutorial.fotoPerfil = foto

                                        val index =
                                            listaFiltrada.indexOfFirst { it.id == tutorial.id }
                                        if (index != -1) adapter.notifyItemChanged(index)
                                    }


                            }
                        }
                    }
                }

                // Runs once after the loop, before the per-user reads return; those reads refresh
                // their rows one by one.
                aplicarFiltroActual()

                // Cleared only now, so the scroll listener can ask for the next page.
                cargando = false
            }
            .addOnFailureListener {

                cargando = false

                Log.e(TAG, "❌ Error Firestore", it)
            }
    }

    /**
     * Each text change cancels the pending filter and schedules a new one, so typing "luz" quickly
     * triggers one filter 300 ms after the "z". The runnable reads the field when it runs, so it
     * uses the latest text.
     */
    private fun configurarBuscador() {

        binding.inputBuscar.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // espera 300 ms sin escribir antes de filtrar
                if (::searchRunnable.isInitialized) {
                    searchHandler.removeCallbacks(searchRunnable)
                }

                searchRunnable = Runnable {
                    aplicarFiltroActual()
                }

                searchHandler.postDelayed(searchRunnable, 300)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Clears the search text, the filters and the category chip, then shows all of listaOriginal.
     * It leaves txtSinResultados and the panel as they are; the setText call schedules the
     * debounced filter, which sets the message 300 ms later.
     */
    private fun limpiarFiltrosYBusqueda() {

        binding.inputBuscar.setText("")

        categoriaSeleccionada = ""
        marcaSeleccionada = ""
        problemaSeleccionado = ""
        dificultadSeleccionada = ""
        duracionSeleccionada = ""
        lugarSeleccionado = ""

        chipSeleccionado?.isChecked = false
        chipSeleccionado = null

        listaFiltrada.clear()
        listaFiltrada.addAll(listaOriginal)

        adapter.notifyDataSetChanged()
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the \p{Mn} regex
     * drops the marks. Kotlin's lowercase uses the root locale. So "Batería" and "BATERIA" both
     * become "bateria", and "Ñ" becomes "n".
     */
    fun normalizar(texto: String): String {

        return Normalizer.normalize(texto, Normalizer.Form.NFD)
            .replace("\\p{Mn}+".toRegex(), "")
            .lowercase()
    }

    /**
     * Rebuilds listaFiltrada from listaOriginal. Each word of the search must appear in the title,
     * the description or the brand, not necessarily the same field: "pantalla samsung" matches a
     * tutorial titled "Cambiar pantalla" with brand "Samsung". Every selected filter must equal
     * its field after normalizar.
     */
    private fun aplicarFiltroActual() {

        val busqueda = binding.inputBuscar.text?.toString()?.trim() ?: ""
        val busquedaNormalizada = normalizar(busqueda)
        // Splitting on single spaces leaves empty pieces where spaces repeat, and the filter drops
        // them.
        val palabras = busquedaNormalizada.split(" ").filter { it.isNotBlank() }

        listaFiltrada.clear()

        val resultados = listaOriginal.filter { tutorial ->

            val coincideBusqueda =
                if (palabras.isEmpty()) true
                else {
                    palabras.all { palabra ->
                        normalizar(tutorial.titulo).contains(palabra) ||
                                normalizar(tutorial.descripcion).contains(palabra) ||
                                normalizar(tutorial.marca).contains(palabra)
                    }
                }

            val coincideCategoria =
                categoriaSeleccionada.isEmpty() ||
                        normalizar(tutorial.categoria) == normalizar(categoriaSeleccionada)

            val coincideMarca =
                marcaSeleccionada.isEmpty() ||
                        normalizar(tutorial.marca) == normalizar(marcaSeleccionada)

            val coincideProblema =
                problemaSeleccionado.isEmpty() ||
                        normalizar(tutorial.problema) == normalizar(problemaSeleccionado)

            val coincideDificultad =
                dificultadSeleccionada.isEmpty() ||
                        normalizar(tutorial.dificultad) == normalizar(dificultadSeleccionada)

            val coincideDuracion =
                duracionSeleccionada.isEmpty() ||
                        normalizar(tutorial.duracion) == normalizar(duracionSeleccionada)

            val coincideLugar =
                lugarSeleccionado.isEmpty() ||
                        normalizar(tutorial.lugar) == normalizar(lugarSeleccionado)

            // The stable descending sort puts tutorials whose title contains the whole normalized
            // search first and keeps listaOriginal order within each group. With no search text,
            // every title contains the empty string and the order stays the same.
            coincideBusqueda &&
                    coincideCategoria &&
                    coincideMarca &&
                    coincideProblema &&
                    coincideLugar &&
                    coincideDificultad &&
                    coincideDuracion
        }.sortedByDescending { tutorial ->
            normalizar(tutorial.titulo).contains(busquedaNormalizada)
        }

        listaFiltrada.addAll(resultados)

        binding.txtSinResultados.visibility =
            if (listaFiltrada.isEmpty()) View.VISIBLE else View.GONE

        // The whole data set is notified because the filter can drop, add and reorder rows at
        // once.
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns at once while another share is open or when nobody is signed in; the uid is used
     * only for that check. The message carries a link ending in the tutorial id.
     */
    private fun compartirTutorial(t: Tutorial) {
        if (compartiendo) return

        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return

        compartiendo = true
        tutorialPendienteCompartir = t

        val enlace = "https://tutoriales.example/tutorial/${t.id}"
        val mensaje = "¡Mira este tutorial en Fiximania!\n\n$enlace"

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, mensaje)
        }

        // The sender is mutable so the chooser can add EXTRA_CHOSEN_COMPONENT to it.
        val avisoElegido = PendingIntent.getBroadcast(
            this, 0, Intent(ACCION_COMPARTIDO).setPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // Every share builds the same PendingIntent, with request code 0 and FLAG_UPDATE_CURRENT.
        // Its sender lets the chooser report the picked app to receptorCompartido.
        val chooser = Intent.createChooser(intent, "Compartir tutorial", avisoElegido.intentSender)
        // The outcome arrives in shareLauncher, and the pending fields stay set until then.
        shareLauncher.launch(chooser)
    }

    /**
     * Runs only after a confirmed share and returns without writing when nobody is signed in.
     */
    private fun registrarCompartidoEnFirebase(t: Tutorial) {

        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return

        val tutorialRef = db.collection("tutoriales").document(t.id)

        val compartidoRef =
            tutorialRef.collection("compartidosUsuarios").document()

        // compartidoRef gets its auto id once, outside the transaction, so a retried run writes
        // the same record again instead of adding another.
        val antes = t.compartidosCount
        // The transaction body is RegistrarCompartidoTransaction, built from the new record, the
        // uid, the tutorial and its reference. Its result goes to RegistrarCompartidoResultado
        // before the local count below is adjusted.
        db.runTransaction(RegistrarCompartidoTransaction(compartidoRef, uid, t, tutorialRef))
        .addOnSuccessListener {
            RegistrarCompartidoResultado(t, this).invoke(it)

            // The local count rises only after the server commit, for example from 4 to 5, unless
            // the realtime listener already brought the committed count. The row is found again by
            // id because the list may have been refiltered while the transaction ran.
            val item = listaOriginal.find { it.id == t.id }

            item?.let {

                // With antes at 4, a list entry still at 4 becomes 5. An entry the listener
                // already moved to 5, or to 6 because another user also shared, keeps its value.
                it.compartidosCount = maxOf(it.compartidosCount, antes + 1)
                t.compartidosCount = it.compartidosCount

                val index = listaFiltrada.indexOfFirst { x -> x.id == t.id }

                if (index != -1) {
                    adapter.notifyItemChanged(index)
                }
            }

        }.addOnFailureListener {

            // On failure the local count stays as it was and the user sees a short toast.
            Log.e("COMPARTIR_ERROR", "Error: ${it.message}", it)
            Toast.makeText(this, "Error al compartir", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uses the URI's last path segment as the document id, so a path ending in /tutorial/abc123
     * gives abc123. No data or an empty segment does nothing.
     */
    private fun manejarDeepLink(intent: Intent?) {

        val data = intent?.data ?: return

        Log.d("DEEPLINK", "URL recibida: $data")

        val tutorialId = data.lastPathSegment

        if (tutorialId.isNullOrEmpty()) return

        Log.d("DEEPLINK", "Tutorial ID: $tutorialId")

        abrirTutorialPorId(tutorialId)

    }

    /**
     * Starts the detail screen without asking for a result, so unlike a row tap nothing comes back
     * to detalleLauncher.
     */
    private fun abrirDetalleTutorial(id: String) {

        val intent = Intent(this, DetalleTutorial::class.java)
        intent.putExtra("tutorialId", id)
        startActivity(intent)
    }

    /**
     * Opens the detail screen only after confirming the document exists; a missing document or a
     * failed read opens nothing. Like abrirDetalleTutorial, it uses startActivity, so no updated
     * counts return.
     */
    private fun abrirTutorialPorId(id: String) {

        FirebaseFirestore.getInstance()
            .collection("tutoriales")
            .document(id)
            .get()
            .addOnSuccessListener { doc ->

                if (!doc.exists()) return@addOnSuccessListener

                val intent = Intent(this, DetalleTutorial::class.java)
                intent.putExtra("tutorialId", id)
                startActivity(intent)
            }
    }

    /**
     * Makes the same resets as resetearTodosLosFiltros, except that it always hides the no-results
     * message and leaves the panel's visibility alone.
     */
    private fun resetTodo() {

        // Limpiar texto
        binding.inputBuscar.setText("")

        // Reset filtros
        categoriaSeleccionada = ""
        marcaSeleccionada = ""
        problemaSeleccionado = ""
        dificultadSeleccionada = ""
        duracionSeleccionada = ""
        lugarSeleccionado = ""

        // Reset chips
        chipSeleccionado?.isChecked = false
        chipSeleccionado = null

        // Cerrar panel de filtros
        filtroAbierto = null

        // Restaurar lista completa
        listaFiltrada.clear()
        listaFiltrada.addAll(listaOriginal)

        // Ocultar mensaje si estaba visible
        binding.txtSinResultados.visibility = View.GONE

        // Refrescar RecyclerView
        adapter.notifyDataSetChanged()
    }

    /**
     * Loads the next page when a downward scroll reaches the point where the list cannot scroll
     * any further down.
     */
    private fun configurarScrollPaginacion() {

        binding.recyclerTutoriales.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {

                override fun onScrolled(
                    rv: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {

                    // A positive dy means a downward scroll; upward scrolls at the end never
                    // trigger a load.
                    if (dy > 0) {

                        if (!rv.canScrollVertically(1)) {

                            // A load still in flight blocks another, so limite grows by at most 10
                            // per completed load.
                            if (!cargando) {
                                limite += 10
                                cargarDesdeFirestore()
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Updates the screen first and the server second, and ignores the user's own tutorials and
     * signed-out users. For example, likedByMe false with 7 likes shows liked with 8 at once. The
     * transaction then decides from the server's like document, not the local flag, whether to add
     * or remove.
     */
    private fun manejarLike(tutorial: Tutorial, position: Int) {

        if (tutorial.usuarioId == uidActual) return

        if (uidActual.isEmpty()) return

        val tutorialRef = db.collection("tutoriales").document(tutorial.id)
        val likeRef = tutorialRef.collection("likes").document(uidActual)

        val dioLike = !tutorial.likedByMe

        // A tutorial missing from listaOriginal stops here, before any local change is made.
        val item = listaOriginal.find { it.id == tutorial.id } ?: return

        item.likedByMe = dioLike
        // The local count never drops below 0.
        item.likesCount = maxOf(0, item.likesCount + (if (dioLike) 1 else -1))

        tutorial.likedByMe = item.likedByMe
        tutorial.likesCount = item.likesCount

        // Uses the position the adapter handed over, which was valid at the moment of the tap.
        adapter.notifyItemChanged(position)

        // Firestore transactions need all reads before any write, so both documents are read
        // first. The like document and likesCount then change together or not at all.
        db.runTransaction { transaction ->

            val snapshot = transaction.get(tutorialRef)
            val likesActuales = snapshot.getLong("likesCount") ?: 0L

            val likeDoc = transaction.get(likeRef)

            if (likeDoc.exists()) {
                // quitar like
                transaction.delete(likeRef)
                transaction.update(
                    tutorialRef,
                    "likesCount",
                    maxOf(0L, likesActuales - 1)
                )
            } else {
                // dar like
                transaction.set(
                    likeRef,
                    mapOf(
                        "uid" to uidActual,
                        "fecha" to Timestamp.now()
                    )
                )

                transaction.update(
                    tutorialRef,
                    "likesCount",
                    likesActuales + 1
                )
            }

        }.addOnFailureListener {

            // rollback
            val item = listaOriginal.find { it.id == tutorial.id }
            // This reverts the flag flip and count change made before the transaction on the
            // listaOriginal entry, then copies them to the passed instance (often the same object),
            // so the count is adjusted once.
            item?.let {
                it.likedByMe = !dioLike
                it.likesCount = maxOf(0, it.likesCount + (if (dioLike) -1 else 1))
                tutorial.likedByMe = it.likedByMe
                tutorial.likesCount = it.likesCount
            }

            // The row is found by id again because the list may have been refiltered while the
            // transaction ran.
            val indexReal = listaFiltrada.indexOfFirst { it.id == tutorial.id }
            if(indexReal != -1) {
                adapter.notifyItemChanged(indexReal)
            }
        }
    }

        /**
         * Handles only the speech result. The first recognized phrase replaces the search text
         * with the cursor at its end, and the list is filtered at once. The keyboard is hidden,
         * focus is cleared, and the logo and search button fade in over 150 ms.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == VOICE_REQUEST_CODE &&
            resultCode == Activity.RESULT_OK
        ) {

            val resultados =
                data?.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS
                )

            // An empty or missing result list changes nothing.
            if (!resultados.isNullOrEmpty()) {
                val textoReconocido = resultados[0]

                binding.inputBuscar.setText(textoReconocido)
                binding.inputBuscar.setSelection(textoReconocido.length)

                aplicarFiltroActual()
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    binding.inputBuscar.windowToken, 0)
                binding.inputBuscar.clearFocus()

                binding.logoFiximania.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate().alpha(1f).setDuration(150).start()
                }

                binding.btnBuscar.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate().alpha(1f).setDuration(150).start()
                }
            }
        }
    }



    /**
     * Unlike manejarLike, this changes nothing on screen until the transaction commits, and a
     * failed transaction leaves the screen untouched. The user's own tutorials and signed-out
     * users are ignored.
     */
    private fun manejarGuardado(tutorial: Tutorial, position: Int) {

        if (tutorial.usuarioId == uidActual) return
        if (uidActual.isEmpty()) return

        val tutorialRef = db.collection("tutoriales").document(tutorial.id)

        val favRef = db.collection("usuarios")
            .document(uidActual)
            .collection("favoritos")
            .document(tutorial.id)

        // Reads the tutorial and the favourite document first, then toggles the favourite and
        // writes guardadosCount.
        db.runTransaction { transaction ->

            val snapshot = transaction.get(tutorialRef)
            val guardadosActuales = snapshot.getLong("guardadosCount") ?: 0

            val favDoc = transaction.get(favRef)

            val nuevoTotal: Long

            // An existing favourite is removed and the count drops by one, not below 0. Otherwise
            // a favourite is created and the count rises by one.
            if (favDoc.exists()) {
                transaction.delete(favRef)
                nuevoTotal = maxOf(0, guardadosActuales - 1)
            } else {
                transaction.set(
                    favRef,
                    mapOf(
                        "tutorialId" to tutorial.id,
                        "uid" to uidActual,
                        "fecha" to Timestamp.now()
                    )
                )
                nuevoTotal = guardadosActuales + 1
            }

            transaction.update(tutorialRef, "guardadosCount", nuevoTotal)

            // The second value is true when the favourite did not exist and has just been created,
            // meaning the tutorial is now saved.
            Pair(nuevoTotal, !favDoc.exists())

        }.addOnSuccessListener { (nuevoTotal, guardado) ->

            val item = listaOriginal.find { it.id == tutorial.id }

            item?.let {
                // savedByMe follows the server's favourite document as the transaction found it,
                // not the local flag. The count comes from nuevoTotal, for example 3 existing saves
                // plus this one gives 4.
                it.savedByMe = guardado
                it.guardadosCount = nuevoTotal.toInt()

                tutorial.savedByMe = it.savedByMe
                tutorial.guardadosCount = it.guardadosCount

                val index = listaFiltrada.indexOfFirst { x -> x.id == tutorial.id }
                if (index != -1) adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Listens to the whole collection. The first snapshot reports every document as ADDED, which
     * is ignored. Afterwards only MODIFIED documents already in listaOriginal update their three
     * counters, so new tutorials from other users do not appear here. An error or a missing
     * snapshot ends that callback with no change.
     */
    private fun escucharCambiosTiempoReal() {

        // Removed in onDestroy.
        listenerCambios = db.collection("tutoriales")
            .addSnapshotListener { snapshots, error ->

                if (error != null || snapshots == null) return@addSnapshotListener

                for (dc in snapshots.documentChanges) {

                    if (dc.type == DocumentChange.Type.MODIFIED) {

                        val doc = dc.document
                        val id = doc.id

                        // Documents not yet paged in are skipped.
                        val tutorial = listaOriginal.find { it.id == id } ?: continue

                        val nuevosGuardados = (doc.getLong("guardadosCount") ?: 0L).toInt()
                        val nuevosLikes = (doc.getLong("likesCount") ?: 0L).toInt()
                        val nuevosCompartidos = (doc.getLong("compartidosCount") ?: 0L).toInt()

                        // The counters take the server values, and a shown row is refreshed even
                        // when nothing changed.
                        if (tutorial.guardadosCount != nuevosGuardados) {
                            tutorial.guardadosCount = nuevosGuardados
                        }

                        if (tutorial.likesCount != nuevosLikes) {
                            tutorial.likesCount = nuevosLikes
                        }

                        if (tutorial.compartidosCount != nuevosCompartidos) {
                            tutorial.compartidosCount = nuevosCompartidos
                        }

                        val index = listaFiltrada.indexOfFirst { it.id == id }

                        if (index != -1) {
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
    }

    /**
     * Removes the snapshot listener so its callback stops touching views of a destroyed activity,
     * and unregisters the receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        listenerCambios?.remove()
        listenerCambios = null
        unregisterReceiver(receptorCompartido)
    }
    /**
     * A property like the other launchers, so it is registered during construction. The row-tap
     * callback reads it only on a click, after it exists.
     */
    private val detalleLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {

                // A result is applied only when it is RESULT_OK and carries an id that is in
                // listaOriginal.
                val data = result.data ?: return@registerForActivityResult

                val tutorialId = data.getStringExtra("tutorialId") ?: return@registerForActivityResult

                // Missing extras default to false and 0 and still overwrite the local values.
                val likedByMe = data.getBooleanExtra("likedByMe", false)
                val savedByMe = data.getBooleanExtra("savedByMe", false)

                val likesCount = data.getIntExtra("likesCount", 0)
                val guardadosCount = data.getIntExtra("guardadosCount", 0)
                val compartidosCount = data.getIntExtra("compartidosCount", 0)

                val tutorial = listaOriginal.find { it.id == tutorialId }
                    ?: return@registerForActivityResult

                // actualizar lista original
                tutorial.likedByMe = likedByMe
                tutorial.savedByMe = savedByMe
                tutorial.likesCount = likesCount
                tutorial.guardadosCount = guardadosCount
                tutorial.compartidosCount = compartidosCount

                // actualizar lista filtrada real
                val index = listaFiltrada.indexOfFirst { it.id == tutorialId }

                if (index != -1) {
                    adapter.notifyItemChanged(index)
                }
            }
        }

    /**
     * Entry point used by the home menu item.
     */
    private fun resetLista() {
        resetearTodosLosFiltros()
    }

    /**
     * Clears the search text, every filter and the category chip, hides the panel at once and
     * shows all of listaOriginal, with the no-results message when that list is empty. The "Todas"
     * chips of the brand, problem, difficulty and duration panels call it.
     */
    private fun resetearTodosLosFiltros() {

        // Also schedules the debounced filter, which rebuilds the same full list 300 ms later.
        binding.inputBuscar.setText("")

        categoriaSeleccionada = ""
        marcaSeleccionada = ""
        problemaSeleccionado = ""
        dificultadSeleccionada = ""
        duracionSeleccionada = ""
        lugarSeleccionado = ""

        chipSeleccionado?.isChecked = false
        chipSeleccionado = null

        filtroAbierto = null

        binding.scrollCategorias.visibility = View.GONE

        listaFiltrada.clear()
        listaFiltrada.addAll(listaOriginal)

        binding.txtSinResultados.visibility =
            if (listaFiltrada.isEmpty()) View.VISIBLE else View.GONE

        adapter.notifyDataSetChanged()
    }

    /**
     * The home item clears and unfocuses the search, hides the keyboard and the history list, then
     * resets every filter.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.nav_home) {

            // setText(null) leaves the field empty and still fires the text watcher.
            binding.inputBuscar.setText(null)
            binding.inputBuscar.clearFocus()

            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.inputBuscar.windowToken, 0)

            binding.recyclerHistorial.visibility = View.GONE

            resetLista()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU) on, so older
     * versions skip the request.
     */
    private fun verificarPermisoNotificaciones() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                pedirNotificacionesLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
    /**
     * Declared after the method that uses it, but as a property it is registered during
     * construction, before onCreate calls that method.
     */
    private val pedirNotificacionesLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { concedido ->
        if (concedido) {
            Toast.makeText(this, "¡Avisos activados! Te notificaremos de nuevos comentarios.", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "No recibirás alertas de la app.", Toast.LENGTH_SHORT).show()
        }
    }
}
