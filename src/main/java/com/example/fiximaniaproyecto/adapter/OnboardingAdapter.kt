/*
 * Plays one looping, muted video per onboarding page in a RecyclerView, and each view holder owns
 * its own ExoPlayer. A holder builds its player in bind and frees it before rebinding or when the
 * holder is recycled. The adapter remembers which position should play, pauses the previous holder
 * and starts the new one through a main-thread Handler after a short delay. Each new request
 * cancels any pending one. The host calls setCurrentPlaying when the page changes and pauseAll or
 * releaseAll when playback must stop, passing the RecyclerView in every call.
 */
package com.example.fiximaniaproyecto.adapter

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.data.OnboardingPage
import com.example.fiximaniaproyecto.databinding.ItemOnboardingPageBinding

class OnboardingAdapter(private val pages: List<OnboardingPage>) :
    RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder>() {

    // Rastrear qué video está reproduciéndose actualmente
    private var currentPlayingPosition = 0
    private var isRecyclerViewAttached = false
    /**
     * This handler only carries the delayed play tasks, so removeCallbacksAndMessages(null) clears
     * all of them at once.
     */
    private val handler = Handler(Looper.getMainLooper()) // Para operaciones en UI thread

    inner class OnboardingViewHolder(
        val binding: ItemOnboardingPageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private var exoPlayer: ExoPlayer? = null
        private var isPrepared = false

        // If the raw resource cannot be opened or reports under 1024 bytes, bind returns before
        // building a player. Otherwise it releases any previous player, then builds, attaches and
        // prepares a new one; playback waits for play().
        fun bind(videoResId: Int, position: Int) {
            val context = itemView.context

            // Verificar que el video existe
            try {
                val inputStream = context.resources.openRawResource(videoResId)
                val size = inputStream.available()
                inputStream.close()
                Log.d("ONBOARDING", "✅ Video $videoResId: ${size / 1024} KB")

                if (size < 1024) {
                    Log.e("ONBOARDING", "❌ Video muy pequeño, posiblemente corrupto")
                    return
                }
            } catch (e: Exception) {
                Log.e("ONBOARDING", "❌ Error al leer video $videoResId", e)
                return
            }

            // Crear y configurar el ExoPlayer
            release() // Limpiar instancias previas

            // Buffers at least 1 s and at most 2 s, and waits 0.5 s of data before starting or
            // before resuming after a rebuffer.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(1000, 2000, 500, 500)
                .build()

            exoPlayer = ExoPlayer.Builder(context)
                .setLoadControl(loadControl)
                .build()
                .apply {
                    repeatMode = Player.REPEAT_MODE_ALL
                    volume = 0f
                }

            // Vincular el PlayerView del binding
            binding.playerView.player = exoPlayer
            binding.playerView.useController = false
            binding.playerView.keepScreenOn = true

            // Preparar el MediaItem
            val videoUri = Uri.parse("android.resource://${context.packageName}/$videoResId")

            exoPlayer?.apply {
                setMediaItem(MediaItem.fromUri(videoUri))
                prepare()
                // isPrepared is only set here, so play() does nothing when bind returned early or
                // the player was released.
                isPrepared = true
            }
        }

        fun play() {
            exoPlayer?.let { player ->
                if (isPrepared) {
                    player.playWhenReady = true
                    player.play()
                }
            }
        }

        fun pause() {
            exoPlayer?.let { player ->
                player.playWhenReady = false
                player.pause()
            }
        }

        fun release() {
            exoPlayer?.let { player ->
                binding.playerView.player = null // Desvincular antes de liberar
                player.release()
            }
            exoPlayer = null
            isPrepared = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingViewHolder {
        val binding = ItemOnboardingPageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return OnboardingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OnboardingViewHolder, position: Int) {
        val page = pages[position]
        holder.bind(page.videoResId, position)
    }

    override fun getItemCount(): Int = pages.size

    override fun onViewRecycled(holder: OnboardingViewHolder) {
        super.onViewRecycled(holder)
        // The player is rebuilt on the next bind.
        holder.release()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        isRecyclerViewAttached = true

        // Iniciar video actual cuando se conecta
        handler.postDelayed({
            // Runs 200 ms later. The holder is looked up only then, and nothing plays if that page
            // is not laid out yet.
            setCurrentPlaying(currentPlayingPosition, recyclerView)
        }, 200)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        isRecyclerViewAttached = false
        // Pending plays are cancelled first, so a delayed task cannot restart a video after
        // detaching.
        handler.removeCallbacksAndMessages(null)

        // Pausar TODOS los videos cuando se desconecta
        for (i in 0 until itemCount) {
            // findViewHolderForAdapterPosition returns null for pages not currently laid out, so
            // only existing holders are paused.
            val holder = recyclerView.findViewHolderForAdapterPosition(i) as? OnboardingViewHolder
            holder?.pause()
        }
    }

    // Cambia el video que se reproduce
    fun setCurrentPlaying(position: Int, recyclerView: RecyclerView) {
        // Moving from page 0 to 1 pauses holder 0 now and plays holder 1 after 100 ms. Calling
        // with the same position only re-posts the play.
        val oldPosition = currentPlayingPosition
        currentPlayingPosition = position

        // Pausar el video anterior
        if (oldPosition != position) {
            // The old video is paused at once and the new one started 100 ms later. The holder is
            // looked up only when the delayed task runs, and earlier posted tasks are dropped.
            val oldHolder = recyclerView.findViewHolderForAdapterPosition(oldPosition) as? OnboardingViewHolder
            oldHolder?.pause()
        }

        // Iniciar el nuevo video tras un breve retraso
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            val newHolder = recyclerView.findViewHolderForAdapterPosition(position) as? OnboardingViewHolder
            newHolder?.play()
        }, 100)
    }

    // Pausar todos los videos
    fun pauseAll(recyclerView: RecyclerView) {
        handler.removeCallbacksAndMessages(null)
        for (i in 0 until itemCount) {
            val holder = recyclerView.findViewHolderForAdapterPosition(i) as? OnboardingViewHolder
            holder?.pause()
        }
    }

    // Liberar todos los videos
    fun releaseAll(recyclerView: RecyclerView) {
        // Only laid-out holders are released here, because recycled ones were already freed in
        // onViewRecycled.
        for (i in 0 until itemCount) {
            val holder = recyclerView.findViewHolderForAdapterPosition(i) as? OnboardingViewHolder
            holder?.release()
        }
    }
}
