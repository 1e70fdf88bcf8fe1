/*
 * Checks the bottom navigation shared by the app's screens. It covers the tab each screen
 * highlights, where each tab leads, which tabs a guest sees, the unread-notification badge and the
 * offline notice. The local abrir helper builds a screen with string extras, runs setup and idles,
 * so data loaded at start is in place before the bar is read. The badge test changes the count
 * through the notifications store, then destroys the screen. The connectivity test fakes losing
 * and regaining the network through the shadow ConnectivityManager's callbacks.
 */
package com.example.fiximaniaproyecto.ui

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.NotificacionesRepository
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.data.UsuarioModel
import com.example.fiximaniaproyecto.ui.auth.CambiarContrasenaActivity
import com.example.fiximaniaproyecto.ui.auth.MainActivity
import com.example.fiximaniaproyecto.ui.auth.RecuperarContrasenaActivity
import com.example.fiximaniaproyecto.ui.notificaciones.Notificaciones
import com.example.fiximaniaproyecto.ui.perfil.Configuracion
import com.example.fiximaniaproyecto.ui.perfil.Perfil
import com.example.fiximaniaproyecto.ui.perfil.PerfilPublico
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.EditarTutorialMio
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutoriales
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutorialesFavoritos
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutorialesMios
import com.example.fiximaniaproyecto.ui.tutorial.SubirTutorial
import com.example.fiximaniaproyecto.utils.NotificacionesManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuInferiorTest {
    /**
     * Builds the activity with each pair added as a string extra, runs setup and idles before
     * returning it.
     */
    private fun abrir(clase: Class<out Activity>, vararg extras: Pair<String, String>): Activity {
        val intent = Intent(Apoyo.app, clase).apply { extras.forEach { (k, v) -> putExtra(k, v) } }
        val a = Robolectric.buildActivity(clase, intent).setup().get()
        Apoyo.idle()
        return a
    }

    private fun barra(a: Activity) = a.findViewById<BottomNavigationView>(R.id.bottomNav)

    /**
     * Keeps the visible ids among the four tabs, in this order; a full bar gives 4.
     */
    private fun visibles(a: Activity) = listOf(R.id.nav_home, R.id.nav_add, R.id.nav_notifications, R.id.nav_profile)
        .filter { barra(a).menu.findItem(it).isVisible }

    @Test
    fun cadaPantallaResaltaSuPestanaYCadaPestanaLlevaASuPantalla() {
        val uid = Apoyo.usuario("Ana")
        val tId = Apoyo.tutorial(uid)
        // Screens that are not one of the four tabs must still highlight home.
        mapOf(abrir(ListaTutoriales::class.java) to R.id.nav_home, abrir(SubirTutorial::class.java) to R.id.nav_add,
            abrir(Notificaciones::class.java) to R.id.nav_notifications, abrir(Perfil::class.java) to R.id.nav_profile,
            abrir(DetalleTutorial::class.java, "tutorialId" to tId) to R.id.nav_home,
            abrir(PerfilPublico::class.java, "uid" to uid) to R.id.nav_home,
            abrir(ListaTutorialesFavoritos::class.java) to R.id.nav_home, abrir(ListaTutorialesMios::class.java) to R.id.nav_home,
            abrir(Configuracion::class.java) to R.id.nav_home, abrir(EditarTutorialMio::class.java, "tutorialId" to tId) to R.id.nav_home,
            abrir(CambiarContrasenaActivity::class.java) to R.id.nav_home, abrir(RecuperarContrasenaActivity::class.java) to R.id.nav_home
        ).forEach { (a, pestana) ->
            assertEquals(a.javaClass.simpleName, pestana, barra(a).selectedItemId)
            // A signed-in user sees all four tabs on every screen.
            assertEquals(4, visibles(a).size)
        }

        mapOf(R.id.nav_home to ListaTutoriales::class.java, R.id.nav_add to SubirTutorial::class.java,
            R.id.nav_notifications to Notificaciones::class.java, R.id.nav_profile to Perfil::class.java
        ).forEach { (pestana, destino) ->
            val a = abrir(ListaTutorialesFavoritos::class.java)
            barra(a).findViewById<View>(pestana).performClick()
            assertEquals(destino.name, Apoyo.siguiente(a)!!.component!!.className)
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun invitadoSinPerfilNiSubirYUnaPestanaProtegidaLoLlevaAlInicio() {
        Apoyo.invitado()
        val a = abrir(ListaTutoriales::class.java)
        // A guest sees only home and notifications, with add and profile hidden.
        assertEquals(listOf(R.id.nav_home, R.id.nav_notifications), visibles(a))
        // Notifications stays protected for a guest: tapping it shows a toast, opens the welcome
        // screen and closes the current one.
        barra(a).findViewById<View>(R.id.nav_notifications).performClick()
        assertEquals("Inicia sesión", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, Apoyo.siguiente(a)!!.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun elGloboCuentaLasNoLeidasYSeOcultaEnCero() {
        val uid = Apoyo.usuario("Ana")
        val de = UsuarioModel("otro", "Luis", "")
        // Two likes from Luis on Ana's tutorials give two unread notifications.
        repeat(2) { NotificacionesManager.notificarNuevaInteraccion("like", Tutorial(id = "t$it", usuarioId = uid), de) }
        val pantalla = Robolectric.buildActivity(Perfil::class.java).setup()
        Apoyo.idle()
        val globo = barra(pantalla.get()).getBadge(R.id.nav_notifications)!!
        assertTrue(globo.isVisible)
        assertEquals(2, globo.number)

        val items = Apoyo.resultado(Apoyo.db.collection("notificaciones").document(uid).collection("items").get()).documents
        val repo = NotificacionesRepository()
        // Marking one as read drops the badge from 2 to 1 without reopening the screen, so the
        // badge follows the store as it changes.
        Apoyo.resultado(repo.marcarComoLeida(uid, items[0].id, true))
        assertEquals(1, globo.number)
        Apoyo.resultado(repo.marcarComoLeida(uid, items[1].id, true))
        // At zero the badge is hidden rather than showing 0.
        assertFalse(globo.isVisible)
        // A closed screen stops listening.
        pantalla.destroy()
        NotificacionesManager.notificarNuevaInteraccion("like", Tutorial(id = "t9", usuarioId = uid), de)
        Apoyo.idle()
        assertFalse(globo.isVisible)
    }

    @Test
    fun sinConexionMuestraElAvisoYLoQuitaAlVolverLaRed() {
        Apoyo.usuario("Ana")
        val cm = Apoyo.app.getSystemService(ConnectivityManager::class.java)
        val red = cm.activeNetwork!!
        val info = cm.activeNetworkInfo
        // The active network gets internet capability before the screen opens, so the screen
        // starts online with no notice.
        shadowOf(cm).setNetworkCapabilities(red, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val a = abrir(Perfil::class.java)
        // Text of the Material snackbar in this window, or null when none is showing.
        fun aviso() = a.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        assertNull(aviso())

        // Clearing the network info and calling onLost on every registered callback simulates a
        // lost network. The notice must appear within 500 ms.
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(red) }
        Apoyo.esperar(500)
        assertEquals("Sin conexión a Internet. Verifica tu red e inténtalo nuevamente.", aviso())

        // Restoring the info and calling onAvailable must remove the notice within 1000 ms.
        shadowOf(cm).setActiveNetworkInfo(info)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(red) }
        Apoyo.esperar(1000)
        assertNull(aviso())
    }
}
