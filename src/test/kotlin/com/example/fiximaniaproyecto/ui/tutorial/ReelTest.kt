/*
 * Tests the public reel screen, which loads a tutorial by its TUTORIAL_ID extra, plays its video,
 * and handles likes, shares and comments through buttons and touch gestures. Each test uploads a
 * short generated WAV clip to Storage, seeds a tutorial pointing to it, and opens the screen. Most
 * tests then wait for the player to be ready before acting. Gestures are dispatched straight to
 * the gesture layer, and Firestore paths are read back through doc. Other tests cover listener
 * removal on close, URL and id errors, limits for authors and guests, and canceled shares.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class ReelTest {
    /** Stores a 3 s clip (PCM WAV, which the player reads without a device decoder) and returns its URL. */
    private fun clip(): String {
        // 8000 samples per second × 2 bytes per 16-bit sample × 3 s gives 48000 bytes, all zero.
        val muestras = ByteArray(8000 * 2 * 3)
        val b = ByteBuffer.allocate(44 + muestras.size).order(ByteOrder.LITTLE_ENDIAN)
        // A 44-byte WAV header for mono PCM. The RIFF size is 36 plus the data size; format 1
        // means PCM; the rate is 8000 Hz; the byte rate is 16000 (8000 × 2); the block align is 2;
        // there are 16 bits per sample. The data chunk follows.
        b.put("RIFF".toByteArray()).putInt(36 + muestras.size).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(muestras.size).put(muestras)
        // nanoTime in the name keeps each clip's local file and Storage path distinct, so several
        // clips in one test don't overwrite each other.
        val nombre = "reel${System.nanoTime()}.wav"
        val archivo = File(Apoyo.app.filesDir, nombre).apply { writeBytes(b.array()) }
        val ref = FirebaseStorage.getInstance().reference.child("videos/$nombre")
        Apoyo.resultado(ref.putFile(Uri.fromFile(archivo)))
        return Apoyo.resultado(ref.downloadUrl).toString()
    }

    private fun abrir(id: String?, url: String? = null): ReelActivity {
        val intent = Intent(Apoyo.app, ReelActivity::class.java).putExtra("TUTORIAL_ID", id)
        // VIDEO_URL is added only when one is given, so most tests make the screen take the URL
        // from the tutorial document.
        if (url != null) intent.putExtra("VIDEO_URL", url)
        return Apoyo.abrir(ReelActivity::class.java, intent).get()
    }

    private fun jugador(reel: Activity): Player {
        // Polls for up to 10 s of wall time, sleeping 20 ms and then running pending main-thread
        // work on each round, because the player prepares in the background. It returns the player
        // even if READY never arrived.
        val player = reel.findViewById<PlayerView>(R.id.playerView).player!!
        val fin = System.currentTimeMillis() + 10_000
        while (player.playbackState != Player.STATE_READY && System.currentTimeMillis() < fin) { Thread.sleep(20); Apoyo.idle() }
        Apoyo.idle()
        return player
    }

    /** Touches the reel's gesture layer: each entry is (action, ms after the first touch). */
    private fun gestos(reel: Activity, vararg toques: Pair<Int, Long>) {
        // All events share one down time and the point (200, 300), so a sequence reads as a single
        // gesture stream.
        val capa = reel.findViewById<View>(R.id.gestureOverlay)
        val inicio = SystemClock.uptimeMillis()
        toques.forEach { (accion, ms) -> capa.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio + ms, accion, 200f, 300f, 0)) }
    }

    private fun texto(reel: Activity, id: Int) = reel.findViewById<TextView>(id).text.toString()

    /**
     * Splits a path at its last slash into a collection and a document id. For example,
     * "tutoriales/x/likesReel/u" reads document u of tutoriales/x/likesReel.
     */
    private fun doc(ruta: String) = Apoyo.resultado(Apoyo.db.collection(ruta.substringBeforeLast('/')).document(ruta.substringAfterLast('/')).get())

    @Test
    fun reproduceDaLikeYCompartePorElReel() {
        val autor = Apoyo.usuario("Autor")
        val url = clip()
        val id = Apoyo.tutorial(autor, "Cambiar batería", mapOf("videoUrl" to url))
        // Signing in as Bea after seeding makes her the viewer, so the likes and shares below are
        // hers, not the author's.
        val bea = Apoyo.usuario("Bea")
        val reel = abrir(id)
        val player = jugador(reel)
        assertEquals(Uri.parse(url), player.currentMediaItem!!.localConfiguration!!.uri)
        assertTrue(player.playWhenReady)
        assertEquals("Cambiar batería", texto(reel, R.id.txtTituloReel))
        // The 3 s clip is shown as "00:03".
        assertEquals("00:03", texto(reel, R.id.txtDuration))

        // One quick tap, followed by 400 ms with no second tap, pauses playback and shows the
        // progress container.
        gestos(reel, MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L)
        Apoyo.esperar(400)
        assertFalse(player.playWhenReady)
        assertEquals(View.VISIBLE, reel.findViewById<View>(R.id.progressContainer).visibility)
        // Holding the touch for 700 ms before lifting it is a long press, which mutes the player.
        gestos(reel, MotionEvent.ACTION_DOWN to 0L)
        Apoyo.esperar(700)
        gestos(reel, MotionEvent.ACTION_UP to 700L)
        assertEquals(0f, player.volume)

        val barra = reel.findViewById<SeekBar>(R.id.progressBar)
        // With a 3 s clip, progress 50 is taken as about halfway. The position must land between
        // 1500 and 2499 ms, the shown time must read "00:01", and playback resumes.
        shadowOf(barra).onSeekBarChangeListener.apply {
            onStartTrackingTouch(barra)
            barra.progress = 50
            onStopTrackingTouch(barra)
        }
        Apoyo.idle()
        assertTrue(player.currentPosition in 1500L until 2500L)
        assertTrue(player.playWhenReady)
        assertEquals("00:01", texto(reel, R.id.txtCurrentTime))

        reel.findViewById<View>(R.id.btnLike).performClick()
        Apoyo.idle()
        assertTrue(doc("tutoriales/$id/likesReel/$bea").exists())
        assertEquals(1L, doc("tutoriales/$id").getLong("likesReelCount"))
        assertEquals("1", texto(reel, R.id.txtContadorLikes))
        // A double tap on a reel Bea already likes takes the like back: the like document is
        // removed and the count drops to 0.
        gestos(reel, MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L, MotionEvent.ACTION_DOWN to 150L, MotionEvent.ACTION_UP to 200L)
        Apoyo.esperar(400)
        assertFalse(doc("tutoriales/$id/likesReel/$bea").exists())
        assertEquals("0", texto(reel, R.id.txtContadorLikes))

        reel.findViewById<View>(R.id.btnCompartir).performClick()
        val selector = Apoyo.siguiente(reel)!!
        assertTrue(selector.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Cambiar batería"))
        // An OK result records one share of tipo "reel", raises the reel share count, and notifies
        // the author with esReel set to true.
        shadowOf(reel).receiveResult(selector, Activity.RESULT_OK, null)
        Apoyo.idle()
        val registro = Apoyo.resultado(Apoyo.db.collection("tutoriales/$id/compartidosUsuarios").get()).documents.single()
        assertEquals(mapOf("uid" to bea, "tipo" to "reel", "tutorialId" to id), mapOf("uid" to registro.get("uid"), "tipo" to registro.get("tipo"), "tutorialId" to registro.get("tutorialId")))
        assertEquals(1L, doc("tutoriales/$id").getLong("compartidosReelCount"))
        assertEquals("1", texto(reel, R.id.txtContadorCompartidos))
        val aviso = Apoyo.resultado(Apoyo.db.collection("notificaciones/$autor/items").get()).documents.single()
        assertEquals(listOf("compartir", bea, id, true), listOf(aviso.get("tipo"), aviso.get("usuarioOrigenId"), aviso.get("tutorialId"), aviso.get("esReel")))
    }

    @Test
    fun alCerrarDejaDeEscucharElTutorial() {
        val id = Apoyo.tutorial(Apoyo.usuario("Autor"), extra = mapOf("videoUrl" to clip()))
        val c = Apoyo.abrir(ReelActivity::class.java, Intent(Apoyo.app, ReelActivity::class.java).putExtra("TUTORIAL_ID", id))
        assertEquals("0", texto(c.get(), R.id.txtContadorLikes))
        // After destroy the screen stops listening, so the server count of 5 never reaches the
        // text.
        c.pause().stop().destroy()
        Apoyo.resultado(Apoyo.db.collection("tutoriales").document(id).update("likesReelCount", 5L))
        assertEquals("0", texto(c.get(), R.id.txtContadorLikes))
    }

    @Test
    fun cerrarAntesDeAbrirseLosComentariosNoFalla() {
        val id = Apoyo.tutorial(Apoyo.usuario("Autor"), extra = mapOf("videoUrl" to clip()))
        val c = Apoyo.abrir(ReelActivity::class.java, Intent(Apoyo.app, ReelActivity::class.java)
            .putExtra("TUTORIAL_ID", id).putExtra("comentarioId", "c1"))
        c.pause().stop().destroy()
        Apoyo.esperar(1500)
    }

    @Test
    fun urlDeLosExtrasOErrorAlAbrir() {
        val autor = Apoyo.usuario("Autor")
        val id = Apoyo.tutorial(autor, extra = mapOf("videoUrl" to clip()))
        val otra = clip()
        // A VIDEO_URL extra takes precedence over the document's own videoUrl.
        assertEquals(Uri.parse(otra), jugador(abrir(id, otra)).currentMediaItem!!.localConfiguration!!.uri)

        // Each bad input closes the screen with its own toast: a tutorial without a video, an
        // unknown id, and no id even when a URL is given.
        assertTrue(abrir(Apoyo.tutorial(autor)).isFinishing)
        assertEquals("El video no tiene una URL válida", ShadowToast.getTextOfLatestToast())
        assertTrue(abrir("noExiste").isFinishing)
        assertEquals("Tutorial no encontrado", ShadowToast.getTextOfLatestToast())
        assertTrue(abrir(null, otra).isFinishing)
        assertEquals("Error: ID del tutorial no recibido", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun elAutorYElInvitadoNoDanLike() {
        val autor = Apoyo.usuario("Autor")
        val id = Apoyo.tutorial(autor, extra = mapOf("videoUrl" to clip()))
        val propio = abrir(id)
        jugador(propio)
        // For the author the like button is disabled, yet a direct click still runs its handler
        // and shows the toast. Neither the click nor the double tap writes a like, so
        // likesReelCount stays absent.
        assertFalse(propio.findViewById<View>(R.id.btnLike).isEnabled)
        propio.findViewById<View>(R.id.btnLike).performClick()
        Apoyo.idle()
        assertEquals("No puedes dar like a tu propio tutorial", ShadowToast.getTextOfLatestToast())
        gestos(propio, MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L, MotionEvent.ACTION_DOWN to 150L, MotionEvent.ACTION_UP to 200L)
        Apoyo.esperar(400)
        assertFalse(doc("tutoriales/$id/likesReel/$autor").exists())
        assertNull(doc("tutoriales/$id").get("likesReelCount"))

        Apoyo.invitado()
        val reel = abrir(id)
        jugador(reel)
        // As a guest, each action only shows a sign-in toast and launches nothing.
        for ((boton, aviso) in listOf(R.id.btnLike to "Inicia sesión para dar like", R.id.btnComentarios to "Inicia sesión para comentar",
                R.id.btnCompartir to "Inicia sesión para compartir")) {
            reel.findViewById<View>(boton).performClick()
            assertEquals(aviso, ShadowToast.getTextOfLatestToast())
        }
        assertNull(Apoyo.siguiente(reel))
    }

    @Test
    fun compartirCanceladoNoSeCuenta() {
        val autor = Apoyo.usuario("Autor")
        val id = Apoyo.tutorial(autor, extra = mapOf("videoUrl" to clip()))
        Apoyo.usuario("Bea")
        val reel = abrir(id)
        jugador(reel)
        val boton = reel.findViewById<View>(R.id.btnCompartir)
        boton.performClick()
        // The share button stays disabled while the chooser is open and is enabled again once a
        // result comes back.
        assertFalse(boton.isEnabled)
        shadowOf(reel).receiveResult(Apoyo.siguiente(reel)!!, Activity.RESULT_CANCELED, null)
        Apoyo.idle()
        assertTrue(boton.isEnabled)
        assertNull(doc("tutoriales/$id").get("compartidosReelCount"))

        // A chosen app counts even when the chooser reports no result.
        boton.performClick()
        val elegido = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.chat", "com.chat.Enviar"))
        shadowOf(reel).receiveResult(Apoyo.siguiente(reel)!!, Activity.RESULT_CANCELED, elegido)
        Apoyo.idle()
        assertEquals(1L, doc("tutoriales/$id").getLong("compartidosReelCount"))
    }
}
