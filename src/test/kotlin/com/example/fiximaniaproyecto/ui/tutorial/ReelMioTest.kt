/*
 * Tests the owner's reel screen, which plays a tutorial's stored video and lets the owner delete
 * or replace it. The top-level helpers open the screen with the video URL and tutorial id as
 * extras, and read the player and its loaded URI from the PlayerView. The reel helper stores a
 * video and seeds a tutorial pointing to it. The tests cover double-tap skipping, seek-bar drags
 * before the duration is known, and closing the screen during an upload. They also cover deleting
 * only the video field and file, and replacing the video with a newly picked one.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.math.abs

/**
 * Opens the screen with the video's URL and the tutorial id as extras and returns the activity.
 */
internal fun abrirReelMio(url: String, id: String): ReelMioActivity = Apoyo.abrir(ReelMioActivity::class.java,
    Intent(Apoyo.app, ReelMioActivity::class.java).putExtra("VIDEO_URL", url).putExtra("REEL_ID", id)).get()

internal fun reproductor(a: Activity): Player = a.findViewById<PlayerView>(R.id.playerView).player!!

/**
 * Reads the URI of the item the player holds, so a test can tell which video is loaded.
 */
internal fun urlEnCurso(p: Player) = p.currentMediaItem!!.localConfiguration!!.uri.toString()

@RunWith(RobolectricTestRunner::class)
class ReelMioTest {

    private fun reel(): Triple<String, String, ReelMioActivity> {
        val url = Archivos.guardado("videos", "reel.mp4", Archivos.video())
        val id = Apoyo.tutorial(Apoyo.usuario(), "Mi reel", mapOf("videoUrl" to url))
        return Triple(url, id, abrirReelMio(url, id))
    }

    // Clicks an action button, then presses the positive button of the confirmation dialog it
    // opens. Idling in between lets the dialog appear and then lets the action run.
    private fun confirmar(r: Activity, boton: Int) {
        r.findViewById<View>(boton).performClick()
        Apoyo.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
    }

    // Two taps 150 ms apart, each held 50 ms, at one x position and y = 100. The side of the view
    // that x falls on picks the skip direction.
    private fun dobleToque(v: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_UP to 50, MotionEvent.ACTION_DOWN to 150, MotionEvent.ACTION_UP to 200)
            .forEach { (accion, dt) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, accion, x, 100f, 0)) }
    }

    @Test
    fun reproduceYDobleToqueSaltaDiezSegundos() {
        val (url, _, r) = reel()
        val p = reproductor(r)
        assertEquals(url, urlEnCurso(p))
        assertTrue(p.playWhenReady)
        Archivos.esperar { p.duration > 0 }
        val vista = r.findViewById<View>(R.id.playerView)
        // The clip plays faster than real time here: from its start, no skip reaches the end.
        p.seekTo(0)
        val inicio = p.currentPosition
        // Two double taps on the right quarter skip forward twice, to about +20000 ms. One on the
        // left quarter then goes back 10 s, ending near +10000 ms. Each check allows 500 ms of
        // slack.
        dobleToque(vista, vista.width * 0.75f)
        dobleToque(vista, vista.width * 0.75f)
        assertTrue(abs(p.currentPosition - inicio - 20000) < 500)
        dobleToque(vista, vista.width * 0.25f)
        assertTrue(abs(p.currentPosition - inicio - 10000) < 500)
    }

    @Test
    fun arrastrarAntesDeConocerLaDuracionNoFrenaLaBarra() {
        val url = Archivos.guardado("videos", "reel.mp4", Archivos.video())
        val id = Apoyo.tutorial(Apoyo.usuario(), "Mi reel", mapOf("videoUrl" to url))
        val c = Robolectric.buildActivity(ReelMioActivity::class.java,
            Intent(Apoyo.app, ReelMioActivity::class.java).putExtra("VIDEO_URL", url).putExtra("REEL_ID", id)).create()
        val barra = c.get().findViewById<SeekBar>(R.id.progressBar)
        // Starts and ends a drag right after create, before the screen is started and before any
        // duration is known. The screen must still update its shown time afterwards.
        shadowOf(barra).onSeekBarChangeListener.apply { onStartTrackingTouch(barra); onStopTrackingTouch(barra) }
        c.start().resume().visible()
        // From mid-clip, a shown time of 0:00 can't be a position read near the start.
        val p = reproductor(c.get())
        Archivos.esperar { p.duration > 0 }
        p.seekTo(p.duration / 2)
        Archivos.esperar { c.get().findViewById<TextView>(R.id.txtCurrentTime).text != "0:00" }
    }

    @Test
    fun cerrarDuranteLaSubidaNoCreaOtroReproductor() {
        val url = Archivos.guardado("videos", "reel.mp4", Archivos.video())
        val id = Apoyo.tutorial(Apoyo.usuario(), "Mi reel", mapOf("videoUrl" to url))
        val c = Apoyo.abrir(ReelMioActivity::class.java,
            Intent(Apoyo.app, ReelMioActivity::class.java).putExtra("VIDEO_URL", url).putExtra("REEL_ID", id))
        val r = c.get()
        // Confirms the replacement, hands back a picked video, then destroys the screen before
        // idling lets the upload finish. The player must stay idle rather than load the new video.
        confirmar(r, R.id.btnActualizarReel)
        shadowOf(r).receiveResult(Apoyo.siguiente(r)!!, Activity.RESULT_OK, Intent().setData(Archivos.elegido("nuevo.mp4", Archivos.video(3))))
        c.pause().stop().destroy()
        Apoyo.idle()
        assertEquals(Player.STATE_IDLE, reproductor(r).playbackState)
    }

    @Test
    fun eliminaSoloElVideo() {
        val (url, id, r) = reel()
        confirmar(r, R.id.btnEliminarVideo)
        assertEquals("Video eliminado correctamente", ShadowToast.getTextOfLatestToast())
        assertTrue(r.isFinishing)
        val d = Apoyo.resultado(Apoyo.db.collection("tutoriales").document(id).get())
        // Only the videoUrl field is removed: the rest of the document, such as the title, stays,
        // while the stored file is deleted.
        assertFalse(d.contains("videoUrl"))
        assertEquals("Mi reel", d.getString("titulo"))
        assertNull(Archivos.leer(url))
    }

    @Test
    fun reemplazaElVideoPorOtroSubido() {
        val (url, id, r) = reel()
        confirmar(r, R.id.btnActualizarReel)
        val pedido = Apoyo.siguiente(r)!!
        // The replacement picker must ask for any video through ACTION_PICK.
        assertEquals(listOf(Intent.ACTION_PICK, "video/*"), listOf(pedido.action, pedido.type))
        val nuevo = Archivos.video(3)
        shadowOf(r).receiveResult(pedido, Activity.RESULT_OK, Intent().setData(Archivos.elegido("nuevo.mp4", nuevo)))
        Apoyo.idle()

        assertEquals("Video actualizado correctamente", ShadowToast.getTextOfLatestToast())
        val nuevaUrl = Apoyo.resultado(Apoyo.db.collection("tutoriales").document(id).get()).getString("videoUrl")!!
        // The new URL holds the picked bytes, the old file is deleted, and the player switches to
        // the new URL.
        assertArrayEquals(nuevo, Archivos.leer(nuevaUrl))
        assertNull(Archivos.leer(url))
        assertEquals(nuevaUrl, urlEnCurso(reproductor(r)))
    }
}
