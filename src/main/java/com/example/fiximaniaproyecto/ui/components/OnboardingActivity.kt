/*
 * Runs a three-page video onboarding flow in a ViewPager2, with a row of dot indicators and a next
 * button, then stores a completion flag in shared preferences and opens MainActivity. onCreate
 * builds the page list, logs each raw video's size, and wires up the adapter, the dots and a
 * page-change callback. Playback is driven by delayed calls to the adapter's setCurrentPlaying,
 * which takes the pager's internal RecyclerView. A single main-thread handler holds those pending
 * calls, and onPause and onDestroy clear it before pausing or releasing the players.
 */
package com.example.fiximaniaproyecto.ui.components

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.OnboardingAdapter
import com.example.fiximaniaproyecto.data.OnboardingPage
import com.example.fiximaniaproyecto.databinding.ActivityOnboardingBinding
import com.example.fiximaniaproyecto.ui.auth.MainActivity

class OnboardingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOnboardingBinding
    private lateinit var adapter: OnboardingAdapter
    private lateinit var pages: List<OnboardingPage>
    /**
     * Shared by every delayed playback call, so lifecycle methods can cancel all pending work at
     * once with removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until the post in onCreate runs after layout. Every use goes through ?.let, so
     * playback calls made before then do nothing.
     */
    private var internalRecyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        pages = listOf(
            OnboardingPage(R.raw.onboarding_01_opt),
            OnboardingPage(R.raw.onboarding_02_opt),
            OnboardingPage(R.raw.onboarding_03_opt)
        )

        verificarVideos()

        adapter = OnboardingAdapter(pages)
        binding.viewPager.adapter = adapter
        // Keeps one neighbouring page on each side attached, in addition to the visible page.
        binding.viewPager.offscreenPageLimit = 1

        setupIndicators()
        // Highlights the first dot before any page-change callback has fired.
        setCurrentIndicator(0)

        // Posting waits until the pager has been laid out, so its child view exists. Playback of
        // page 0 then starts after a further 300 ms.
        binding.viewPager.post {
            // ViewPager2 hosts its pages in an internal RecyclerView as its first child
            internalRecyclerView = binding.viewPager.getChildAt(0) as? RecyclerView
            internalRecyclerView?.let { recycler ->
                handler.postDelayed({
                    adapter.setCurrentPlaying(0, recycler)
                }, 300)
            }
        }

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentIndicator(position)
                internalRecyclerView?.let { recycler ->
                    handler.postDelayed({
                        adapter.setCurrentPlaying(position, recycler)
                    }, 150)
                }

                // The last page labels the button "Comenzar" and every other page labels it
                // "Continuar". The fade only runs when the label actually changes.
                val nuevoTexto = if (position == pages.lastIndex) "Comenzar" else "Continuar"
                if (binding.btnNext.text != nuevoTexto) {
                    binding.btnNext.animate().alpha(0f).setDuration(120).withEndAction {
                        // Reads currentItem again instead of using position, because the page can
                        // change during the 120 ms fade-out. The label therefore matches the page
                        // that is shown when the fade ends.
                        binding.btnNext.text = if (binding.viewPager.currentItem == pages.lastIndex) "Comenzar" else "Continuar"
                        binding.btnNext.animate().alpha(1f).setDuration(120).start()
                    }.start()
                }
            }
        })

        binding.btnNext.setOnClickListener {
            val siguientePagina = binding.viewPager.currentItem + 1
            // With three pages, pressing the button on item 2 gives 3, which is not below 3, so
            // onboarding finishes.
            if (siguientePagina < pages.size) {
                binding.viewPager.currentItem = siguientePagina
            } else {
                finishOnboarding()
            }
        }
    }

    /**
     * Only logs diagnostics. It opens each raw resource and uses available() as its size, so 1500
     * bytes logs as 1 KB through integer division and 1024 bytes or less is flagged as corrupt.
     * Each exception is caught per video, so one failure does not stop the loop.
     */
    private fun verificarVideos() {
        pages.forEachIndexed { index, page ->
            try {
                val nombre = resources.getResourceEntryName(page.videoResId)
                val id = page.videoResId
                val stream = resources.openRawResource(id)
                val tamano = stream.available()
                stream.close()
                Log.d("VIDEO_DEBUG", """
                    =================================
                    Video ${index + 1}:
                    - Nombre: $nombre
                    - ID: $id
                    - Tamaño: ${tamano / 1024} KB
                    - Estado: ${if (tamano > 1024) "✅ OK" else "❌ CORRUPTO"}
                    =================================
                """.trimIndent())
            } catch (e: Exception) {
                Log.e("VIDEO_DEBUG", "❌ Error al verificar video ${index + 1}: ${e.message}")
            }
        }
    }

    /**
     * Adds one inactive dot per page. All the dots share a single LayoutParams object with 10 px
     * side margins.
     */
    private fun setupIndicators() {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(10, 0, 10, 0)
        }

        repeat(pages.size) {
            val dot = ImageView(this).apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        this@OnboardingActivity,
                        R.drawable.indicador_inactivo_onboarding
                    )
                )
                layoutParams = params
            }
            binding.dotsIndicatorContainer.addView(dot)
        }
    }

    /**
     * Loops over the container's children. Only the child at position gets the active drawable and
     * is scaled to 1.2, while every other child is reset to scale 1 and the inactive drawable.
     */
    private fun setCurrentIndicator(position: Int) {
        for (i in 0 until binding.dotsIndicatorContainer.childCount) {
            val dot = binding.dotsIndicatorContainer.getChildAt(i) as ImageView
            val resId = if (i == position)
                R.drawable.indicador_activo_onboarding
            else
                R.drawable.indicador_inactivo_onboarding
            dot.animate()
                .scaleX(if (i == position) 1.2f else 1f)
                .scaleY(if (i == position) 1.2f else 1f)
                .setDuration(180)
                .start()
            dot.setImageDrawable(ContextCompat.getDrawable(this, resId))
        }
    }

    /**
     * Writes isFirstTime as false before launching MainActivity. finish removes this activity, so
     * pressing back does not return to onboarding.
     */
    private fun finishOnboarding() {
        getSharedPreferences("FiximaniaPrefs", MODE_PRIVATE)
            .edit()
            .putBoolean("isFirstTime", false)
            .apply()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused while the activity is not in the foreground; onResume starts it again.
        handler.removeCallbacksAndMessages(null)
        internalRecyclerView?.let { adapter.pauseAll(it) }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the page that is currently shown after 300 ms. This also runs on the first
        // resume, when the RecyclerView may still be null.
        handler.postDelayed({
            internalRecyclerView?.let {
                adapter.setCurrentPlaying(binding.viewPager.currentItem, it)
            }
        }, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending playback calls before releasing the players, so that no queued
        // setCurrentPlaying runs after the release.
        handler.removeCallbacksAndMessages(null)
        internalRecyclerView?.let { adapter.releaseAll(it) }
    }
}
