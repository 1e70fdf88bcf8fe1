/*
 * Plays a tutorial's stored video in ReelActivity, then opens the same URL with abrirReelMio and
 * checks that the new player holds that URL and loads it. A second reel then gets a URL with one
 * extra character, which fails, and a later abrirReelMio must still load. Each screen is paused,
 * stopped and destroyed before the next one opens.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.Intent
import com.example.fiximaniaproyecto.Apoyo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Its own class (a fresh JVM): ReelActivity is the first screen to play a video in the run. */
@RunWith(RobolectricTestRunner::class)
class ReelYReelMioTest {
    @Test
    fun reelMioTrasUnReelEnLaMismaEjecucion() {
        val url = Archivos.guardado("videos", "reel.mp4", Archivos.video())
        val id = Apoyo.tutorial(Apoyo.usuario(), "Reel", mapOf("videoUrl" to url))
        fun reel(u: String) = Apoyo.abrir(ReelActivity::class.java, Intent(Apoyo.app, ReelActivity::class.java)
            .putExtra("VIDEO_URL", u).putExtra("TUTORIAL_ID", id))
        val visto = reel(url)
        // A positive duration is the sign that the player has loaded the media.
        Archivos.esperar { reproductor(visto.get()).duration > 0 }
        visto.pause().stop().destroy()
        val mio = abrirReelMio(url, id)
        assertEquals(url, urlEnCurso(reproductor(mio)))
        Archivos.esperar { reproductor(mio).duration > 0 }

        // A reel that fails to play makes ReelActivity drop the shared cache; ReelMioActivity still opens and plays.
        val fallido = reel(url + "x")
        Archivos.esperar { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("Error al reproducir video") }
        fallido.pause().stop().destroy()
        val otro = abrirReelMio(url, id)
        Archivos.esperar { reproductor(otro).duration > 0 }
    }
}
