package com.example.fiximaniaproyecto.ui

import android.content.DialogInterface
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.ui.components.OnboardingActivity
import com.example.fiximaniaproyecto.ui.components.SplashActivity
import com.example.fiximaniaproyecto.services.KeepAliveService
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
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
        assertEquals(KeepAliveService::class.java.name, shadowOf(Apoyo.app).nextStartedService.component!!.className)
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Apoyo.idle()
        assertEquals(OnboardingActivity::class.java.name, Apoyo.siguiente(splash)!!.component!!.className)
    }
}
