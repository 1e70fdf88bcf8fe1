/*
 * Exercises the profile settings screen against the store reached through Apoyo: editing fields, a
 * date picker, choosing and cropping a photo, saving, removing the photo and switching night mode.
 * Each action is a click followed by Apoyo.idle, so pending work finishes before documents, toasts
 * and theme preferences are checked. The photo helper answers the gallery request and runs the
 * crop activity by hand, then feeds each result back to the settings screen.
 */
package com.example.fiximaniaproyecto.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.data.UsuarioModel
import com.example.fiximaniaproyecto.ui.components.SplashActivity
import com.example.fiximaniaproyecto.ui.perfil.Configuracion
import com.example.fiximaniaproyecto.utils.NotificacionesManager
import com.example.fiximaniaproyecto.utils.ThemeHelper
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConfiguracionTest {
    private fun campo(a: Activity, id: Int) = a.findViewById<EditText>(id)

    private fun usuarioDoc(uid: String) = Apoyo.resultado(Apoyo.db.collection("usuarios").document(uid).get())

    /** Picks an 800x600 image, then runs the crop screen the picker leads to and hands its result back. */
    private fun elegirYRecortarFoto(config: Configuracion, recortar: Boolean = true) {
        val png = File(Apoyo.app.cacheDir, "galeria.png")
        png.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        config.findViewById<View>(R.id.txtEditarFoto).performClick()
        // The first intent started after the click must be the gallery request, recognised by its
        // GET_CONTENT action.
        val galeria = Apoyo.siguiente(config)!!
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.action)
        shadowOf(config).receiveResult(galeria, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        Apoyo.idle()
        val recorte = Apoyo.siguiente(config)!!
        // With recortar false, the crop request is answered as cancelled with no data, and no crop
        // activity is built.
        if (!recortar) return shadowOf(config).receiveResult(recorte, Activity.RESULT_CANCELED, null)
        val crop = Robolectric.buildActivity(UCropActivity::class.java, recorte).setup().get()
        // The crop activity has already finished after setup, so its result code and intent are
        // set and can be replayed to the settings screen.
        assertTrue(crop.isFinishing)
        shadowOf(config).receiveResult(recorte, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        Apoyo.idle()
    }

    @Test
    fun editaDatosYFotoRecortadaSubidaAlGuardarYLaQuita() {
        val otro = Apoyo.usuario("Otro")
        val uid = Apoyo.usuario("Ana")
        // A notification from Ana to Otro exists before the edit, so the test can later check that
        // it carries Ana's new photo URL.
        NotificacionesManager.notificarNuevaInteraccion("like", Tutorial(id = "t1", usuarioId = otro), UsuarioModel(uid, "Ana", ""))
        val avisoDeAna = Apoyo.db.collection("notificaciones").document(otro).collection("items")
        val config = Apoyo.abrir(Configuracion::class.java).get()
        assertEquals("Ana", campo(config, R.id.inputNombre).text.toString())

        // An empty name must block saving: a toast appears and the stored name stays Ana.
        campo(config, R.id.inputNombre).setText("")
        config.findViewById<View>(R.id.btnGuardarFotoPerfil).performClick()
        Apoyo.idle()
        assertEquals("Completa todos los campos", ShadowToast.getTextOfLatestToast())
        assertEquals("Ana", usuarioDoc(uid).getString("nombre"))

        campo(config, R.id.inputNombre).setText("Ana Torres")
        campo(config, R.id.inputUsuario).setText("anatorres")
        campo(config, R.id.inputOficio).setText("Electricista")
        campo(config, R.id.inputBio).setText("Arreglo lo que sea")
        campo(config, R.id.inputFecha).performClick()
        val fecha = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 4 is May and the stored date asserted below reads
        // 20/5/1990.
        fecha.updateDate(1990, 4, 20)
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A cancelled crop must leave the overlay hidden. The next call then crops for real.
        elegirYRecortarFoto(config, recortar = false)
        assertEquals(View.GONE, config.findViewById<View>(R.id.overlay).visibility)
        elegirYRecortarFoto(config)
        config.findViewById<View>(R.id.btnGuardarFotoPerfil).performClick()
        Apoyo.idle()

        assertEquals("Perfil actualizado", ShadowToast.getTextOfLatestToast())
        val doc = usuarioDoc(uid)
        assertEquals(mapOf("nombre" to "Ana Torres", "usuario" to "anatorres", "fechaNacimiento" to "20/5/1990",
            "oficio" to "Electricista", "bio" to "Arreglo lo que sea"),
            listOf("nombre", "usuario", "fechaNacimiento", "oficio", "bio").associateWith { doc.getString(it) })
        val subida = URL(doc.getString("fotoPerfil")).openStream().use { BitmapFactory.decodeStream(it) }
        // The 800x600 source is stored as a 500x500 image, so the crop and save produce a square
        // of that size.
        assertEquals(500 to 500, subida.width to subida.height)
        // The earlier notification now holds the same photo URL as the user document.
        assertEquals(doc.getString("fotoPerfil"), Apoyo.resultado(avisoDeAna.get()).documents.single().getString("usuarioOrigenFoto"))

        config.findViewById<View>(R.id.txtQuitarFoto).performClick()
        Apoyo.idle()
        assertEquals("Foto eliminada", ShadowToast.getTextOfLatestToast())
        // Removing the photo stores an empty string rather than dropping the field.
        assertEquals("", usuarioDoc(uid).getString("fotoPerfil"))
    }

    @Test
    fun modoNocheSeGuardaAplicaYElSplashLoRetoma() {
        Apoyo.usuario("Ana")
        val controlador = Apoyo.abrir(Configuracion::class.java)
        // One click both saves the choice, read back through ThemeHelper, and sets the
        // process-wide AppCompat default night mode.
        controlador.get().findViewById<View>(R.id.btnNoche).performClick()
        Apoyo.idle()
        assertEquals("dark", ThemeHelper.obtenerTema(Apoyo.app))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // A freshly opened screen must start in night configuration, with the night button shown
        // as selected.
        val nueva = Apoyo.abrir(Configuracion::class.java).get()
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nueva.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(nueva.findViewById<View>(R.id.btnNoche).isSelected)

        // Resetting the default to follow-system and then opening the splash shows that the splash
        // restores the saved dark choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        Apoyo.abrir(SplashActivity::class.java)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        nueva.findViewById<View>(R.id.btnDia).performClick()
        Apoyo.idle()
        assertEquals("light", ThemeHelper.obtenerTema(Apoyo.app))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
