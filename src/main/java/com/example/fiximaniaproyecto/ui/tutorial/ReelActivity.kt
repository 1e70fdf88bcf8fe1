/*
 * Plays a single tutorial reel full-screen with ExoPlayer and shows its like, comment and share
 * counters, kept live from Firestore. onCreate reads the tutorial id and video URL from the
 * intent, fetching the URL from the tutorial document when the intent lacks one, then
 * inicializarTodo wires gestures, the seek bar, the social buttons, the Firestore listeners and
 * the player, in that order. Most playback controls do nothing until the player first reports
 * STATE_READY, which sets isPlayerInitialized. Two main-thread handlers share the UI: one polls
 * the playback position and the other auto-hides the progress bar. Likes are toggled in a
 * transaction, and a share is counted only after the system chooser returns.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.components.InternetActivity
import com.example.fiximaniaproyecto.utils.AnimationUtils
import com.example.fiximaniaproyecto.utils.FormatUtils
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.io.File

/**
 * Full-screen reel screen. Tap toggles playback, double tap toggles the like, long press toggles
 * the sound, and the seek bar seeks on release.
 */
class ReelActivity : InternetActivity() {

    companion object {
        /**
         * Milliseconds the progress bar stays visible after its last show or seek before it fades
         * out.
         */
        private const val PROGRESS_HIDE_DELAY = 3000L
        /**
         * Seek step in milliseconds handed to the ExoPlayer builder for its seek-back and
         * seek-forward increments; no control in this class calls those seeks.
         */
        private const val SEEK_TIME_MS = 10000L
        private const val ANIMATION_DURATION = 200L
        /**
         * Period of progressRunnable. At 250 ms the seek bar and time label refresh four times a
         * second.
         */
        private const val PROGRESS_UPDATE_INTERVAL = 250L
        private const val TAG = "ReelActivity"

        /**
         * Kept in the companion so all instances of this screen in the process share one disk
         * cache. It is created lazily in inicializarReproductor and set to null after a playback
         * error, which makes later players stream without it.
         */
        internal var simpleCache: SimpleCache? = null
        /**
         * Upper bound handed to the least-recently-used evictor: 100 × 1024 × 1024 = 104,857,600
         * bytes.
         */
        private const val CACHE_SIZE = 100 * 1024 * 1024L // 100 MB
    }

    private lateinit var reelRoot: FrameLayout
    private lateinit var playerView: PlayerView
    private lateinit var progressBar: SeekBar
    private lateinit var progressContainer: LinearLayout
    private lateinit var txtCurrentTime: TextView
    private lateinit var txtDuration: TextView
    private lateinit var loadingIndicator: ProgressBar
    private lateinit var btnCerrar: ImageView
    private lateinit var iconAudio: ImageView
    private lateinit var txtForward: TextView
    private lateinit var txtRewind: TextView
    private lateinit var heartBig: ImageView

    private var videoUrl: String? = null
    private var tutorialId: String? = null
    private var autorId: String? = null
    private var player: ExoPlayer? = null
    /**
     * Current mute state. toggleAudio flips it and maps true to volume 1 and false to volume 0.
     */
    private var audioOn = true
    /**
     * Set to true only at the end of the fade-in in showProgress, and back to false at the end of
     * the fade-out in hideProgress. It can therefore lag the view's visibility while an animation
     * runs.
     */
    private var isProgressVisible = false
    /**
     * True while the finger is on the seek bar. Polling, the auto-hide and the buffering spinner
     * all skip their UI updates while it is set.
     */
    private var isUserSeeking = false
    /**
     * Chooses between setVerticalMode and the two horizontal layouts in adjustLayoutForOrientation
     * and adjustMarginsForOrientation.
     */
    private var isVideoVertical = true
    /**
     * Becomes true on the first STATE_READY. Until then, play/pause, seeking, the lifecycle
     * play/pause calls and the layout adjustment all return early.
     */
    private var isPlayerInitialized = false

    private lateinit var buttonsRight: LinearLayout
    /**
     * Mirrors whether the user's document in likesReel exists, as reported by its snapshot
     * listener. Only the icon reads it.
     */
    private var isReelLikedByUser: Boolean = false
    private var currentReelLikesCount: Int = 0
    private lateinit var btnLike: ImageView
    private lateinit var txtContadorLikes: TextView
    private lateinit var btnComentarios: ImageView
    private lateinit var txtContadorComentarios: TextView
    private var comentariosCountActual: Int = 0
    private lateinit var txtTituloReel: TextView
    private lateinit var btnCompartir: ImageView
    private lateinit var txtContadorCompartidos: TextView
    private var compartidosCountActual: Int = 0
    /**
     * Set just before the chooser launches. The result callback acts only while it is true, so a
     * result that arrives without a pending share is ignored.
     */
    private var pendingShare: Boolean = false
    private lateinit var shareLauncher: ActivityResultLauncher<Intent>

    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /** The live listeners of loadTutorialData, removed in onDestroy. */
    private val registros = mutableListOf<ListenerRegistration>()
    private val hideProgressHandler = Handler(Looper.getMainLooper())
    private val progressHandler = Handler(Looper.getMainLooper())

    /**
     * Self-reposting poll loop. Each run maps the player position to a 0–100 seek-bar value, then
     * queues itself again after PROGRESS_UPDATE_INTERVAL. It skips the update while paused, while
     * the user drags, or before the duration is known.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            try {
                if (player != null && isPlayerInitialized && !isUserSeeking) {
                    if (player!!.duration > 0) {
                        val currentPos = player!!.currentPosition
                        if (player!!.isPlaying) {
                            val duration = player!!.duration
                            // Integer percentage on Long values. Position 30,000 ms of a 120,000
                            // ms video gives 30,000 × 100 / 120,000 = 25.
                            val progress = ((currentPos * 100) / duration).toInt()
                            progressBar.progress = progress
                            updateTimeText(currentPos)
                            // Fills the duration label once, while it still shows "00:00". This
                            // covers a duration that was not yet known at STATE_READY.
                            if (txtDuration.text == "00:00") {
                                txtDuration.text = FormatUtils.formatTime(player!!.duration)
                            }
                        }
                    }
                }
                // The repost sits inside the try. An exception therefore ends the loop until
                // startProgressUpdate runs again on the next STATE_READY.
                progressHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL)
            } catch (e: Exception) {
                Log.e(TAG, "Error en progressRunnable: ${e.message}")
            }
        }
    }

    /**
     * Compacts counts for the side buttons with one decimal: 999 → "999", 1,500 → "1.5K",
     * 2,345,678 → "2.3M". String.format uses the default locale, so the decimal separator can be a
     * comma.
     */
    private fun formatNumber(count: Int): String {
        return when {
            count >= 1_000_000 -> String.format("%.1fM", count / 1_000_000f)
            count >= 1_000 -> String.format("%.1fK", count / 1_000f)
            else -> count.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reel)

        // Registered in onCreate, before the activity is started, as the Activity Result API
        // requires. The callback decides whether the share happened and always restores the share
        // button that compartirReel disabled.
        shareLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (pendingShare) {

                val data = result.data

                // The chooser sets this extra when the user picks a target. Some apps report a
                // cancelled result code even after sharing, and the extra still marks the share as
                // done.
                val chosenComponent = data?.getParcelableExtra<ComponentName>(
                    Intent.EXTRA_CHOSEN_COMPONENT
                )

                // A share counts if either signal is present. RESULT_OK alone or a chosen
                // component alone is enough to call contarCompartidoReel.
                val isSuccessfulShare =
                    result.resultCode == RESULT_OK || chosenComponent != null

                if (isSuccessfulShare) {
                    contarCompartidoReel()
                }

                pendingShare = false
                btnCompartir.isEnabled = true
                btnCompartir.alpha = 1f
            }
        }

        try {
            initViews()
            getIntentData()

            // Without an id, no Firestore path can be built, and loadTutorialData and
            // toggleReelLike dereference tutorialId with !!. The screen closes here instead.
            if (tutorialId == null) {
                Toast.makeText(this, "Error: ID del tutorial no recibido", Toast.LENGTH_SHORT).show()
                finish()
                return
            }

            // An empty or missing URL in the intent falls back to the tutorial document's videoUrl
            // field. That path is asynchronous, and inicializarTodo runs later from its success
            // callback.
            if (videoUrl.isNullOrEmpty()) {
                cargarVideoUrlDeFirestore(tutorialId!!)
            } else {
                inicializarTodo(videoUrl!!)
            }

            // Set when the screen is opened from a comment. The sheet opens after a one-second
            // delay, and only if loadTutorialData has filled autorId by then; otherwise it is not
            // opened at all.
            val comentarioId = intent.getStringExtra("comentarioId")
            if (comentarioId != null) {
                window.decorView.postDelayed({
                    // A screen closed or left within that second can no longer show the sheet.
                    if (autorId != null && !supportFragmentManager.isStateSaved) {
                        abrirComentariosReel()
                    }
                }, 1000)
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error en onCreate: ${e.message}")
            Toast.makeText(this, "Error al cargar el video", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Fetches the videoUrl field once. Success with a non-empty string starts inicializarTodo. A
     * missing document, an empty field or a failed read shows a message and closes the screen.
     */
    private fun cargarVideoUrlDeFirestore(tutorialId: String) {
        try {
            // Stays visible on success. It is hidden later by the player's STATE_READY handler.
            loadingIndicator.visibility = View.VISIBLE
            val tutorialRef = db.collection("tutoriales").document(tutorialId)

            tutorialRef.get()
                .addOnSuccessListener { document ->
                    if (document.exists()) {
                        val urlFromFirestore = document.get("videoUrl") as? String
                        if (!urlFromFirestore.isNullOrEmpty()) {
                            videoUrl = urlFromFirestore
                            inicializarTodo(urlFromFirestore)
                        } else {
                            loadingIndicator.visibility = View.GONE
                            Toast.makeText(this, "El video no tiene una URL válida", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    } else {
                        loadingIndicator.visibility = View.GONE
                        Toast.makeText(this, "Tutorial no encontrado", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
                .addOnFailureListener { e ->
                    loadingIndicator.visibility = View.GONE
                    Toast.makeText(this, "Error de conexión: ${e.message}", Toast.LENGTH_SHORT).show()
                    finish()
                }
        } catch (e: Exception) {
            loadingIndicator.visibility = View.GONE
            Toast.makeText(this, "Error al cargar el video", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Single entry point after a URL is known, reached from onCreate or the Firestore fetch. The
     * order matters: listeners and gestures are attached before the player is built, and
     * loadTutorialData needs the tutorialId checked in onCreate.
     */
    private fun inicializarTodo(url: String) {
        try {
            // Also rejects the literal text "null", which a value stringified from a missing field
            // could produce.
            if (url.isEmpty() || url == "null") {
                Toast.makeText(this, "URL de video inválida", Toast.LENGTH_SHORT).show()
                finish()
                return
            }

            detectVideoOrientation(url)
            setupGestures()
            setupProgressBar()
            setupSocialListeners()
            loadTutorialData()
            inicializarReproductor(url)
            adjustLayoutForOrientation()

        } catch (e: Exception) {
            Log.e(TAG, "Error en inicializarTodo: ${e.message}")
            Toast.makeText(this, "Error al inicializar el reproductor", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Binds every view from activity_reel. Any failure is logged and rethrown, so onCreate's catch
     * closes the screen instead of running with unbound lateinit fields.
     */
    private fun initViews() {
        try {
            reelRoot = findViewById(R.id.reelRoot)
            playerView = findViewById(R.id.playerView)
            progressBar = findViewById(R.id.progressBar)
            progressContainer = findViewById(R.id.progressContainer)
            txtCurrentTime = findViewById(R.id.txtCurrentTime)
            txtDuration = findViewById(R.id.txtDuration)
            loadingIndicator = findViewById(R.id.loadingIndicator)
            btnCerrar = findViewById(R.id.btnCerrarReel)
            iconAudio = findViewById(R.id.iconAudio)
            txtForward = findViewById(R.id.txtForward)
            txtRewind = findViewById(R.id.txtRewind)
            heartBig = findViewById(R.id.heartBig)
            buttonsRight = findViewById(R.id.buttonsRight)
            txtTituloReel = findViewById(R.id.txtTituloReel)
            btnLike = findViewById(R.id.btnLike)
            txtContadorLikes = findViewById(R.id.txtContadorLikes)
            btnComentarios = findViewById(R.id.btnComentarios)
            txtContadorComentarios = findViewById(R.id.txtContadorComentarios)
            btnCompartir = findViewById(R.id.btnCompartir)
            txtContadorCompartidos = findViewById(R.id.txtContadorCompartidos)

            btnCerrar.setOnClickListener {
                finish()
                // Replaces the default exit animation with a cross-fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            iconAudio.setImageResource(R.drawable.ic_volume_on)
            // The sound icon stays hidden until toggleAudio flashes it, or until the horizontal
            // landscape layout shows it.
            iconAudio.visibility = View.GONE

        } catch (e: Exception) {
            Log.e(TAG, "Error en initViews: ${e.message}")
            throw e
        }
    }

    /**
     * Accepts several extra names, because callers use different keys. URL keys are tried in the
     * order VIDEO_URL, videoUrl, URL, url, skipping empty values. Id keys are tried in the order
     * TUTORIAL_ID, REEL_ID, tutorialId, skipping only nulls.
     */
    private fun getIntentData() {
        videoUrl = intent.getStringExtra("VIDEO_URL")
        if (videoUrl.isNullOrEmpty()) videoUrl = intent.getStringExtra("videoUrl")
        if (videoUrl.isNullOrEmpty()) videoUrl = intent.getStringExtra("URL")
        if (videoUrl.isNullOrEmpty()) videoUrl = intent.getStringExtra("url")

        tutorialId = intent.getStringExtra("TUTORIAL_ID")
        if (tutorialId == null) tutorialId = intent.getStringExtra("REEL_ID")
        if (tutorialId == null) tutorialId = intent.getStringExtra("tutorialId")

        Log.d(TAG, "Intent data - Video: $videoUrl, Tutorial: $tutorialId")
    }

    /**
     * Sets the flag to vertical whatever the URL, so adjustLayoutForOrientation takes
     * setVerticalMode.
     */
    private fun detectVideoOrientation(url: String) {
        isVideoVertical = true
    }

    /**
     * Re-applies the layout when rotation or another handled configuration change arrives without
     * recreating the activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustLayoutForOrientation()
    }

    /**
     * Picks one of three layouts. A vertical video uses setVerticalMode in either orientation. A
     * horizontal video uses the zoomed portrait layout or the stretched landscape layout.
     * Close-button margins are set afterwards.
     */
    private fun adjustLayoutForOrientation() {
        try {
            if (!isPlayerInitialized || player == null) return

            val orientation = resources.configuration.orientation

            if (isVideoVertical) {
                setVerticalMode()
            } else {
                when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        setPortraitModeForHorizontalVideo()
                    }
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        setLandscapeMode()
                    }
                }
            }
            adjustMarginsForOrientation()

        } catch (e: Exception) {
            Log.e(TAG, "Error en adjustLayoutForOrientation: ${e.message}")
        }
    }

    /**
     * Fills the screen with RESIZE_MODE_FIT, which keeps the whole frame visible with
     * letterboxing. The side buttons and sound icon are anchored to the bottom corners with a
     * large bottom margin.
     */
    private fun setVerticalMode() {
        try {
            val playerParams = playerView.layoutParams as FrameLayout.LayoutParams
            playerParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            playerParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            playerParams.gravity = Gravity.CENTER
            playerView.layoutParams = playerParams
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

            // Keeps a progress bar that showProgress has already revealed. Otherwise the bar stays
            // gone until a tap.
            if (!isProgressVisible) progressContainer.visibility = View.GONE

            val buttonsParams = buttonsRight.layoutParams as FrameLayout.LayoutParams
            buttonsParams.gravity = Gravity.BOTTOM or Gravity.END
            buttonsParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.margin_large)
            buttonsParams.rightMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
            buttonsRight.layoutParams = buttonsParams

            val audioParams = iconAudio.layoutParams as FrameLayout.LayoutParams
            audioParams.gravity = Gravity.BOTTOM or Gravity.START
            audioParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.margin_large)
            audioParams.leftMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
            iconAudio.layoutParams = audioParams

        } catch (e: Exception) {
            Log.e(TAG, "Error en setVerticalMode: ${e.message}")
        }
    }

    /**
     * RESIZE_MODE_FILL stretches the video to the screen without keeping its aspect ratio. The
     * side buttons and sound icon are vertically centred, and the sound icon is shown permanently.
     */
    private fun setLandscapeMode() {
        try {
            val playerParams = playerView.layoutParams as FrameLayout.LayoutParams
            playerParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            playerParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            playerParams.gravity = Gravity.CENTER
            playerView.layoutParams = playerParams
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL

            // Hides the progress bar unconditionally in this layout, whatever isProgressVisible
            // says.
            progressContainer.visibility = View.GONE

            val buttonsParams = buttonsRight.layoutParams as FrameLayout.LayoutParams
            buttonsParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
            buttonsParams.bottomMargin = 0
            buttonsParams.rightMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
            buttonsRight.layoutParams = buttonsParams

            val audioParams = iconAudio.layoutParams as FrameLayout.LayoutParams
            audioParams.gravity = Gravity.CENTER_VERTICAL or Gravity.START
            audioParams.bottomMargin = 0
            audioParams.leftMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
            iconAudio.layoutParams = audioParams
            iconAudio.visibility = View.VISIBLE
            iconAudio.alpha = 1f

        } catch (e: Exception) {
            Log.e(TAG, "Error en setLandscapeMode: ${e.message}")
        }
    }

    /**
     * RESIZE_MODE_ZOOM fills the portrait screen and crops the sides of the wide frame. The
     * progress bar follows isProgressVisible, and the sound icon is hidden with alpha reset to 0.
     */
    private fun setPortraitModeForHorizontalVideo() {
        try {
            val playerParams = playerView.layoutParams as FrameLayout.LayoutParams
            playerParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            playerParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            playerParams.gravity = Gravity.CENTER
            playerView.layoutParams = playerParams
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM

            if (isProgressVisible) {
                progressContainer.visibility = View.VISIBLE
                progressContainer.alpha = 1f
            } else {
                progressContainer.visibility = View.GONE
            }

            val buttonsParams = buttonsRight.layoutParams as FrameLayout.LayoutParams
            buttonsParams.gravity = Gravity.BOTTOM or Gravity.END
            buttonsParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.margin_large)
            buttonsParams.rightMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
            buttonsRight.layoutParams = buttonsParams

            val audioParams = iconAudio.layoutParams as FrameLayout.LayoutParams
            audioParams.gravity = Gravity.BOTTOM or Gravity.START
            audioParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.margin_large)
            audioParams.leftMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
            iconAudio.layoutParams = audioParams

            iconAudio.visibility = View.GONE
            iconAudio.alpha = 0f

        } catch (e: Exception) {
            Log.e(TAG, "Error en setPortraitModeForHorizontalVideo: ${e.message}")
        }
    }

    /**
     * The close button gets the small margin only for a horizontal video in landscape. Every other
     * combination uses the normal margin on its top and right.
     */
    private fun adjustMarginsForOrientation() {
        try {
            val orientation = resources.configuration.orientation
            val smallMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
            val normalMargin = resources.getDimensionPixelSize(R.dimen.margin_normal)

            if (isVideoVertical) {
                val params = btnCerrar.layoutParams as FrameLayout.LayoutParams
                params.topMargin = normalMargin
                params.rightMargin = normalMargin
                btnCerrar.layoutParams = params
            } else {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val params = btnCerrar.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = smallMargin
                    params.rightMargin = smallMargin
                    btnCerrar.layoutParams = params
                } else {
                    val params = btnCerrar.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = normalMargin
                    params.rightMargin = normalMargin
                    btnCerrar.layoutParams = params
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error en adjustMarginsForOrientation: ${e.message}")
        }
    }

    /**
     * Attaches the data side of the screen. A one-time read fills the author, title and like lock.
     * Three live listeners then keep the counters and the user's like state current. Each
     * registration goes into registros for removal in onDestroy.
     */
    private fun loadTutorialData() {
        try {
            val tutorialRef = db.collection("tutoriales").document(tutorialId!!)

            tutorialRef.get().addOnSuccessListener { doc ->
                if (doc.exists()) {
                    // autorId gates several actions: own-like blocking, the delayed comment sheet
                    // and the share notification. Until this read succeeds it is null.
                    autorId = doc.get("usuarioId") as? String
                    val titulo = doc.get("titulo") as? String ?: ""
                    txtTituloReel.text = titulo

                    val currentUid = auth.currentUser?.uid
                    // Authors cannot like their own tutorial, so the button is dimmed and
                    // disabled.
                    if (currentUid != null && currentUid == autorId) {
                        btnLike.isEnabled = false
                        btnLike.alpha = 0.5f
                    }
                }
            }.addOnFailureListener { e ->
                Log.e(TAG, "Error cargando datos del tutorial: ${e.message}")
            }

            // Redraws all three counters on every document change. A failed or empty snapshot is
            // skipped, so the last shown values remain.
            registros += tutorialRef.addSnapshotListener { doc, error ->
                if (error != null || doc == null) return@addSnapshotListener

                // Missing or non-numeric fields count as 0. Number covers both Long and Double as
                // stored by Firestore.
                currentReelLikesCount = (doc.get("likesReelCount") as? Number)?.toInt() ?: 0
                comentariosCountActual = (doc.get("comentariosReelCount") as? Number)?.toInt() ?: 0
                compartidosCountActual = (doc.get("compartidosReelCount") as? Number)?.toInt() ?: 0

                txtContadorLikes.text = formatNumber(currentReelLikesCount)
                txtContadorComentarios.text = formatNumber(comentariosCountActual)
                txtContadorCompartidos.text = formatNumber(compartidosCountActual)
            }

            // Also writes the comment counter, from the live size of the comentariosReel
            // subcollection. Whichever listener fired last decides the number shown.
            registros += tutorialRef.collection("comentariosReel").addSnapshotListener { snaps, _ ->
                snaps?.let {
                    comentariosCountActual = it.size()
                    txtContadorComentarios.text = formatNumber(comentariosCountActual)
                }
            }

            val uid = auth.currentUser?.uid
            if (uid != null) {
                // Listens to this user's like document. Its existence drives the heart icon, so
                // the icon follows likes made from any device.
                registros += tutorialRef.collection("likesReel").document(uid)
                    .addSnapshotListener { snap, _ ->
                        isReelLikedByUser = snap?.exists() == true
                        updateLikeIcon()
                    }
            } else {
                // Guests cannot like, so the button is dimmed. The click handler still explains
                // why if it is tapped.
                btnLike.isEnabled = false
                btnLike.alpha = 0.5f
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error en loadTutorialData: ${e.message}")
        }
    }

    /**
     * Attaches click handlers to the three social buttons. Each one checks sign-in first and shows
     * a message for guests. The like button also refuses the tutorial's author.
     */
    private fun setupSocialListeners() {
        btnLike.setOnClickListener {
            val uid = auth.currentUser?.uid
            if (uid == null) {
                Toast.makeText(this, "Inicia sesión para dar like", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (uid == autorId) {
                Toast.makeText(this, "No puedes dar like a tu propio tutorial", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            toggleReelLike()
        }

        btnComentarios.setOnClickListener {
            val uid = auth.currentUser?.uid
            if (uid == null) {
                Toast.makeText(this, "Inicia sesión para comentar", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            abrirComentariosReel()
        }

        btnCompartir.setOnClickListener {
            val uid = auth.currentUser?.uid
            if (uid == null) {
                Toast.makeText(this, "Inicia sesión para compartir", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            compartirReel()
        }
    }

    /**
     * Adds or removes the user's like and adjusts likesReelCount atomically. Both reads happen
     * before any write, as Firestore transactions require. The transaction may run again if either
     * document changes concurrently.
     */
    private fun toggleReelLike() {
        val uid = auth.currentUser?.uid ?: return
        if (uid == autorId) return

        val tutRef = db.collection("tutoriales").document(tutorialId!!)
        val likeDoc = tutRef.collection("likesReel").document(uid)

        db.runTransaction { tx ->
            val snap = tx.get(tutRef)
            val likeSnap = tx.get(likeDoc)
            // A missing counter starts from 0. With a stored 5, removing an existing like writes 4
            // and adding one writes 6.
            var cnt = (snap.get("likesReelCount") as? Number)?.toLong() ?: 0L

            if (likeSnap.exists()) {
                tx.delete(likeDoc)
                cnt -= 1
            } else {
                tx.set(likeDoc, mapOf("uid" to uid, "timestamp" to System.currentTimeMillis()))
                cnt += 1
            }
            // Clamped so a counter that is already 0 cannot be written as −1 by an unlike.
            tx.update(tutRef, "likesReelCount", cnt.coerceAtLeast(0L))
            // The result tells whether this toggle added the like.
            !likeSnap.exists()
        }
            .addOnSuccessListener { dioLike ->
                // Decided by the transaction itself, not by the flag of the likesReel snapshot
                // listener, which may already hold the new state. The heart plays on a like only.
                if (dioLike) showHeartAnimation()
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
    }

    private fun updateLikeIcon() {
        try {
            btnLike.setImageResource(
                if (isReelLikedByUser) R.drawable.ic_fav_on
                else R.drawable.ic_fav_off
            )
            btnLike.setColorFilter(
                if (isReelLikedByUser) ContextCompat.getColor(this, android.R.color.holo_red_dark)
                else ContextCompat.getColor(this, android.R.color.white)
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error en updateLikeIcon: ${e.message}")
        }
    }

    /**
     * Resets the large heart to full size and opacity first, so repeated likes replay from the
     * start. It then scales to 1.5× while fading out over 800 ms and is hidden at the end.
     */
    private fun showHeartAnimation() {
        try {
            heartBig.visibility = View.VISIBLE
            heartBig.alpha = 1f
            heartBig.scaleX = 1f
            heartBig.scaleY = 1f

            heartBig.animate()
                .scaleX(1.5f).scaleY(1.5f).alpha(0f)
                .setDuration(800)
                .withEndAction {
                    heartBig.visibility = View.GONE
                }
        } catch (e: Exception) {
            Log.e(TAG, "Error en showHeartAnimation: ${e.message}")
        }
    }

    /**
     * Opens the comments sheet for this tutorial. The author id passed is empty while autorId is
     * still unknown. Any comentarioId from the launching intent is forwarded to the sheet.
     */
    private fun abrirComentariosReel() {
        val id = tutorialId ?: return
        val owner = autorId ?: ""
        val title = txtTituloReel.text.toString()
        val bs = ComentariosReelBottomSheet.newInstance(id, owner, intent.getStringExtra("comentarioId"), titulo = title)
        bs.show(supportFragmentManager, "ComentariosReelBottomSheet")
    }

    /**
     * Builds a plain-text message holding the title and a reel link, then opens the system chooser
     * through shareLauncher. The button stays disabled and dimmed until the launcher callback
     * re-enables it.
     */
    private fun compartirReel() {
        val id = tutorialId ?: return

        btnCompartir.isEnabled = false
        btnCompartir.alpha = 0.4f

        val appLink = "https://app.example/reel/$id"

        // An empty or whitespace-only title falls back to a generic phrase in the message.
        val titulo = txtTituloReel.text.toString().ifBlank { "este reel" }

        val mensaje = "¡Mira $titulo en Fiximania!\n\n$appLink"

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, mensaje)
        }

        // Must be set before launch, because the result callback ignores results while this flag
        // is false.
        pendingShare = true

        shareLauncher.launch(
            Intent.createChooser(intent, "Compartir reel vía:")
        )
    }

    /**
     * Runs only after the chooser reports a share. It skips guests and a missing id, and on
     * success sends the author a notification.
     */
    private fun contarCompartidoReel() {
        val uid = auth.currentUser?.uid ?: return
        val id = tutorialId ?: return

        val tutorialRef = db.collection("tutoriales").document(id)
        val compartidoRef = tutorialRef.collection("compartidosUsuarios").document()

        // Registra el compartido y aumenta el contador del reel en una sola transacción
        db.runTransaction(CompartirReelTransaction(compartidoRef, uid, id, tutorialRef))
            .addOnSuccessListener {
                Log.d("REEL_SHARE", "✅ Compartido contado")
                notificarCompartidoReel()
            }
            .addOnFailureListener { e ->
                Log.e("REEL_SHARE", "❌ Error: ${e.message}", e)
            }
    }

    /**
     * Writes a "compartir" notification into the author's items subcollection under
     * notificaciones. No notification is sent when the author is unknown or is the person sharing.
     */
    private fun notificarCompartidoReel() {
        val uidActual = auth.currentUser?.uid ?: return
        val id = tutorialId ?: return
        val destinatarioId = autorId ?: return

        if (destinatarioId == uidActual) return

        db.collection("usuarios").document(uidActual)
            .get()
            .addOnSuccessListener { userDoc ->
                val miNombre = userDoc.get("usuario") as? String ?: "Un usuario"
                val miFoto = userDoc.get("fotoPerfil") as? String ?: ""

                val refNoti = db.collection("notificaciones").document(destinatarioId)
                    .collection("items").document()

                // The new document's own id is also stored in its "id" field. Its timestamp comes
                // from Timestamp.now() on the device.
                refNoti.set(
                    mapOf(
                        "id" to refNoti.id,
                        "tipo" to "compartir",
                        "usuarioOrigenId" to uidActual,
                        "usuarioOrigenNombre" to miNombre,
                        "usuarioOrigenFoto" to miFoto,
                        "tutorialId" to id,
                        "tutorialTitulo" to txtTituloReel.text.toString(),
                        "esReel" to true,
                        "timestamp" to Timestamp.now(),
                        "leido" to false
                    )
                )
            }
    }

    /**
     * Routes all touches on the gesture overlay through one detector. onSingleTapConfirmed fires
     * only after the double-tap window passes, so a double tap likes without also pausing.
     */
    private fun setupGestures() {
        try {
            val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    togglePlayPause()
                    return true
                }
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    val uid = auth.currentUser?.uid
                    if (uid == null) {
                        Toast.makeText(this@ReelActivity, "Inicia sesión para dar like", Toast.LENGTH_SHORT).show()
                        return true
                    }

                    // The author's double tap is consumed silently, with no message, unlike the
                    // like button.
                    if (uid == autorId) return true

                    // This toggles, so a double tap on an already liked reel removes the like. The
                    // heart shows only when a like is added.
                    toggleReelLike()

                    return true
                }
                override fun onLongPress(e: MotionEvent) {
                    toggleAudio()
                }
            })

            // Returning true consumes every event, including ACTION_DOWN. The detector needs that
            // to receive the rest of each gesture.
            findViewById<View>(R.id.gestureOverlay).setOnTouchListener { _, event ->
                detector.onTouchEvent(event)
                true
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error en setupGestures: ${e.message}")
        }
    }

    /**
     * Pausing always shows the progress bar and restarts its hide timer. Resuming shows it only if
     * it was hidden. Either way it fades out PROGRESS_HIDE_DELAY ms later.
     */
    private fun togglePlayPause() {
        try {
            if (player == null || !isPlayerInitialized) return

            if (player!!.isPlaying) {
                player!!.pause()
                showProgress()
            } else {
                player!!.play()
                if (!isProgressVisible) {
                    showProgress()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error en togglePlayPause: ${e.message}")
        }
    }

    /**
     * Mute is set through the player's volume rather than by removing the audio track. The icon
     * shows the new state and is briefly shown and then faded out with AnimationUtils.
     */
    private fun toggleAudio() {
        try {
            audioOn = !audioOn
            player?.volume = if (audioOn) 1f else 0f
            iconAudio.setImageResource(
                if (audioOn) R.drawable.ic_volume_on
                else R.drawable.ic_volume_off
            )
            iconAudio.visibility = View.VISIBLE
            AnimationUtils.fadeIn(iconAudio)
            AnimationUtils.fadeOut(iconAudio, 1500)
        } catch (e: Exception) {
            Log.e(TAG, "Error en toggleAudio: ${e.message}")
        }
    }

    /**
     * While the user drags, only the time label follows the thumb. The player seeks once, on
     * release, to duration × progress / 100. For a 120,000 ms video released at 25, that is 30,000
     * ms.
     */
    private fun setupProgressBar() {
        try {
            progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser && player != null && isPlayerInitialized) {
                        if (player!!.duration > 0) {
                            val newPosition = (player!!.duration * progress / 100)
                            updateTimeText(newPosition)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isUserSeeking = true
                    // Cancels any pending auto-hide, so the bar cannot fade out under the user's
                    // finger.
                    hideProgressHandler.removeCallbacksAndMessages(null)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (player != null && isPlayerInitialized && seekBar != null) {
                        if (player!!.duration > 0) {
                            val newPosition = (player!!.duration * seekBar.progress / 100)
                            player!!.seekTo(newPosition)
                            // Resumes playback after the seek, even if the video was paused when
                            // the drag began.
                            player!!.playWhenReady = true
                            updateTimeText(newPosition)
                            isUserSeeking = false

                            // Restarts the three-second hide countdown from the moment of release.
                            scheduleHideProgress()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "Error en setupProgressBar: ${e.message}")
        }
    }

    /**
     * Removing before posting keeps exactly one polling loop. STATE_READY can fire again after
     * every buffering, and each time calls this.
     */
    private fun startProgressUpdate() {
        progressHandler.removeCallbacks(progressRunnable)
        progressHandler.post(progressRunnable)
    }

    private fun stopProgressUpdate() {
        progressHandler.removeCallbacks(progressRunnable)
    }

    /**
     * Updates the elapsed-time label and fills the duration label once, while it still shows
     * "00:00".
     */
    private fun updateTimeText(positionMs: Long) {
        try {
            txtCurrentTime.text = FormatUtils.formatTime(positionMs)
            if (player != null && isPlayerInitialized) {
                if (txtDuration.text == "00:00") {
                    txtDuration.text = FormatUtils.formatTime(player!!.duration)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error en updateTimeText: ${e.message}")
        }
    }

    /**
     * Fades the bar in if it is not visible, then schedules the hide from the fade's end callback,
     * where isProgressVisible is also set. An already visible bar only has its timer restarted.
     */
    private fun showProgress() {
        try {
            hideProgressHandler.removeCallbacksAndMessages(null)
            if (progressContainer.visibility != View.VISIBLE) {
                AnimationUtils.fadeIn(progressContainer, ANIMATION_DURATION) {
                    isProgressVisible = true
                    scheduleHideProgress()
                }
            } else {
                scheduleHideProgress()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error en showProgress: ${e.message}")
        }
    }

    /**
     * Fades to transparent, then marks the bar gone and clears isProgressVisible. It does nothing
     * while the user is dragging.
     */
    private fun hideProgress() {
        try {
            if (progressContainer.visibility == View.VISIBLE && !isUserSeeking) {
                progressContainer.animate()
                    .alpha(0f)
                    .setDuration(ANIMATION_DURATION)
                    .withEndAction {
                        progressContainer.visibility = View.GONE
                        isProgressVisible = false
                    }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error en hideProgress: ${e.message}")
        }
    }

    /**
     * Clearing all pending messages first keeps only the newest hide timer. The flags are checked
     * again when it fires, because a drag may have started in between.
     */
    private fun scheduleHideProgress() {
        hideProgressHandler.removeCallbacksAndMessages(null)
        hideProgressHandler.postDelayed({
            if (isProgressVisible && !isUserSeeking) {
                hideProgress()
            }
        }, PROGRESS_HIDE_DELAY)
    }

    /**
     * Builds a new player for the URL and releases any earlier one first. It is also called again
     * from onPlayerError to retry without the cache.
     */
    @androidx.annotation.OptIn(UnstableApi::class)
    private fun inicializarReproductor(url: String) {
        try {
            if (url.isEmpty() || url == "null") {
                Toast.makeText(this, "URL de video inválida", Toast.LENGTH_SHORT).show()
                finish()
                return
            }

            if (player != null) {
                try {
                    player!!.stop()
                    player!!.release()
                    player = null
                } catch (e: Exception) {
                    Log.e(TAG, "Error liberando reproductor anterior: ${e.message}")
                }
            }

            // Created once per process and reused by later instances. If creation throws, playback
            // falls back to plain HTTP instead of failing.
            if (simpleCache == null) {
                try {
                    simpleCache = SimpleCache(
                        File(cacheDir, "exoplayer_cache"),
                        LeastRecentlyUsedCacheEvictor(CACHE_SIZE)
                    )
                } catch (e: Exception) {
                    simpleCache = null
                }
            }

            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setDefaultRequestProperties(mapOf("User-Agent" to "Mozilla/5.0"))
                .setConnectTimeoutMs(30000)
                .setReadTimeoutMs(30000)

            // With the cache, reads are served from disk when present and otherwise fetched over
            // HTTP and stored. FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds
            // the same cached range.
            val dataSourceFactory: DataSource.Factory = if (simpleCache != null) {
                CacheDataSource.Factory()
                    .setCache(simpleCache!!)
                    .setUpstreamDataSourceFactory(httpDataSourceFactory)
                    .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE)
            } else {
                httpDataSourceFactory
            }

            // The arguments are minimum buffer 2,500 ms, maximum 5,000 ms, 500 ms needed to start
            // playback, and 1,000 ms needed to resume after a rebuffer. This keeps startup quick
            // for short clips.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(2500, 5000, 500, 1000)
                .build()

            player = ExoPlayer.Builder(this)
                .setMediaSourceFactory(
                    ProgressiveMediaSource.Factory(dataSourceFactory)
                )
                .setLoadControl(loadControl)
                .setSeekBackIncrementMs(SEEK_TIME_MS)
                .setSeekForwardIncrementMs(SEEK_TIME_MS)
                .build()

            playerView.player = player
            // Hides the built-in controls, because the gesture overlay and custom seek bar handle
            // all input.
            playerView.useController = false

            player?.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    runOnUiThread {
                        try {
                            when (playbackState) {
                                // The spinner is not shown for buffering that a user drag causes.
                                Player.STATE_BUFFERING -> {
                                    if (!isUserSeeking) {
                                        loadingIndicator.visibility = View.VISIBLE
                                    }
                                }
                                Player.STATE_READY -> {
                                    loadingIndicator.visibility = View.GONE
                                    // First readiness unlocks the controls and starts the polling
                                    // loop. The loop is restarted idempotently on every later
                                    // ready state.
                                    isPlayerInitialized = true
                                    startProgressUpdate()
                                    player?.let {
                                        if (it.duration > 0) {
                                            txtDuration.text = FormatUtils.formatTime(it.duration)
                                        }
                                    }
                                }
                                // Restarts the clip from 0 if playback ever reports ended, in
                                // addition to the repeat mode set below.
                                Player.STATE_ENDED -> {
                                    player?.seekTo(0)
                                    player?.play()
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error en onPlaybackStateChanged: ${e.message}")
                        }
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    runOnUiThread {
                        try {
                            loadingIndicator.visibility = View.GONE
                            // First error: the shared cache reference is dropped and the player is
                            // rebuilt to stream directly. A second error finds it null and shows
                            // the message instead of retrying.
                            if (simpleCache != null) {
                                simpleCache = null
                                inicializarReproductor(url)
                            } else {
                                Toast.makeText(this@ReelActivity, "Error al reproducir video: ${error.message}", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error en onPlayerError: ${e.message}")
                        }
                    }
                }
            })

            val mediaItem = MediaItem.fromUri(url)
            player?.setMediaItem(mediaItem)
            player?.prepare()
            player?.playWhenReady = true
            // REPEAT_MODE_ONE loops the single item continuously.
            player?.repeatMode = Player.REPEAT_MODE_ONE

        } catch (e: Exception) {
            Log.e(TAG, "Error en inicializarReproductor: ${e.message}")
            Toast.makeText(this, "Error al inicializar el reproductor", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * onStart and onResume resume playback, and onPause and onStop pause it. All four check for a
     * ready player, so they are no-ops while the first load is still running.
     */
    override fun onStart() {
        super.onStart()
        if (player != null && isPlayerInitialized) {
            if (!player!!.isPlaying) player!!.play()
        }
    }

    override fun onStop() {
        super.onStop()
        if (player != null && isPlayerInitialized) {
            if (player!!.isPlaying) player!!.pause()
        }
    }

    override fun onPause() {
        super.onPause()
        if (player != null && isPlayerInitialized) {
            if (player!!.isPlaying) player!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (player != null && isPlayerInitialized) {
            if (!player!!.isPlaying) player!!.play()
        }
    }

    /**
     * Tears down in dependency order before super.onDestroy: stops both handlers so no runnable
     * touches the views, removes the Firestore listeners collected in registros, then stops and
     * releases the player.
     */
    override fun onDestroy() {
        try {
            stopProgressUpdate()
            hideProgressHandler.removeCallbacksAndMessages(null)
            progressHandler.removeCallbacksAndMessages(null)
            registros.forEach { it.remove() }

            if (player != null) {
                try {
                    player!!.stop()
                    player!!.release()
                    player = null
                } catch (e: Exception) {
                    Log.e(TAG, "Error liberando reproductor: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error en onDestroy: ${e.message}")
        }
        super.onDestroy()
    }
}
