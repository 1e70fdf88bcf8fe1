/*
 * Checks how the app starts. The splash chooses between onboarding, welcome, the list, a tutorial
 * or a reel, based on the first-run flag, the session, an opened link, a copied link on the
 * clipboard and the saved theme. Each splash run waits 1500 ms of virtual time and then reads the
 * intent it started. The onboarding test steps through its pages and checks that finishing them
 * records that the first run is done.
 */
package com.example.fiximaniaproyecto.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.appcompat.app.AppCompatDelegate
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.auth.MainActivity
import com.example.fiximaniaproyecto.ui.components.OnboardingActivity
import com.example.fiximaniaproyecto.ui.components.SplashActivity
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.ReelActivity
import com.example.fiximaniaproyecto.services.KeepAliveService
import com.example.fiximaniaproyecto.utils.DeepLinkManager
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InicioTest {
    @Test
    fun primeraVezSinEnlaceLlevaAlOnboarding() {
        Apoyo.invitado()
        val splash = Apoyo.abrir(SplashActivity::class.java).get()
        Apoyo.esperar(1500)
        // The splash starts a keep-alive service before it routes.
        assertEquals(KeepAliveService::class.java.name, shadowOf(Apoyo.app).nextStartedService.component!!.className)
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        // Declining the link question on a first run leads to onboarding.
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Apoyo.idle()
        assertEquals(OnboardingActivity::class.java.name, Apoyo.siguiente(splash)!!.component!!.className)
    }

    /**
     * Opens the splash with the given intent, waits for its routing and returns what it started,
     * or null.
     */
    private fun splash(intent: Intent = Intent(Apoyo.app, SplashActivity::class.java)): Intent? {
        val s = Apoyo.abrir(SplashActivity::class.java, intent).get()
        Apoyo.esperar(1500)
        return Apoyo.siguiente(s)
    }

    private fun enlace(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(Apoyo.app, SplashActivity::class.java)

    @Test
    fun enlacePortapapelesYTemaGuardadoDecidenElArranque() {
        // The theme is saved as dark while the default night mode is reset, so the splash must
        // reapply it from preferences.
        Apoyo.app.getSharedPreferences("tema_fiximania", Context.MODE_PRIVATE).edit().putString("tema", "dark").commit()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        Apoyo.usuario()
        val reel = splash(enlace("fiximania://reel/r1"))!!
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ReelActivity::class.java.name, reel.component!!.className)
        assertEquals("r1", reel.getStringExtra("TUTORIAL_ID"))

        val portapapeles = Apoyo.app.getSystemService(ClipboardManager::class.java)
        // A copied tutorial reference is picked up without any link intent, and the clipboard must
        // be empty afterwards.
        portapapeles.setPrimaryClip(ClipData.newPlainText("", "fiximania:tutorial:t2"))
        val detalle = splash()!!
        assertEquals(DetalleTutorial::class.java.name, detalle.component!!.className)
        assertEquals("t2", detalle.getStringExtra("tutorialId"))
        assertFalse(portapapeles.hasPrimaryClip())

        Apoyo.invitado()
        // For a guest, a tutorial link opens the welcome screen, and its id is kept as pending for
        // after sign-in.
        val main = splash(enlace("https://app-links.example/tutorial/t3"))!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("t3", DeepLinkManager.peekPendiente(Apoyo.app))

        // With the first run marked as done, declining the link question goes to welcome instead
        // of onboarding.
        Apoyo.app.getSharedPreferences("FiximaniaPrefs", Context.MODE_PRIVATE).edit().putBoolean("isFirstTime", false).commit()
        val s = Apoyo.abrir(SplashActivity::class.java).get()
        Apoyo.esperar(1500)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Apoyo.idle()
        assertEquals(MainActivity::class.java.name, Apoyo.siguiente(s)!!.component!!.className)

        // With nothing to paste, the second dialog can't be dismissed without a choice.
        Apoyo.abrir(SplashActivity::class.java)
        Apoyo.esperar(1500)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Apoyo.idle()
        val vacio = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(vacio.isShowing)
        assertFalse(shadowOf(vacio).isCancelable)
    }

    @Test
    fun onboardingTresPaginasYComenzarGuardaQueYaSeVio() {
        val o = Apoyo.abrir(OnboardingActivity::class.java).get()
        val boton = o.findViewById<Button>(R.id.btnNext)
        // Two clicks, each followed by 400 ms, reach the third page. There the button reads
        // Comenzar and nothing has been started yet.
        repeat(2) { boton.performClick(); Apoyo.esperar(400) }
        assertEquals("Comenzar", boton.text.toString())
        assertNull(Apoyo.siguiente(o))
        // The final click stores isFirstTime as false and opens the welcome screen.
        boton.performClick()
        Apoyo.idle()
        assertFalse(o.getSharedPreferences("FiximaniaPrefs", Context.MODE_PRIVATE).getBoolean("isFirstTime", true))
        assertEquals(MainActivity::class.java.name, Apoyo.siguiente(o)!!.component!!.className)
    }
}
