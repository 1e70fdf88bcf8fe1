/*
 * Plays one of the user's own tutorial videos full screen with ExoPlayer and lets the owner delete
 * or replace that video. onCreate reads the URL and id from the intent, wires gestures, buttons
 * and the seek bar, then builds the player. inicializarReproductor can run again after an upload
 * or a failed one, and each time it releases the previous player first. Three main-thread Handlers
 * share isUserSeeking and isProgressVisible: one polls playback into the seek bar, one hides the
 * bar after inactivity, and one settles the loading indicator after a drag. Deleting clears the
 * Firestore field before removing the Storage file, while replacing uploads first, then updates
 * Firestore, then deletes the old file.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView

import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.components.InternetActivity
import com.example.fiximaniaproyecto.utils.AnimationUtils
import com.example.fiximaniaproyecto.utils.FormatUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

import java.io.File
import java.util.UUID

/**
 * Holds at most one ExoPlayer in player at a time: every rebuild releases the old instance before
 * assigning a new one, and onDestroy releases the last one.
 */
class ReelMioActivity : InternetActivity() {

    companion object {
        /**
         * Used both for double-tap jumps and for the player's own seek increments, so both move by
         * 10,000 ms, matching the "10" label shown on a jump.
         */
        private const val SEEK_TIME_MS = 10000L
        /**
         * Idle time before the progress bar fades out; every call to scheduleHideProgress restarts
         * this 3,000 ms countdown.
         */
        private const val PROGRESS_HIDE_DELAY = 3000L
        /**
         * Polling period of progressRunnable, giving four seek-bar updates per second while
         * playing.
         */
        private const val PROGRESS_UPDATE_INTERVAL = 250L
        /**
         * Shared by the fade-in in showProgress and the fade-out in hideProgress.
         */
        private const val ANIMATION_DURATION = 200L
        private const val CACHE_SIZE = 100L * 1024 * 1024 // 100 MB

        /**
         * The one cache of ReelActivity: Media3 allows only one SimpleCache per cache folder, and
         * both screens use cacheDir/exoplayer_cache.
         */
        private var simpleCache: SimpleCache?
            get() = ReelActivity.simpleCache
            set(value) { ReelActivity.simpleCache = value }
    }

    /**
     * All views are bound in initViews, which must run before any setup method touches them, since
     * reading an unset lateinit property throws.
     */
    private lateinit var playerView: PlayerView
    private lateinit var btnCerrar: ImageView
    private lateinit var btnEliminarVideo: ImageView
    private lateinit var btnActualizarReel: ImageView
    private lateinit var iconAudio: ImageView
    private lateinit var txtForward: TextView
    private lateinit var txtRewind: TextView
    private lateinit var loadingIndicator: ProgressBar
    private lateinit var progressBar: SeekBar
    private lateinit var progressContainer: LinearLayout
    private lateinit var txtCurrentTime: TextView
    private lateinit var txtDuration: TextView

    /**
     * Firestore holds the tutoriales documents, and Storage holds the video files that their
     * videoUrl fields point to.
     */
    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    private val storage = FirebaseStorage.getInstance()

    /**
     * Stays null when the intent carries no URL, which is why every use goes through a safe call.
     */
    private var player: ExoPlayer? = null
    /**
     * The URL currently playing; it is replaced after a successful upload, so later deletes and
     * reloads target the new file.
     */
    private var videoUrl: String? = null
    /**
     * Required by both the delete and replace buttons; without it they only show an error toast.
     */
    private var reelId: String? = null
    /**
     * Flipped by a long press; it maps to a player volume of 1 or 0.
     */
    private var audioOn = true
    /**
     * Request code matched in onActivityResult to recognise the result of the video picker.
     */
    private val PICK_VIDEO_REQUEST = 1001

    /**
     * Set only when the fade animation finishes, so for ANIMATION_DURATION ms it can disagree with
     * the container's actual visibility.
     */
    private var isProgressVisible = false
    private val hideProgressHandler = Handler(Looper.getMainLooper())
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * True from the first touch on the seek bar until the 200 ms runnable after release. While
     * set, the polling loop leaves the thumb alone, buffering does not show the spinner, and the
     * bar is not hidden.
     */
    private var isUserSeeking = false

    // Handler para mostrar el loading después de la transición de seeking
    private val seekReadyHandler = Handler(Looper.getMainLooper())

    /**
     * Order matters: views are bound before listeners use them, and intent data is read before the
     * player is built from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reel_mio)

        initViews()
        getIntentData()

        Log.d("REEL_MIO", "videoUrl: $videoUrl")
        Log.d("REEL_MIO", "reelId: $reelId")

        setupGestures()
        setupListeners()
        setupProgressBar()

        // With no URL, a toast is shown and no player exists, so gestures only toggle the bar and
        // the buttons still work.
        if (!videoUrl.isNullOrEmpty()) {
            inicializarReproductor(videoUrl!!)
        } else {
            Toast.makeText(this, "Video no disponible", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initViews() {
        playerView = findViewById(R.id.playerView)
        btnCerrar = findViewById(R.id.btnCerrarReel)
        btnEliminarVideo = findViewById(R.id.btnEliminarVideo)
        btnActualizarReel = findViewById(R.id.btnActualizarReel)

        iconAudio = findViewById(R.id.iconAudio)
        txtForward = findViewById(R.id.txtForward)
        txtRewind = findViewById(R.id.txtRewind)
        loadingIndicator = findViewById(R.id.loadingIndicator)
        progressBar = findViewById(R.id.progressBar)
        progressContainer = findViewById(R.id.progressContainer)
        txtCurrentTime = findViewById(R.id.txtCurrentTime)
        txtDuration = findViewById(R.id.txtDuration)
    }

    /**
     * The id is taken from REEL_ID, then tutorialId, then id; only a null value falls through to
     * the next key.
     */
    private fun getIntentData() {
        videoUrl = intent.getStringExtra("VIDEO_URL")
        reelId = intent.getStringExtra("REEL_ID")
            ?: intent.getStringExtra("tutorialId")
                    ?: intent.getStringExtra("id")
    }

    /**
     * The seek bar's progress is treated as a percentage of the duration, both here and in
     * progressRunnable.
     */
    private fun setupProgressBar() {
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    player?.let {
                        // Media3 reports an unknown duration as a negative constant, so nothing is
                        // computed until the real length is known.
                        if (it.duration > 0) {
                            val duration = it.duration
                            // For example, progress 25 of an 80,000 ms video gives 2,000,000 / 100
                            // = 20,000 ms; multiplying first keeps Long precision.
                            val seekPosition = (progress * duration) / 100
                            // While dragging, only the time label follows the thumb; the actual
                            // seek waits for release.
                            updateTimeText(seekPosition)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = true
                // Cancels any pending hide so the bar cannot fade out under the user's finger.
                hideProgressHandler.removeCallbacksAndMessages(null)
                // JAMÁS mostrar loading al tocar la barra
                loadingIndicator.visibility = View.GONE
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                player?.let {
                    seekBar?.let { bar ->
                        if (it.duration > 0) {
                            val duration = it.duration
                            val seekPosition = (bar.progress * duration) / 100

                            loadingIndicator.visibility = View.GONE
                            // Seeks only once, on release, and then resumes playback regardless of
                            // the state before the drag.
                            it.seekTo(seekPosition)
                            it.playWhenReady = true
                            updateTimeText(seekPosition)

                            // Cancelar runnables anteriores
                            seekReadyHandler.removeCallbacksAndMessages(null)

                            // Mostrar el loading solo si tras 500ms se sigue arrastrando
                            // y el reproductor está en buffering
                            seekReadyHandler.postDelayed({
                                if (isUserSeeking) {
                                    val state = player?.playbackState
                                    if (state == Player.STATE_BUFFERING) {
                                        loadingIndicator.visibility = View.VISIBLE
                                    }
                                }
                            }, 500)

                            // Después de 200ms, volver a dejar que ExoPlayer controle la visibilidad
                            seekReadyHandler.postDelayed({
                                // Clears the drag flag so buffering again drives the spinner and
                                // the auto-hide timer can start.
                                isUserSeeking = false
                                loadingIndicator.visibility = View.GONE
                                scheduleHideProgress()
                            }, 200)
                        } else {
                            // No seek before the duration is known, but the drag is over.
                            isUserSeeking = false
                            scheduleHideProgress()
                        }
                    }
                }
            }
        })
    }

    /**
     * Reposts itself every 250 ms whether or not it updated anything; only stopProgressUpdate or
     * onDestroy stops the loop.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            player?.let {
                if (it.duration > 0 && !isUserSeeking) {
                    if (it.isPlaying) {
                        // For example, 30,000 ms into a 120,000 ms video gives 3,000,000 / 120,000
                        // = 25.
                        val progress = ((it.currentPosition * 100) / it.duration).toInt()
                        progressBar.progress = progress

                        updateTimeText(it.currentPosition)

                        // Fills the duration label whenever it doesn't show this video's duration,
                        // so a replaced video gets its own.
                        if (txtDuration.text != FormatUtils.formatTime(it.duration)) {
                            txtDuration.text = FormatUtils.formatTime(it.duration)
                        }
                    }
                }
            }
            // The repost sits outside the let block, so polling continues even while player is
            // null or paused.
            progressHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL)
        }
    }

    /**
     * Removing the callback first means repeated STATE_READY events, such as one after every seek,
     * do not stack several polling loops.
     */
    private fun startProgressUpdate() {
        stopProgressUpdate()
        progressHandler.post(progressRunnable)
    }

    private fun stopProgressUpdate() {
        progressHandler.removeCallbacks(progressRunnable)
    }

    private fun updateTimeText(positionMs: Long) {
        txtCurrentTime.text = FormatUtils.formatTime(positionMs)
    }

    /**
     * If the bar is hidden, it fades in and the hide timer starts only after the fade ends; if it
     * is already shown, only the timer restarts.
     */
    private fun showProgress() {
        hideProgressHandler.removeCallbacksAndMessages(null)

        if (progressContainer.visibility != View.VISIBLE) {
            AnimationUtils.fadeIn(progressContainer, ANIMATION_DURATION) {
                isProgressVisible = true
                scheduleHideProgress()
            }
        } else {
            scheduleHideProgress()
        }
    }

    /**
     * Refuses to hide during a drag. It fades alpha to 0 and sets GONE only at the end, where
     * isProgressVisible also turns false.
     */
    private fun hideProgress() {
        if (progressContainer.visibility == View.VISIBLE && !isUserSeeking) {
            progressContainer.animate()
                .alpha(0f)
                .setDuration(ANIMATION_DURATION)
                .withEndAction {
                    progressContainer.visibility = View.GONE
                    isProgressVisible = false
                }
        }
    }

    /**
     * Clearing the queue keeps at most one pending hide; the flags are read again when it fires,
     * because they may have changed in the 3 s.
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
     * The touch listener returns true for every event, so PlayerView itself receives none and all
     * control comes from this detector.
     */
    private fun setupGestures() {
        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {

            // A confirmed single tap, which arrives only after the double-tap window passes,
            // toggles the bar and play/pause together.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (isProgressVisible) {
                    hideProgress()
                } else {
                    showProgress()
                }
                player?.let {
                    if (it.isPlaying) it.pause() else it.play()
                }
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                player?.let {
                    val width = playerView.width
                    // A tap on the right half jumps forward and one on the left half jumps back;
                    // for example, at 5,000 ms a rewind clamps to 0 instead of -5,000.
                    if (e.x > width / 2) {
                        it.seekTo(minOf(it.currentPosition + SEEK_TIME_MS, it.duration))
                        AnimationUtils.showTemporary(txtForward, "10")
                    } else {
                        it.seekTo(maxOf(it.currentPosition - SEEK_TIME_MS, 0L))
                        AnimationUtils.showTemporary(txtRewind, "10")
                    }
                    showProgress()
                } ?: return false
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                toggleAudio()
            }
        })

        playerView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    /**
     * Both edit and delete first check that reelId exists; close simply finishes the activity.
     */
    private fun setupListeners() {
        btnCerrar.setOnClickListener { finish() }

        btnEliminarVideo.setOnClickListener {
            if (reelId.isNullOrEmpty()) {
                Toast.makeText(this, "Error: ID no encontrado", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mostrarDialogoConfirmacionEliminar()
        }

        btnActualizarReel.setOnClickListener {
            if (reelId.isNullOrEmpty()) {
                Toast.makeText(this, "Error: ID no encontrado", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mostrarDialogoConfirmacionEditar()
        }
    }

    /**
     * Not cancelable, so only the two buttons can dismiss the dialog.
     */
    private fun mostrarDialogoConfirmacionEliminar() {
        AlertDialog.Builder(this)
            .setTitle("Eliminar Video")
            .setMessage("¿Estás seguro de que deseas eliminar el video de este tutorial?\nEl resto del tutorial se mantendrá.")
            .setPositiveButton("Eliminar") { _, _ ->
                eliminarSoloVideo()
            }
            .setNegativeButton("Cancelar", null)
            .setCancelable(false)
            .show()
    }

    /**
     * Needs both the id and the current URL. The Firestore field is removed first and the Storage
     * file only after that succeeds, so on a Firestore failure nothing is deleted.
     */
    private fun eliminarSoloVideo() {
        val id = reelId ?: return
        val urlActual = videoUrl ?: return

        loadingIndicator.visibility = View.VISIBLE

        Log.d("REEL_MIO", "Eliminando solo el video del tutorial: $id")

        db.collection("tutoriales").document(id)
            .update("videoUrl", FieldValue.delete())
            .addOnSuccessListener {
                Log.d("REEL_MIO", "Campo videoUrl eliminado de Firestore")
                eliminarVideoDeStorage(urlActual)
            }
            .addOnFailureListener { e ->
                loadingIndicator.visibility = View.GONE
                Log.e("REEL_MIO", "Error al eliminar videoUrl: ${e.message}")
                Toast.makeText(this, "Error al eliminar el video", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Every path ends the same way, with the indicator hidden, a toast shown and the screen
     * closed: deletion success, deletion failure, or a URL that getReferenceFromUrl rejects by
     * throwing.
     */
    private fun eliminarVideoDeStorage(videoUrl: String) {
        try {
            val videoRef = storage.getReferenceFromUrl(videoUrl)
            videoRef.delete()
                .addOnSuccessListener {
                    Log.d("REEL_MIO", "Video eliminado de Storage")
                }
                .addOnFailureListener { e ->
                    Log.e("REEL_MIO", "Error al eliminar de Storage: ${e.message}")
                }
                .addOnCompleteListener {
                    loadingIndicator.visibility = View.GONE
                    Toast.makeText(this, "Video eliminado correctamente", Toast.LENGTH_SHORT).show()
                    finish()
                }
        } catch (e: Exception) {
            loadingIndicator.visibility = View.GONE
            Toast.makeText(this, "Video eliminado correctamente", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun mostrarDialogoConfirmacionEditar() {
        AlertDialog.Builder(this)
            .setTitle("Actualizar Video")
            .setMessage("¿Deseas reemplazar el video de este tutorial?")
            .setPositiveButton("Sí, actualizar") { _, _ ->
                abrirSelectorVideo()
            }
            .setNegativeButton("Cancelar", null)
            .setCancelable(false)
            .show()
    }

    /**
     * ACTION_PICK restricted to video MIME types; the chosen URI comes back through
     * onActivityResult.
     */
    private fun abrirSelectorVideo() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "video/*"
        startActivityForResult(intent, PICK_VIDEO_REQUEST)
    }

    /**
     * Acts only on this screen's request code with RESULT_OK and a non-null URI; a cancelled pick
     * leaves the current video playing.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == PICK_VIDEO_REQUEST && resultCode == RESULT_OK && data != null) {
            val videoUri = data.data
            if (videoUri != null) {
                subirNuevoVideo(videoUri)
            }
        }
    }

    /**
     * Steps are upload, then fetch the download URL, then update Firestore, then delete the old
     * file and rebuild the player. Both buttons stay disabled throughout so no second upload or
     * delete overlaps, and every failure re-enables them and reloads the old video.
     */
    private fun subirNuevoVideo(videoUri: Uri) {
        val id = reelId ?: return

        loadingIndicator.visibility = View.VISIBLE
        btnActualizarReel.isEnabled = false
        btnEliminarVideo.isEnabled = false

        // The player is released before uploading, but the field keeps the released instance until
        // inicializarReproductor replaces it.
        player?.run {
            pause()
            release()
        }

        // A random UUID name gives each upload a new object, so the old file stays intact until
        // Firestore points at the new one.
        val nombreArchivo = "videos/${UUID.randomUUID()}.mp4"
        val storageRef = storage.reference.child(nombreArchivo)

        val uploadTask = storageRef.putFile(videoUri)

        uploadTask.addOnSuccessListener {
            storageRef.downloadUrl.addOnSuccessListener { uri ->
                val nuevaUrl = uri.toString()

                val datosActualizados = hashMapOf<String, Any>(
                    "videoUrl" to nuevaUrl
                )

                db.collection("tutoriales").document(id)
                    .update(datosActualizados)
                    .addOnSuccessListener {

                        // The old file is deleted only after Firestore references the new URL. The
                        // delete result is not awaited, and only an exception from
                        // getReferenceFromUrl is logged.
                        videoUrl?.let { oldUrl ->
                            try {
                                storage.getReferenceFromUrl(oldUrl).delete()
                            } catch (e: Exception) {
                                Log.e("REEL_MIO", "Error al eliminar video anterior: ${e.message}")
                            }
                        }

                        // videoUrl is updated before the rebuild so that later deletes and reloads
                        // use the new file.
                        videoUrl = nuevaUrl
                        inicializarReproductor(nuevaUrl)

                        loadingIndicator.visibility = View.GONE
                        btnActualizarReel.isEnabled = true
                        btnEliminarVideo.isEnabled = true
                        Toast.makeText(this, "Video actualizado correctamente", Toast.LENGTH_SHORT).show()
                    }
                    .addOnFailureListener {
                        loadingIndicator.visibility = View.GONE
                        btnActualizarReel.isEnabled = true
                        btnEliminarVideo.isEnabled = true
                        Toast.makeText(this, "Error al actualizar", Toast.LENGTH_SHORT).show()
                        // The player was released before the upload, so the old video has to be
                        // loaded again.
                        recargarVideoActual()
                    }
            }.addOnFailureListener {
                loadingIndicator.visibility = View.GONE
                btnActualizarReel.isEnabled = true
                btnEliminarVideo.isEnabled = true
                Toast.makeText(this, "Error al actualizar", Toast.LENGTH_SHORT).show()
                recargarVideoActual()
            }
        }

        // Attached separately to the same upload task; it fires only when putFile itself fails.
        uploadTask.addOnFailureListener {
            loadingIndicator.visibility = View.GONE
            btnActualizarReel.isEnabled = true
            btnEliminarVideo.isEnabled = true
            Toast.makeText(this, "Error al subir video", Toast.LENGTH_SHORT).show()
            recargarVideoActual()
        }
    }

    /**
     * Rebuilds the player on the last known URL, and does nothing when there is none.
     */
    private fun recargarVideoActual() {
        if (!videoUrl.isNullOrEmpty()) {
            inicializarReproductor(videoUrl!!)
        }
    }

    /**
     * May be called repeatedly. Each call releases the previous player, reuses or creates the
     * shared cache, and builds a new player that autoplays the given URL.
     */
    private fun inicializarReproductor(url: String) {
        // An upload that ends after the screen closed builds no player that nothing would release.
        if (isFinishing || isDestroyed) return

        // Liberar player anterior
        player?.release()

        // Crear caché si no existe
        if (simpleCache == null) {
            // Lives under the app cache dir. The LRU evictor drops the least recently used media
            // once the total passes CACHE_SIZE (100 * 1024 * 1024 = 104,857,600 bytes).
            // After a playback error ReelActivity drops its cache unreleased, so the folder stays
            // locked and this throws; playback then goes on with plain HTTP, as it does there.
            simpleCache = try {
                SimpleCache(
                    File(cacheDir, "exoplayer_cache"),
                    LeastRecentlyUsedCacheEvictor(CACHE_SIZE)
                )
            } catch (e: IllegalStateException) {
                null
            }
        }

        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        // With a cache, reads are served from disk and misses go to HTTP, with the fetched bytes
        // written into the cache; without one, playback uses plain HTTP.
        val cacheDataSourceFactory = simpleCache?.let {
            CacheDataSource.Factory()
                .setCache(it)
                .setUpstreamDataSourceFactory(httpDataSourceFactory)
        } ?: httpDataSourceFactory

        // DefaultLoadControl - valores en milisegundos
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                1500,  // minBufferMs: 1.5 segundos mínimo
                3000,  // maxBufferMs: 3 segundos máximo
                500,   // bufferForPlaybackMs: 0.5 segundos para empezar
                1000   // bufferForPlaybackAfterRebufferMs: 1 segundo tras rebuffer
            )
            .build()

        // The seek increments match SEEK_TIME_MS, so the player's seekBack and seekForward
        // commands use the same 10 s as the double tap.
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(ProgressiveMediaSource.Factory(cacheDataSourceFactory))
            .setLoadControl(loadControl)
            .setSeekBackIncrementMs(SEEK_TIME_MS)
            .setSeekForwardIncrementMs(SEEK_TIME_MS)
            .build()
            .apply {
                playerView.player = this
                // The built-in controller is disabled; the custom seek bar and gestures are the
                // only controls.
                playerView.useController = false

                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_BUFFERING -> {
                                // Solo mostrar loading si NO estamos arrastrando
                                if (!isUserSeeking) {
                                    loadingIndicator.visibility = View.VISIBLE
                                }
                            }
                            // Every transition to READY, including one after each seek, calls
                            // startProgressUpdate, which deduplicates the polling loop.
                            Player.STATE_READY -> {
                                loadingIndicator.visibility = View.GONE
                                startProgressUpdate()
                            }
                            // If the player reaches the end, it restarts from 0 and keeps playing.
                            Player.STATE_ENDED -> {
                                seekTo(0)
                                play()
                            }
                        }
                    }
                })

                val mediaItem = MediaItem.fromUri(url)
                setMediaItem(mediaItem)
                prepare()
                // Playback starts as soon as bufferForPlaybackMs of media has loaded.
                playWhenReady = true
                repeatMode = Player.REPEAT_MODE_ALL
            }
    }

    /**
     * Muting sets the volume to 0 instead of pausing, so the position keeps advancing.
     */
    private fun toggleAudio() {
        audioOn = !audioOn
        player?.volume = if (audioOn) 1f else 0f
        iconAudio.setImageResource(if (audioOn) R.drawable.ic_volume_on else R.drawable.ic_volume_off)
        AnimationUtils.fadeIn(iconAudio)
        AnimationUtils.fadeOut(iconAudio)
    }

    /**
     * Resumes playback when the screen becomes visible again, if a player exists.
     */
    override fun onStart() {
        super.onStart()
        player?.let {
            if (!it.isPlaying) it.play()
        }
    }

    /**
     * Pauses when the screen is no longer visible, keeping the position for onStart.
     */
    override fun onStop() {
        super.onStop()
        player?.let {
            if (it.isPlaying) it.pause()
        }
    }

    /**
     * Removes all pending runnables on the three Handlers before destruction so that none of them
     * touches views afterwards, then releases the player last.
     */
    override fun onDestroy() {
        stopProgressUpdate()
        hideProgressHandler.removeCallbacksAndMessages(null)
        progressHandler.removeCallbacksAndMessages(null)
        seekReadyHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        player?.release()
    }
}
