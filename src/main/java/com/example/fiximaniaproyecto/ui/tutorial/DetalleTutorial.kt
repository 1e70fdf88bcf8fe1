/*
 * Shows a single tutorial from Firestore and lets the user act on it: like or dislike it, rate it
 * with stars, save it as a favorite, share it, open its video or attached file, and read its
 * comments. onCreate takes the tutorial ID from the intent extras or from a deep link.
 * cargarDatosDesdeFirestore then reads the tutorial document once, fills the views and wires the
 * interactive parts, which rely on the author ID it stores in usuarioTutorialId. Live snapshot
 * listeners keep counters, rating bars and the saved state current, and devolverCambiosTutorial
 * sends the latest values back to the caller. Likes, ratings, favorites and shares are written
 * through Firestore transactions, and guests who tap those buttons get a login dialog instead.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.animation.ValueAnimator
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.data.UsuarioModel
import com.example.fiximaniaproyecto.ui.auth.InicioSesionActivity
import com.example.fiximaniaproyecto.ui.auth.RegistroActivity
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.example.fiximaniaproyecto.ui.perfil.Configuracion
import com.example.fiximaniaproyecto.ui.perfil.PerfilPublico
import com.example.fiximaniaproyecto.utils.DeepLinkManager
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import de.hdodenhof.circleimageview.CircleImageView
import java.net.URLDecoder

/**
 * The activity builds on MenuInferior, whose setupBottomNav is called from onCreate. The other
 * collaborating classes (transactions, result handlers and bottom sheets) are only constructed and
 * launched here.
 */
class DetalleTutorial : MenuInferior() {

    /**
     * Both URLs are filled from the tutorial document in cargarDatosDesdeFirestore before the
     * video and file buttons are configured. A null or empty value leaves the matching button
     * dimmed.
     */
    private var videoUrl: String? = null
    private var pdfUrl: String? = null

    private lateinit var db: FirebaseFirestore
    private lateinit var storage: FirebaseStorage

    /**
     * Set only after a successful load. cargarDatosDesdeFirestore returns early while it is true,
     * so onNewIntent must reset it before it loads a different tutorial.
     */
    private var datosCargados = false

    private var nombreIntent: String? = null
    private var fotoIntent: String? = null
    /**
     * Null until the tutorial document arrives. While it is null, esAutorTutorial returns false
     * and the author avatar click shows a loading toast.
     */
    internal var usuarioTutorialId: String? = null
    private var esAutorCargado = false
    /**
     * Validated in onCreate, so the later `!!` uses rely on onCreate having passed its null and
     * "abrir" check.
     */
    internal var tutorialId: String? = null
    /**
     * Mirrors whether the user's favorites document for this tutorial exists. The favorite
     * snapshot listener keeps it in step, and it is returned to the caller as savedByMe.
     */
    private var esFavorito = false
    /**
     * The snapshot listener overwrites these counters on every tutorial snapshot. They exist so
     * that devolverCambiosTutorial can report the last values seen without a new read.
     */
    private var likesCountActual = 0
    private var compartidosCountActual = 0
    private var dislikesCountActual = 0
    /**
     * Holds the user's own rating from 0 to 5, where 0 means no rating. actualizarEstrellas lights
     * this many stars.
     */
    internal var ratingActual = 0
    /**
     * These flags are first loaded from the likes and dislikes subcollections in configurarCorazon
     * and drive the reaction icons in actualizarIconosReaccion.
     */
    internal var meEncanta = false
    internal var meDisgusta = false
    private var guardadosCountActual = 0
    /**
     * Fixed once in onCreate from the current auth user. pedirLoginSiInvitado reads it, so a login
     * that happens while this activity is alive does not change it.
     */
    private var esInvitado = false
    /**
     * Comes from the launching intent. When it is present, onCreate opens the comments sheet
     * focused on that comment instead of scrolling to focusDeepLink.
     */
    private var comentarioIdDeepLink: String? = null
    private var focusDeepLink: String? = null
    /**
     * Filled asynchronously by obtenerDatosUsuarioLogueado. The notification writers return
     * without writing while it is still null.
     */
    internal var usuarioLogueadoActual: UsuarioModel? = null
    /**
     * Both registrations are replaced when a new tutorial loads and are removed in onDestroy, so
     * no listener outlives the activity.
     */
    private var listenerTutorial: ListenerRegistration? = null
    private var listenerFavorito: ListenerRegistration? = null

    /**
     * Packs the current reaction flags and counters into the activity result. It runs on back
     * press and after each counted share, so the caller gets the latest state even when the user
     * leaves without another action. The counts are whatever the snapshot listener last delivered.
     */
    internal fun devolverCambiosTutorial() {
        val data = Intent().apply {
            putExtra("tutorialId", tutorialId)
            putExtra("likedByMe", meEncanta)
            putExtra("dislikedByMe", meDisgusta)
            putExtra("savedByMe", esFavorito)
            putExtra("likesCount", likesCountActual)
            putExtra("dislikesCount", dislikesCountActual)
            putExtra("guardadosCount", guardadosCountActual)
            putExtra("compartidosCount", compartidosCountActual)
        }

        setResult(RESULT_OK, data)
    }

    /**
     * Returns false for guests and before usuarioTutorialId has loaded, so author-only blocking
     * applies only after the tutorial document arrives.
     */
    private fun esAutorTutorial(): Boolean {
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        val uid = firebaseUser?.uid
        return uid != null && uid == usuarioTutorialId
    }

    /**
     * Exactly five views in star1..star5 order. inicializarEstrellas assigns them, and it must
     * succeed before actualizarEstrellas can run.
     */
    private lateinit var stars: List<ImageView>

    /**
     * For ratingActual = 3, indexes 0, 1 and 2 get the "on" drawable and indexes 3 and 4 get the
     * "off" one. A rating of 0 turns all five off.
     */
    internal fun actualizarEstrellas() {
        stars.forEachIndexed { index, star ->
            star.setImageResource(
                if (index < ratingActual) R.drawable.ic_estrella_on
                else R.drawable.ic_estrella_off
            )
        }
    }

    /**
     * Set just before the chooser launches and cleared in the result callback, so a result that
     * arrives without a share in progress is ignored.
     */
    private var pendingShare = false

    /**
     * Private broadcast action. The PendingIntent built in configurarCompartir targets this app's
     * package with it, and the receiver registered in onCreate filters on it.
     */
    private val ACCION_COMPARTIDO = "com.example.fiximaniaproyecto.COMPARTIDO_DETALLE"

    /**
     * The system chooser returns no result of its own; it reports the picked app only through the
     * sender that configurarCompartir gives it, which this receiver hears.
     */
    private var componenteCompartido: ComponentName? = null

    /**
     * Runs when the chooser fires its sender after the user picks a target. It only stores the
     * chosen component for the share result callback to read.
     */
    private val receptorCompartido = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            componenteCompartido = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        }
    }

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity is started. The callback decides whether a share happened and then
     * restores the share button.
     */
    private val shareLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            Log.d("COMPARTIR", "🔥 Callback disparado. resultCode=${result.resultCode}")
            Log.d("COMPARTIR", "pendingShare=$pendingShare")

            // Without this guard, a result that arrives while no share is pending could increment
            // the share count.
            if (!pendingShare) {
                Log.d("COMPARTIR", "pendingShare=false, ignorando callback")
                return@registerForActivityResult
            }

            // Verificar si el chooser devuelve el componente elegido
            val componenteElegido =
                result.data?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
                    ?: componenteCompartido

            // If the result intent has no chosen component, the value the broadcast receiver
            // stored is used, so either path can confirm the share.
            Log.d("COMPARTIR", "componenteElegido=$componenteElegido")

            // Compartido = resultCode OK o se eligió una app
            val compartido = result.resultCode == RESULT_OK || componenteElegido != null

            // A confirmed share writes to Firestore through contarCompartido. A cancelled chooser
            // only resets the state below.
            if (compartido) {
                Log.d("COMPARTIR", "✅ Compartido confirmado. Contando...")
                contarCompartido()
            } else {
                Log.d("COMPARTIR", "❌ Usuario canceló, no se cuenta")
            }

            // Limpiar estado
            pendingShare = false
            // Clearing the component stops a pick from this share from being counted again on the
            // next one.
            componenteCompartido = null

            // Rehabilitar botón
            findViewById<ImageView>(R.id.btnCompartir)?.apply {
                isEnabled = true
                alpha = 1f
            }
        }

    // ============================
    // On CREATE
    // ============================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("FIXI_CRASH", "LOG_PUNTO_1: Inicializando setContentView")
        setContentView(R.layout.activity_detalle_tutorial)
        // Registered before the ID check so that onDestroy, which always unregisters it, stays
        // balanced even when onCreate finishes early. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action.
        ContextCompat.registerReceiver(
            this, receptorCompartido, IntentFilter(ACCION_COMPARTIDO), ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Recibir el ID y PROTEGER que no sea nulo
        Log.d("FIXI_CRASH", "LOG_PUNTO_2: Recuperando ID del Intent")
        // Explicit extras take precedence. Otherwise DeepLinkManager tries to pull the ID out of
        // the intent.
        tutorialId = intent.getStringExtra("tutorialId")
            ?: DeepLinkManager.extraerTutorialId(intent)

        // The value "abrir" is treated as invalid, like a missing ID, so the activity closes
        // instead of querying a document by that name.
        if (tutorialId == null || tutorialId == "abrir") {
            Log.e("FIXI_CRASH", "LOG_PUNTO_ERR: El tutorialId llegó NULO o inválido")
            Toast.makeText(this, "Error: ID de tutorial no recibido", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        Log.d("FIXI_CRASH", "LOG_PUNTO_3: ID Recibido correctamente: $tutorialId")

        // Both extras are optional. They only affect the delayed actions at the end of onCreate.
        comentarioIdDeepLink = intent.getStringExtra("comentarioId")
        focusDeepLink = intent.getStringExtra("focus")

        // Inicializar Firebase
        db = FirebaseFirestore.getInstance()
        storage = FirebaseStorage.getInstance()

        // This must run after db is assigned, because obtenerDatosUsuarioLogueado reads Firestore
        // through it.
        esInvitado = FirebaseAuth.getInstance().currentUser == null

        if (!esInvitado) {
            obtenerDatosUsuarioLogueado()
        }

        Log.d("FIXI_CRASH", "LOG_PUNTO_4: Configurando menú inferior y estrellas")
        setupBottomNav()
        // A missing star view makes inicializarEstrellas throw. The catch keeps onCreate going,
        // but stars then stays unassigned.
        try {
            inicializarEstrellas()
        } catch (e: Exception) {
            Log.e("FIXI_CRASH", "CRASH en inicializarEstrellas(). Revisa los IDs de tus stars en el XML", e)
        }

        Log.d("FIXI_CRASH", "LOG_PUNTO_5: Configurando botón de comentarios")

        val btnVerComentario = findViewById<ImageButton>(R.id.btnVerComentario)
        // Comments need an account. The sheet gets the current author ID and title, which are
        // empty strings if the tutorial has not finished loading yet.
        btnVerComentario?.setOnClickListener {
            pedirLoginSiInvitado("comentar este tutorial") {
                val tutorialIdActual = tutorialId ?: return@pedirLoginSiInvitado
                val autorId = usuarioTutorialId ?: ""
                val titulo = findViewById<TextView>(R.id.txtTitulo)?.text?.toString() ?: ""
                val sheet = ComentariosBottomSheet.newInstance(
                    tutorialIdActual,
                    autorId,
                    null,
                    null,
                    titulo
                )
                sheet.show(supportFragmentManager, "ComentariosBottomSheet")
            }
        }

        Log.d("FIXI_CRASH", "LOG_PUNTO_6: Configurando Toolbar")
        // Configura el Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        } else {
            Log.w("FIXI_CRASH", "Advertencia: No se encontró la vista R.id.toolbar en tu XML")
        }

        Log.d("FIXI_CRASH", "LOG_PUNTO_7: Preparando botones de Guardar y Compartir")
        // Bloquear botones hasta cargar datos
        val btnGuardar = findViewById<ImageView>(R.id.btnGuardar)
        val btnCompartir = findViewById<ImageView>(R.id.btnCompartir)

        // The save and share buttons stay dimmed and disabled until cargarDatosDesdeFirestore
        // finds the document, so they cannot act on a tutorial whose author is still unknown.
        btnGuardar?.isEnabled = false
        btnGuardar?.alpha = 0.4f
        btnCompartir?.isEnabled = false
        btnCompartir?.alpha = 0.4f

        val imgAutor = findViewById<CircleImageView>(R.id.imgUsuarioFoto)

        // Tapping your own avatar opens your settings screen, and any other author's avatar opens
        // their public profile. Before the author ID loads, the tap only shows a toast.
        imgAutor?.setOnClickListener {
            val autorId = usuarioTutorialId

            if (autorId.isNullOrEmpty()) {
                Toast.makeText(this, "Cargando autor...", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val myId = FirebaseAuth.getInstance().currentUser?.uid

            if (myId == autorId) {

                startActivity(
                    Intent(this, Configuracion::class.java)
                )
            } else {

                startActivity(
                    Intent(this, PerfilPublico::class.java)
                        .putExtra("usuarioId", autorId)
                )
            }
        }

        Log.d("FIXI_CRASH", "LOG_PUNTO_8: Lanzando petición a Firestore")

        // The `!!` holds because the null check above already returned for a null ID.
        cargarDatosDesdeFirestore(tutorialId!!)

        Log.d("FIXI_CRASH", "LOG_PUNTO_9: Configurando botón de retroceso físico")
        // A system back press also reports changes to the caller before closing.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    devolverCambiosTutorial()
                    finish()
                }
            }
        )

        // The posts wait 500 ms or 700 ms, and they read usuarioTutorialId and the title at that
        // moment. If the document has not arrived by then, they pass empty strings.
        if (comentarioIdDeepLink != null) {
            // Comentario específico → BottomSheet completo
            window.decorView.postDelayed({
                // The activity may have closed during the delay, for example after a failed load,
                // and showing a fragment then would be invalid.
                if (isFinishing || isDestroyed) return@postDelayed
                val sheet = ComentariosBottomSheet.newInstance(
                    tutorialId ?: "",
                    usuarioTutorialId ?: "",
                    comentarioIdDeepLink,
                    focusDeepLink,
                    findViewById<TextView>(R.id.txtTitulo)?.text?.toString() ?: ""
                )
                sheet.show(supportFragmentManager, "ComentariosBottomSheet")
            }, 500L)

        } else if (focusDeepLink != null) {
            // Solo foco en botón → scroll en DetalleTutorial
            window.decorView.postDelayed({
                // Runs only when no comment ID is given. It scrolls to and highlights the control
                // named by focus.
                scrollAFocoDeepLink(focusDeepLink!!)
            }, 700L)
        }

        Log.d("FIXI_CRASH", "LOG_PUNTO_FIN_ONCREATE: onCreate terminado con éxito sin caerse")
    }

    /**
     * This reuses the activity for a deep link to a different tutorial. The same ID is ignored, so
     * the screen is not reloaded.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent() calls see the new extras.
        setIntent(intent)

        val nuevoId = intent.getStringExtra("tutorialId")
            ?: DeepLinkManager.extraerTutorialId(intent)

        if (nuevoId != null && nuevoId != tutorialId) {
            Log.d("FIXI_CRASH", "onNewIntent: cambiando de $tutorialId a $nuevoId")

            tutorialId = nuevoId
            // Both guards must be reset, or cargarDatosDesdeFirestore and cargarAutorTutorial
            // would return early and keep showing the previous tutorial.
            datosCargados = false
            esAutorCargado = false
            // The new tutorial's stars are lit only if the user has rated it.
            ratingActual = 0
            actualizarEstrellas()

            comentarioIdDeepLink = intent.getStringExtra("comentarioId")
            focusDeepLink = intent.getStringExtra("focus")

            cargarDatosDesdeFirestore(nuevoId)
        }
    }

    /**
     * Removing both Firestore listeners and the receiver before super.onDestroy stops any
     * callbacks from reaching views of a destroyed activity.
     */
    override fun onDestroy() {
        listenerTutorial?.remove()
        listenerFavorito?.remove()
        unregisterReceiver(receptorCompartido)
        super.onDestroy()
    }

    /**
     * Fades the view's background from transparent to the highlight color and back over 1.5
     * seconds. This replaces the view's background, which ends transparent.
     */
    private fun resaltarVista(view: View) {
        val colorResaltado = Color.parseColor("#33FF7300") // Color de resaltado
        val animator = ValueAnimator.ofFloat(0f, 1f, 0f)
        animator.duration = 1500 // Duración en milisegundos
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            val blendedColor = ColorUtils.blendARGB(Color.TRANSPARENT, colorResaltado, value)
            view.setBackgroundColor(blendedColor)
        }
        animator.start()
    }

    //=====CARGAR DATOS DEL USUARIO A SU SESION=======================

    private fun obtenerDatosUsuarioLogueado() {
        // Guests have no user document, so this returns right away. A missing document leaves
        // usuarioLogueadoActual null, and the share and view notifications are then skipped.
        val usuarioActual = FirebaseAuth.getInstance().currentUser ?: return
        val uid = usuarioActual.uid

        db.collection("usuarios")
            .document(uid)
            .get()
            .addOnSuccessListener { doc ->
                if (doc.exists()) {
                    usuarioLogueadoActual = UsuarioModel(
                        uid,
                        doc.getString("usuario") ?: "Un usuario",
                        doc.getString("fotoPerfil")
                    )
                }
            }
    }

    //==================================================
    private fun cargarAutorTutorial() {
        // Runs once per tutorial. The flag is set only when the author document exists, so a
        // missing author can be retried on the next load.
        if (esAutorCargado) return

        val txtUsuario = findViewById<TextView>(R.id.txtUsuarioNombre)
        val imgUsuario = findViewById<CircleImageView>(R.id.imgUsuarioFoto)

        val autorId = usuarioTutorialId ?: return
        db.collection("usuarios")
            .document(autorId)
            .get()
            .addOnSuccessListener { userDoc ->
                if (isFinishing || isDestroyed) return@addOnSuccessListener
                if (userDoc.exists()) {
                    val nombreBD = userDoc.getString("usuario") ?: "Usuario"
                    val fotoBD = userDoc.getString("fotoPerfil")
                    // When the viewer is the author, "Yo" is shown instead of the stored username.
                    txtUsuario?.text = if (esAutorTutorial()) "Yo" else nombreBD

                    if (!fotoBD.isNullOrEmpty() && imgUsuario != null) {
                        Glide.with(this)
                            .load(fotoBD)
                            .circleCrop()
                            .into(imgUsuario)
                    } else {
                        imgUsuario?.setImageResource(R.drawable.iconousuarioc)
                    }

                    esAutorCargado = true
                }
            }
    }

    // ===================== FIRESTORE =====================

    private fun cargarDatosDesdeFirestore(tutorialId: String) {
        // Repeated calls after a successful load do nothing. A failed or missing document closes
        // the activity instead of retrying.
        if (datosCargados) return
        val btnVerVideo = findViewById<ImageButton>(R.id.btnVerVideo)
        val btnVerPdf = findViewById<ImageButton>(R.id.btnVerPdf)
        val btnGuardar = findViewById<ImageView>(R.id.btnGuardar)

        db.collection("tutoriales")
            .document(tutorialId)
            .get()
            .addOnSuccessListener { doc ->
                if (isFinishing || isDestroyed) return@addOnSuccessListener
                // The author ID is stored before anything else because cargarAutorTutorial,
                // cargarEstadoFavorito, configurarCorazon and registrarVista all read
                // usuarioTutorialId.
                if (doc.exists()) {
                    usuarioTutorialId = doc.getString("usuarioId")
                    cargarAutorTutorial()
                    videoUrl = doc.getString("videoUrl")
                    pdfUrl = doc.getString("archivoUrl")
                    btnVerVideo?.let { configurarBotonVideo(it) }
                    btnVerPdf?.let { configurarBotonPdf(it) }
                    // The mapped object only decides whether the text fields are filled. The
                    // values themselves are read straight from the document with "-" as the
                    // fallback.
                    val tutorial = doc.toObject(Tutorial::class.java)

                    if (tutorial != null) {
                        findViewById<TextView>(R.id.txtTitulo)?.text = doc.getString("titulo") ?: "-"
                        findViewById<TextView>(R.id.txtHerramientas)?.text =
                            doc.getString("herramientas") ?: "-"
                        findViewById<TextView>(R.id.txtPasos)?.text =
                            doc.getString("pasos") ?: "-"
                        findViewById<TextView>(R.id.txtConsejos)?.text =
                            doc.getString("consejos") ?: "-"
                        findViewById<TextView>(R.id.txtLugar)?.text =
                            "📍 ${doc.getString("lugar") ?: "-"}"
                        findViewById<TextView>(R.id.txtProblema)?.text =
                            "⚠️ ${doc.getString("problema") ?: "-"}"
                        findViewById<TextView>(R.id.txtDificultad)?.text =
                            "⭐ ${doc.getString("dificultad") ?: "-"}"
                        findViewById<TextView>(R.id.txtMarca)?.text =
                            "🏷 ${doc.getString("marca") ?: "-"}"
                        findViewById<TextView>(R.id.txtDuracion)?.text =
                            "⏱ ${doc.getString("duracion") ?: "-"}"
                        findViewById<TextView>(R.id.txtModelo)?.text =
                            "🔧 ${doc.getString("modelo") ?: "-"}"

                        val imgTutorial = findViewById<ImageView>(R.id.imgTutorial)

                        // Several field names are tried in order and the first non-null one is
                        // used. An empty string still stops the chain, so imagenUrl = "" shows the
                        // placeholder even if "foto" holds a URL.
                        val urlImagen = doc.getString("imagenUrl")
                            ?: doc.getString("imagen")
                            ?: doc.getString("urlImagen")
                            ?: doc.getString("foto")
                            ?: doc.getString("fotoUrl")
                            ?: doc.getString("videominiaturaUrl")

                        Log.d("IMG_TUTORIAL", "Campo imagen = '$urlImagen'")
                        Log.d("IMG_TUTORIAL", "Todos los campos = ${doc.data}")

                        if (!urlImagen.isNullOrEmpty() && imgTutorial != null) {
                            Glide.with(this)
                                .load(urlImagen)
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)
                                .into(imgTutorial)
                        } else {
                            imgTutorial?.setImageResource(R.drawable.placeholder)
                        }
                    }

                    // Habilitar botones
                    btnGuardar?.apply {
                        isEnabled = true
                        alpha = 1f
                    }
                    findViewById<ImageView>(R.id.btnCompartir)?.apply {
                        isEnabled = true
                        alpha = 1f
                    }

                    // The share click handler is attached only now, after the document is known to
                    // exist.
                    findViewById<ImageView>(R.id.btnCompartir)?.let {
                        configurarCompartir(it)
                    }

                    val tutorialRef = db.collection("tutoriales").document(tutorialId)

                    // A live listener keeps the counters returned by devolverCambiosTutorial and
                    // the rating summary up to date. Errors and missing snapshots are ignored, so
                    // the last values stay. A previous tutorial's listener is removed first.
                    listenerTutorial?.remove()
                    listenerTutorial = tutorialRef.addSnapshotListener { snapshot, e ->
                        if (e != null || snapshot == null || !snapshot.exists()) return@addSnapshotListener

                        // Firestore numbers come back as Long and are narrowed to Int. A missing
                        // field counts as 0.
                        guardadosCountActual = (snapshot.getLong("guardadosCount") ?: 0L).toInt()
                        compartidosCountActual =
                            (snapshot.getLong("compartidosCount") ?: 0L).toInt()

                        likesCountActual = (snapshot.getLong("likesCount") ?: 0L).toInt()
                        dislikesCountActual = (snapshot.getLong("dislikesCount") ?: 0L).toInt()

                        findViewById<TextView>(R.id.txtLikes)?.text = likesCountActual.toString()
                        findViewById<TextView>(R.id.txtDislikes)?.text =
                            dislikesCountActual.toString()

                        // A missing average or total shows as 0.0 and 0.
                        val ratingPromedio = snapshot.getDouble("ratingPromedio") ?: 0.0
                        val totalRatings = snapshot.getLong("totalRatings") ?: 0

                        // String.format uses the device's default locale, so an average of 3.5
                        // with 4 ratings shows as "3.5 (4)" where the locale uses a decimal point,
                        // and with a comma elsewhere.
                        findViewById<TextView>(R.id.txtRatingPromedio)?.text =
                            "%.1f (%d)".format(ratingPromedio, totalRatings)

                        // This map is expected to map star values "1".."5" to counts. An absent
                        // map or key gives 0 for that row.
                        val ratingCount = snapshot.get("ratingCount") as? Map<String, Any> ?: emptyMap()

                        // Each row's bar is sized against the same total, so the five percentages
                        // come from a single snapshot.
                        actualizarItem(R.id.item5, ratingCount["5"] as Long? ?: 0, totalRatings)
                        actualizarItem(R.id.item4, ratingCount["4"] as Long? ?: 0, totalRatings)
                        actualizarItem(R.id.item3, ratingCount["3"] as Long? ?: 0, totalRatings)
                        actualizarItem(R.id.item2, ratingCount["2"] as Long? ?: 0, totalRatings)
                        actualizarItem(R.id.item1, ratingCount["1"] as Long? ?: 0, totalRatings)
                    }

                    // Activar los listeners
                    configurarCorazon()

                    // Cargar estado de favorito y rating del usuario logueado
                    cargarEstadoFavorito()
                    // These setup calls run after usuarioTutorialId is set, so their author checks
                    // see the real author.
                    cargarRatingUsuario()

                    // CONFIGURAR NÚMEROS Y PROGRESS
                    configurarNumeros()

                    // Set before the delayed view registration, so a new call during that delay is
                    // already blocked.
                    datosCargados = true
                    // Registrar vista después de que todo cargó
                    window.decorView.postDelayed({
                        // The 800 ms delay gives obtenerDatosUsuarioLogueado time to fill
                        // usuarioLogueadoActual, which registrarVista needs before it can notify
                        // the author.
                        registrarVista(tutorialId)
                    }, 800)
                } else {
                    // A deleted or wrong ID closes the screen after a toast, and the same happens
                    // on a read failure below.
                    Toast.makeText(this, "Tutorial no encontrado", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "Error al cargar: ${e.localizedMessage}", Toast.LENGTH_SHORT)
                    .show()
                finish()
            }
    }

    /**
     * Called once the URL is known. The button is dimmed when there is no URL, and a click with a
     * URL opens ReelActivity through abrirReelVideo.
     */
    private fun configurarBotonVideo(btnVerVideo: ImageButton) {

        if (!videoUrl.isNullOrEmpty()) {
            btnVerVideo.isEnabled = true
            btnVerVideo.alpha = 1f

            btnVerVideo.setOnClickListener {

                Log.d("DETALLE_TUTORIAL", "🖱️ Click en botón VIDEO")
                Log.d("DETALLE_TUTORIAL", "videoUrl = $videoUrl")
                Log.d("DETALLE_TUTORIAL", "tutorialId = $tutorialId")

                try {
                    // The `!!` holds because this listener is attached only when videoUrl is
                    // non-empty.
                    abrirReelVideo(videoUrl!!)
                } catch (e: Exception) {
                    Log.e("DETALLE_TUTORIAL", "❌ Error al abrir video", e)
                    Toast.makeText(this, "Error al abrir video: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }

        } else {

            btnVerVideo.isEnabled = false
            btnVerVideo.alpha = 0.4f

            btnVerVideo.setOnClickListener {
                Log.d("DETALLE_TUTORIAL", "⚠️ Click en video pero no hay URL")
                Toast.makeText(this, "Este tutorial no tiene video disponible", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Routes the attachment by extension: PDFs open in VisorPdfActivity inside the app, and any
     * other type, including an empty extension, goes to an external app chooser.
     */
    private fun configurarBotonPdf(btnVerPdf: ImageButton) {

        if (!pdfUrl.isNullOrEmpty()) {
            btnVerPdf.isEnabled = true
            btnVerPdf.alpha = 1f

            btnVerPdf.setOnClickListener {
                Log.d("DETALLE_TUTORIAL", "🖱️ Click en botón de archivo")
                Log.d("DETALLE_TUTORIAL", "URL = $pdfUrl")

                val url = pdfUrl!!

                // 🔥 DETECTAR TIPO DE ARCHIVO
                val extension = obtenerExtensionDeUrl(url)
                Log.d("DETALLE_TUTORIAL", "Extensión detectada: '$extension'")

                // Only the exact lowercase "pdf" uses the internal viewer. obtenerExtensionDeUrl
                // already lowercases, so "manual.PDF" also matches.
                if (extension == "pdf") {
                    // ✅ PDF: abrir con el visor dentro de la app
                    try {
                        val intent = Intent(this, VisorPdfActivity::class.java).apply {
                            putExtra("PDF_URL", url)
                        }
                        startActivity(intent)
                        Log.d("DETALLE_TUTORIAL", "✅ Visor PDF lanzado")
                    } catch (e: Exception) {
                        Log.e("DETALLE_TUTORIAL", "❌ Error al abrir PDF", e)
                        Toast.makeText(this, "Error al abrir PDF: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                } else {
                    // ✅ CUALQUIER OTRO TIPO: abrir con app externa
                    abrirArchivoConAppExterna(url, extension)
                }
            }
        } else {
            btnVerPdf.isEnabled = false
            btnVerPdf.alpha = 0.4f
            btnVerPdf.setOnClickListener {
                Toast.makeText(this, "Este tutorial no tiene archivo disponible", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Helper: extraer extensión del archivo desde la URL
    private fun obtenerExtensionDeUrl(url: String): String {
        // The query and fragment are removed before decoding, so storage tokens after "?" do not
        // affect the result. For "…/docs%2Fmanual.PDF?alt=media" the decoded path ends in
        // "manual.PDF", which gives "pdf".
        return try {
            val urlDecodificada = URLDecoder.decode(url.substringBefore("?").substringBefore("#"), "UTF-8")
            // With no dot this yields an empty string. If the last dot is in the host name, the
            // text after it contains a slash, fails the pattern below, and also gives an empty
            // string.
            val extension = urlDecodificada.substringAfterLast('.', "").lowercase()
            // Validar que sea una extensión razonable (no más de 5 chars, solo alfanuméricos)
            if (extension.matches(Regex("[a-z0-9]{1,5}"))) extension else ""
        } catch (e: Exception) {
            Log.e("DETALLE_TUTORIAL", "Error parseando URL", e)
            ""
        }
    }

    // Helper: abrir archivo con app externa (Word, Excel, PowerPoint, Zip, imágenes, etc.)
    private fun abrirArchivoConAppExterna(url: String, extension: String) {
        val mimeType = when (extension) {
            // Documentos
            "doc" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "xls" -> "application/vnd.ms-excel"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "ppt" -> "application/vnd.ms-powerpoint"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "txt" -> "text/plain"
            // Comprimidos
            "zip" -> "application/zip"
            // Imágenes
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            // Audio/Video
            "mp3" -> "audio/mpeg"
            "mp4" -> "video/mp4"
            // Default
            else -> "*/*"
        }

        try {
            // FLAG_GRANT_READ_URI_PERMISSION is added to the view intent along with
            // FLAG_ACTIVITY_NEW_TASK.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(url), mimeType)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // Verificar si hay apps que pueden manejarlo
            val appsDisponibles = packageManager.queryIntentActivities(intent, 0)

            // If the package manager lists no matching activity, a toast is shown and no chooser
            // opens.
            if (appsDisponibles.isEmpty()) {
                Toast.makeText(
                    this,
                    "No hay apps instaladas para abrir este tipo de archivo",
                    Toast.LENGTH_LONG
                ).show()
                return
            }

            // Mostrar chooser para elegir la app
            startActivity(Intent.createChooser(intent, "Abrir con..."))
            // The catches below turn launch errors into toasts, so a bad URL does not crash the
            // activity.
            Log.d("DETALLE_TUTORIAL", "✅ Chooser lanzado para $extension")
        } catch (e: ActivityNotFoundException) {
            Log.e("DETALLE_TUTORIAL", "❌ No hay app para abrir $extension", e)
            Toast.makeText(
                this,
                "No hay apps para abrir este archivo",
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            Log.e("DETALLE_TUTORIAL", "❌ Error abriendo archivo", e)
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Passes the video URL, tutorial ID and the title as currently displayed to ReelActivity, then
     * swaps in fade animations for the transition.
     */
    private fun abrirReelVideo(url: String) {
        Log.d("DETALLE_TUTORIAL", "🎬 abrirReelVideo llamado con url=${url}")

        try {
            val intent = Intent(this, ReelActivity::class.java).apply {
                putExtra("VIDEO_URL", url)
                putExtra("TUTORIAL_ID", tutorialId)
                putExtra("TITULO", findViewById<TextView>(R.id.txtTitulo)?.text.toString())
            }

            Log.d("DETALLE_TUTORIAL", "🚀 Lanzando ReelActivity...")
            startActivity(intent)
            overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        } catch (e: Exception) {
            Log.e("DETALLE_TUTORIAL", "❌ Error al reproducir video", e)
            Toast.makeText(this, "Error al reproducir video: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only signed-in users have a rating document, which is keyed by their UID under the
     * tutorial's ratings. When it is absent, the stars keep their current state.
     */
    private fun cargarRatingUsuario() {
        val firebaseUser = FirebaseAuth.getInstance().currentUser ?: return
        val uid = firebaseUser.uid

        db.collection("tutoriales")
            .document(tutorialId!!)
            .collection("ratings")
            .document(uid)
            .get()
            .addOnSuccessListener { doc ->
                if (doc.exists()) {
                    // A document without "valor" counts as rating 0, which turns all stars off.
                    ratingActual = doc.getLong("valor")?.toInt() ?: 0
                    actualizarEstrellas()
                }
            }
    }

    /**
     * Labels the five breakdown rows. Each row layout contains txtNumero, progressBar and
     * txtCantidad, which actualizarItem fills.
     */
    private fun configurarNumeros() {

        configurarItem(R.id.item5, "5")
        configurarItem(R.id.item4, "4")
        configurarItem(R.id.item3, "3")
        configurarItem(R.id.item2, "2")
        configurarItem(R.id.item1, "1")
    }

    private fun configurarItem(idRoot: Int, numero: String) {
        findViewById<View>(idRoot)?.findViewById<TextView>(R.id.txtNumero)?.text = numero
    }

    /**
     * The percentage uses integer division with a zero-total guard. For 3 of 8 ratings, 300 / 8 =
     * 37, and when the total is 0 every bar is 0.
     */
    private fun actualizarItem(idRoot: Int, cantidad: Long, total: Long) {
        val root = findViewById<View>(idRoot) ?: return

        val progress = root.findViewById<ProgressBar>(R.id.progressBar)
        val txtCantidad = root.findViewById<TextView>(R.id.txtCantidad)

        val porcentaje = if (total > 0) ((cantidad * 100) / total).toInt() else 0

        progress?.progress = porcentaje
        txtCantidad?.text = cantidad.toString()
    }

    // ===================== FAVORITOS =====================

    private fun cargarEstadoFavorito() {

        // There are three cases. The author cannot save, a guest sees an enabled button that leads
        // to the login dialog, and a signed-in user gets a live view of their favorite document.
        val btn = findViewById<ImageView>(R.id.btnGuardar) ?: return

        // The click listener is still attached for the author, but it returns right away because
        // of its own author check.
        if (esAutorTutorial()) {
            btn.isEnabled = false
            btn.alpha = 0.4f
            esFavorito = false
            configurarFavorito(btn)
            return
        }

        if (esInvitado) {
            btn.isEnabled = true
            btn.alpha = 1f
            btn.setImageResource(R.drawable.ic_banderin_off)
            configurarFavorito(btn)
            return
        }

        // Guests already returned above, so a null user here means a sign-out happened after
        // onCreate.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        val uid = user.uid

        // A live listener, so the icon also follows changes made elsewhere to this favorite
        // document. A previous tutorial's listener is removed first.
        listenerFavorito?.remove()
        listenerFavorito = db.collection("usuarios")
            .document(uid)
            .collection("favoritos")
            .document(tutorialId!!)
            .addSnapshotListener { doc, _ ->
                esFavorito = doc?.exists() == true
                // On a listener error the snapshot is null, which shows the "not saved" icon and
                // sets esFavorito to false.
                btn.setImageResource(
                    if (esFavorito) R.drawable.ic_banderin_on else R.drawable.ic_banderin_off
                )
            }

        configurarFavorito(btn)
    }

    /**
     * Attaching a new listener replaces any earlier one, so configurarFavorito can run on every
     * load without stacking handlers.
     */
    private fun configurarFavorito(btn: ImageView) {

        btn.setOnClickListener(null)

        btn.setOnClickListener {
            if (esAutorTutorial()) return@setOnClickListener
            pedirLoginSiInvitado("guardar este tutorial") {
                alternarFavoritoConAnimacion(btn)
            }
        }
    }

    private fun alternarFavoritoConAnimacion(btn: ImageView) {

        val user = FirebaseAuth.getInstance().currentUser ?: return
        val uid = user.uid
        val id = tutorialId ?: return

        val tutorialRef = db.collection("tutoriales").document(id)
        val favoritoRef = db.collection("usuarios")
            .document(uid)
            .collection("favoritos")
            .document(id)

        // Disabling the button blocks double taps while the transaction runs. It is re-enabled
        // here only on failure, and the success path is handed to AlternarFavoritoResultado.
        btn.isEnabled = false

        // The state is captured before the transaction, so the icon flips relative to what the
        // user saw when tapping. If it was saved, the icon becomes unsaved, and the other way
        // round.
        val estabaGuardado = esFavorito // estado actual

        db.runTransaction(AlternarFavoritoTransaction(tutorialRef, favoritoRef, id))
            .addOnSuccessListener {
                // Solo se cambia el icono
                btn.setImageResource(
                    if (!estabaGuardado) R.drawable.ic_banderin_on else R.drawable.ic_banderin_off
                )
                AlternarFavoritoResultado(btn, this, estabaGuardado).invoke(it)
            }.addOnFailureListener {
                btn.isEnabled = true
            }
    }


    // ===================== RATING =====================

    private fun inicializarEstrellas() {
        // Throws when any star view is missing. onCreate catches that, so the click handlers below
        // are attached only when all five stars exist.
        stars = listOf(
            findViewById(R.id.star1) ?: throw NullPointerException("No se encontró star1"),
            findViewById(R.id.star2) ?: throw NullPointerException("No se encontró star2"),
            findViewById(R.id.star3) ?: throw NullPointerException("No se encontró star3"),
            findViewById(R.id.star4) ?: throw NullPointerException("No se encontró star4"),
            findViewById(R.id.star5) ?: throw NullPointerException("No se encontró star5")
        )

        // Index 0..4 maps to rating 1..5, so tapping the third star submits 3.
        stars.forEachIndexed { index, star ->
            star.setOnClickListener {
                manejarClickEstrella(index + 1)
            }
        }
    }

    private fun manejarClickEstrella(nuevoRating: Int) {

        // Authors cannot rate their own tutorial, and guests are sent through the login dialog
        // first.
        if (esAutorTutorial()) return

        pedirLoginSiInvitado("calificar este tutorial") {

            val user = FirebaseAuth.getInstance().currentUser ?: return@pedirLoginSiInvitado
            val uid = user.uid
            val id = tutorialId ?: return@pedirLoginSiInvitado

            val tutorialRef = db.collection("tutoriales").document(id)
            val ratingRef = tutorialRef.collection("ratings").document(uid)

            // The stars update only in the success handler, so a failed transaction leaves the
            // displayed rating unchanged.
            db.runTransaction(ManejarClickEstrellaTransaction(tutorialRef, ratingRef, nuevoRating))
                .addOnSuccessListener(ManejarClickEstrellaResultado(this, nuevoRating))
        }
    }

    // ===================== LIKES Y COMPARTIDOS =====================

    private fun configurarCorazon() {
        // Reads the user's current reaction, blocks reactions for the author and wires the click
        // handlers. If either icon is missing from the layout, nothing is wired.
        val icCorazon = findViewById<ImageView>(R.id.icCorazon)
        val icDisgusta = findViewById<ImageView>(R.id.icDisgusta)

        if (icCorazon == null) {
            Log.e("REACCION", "❌ icCorazon NO existe en el XML")
            return
        }
        if (icDisgusta == null) {
            Log.e("REACCION", "❌ icDisgusta NO existe en el XML")
            return
        }

        val txtLikes = findViewById<TextView>(R.id.txtLikes)
        val txtDislikes = findViewById<TextView>(R.id.txtDislikes)

        val user = FirebaseAuth.getInstance().currentUser
        val uid = user?.uid
        val id = tutorialId ?: return

        val tutorialRef = db.collection("tutoriales").document(id)

        // LEER ESTADO REAL
        if (uid != null) {
            // The like and dislike documents are read separately, and each reply refreshes both
            // icons, so the final icons are right whichever reply arrives last.
            tutorialRef.collection("likes").document(uid).get()
                .addOnSuccessListener { doc ->
                    meEncanta = doc.exists()
                    actualizarIconosReaccion(icCorazon, icDisgusta)
                }

            tutorialRef.collection("dislikes").document(uid).get()
                .addOnSuccessListener { doc ->
                    meDisgusta = doc.exists()
                    actualizarIconosReaccion(icCorazon, icDisgusta)
                }
        }

        // AUTOR BLOQUEADO
        val esAutor = esAutorTutorial()
        // The author sees dimmed icons. The click handlers also check again, because the author
        // may not be known yet when this runs.
        icCorazon.isEnabled = !esAutor
        icDisgusta.isEnabled = !esAutor
        icCorazon.alpha = if (esAutor) 0.4f else 1f
        icDisgusta.alpha = if (esAutor) 0.4f else 1f

        // A tap toggles the reaction through alternarReaccion once the user is signed in.
        icCorazon.setOnClickListener {
            Log.d("REACCION", "🖱️ Click en corazón")
            if (esAutorTutorial()) return@setOnClickListener
            pedirLoginSiInvitado("reaccionar a este tutorial") { alternarReaccion("like") }
        }

        icDisgusta.setOnClickListener {
            Log.d("REACCION", "🖱️ Click en disgusta")
            if (esAutorTutorial()) return@setOnClickListener
            pedirLoginSiInvitado("reaccionar a este tutorial") { alternarReaccion("dislike") }
        }

        // The counters open the list of users who reacted, which needs no login.
        txtLikes?.setOnClickListener {
            abrirModalReacciones()
        }

        txtDislikes?.setOnClickListener {
            abrirModalReacciones()
        }
    }


// ===================== FUNCIONES DE REACCIÓN =====================

    internal fun actualizarIconosReaccion(icCorazon: ImageView, icDisgusta: ImageView) {
        // Actualizamos los iconos según el estado actual de las reacciones
        icCorazon.setImageResource(if (meEncanta) R.drawable.ic_me_encanta_on else R.drawable.ic_me_encanta_off)
        icDisgusta.setImageResource(if (meDisgusta) R.drawable.ic_disgusta_on else R.drawable.ic_disgusta_off)
    }

    /**
     * Opens the sheet that lists who reacted to this tutorial. It returns without showing anything
     * if no tutorial ID is set.
     */
    private fun abrirModalReacciones() {

        // Verificamos que el tutorialId esté disponible
        val currentTutorialId = tutorialId ?: return
        val fragment = ReaccionesUsuariosBottomSheet.newInstance(currentTutorialId)

        fragment.show(supportFragmentManager, "ReaccionesUsuariosBottomSheet")
    }


//===============================================================

    private fun alternarReaccion(tipo: String) {

        // Both icons are disabled while the transaction runs, so a like and a dislike cannot
        // overlap. The transaction gets both reference paths so it can handle likes and dislikes
        // together.
        val user = FirebaseAuth.getInstance().currentUser ?: return

        val uid = user.uid
        val id = tutorialId ?: return

        val tutorialRef = db.collection("tutoriales").document(id)
        val likeRef = tutorialRef.collection("likes").document(uid)
        val dislikeRef = tutorialRef.collection("dislikes").document(uid)

        val icCorazon = findViewById<ImageView>(R.id.icCorazon)
        val icDisgusta = findViewById<ImageView>(R.id.icDisgusta)

        icCorazon?.isEnabled = false
        icDisgusta?.isEnabled = false

        // The success handler receives the reaction type and both icons and takes over from there.
        // The failure handler below only logs and re-enables the icons.
        db.runTransaction(AlternarReaccionTransaction(tutorialRef, likeRef, dislikeRef, tipo, uid, this))
            .addOnSuccessListener(AlternarReaccionResultado(tipo, this, icCorazon, icDisgusta))
            .addOnFailureListener { e ->
                Log.e("REACCION", "❌ Error: ${e.message}", e)
                icCorazon?.isEnabled = true
                icDisgusta?.isEnabled = true
            }
    }

    // ===================== COMPARTIR =====================

    private fun configurarCompartir(btn: ImageView) {
        // The share handler builds a chooser whose sender reports the chosen app back through
        // receptorCompartido, then launches it through shareLauncher so the result callback can
        // count the share.
        Log.d("COMPARTIR", "configurarCompartir llamado. esInvitado=$esInvitado")

        btn.setOnClickListener {
            Log.d("COMPARTIR", "🖱️ Botón compartir presionado")

            pedirLoginSiInvitado("compartir este tutorial") {

                val tutorialIdActual = tutorialId ?: return@pedirLoginSiInvitado

                // 🔒 Bloquear botón para evitar múltiples toques
                btn.isEnabled = false
                btn.alpha = 0.4f

                // The shared text carries a web link built from the tutorial ID, which
                // DeepLinkManager can later turn back into this screen.
                val linkCompartir =
                    "https://app.example/tutorial/$tutorialIdActual"

                val textoCompartir =
                    "¡Mira este tutorial en Fiximania!\n\n$linkCompartir"

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, textoCompartir)
                }

                // This must be set before launching, because the result callback ignores any
                // result that arrives while it is false.
                pendingShare = true

                Log.d("COMPARTIR", "Lanzando chooser. pendingShare=true")

                // The sender is mutable so the chooser can add EXTRA_CHOSEN_COMPONENT to it.
                val avisoElegido = PendingIntent.getBroadcast(
                    this, 0, Intent(ACCION_COMPARTIDO).setPackage(packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                // The three-argument createChooser is what passes the IntentSender. Request code 0
                // with FLAG_UPDATE_CURRENT reuses one PendingIntent for every share.
                val chooserIntent = Intent.createChooser(shareIntent, "Compartir tutorial vía:", avisoElegido.intentSender)

                shareLauncher.launch(chooserIntent)
            }
        }
    }

    /**
     * Records one confirmed share. Without a signed-in user or a tutorial ID, nothing is written.
     */
    private fun contarCompartido() {
        Log.d("COMPARTIR", "🔥 contarCompartido() llamado")

        val uid = FirebaseAuth.getInstance().currentUser?.uid
        if (uid == null) {
            Log.e("COMPARTIR", "❌ uid es null, no se cuenta")
            return
        }

        val tutorialIdActual = tutorialId ?: run {
            Log.e("COMPARTIR", "❌ tutorialId es null, no se cuenta")
            return
        }

        Log.d("COMPARTIR", "Contando para tutorial=$tutorialIdActual, uid=$uid")

        // document() with no argument creates a new auto-ID document, so each share is stored as
        // its own record rather than one per user.
        val shareRef = db.collection("tutoriales")
            .document(tutorialIdActual)
            .collection("compartidosUsuarios")
            .document()

        val tutorialRef = db.collection("tutoriales").document(tutorialIdActual)

        Log.d("COMPARTIR", "shareRef path=${shareRef.path}")
        Log.d("COMPARTIR", "tutorialRef path=${tutorialRef.path}")

        db.runTransaction(ContarCompartidoTransaction(shareRef, uid, tutorialIdActual, tutorialRef))
        .addOnSuccessListener {
            Log.d("COMPARTIR", "✅ Transacción exitosa. Compartido registrado en Firebase")
            // The result is refreshed after the write succeeds, then the author is notified. The
            // share count in the result is whatever the snapshot listener last delivered.
            devolverCambiosTutorial()
            notificarCompartido()

        }.addOnFailureListener { e ->
            Log.e("COMPARTIR", "❌ Error en transacción: ${e.message}", e)
        }
    }

    /**
     * Maps the deep link focus value to a view. "like" and "me_encanta" both target the heart, and
     * unknown values return without scrolling.
     */
    private fun scrollAFocoDeepLink(focus: String) {

        val targetView: View = when (focus) {
            "like"         -> findViewById(R.id.icCorazon)
            "dislike"      -> findViewById(R.id.icDisgusta)
            "rating"       -> findViewById(R.id.layoutRatingFavorito)
            "guardado"     -> findViewById(R.id.btnGuardar)
            "compartir"    -> findViewById(R.id.btnCompartir)
            "me_encanta"   -> findViewById(R.id.icCorazon)
            "vista"  -> findViewById(R.id.txtTitulo)
            else           -> null
        } ?: return

        // The layout's own scroll view is preferred. Otherwise the first NestedScrollView found in
        // the window is used, and if there is none the method returns.
        val scrollView = findViewById<NestedScrollView>(
            R.id.scrollDetalleTutorial
        ) ?: run {
            // Fallback: buscar el primer NestedScrollView de la ventana
            findNestedScrollView(window.decorView) ?: return
        }

        // Scroll hasta que la vista quede ~200px del top
        var scrollY = 0
        // The offset is the sum of each view's top edge up to the scroll view. A target at top 40
        // inside a container at top 900 gives 940.
        var view: View? = targetView
        while (view != null && view != scrollView) {
            scrollY += view.top
            view = view.parent as? View
        }

        // Leaves a 200 px margin above the target. From the example above the scroll goes to 740,
        // and small offsets are clamped to 0.
        scrollView.smoothScrollTo(0, (scrollY - 200).coerceAtLeast(0))

        // Resaltado animado
        resaltarVistaTemporalmente(targetView)
    }

    /**
     * A depth-first, pre-order search that returns the first NestedScrollView, checking a view
     * before its children and earlier children first.
     */
    private fun findNestedScrollView(
        root: View
    ): NestedScrollView? {

        if (root is NestedScrollView) {
            return root
        }

        if (root is ViewGroup) {

            for (i in 0 until root.childCount) {

                val child = root.getChildAt(i)

                val result = findNestedScrollView(child)

                if (result != null) {
                    return result
                }
            }
        }

        return null
    }

    /**
     * Animates the value 0→1→0 over 1.5 seconds and blends transparent toward the highlight color.
     * This replaces the view's background, which ends transparent.
     */
    private fun resaltarVistaTemporalmente(view: View) {
        val colorResaltado = Color.parseColor("#33FF7300")
        val animator = ValueAnimator.ofFloat(0f, 1f, 0f)
        animator.duration = 1500
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            view.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, colorResaltado, value))
        }
        animator.start()
    }

    // Función para alertas de notificaciones solamente

    private fun notificarCompartido() {
        // Writes a "compartir" notification for the author. It does nothing when the author is the
        // sharer or when the sharer's profile has not loaded.
        val uidActual = FirebaseAuth.getInstance().currentUser?.uid ?: return
        val tutorialIdLocal = tutorialId ?: return
        val autorId = usuarioTutorialId ?: return

        if (uidActual == autorId) return

        val datosUsuario = usuarioLogueadoActual ?: return

        val refNotificacion = db.collection("notificaciones")
            .document(autorId)
            .collection("items")
            .document()

        val notifData = mapOf(
            "id" to refNotificacion.id,
            "tipo" to "compartir",
            "usuarioOrigenId" to uidActual,
            "usuarioOrigenNombre" to datosUsuario.nombre,
            "usuarioOrigenFoto" to (datosUsuario.fotoPerfil ?: ""),
            "tutorialId" to tutorialIdLocal,
            "tutorialTitulo" to (findViewById<TextView>(R.id.txtTitulo)?.text?.toString() ?: ""),
            "timestamp" to Timestamp.now(),
            "leido" to false
        )

        // The write is not awaited, so a failure here does not affect the share already counted.
        refNotificacion.set(notifData)
    }

    /**
     * Counts a view at most once per signed-in non-author user, keyed by UID under the vistas
     * subcollection. Guests and the author are skipped.
     */
    private fun registrarVista(tutorialId: String) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        val autorId = usuarioTutorialId ?: return
        if (uid == autorId) return

        val vistaRef = db.collection("tutoriales").document(tutorialId)
            .collection("vistas").document(uid)

        // An existing vistas document means this user was already counted, so a second visit adds
        // nothing.
        vistaRef.get().addOnSuccessListener { doc ->
            if (doc.exists()) return@addOnSuccessListener // ya vio, no cuenta

            // Marcar que ya vio
            vistaRef.set(mapOf("uid" to uid, "timestamp" to System.currentTimeMillis()))

            // Incrementar contador
            db.collection("tutoriales").document(tutorialId)
                .update("vistasCount", FieldValue.increment(1))

            // Notificar al autor
            val datosUsuario = usuarioLogueadoActual ?: return@addOnSuccessListener
            // The marker and counter above are written even when the viewer's profile is not
            // loaded. Only this author notification is skipped in that case.
            val refNotificacion = db.collection("notificaciones")
                .document(autorId).collection("items").document()

            val notifData = mapOf(
                "id" to refNotificacion.id,
                "tipo" to "vista",
                "usuarioOrigenId" to uid,
                "usuarioOrigenNombre" to datosUsuario.nombre,
                "usuarioOrigenFoto" to (datosUsuario.fotoPerfil ?: ""),
                "tutorialId" to tutorialId,
                "tutorialTitulo" to (findViewById<TextView>(R.id.txtTitulo)?.text?.toString() ?: ""),
                "timestamp" to Timestamp.now(),
                "leido" to false
            )
            refNotificacion.set(notifData)
        }
    }

    /**
     * Signed-in users run the action at once. Guests get a dialog, and both sign-in choices store
     * the tutorial ID with DeepLinkManager.guardarPendiente before opening the auth screen.
     */
    private fun pedirLoginSiInvitado(accion: String, onLogueado: () -> Unit) {
        if (!esInvitado) {
            onLogueado()
            return
        }
        AlertDialog.Builder(this)
            .setTitle("Inicia sesión")
            .setMessage("Para $accion necesitas una cuenta en Fiximania.")
            .setPositiveButton("Iniciar sesión") { _, _ ->
                DeepLinkManager.guardarPendiente(this, tutorialId ?: "")
                startActivity(Intent(this, InicioSesionActivity::class.java))
            }
            .setNeutralButton("Registrarme") { _, _ ->
                DeepLinkManager.guardarPendiente(this, tutorialId ?: "")
                startActivity(Intent(this, RegistroActivity::class.java))
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }
}
