/*
 * Covers account flows against the services reached through Apoyo: the welcome screen,
 * registration with and without a cropped photo, email and Google sign-in, password recovery and
 * change, the loading screen and sign-out. Helpers open a fresh screen, type into fields by id,
 * click and idle. Each test then reads the latest toast, the next started intent or the stored
 * user document. Apoyo.invitado and Apoyo.usuario set the session before a screen opens, so their
 * order decides which branch the screen takes. Links saved as pending with DeepLinkManager are
 * checked to route once sign-in or registration succeeds.
 */
package com.example.fiximaniaproyecto.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.auth.CambiarContrasenaActivity
import com.example.fiximaniaproyecto.ui.auth.InicioSesionActivity
import com.example.fiximaniaproyecto.ui.auth.MainActivity
import com.example.fiximaniaproyecto.ui.auth.RecuperarContrasenaActivity
import com.example.fiximaniaproyecto.ui.auth.RegistroActivity
import com.example.fiximaniaproyecto.ui.components.Cargando
import com.example.fiximaniaproyecto.ui.perfil.Perfil
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutoriales
import com.example.fiximaniaproyecto.ui.tutorial.ReelActivity
import com.example.fiximaniaproyecto.utils.DeepLinkManager
import com.google.firebase.auth.FirebaseAuth
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CuentaTest {
    /**
     * A getter rather than a stored value, so every read asks FirebaseAuth for its current
     * instance and user.
     */
    private val auth get() = FirebaseAuth.getInstance()

    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Class name of the next intent the screen started, or null when it started nothing.
     */
    private fun destino(a: Activity) = Apoyo.siguiente(a)?.component?.className
    /**
     * Idling after each click lets asynchronous auth and store calls settle before the caller
     * asserts.
     */
    private fun clic(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); Apoyo.idle() }
    private fun escribir(a: Activity, vararg campos: Pair<Int, String>) = campos.forEach { (id, v) -> a.findViewById<EditText>(id).setText(v) }
    private fun usuarioDoc(uid: String) = Apoyo.resultado(Apoyo.db.collection("usuarios").document(uid).get())

    /**
     * Opens registration as a signed-out guest and lets antes act on the screen first, for example
     * to pick a photo. It then fills every field and submits. The defaults make a valid form, so
     * each test changes only the field it wants to break.
     */
    private fun registrar(correo: String, pass: String = "secreto1", confirmar: String = pass, nombre: String = "Ana Pérez",
                          antes: (RegistroActivity) -> Unit = {}): RegistroActivity {
        Apoyo.invitado()
        val r = Apoyo.abrir(RegistroActivity::class.java).get()
        antes(r)
        escribir(r, R.id.etNombre to nombre, R.id.etUsuario to "Ana_P 7", R.id.etCorreo to correo,
            R.id.etContraseña to pass, R.id.etConfirmar to confirmar)
        clic(r, R.id.button4)
        return r
    }

    private fun entrar(correo: String, pass: String): InicioSesionActivity {
        Apoyo.invitado()
        val i = Apoyo.abrir(InicioSesionActivity::class.java).get()
        escribir(i, R.id.correo to correo, R.id.password to pass)
        clic(i, R.id.btnIniciarSesion)
        return i
    }

    @Test
    fun bienvenidaOfreceEntrarRegistrarseOInvitadoYReenviaAlConectado() {
        Apoyo.invitado()
        val m = Apoyo.abrir(MainActivity::class.java).get()
        clic(m, R.id.btnIniciarSesion)
        assertEquals(InicioSesionActivity::class.java.name, destino(m))
        clic(m, R.id.btnRegistro)
        assertEquals(RegistroActivity::class.java.name, destino(m))
        clic(m, R.id.btnInvitado)
        // Guest entry goes straight to the list and must leave no user signed in.
        assertEquals(ListaTutoriales::class.java.name, destino(m))
        assertNull(auth.currentUser)
        Apoyo.usuario()
        // Once a user is signed in, the welcome screen forwards to the loading screen without
        // waiting for a choice.
        assertEquals(Cargando::class.java.name, destino(Apoyo.abrir(MainActivity::class.java).get()))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun registroConFotoRecortadaCreaCuentaDocumentoYFoto() {
        val correo = Apoyo.correoNuevo()
        var recorte: File? = null
        val r = registrar(correo) { r ->
            clic(r, R.id.txtSeleccionarFoto)
            // The photo click starts a gallery request for a result. It is answered with an 80x40
            // PNG written to the cache.
            val galeria = shadowOf(r).nextStartedActivityForResult
            val png = File(r.cacheDir, "foto.png")
            png.outputStream().use { Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(r).receiveResult(galeria.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
            // Answering the gallery starts a second request, the crop, which must carry UCrop's
            // request code.
            val pedido = shadowOf(r).nextStartedActivityForResult
            assertEquals(UCrop.REQUEST_CROP, pedido.requestCode)
            // Running only create() on the crop activity is enough here for it to set an OK
            // result.
            val crop = Robolectric.buildActivity(UCropActivity::class.java, pedido.intent).create().get()
            assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
            shadowOf(r).receiveResult(pedido.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
            // The cropped file is kept so its bytes can be compared with the uploaded photo.
            recorte = File(UCrop.getOutput(shadowOf(crop).resultIntent)!!.path!!)
        }
        assertEquals("🎉 Registro exitoso", toast())
        assertEquals(ListaTutoriales::class.java.name, destino(r))
        val uid = auth.currentUser!!.uid
        assertEquals(correo, auth.currentUser!!.email)
        val doc = usuarioDoc(uid)
        assertEquals("Ana Pérez", doc.getString("nombre"))
        // The expected anap7 is the typed "Ana_P 7" in lower case, with the underscore and space
        // gone.
        assertEquals("anap7", doc.getString("username"))
        assertEquals(correo, doc.getString("email"))
        // The upload must match the crop output byte for byte, not the original PNG.
        assertArrayEquals(recorte!!.readBytes(), URL(doc.getString("fotoPerfil")).readBytes())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun registroSinRecortarOConLaSubidaFallidaDejaReintentar() {
        val correo = Apoyo.correoNuevo()
        registrar(correo) { r ->
            fun elegir(): Intent {
                clic(r, R.id.txtSeleccionarFoto)
                val png = File(r.cacheDir, "foto.png")
                png.outputStream().use { Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                shadowOf(r).receiveResult(shadowOf(r).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
                return shadowOf(r).nextStartedActivityForResult.intent
            }
            // The first crop is cancelled, and the photo overlay must then be hidden again.
            shadowOf(r).receiveResult(elegir(), Activity.RESULT_CANCELED, null)
            assertEquals(View.GONE, r.findViewById<View>(R.id.overlayFoto).visibility)
            val pedido = elegir()
            val crop = Robolectric.buildActivity(UCropActivity::class.java, pedido).create().get()
            shadowOf(r).receiveResult(pedido, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
            // Deleting the crop output before submitting makes the photo upload fail.
            File(UCrop.getOutput(shadowOf(crop).resultIntent)!!.path!!).delete()
        }
        // A failed upload must leave no account, so the same address can register successfully
        // right after.
        assertEquals("❌ Error al subir imagen", toast())
        assertNull(auth.currentUser)
        registrar(correo)
        assertEquals("🎉 Registro exitoso", toast())
    }

    @Test
    fun registroRechazaDatosMalosYCorreoRepetido() {
        registrar(Apoyo.correoNuevo(), nombre = "")
        assertEquals("⚠️ Completa todos los campos", toast())
        registrar("ana@correo")
        assertEquals("📧 Correo inválido", toast())
        registrar(Apoyo.correoNuevo(), pass = "abc")
        assertEquals("🔑 La contraseña debe tener al menos 6 caracteres", toast())
        registrar(Apoyo.correoNuevo(), confirmar = "secreto2")
        assertEquals("❌ Las contraseñas no coinciden", toast())
        assertNull(auth.currentUser)

        val repetido = Apoyo.correoNuevo()
        Apoyo.usuario(correo = repetido)
        // An address already known to auth is refused, and the screen starts nothing.
        assertNull(destino(registrar(repetido)))
        assertEquals("📧 Este correo ya está registrado", toast())

        val enFirestore = Apoyo.correoNuevo()
        // This address exists only in a user document named viejo, not in auth. Registration still
        // refuses it, with its own toast.
        Apoyo.resultado(Apoyo.db.collection("usuarios").document("viejo").set(mapOf("email" to enFirestore)))
        assertNull(destino(registrar(enFirestore)))
        assertEquals("⚠️ Este correo ya está registrado", toast())
        assertNull(auth.currentUser)
    }

    @Test
    fun registroAbreElReelYLuegoElTutorialPendiente() {
        // With both a tutorial and a reel pending, the first registration opens the reel and the
        // second opens the tutorial. The reel therefore wins and is used up first.
        DeepLinkManager.guardarPendiente(Apoyo.app, "t5")
        DeepLinkManager.guardarPendienteReel(Apoyo.app, "r5")
        val reel = Apoyo.siguiente(registrar(Apoyo.correoNuevo()))!!
        assertEquals(ReelActivity::class.java.name, reel.component!!.className)
        assertEquals("r5", reel.getStringExtra("TUTORIAL_ID"))
        val tutorial = Apoyo.siguiente(registrar(Apoyo.correoNuevo()))!!
        assertEquals(DetalleTutorial::class.java.name, tutorial.component!!.className)
        assertEquals("t5", tutorial.getStringExtra("tutorialId"))
    }

    @Test
    fun inicioSesionConCorreoLlevaALaListaYEnlazaOlvideYRegistro() {
        val correo = Apoyo.correoNuevo()
        Apoyo.usuario(correo = correo)
        val i = entrar(correo, "secreto1")
        assertEquals(correo, auth.currentUser!!.email)
        assertEquals(ListaTutoriales::class.java.name, destino(i))
        val otra = Apoyo.abrir(InicioSesionActivity::class.java).get()
        clic(otra, R.id.txtOlvide)
        assertEquals(RecuperarContrasenaActivity::class.java.name, destino(otra))
        clic(otra, R.id.txtRegistro)
        assertEquals(RegistroActivity::class.java.name, destino(otra))
    }

    @Test
    fun inicioSesionRechazaClaveMalaYCamposVacios() {
        val correo = Apoyo.correoNuevo()
        Apoyo.usuario(correo = correo)
        // A wrong password starts nothing and leaves nobody signed in.
        assertNull(destino(entrar(correo, "otraclave")))
        assertEquals("❌ Correo o contraseña incorrectos", toast())
        assertNull(auth.currentUser)
        entrar(correo, "")
        assertEquals("⚠️ Completa todos los campos", toast())
    }

    @Test
    fun inicioSesionConGoogleCreaElUsuario() {
        Apoyo.invitado()
        val correo = Apoyo.correoNuevo()
        val i = Apoyo.abrir(InicioSesionActivity::class.java).get()
        clic(i, R.id.btnGoogle)
        // The Google chooser's result is faked with email and displayName extras. The assertions
        // below expect the user document to be built from them.
        val selector = shadowOf(i).nextStartedActivityForResult.intent
        shadowOf(i).receiveResult(selector, Activity.RESULT_OK, Intent().putExtra("email", correo).putExtra("displayName", "Luis Gómez"))
        Apoyo.idle()
        val doc = usuarioDoc(auth.currentUser!!.uid)
        assertEquals("Luis Gómez", doc.getString("nombre"))
        // The username is the part of the address before the @.
        assertEquals(correo.substringBefore("@"), doc.getString("usuario"))
        assertEquals("google.com", doc.getString("provider"))
        assertEquals(ListaTutoriales::class.java.name, destino(i))
    }

    @Test
    fun inicioSesionAbreElReelYLuegoElTutorialPendiente() {
        val correo = Apoyo.correoNuevo()
        Apoyo.usuario(correo = correo)
        DeepLinkManager.guardarPendiente(Apoyo.app, "t6")
        DeepLinkManager.guardarPendienteReel(Apoyo.app, "r6")
        val reel = Apoyo.siguiente(entrar(correo, "secreto1"))!!
        assertEquals(ReelActivity::class.java.name, reel.component!!.className)
        assertEquals("r6", reel.getStringExtra("TUTORIAL_ID"))
        val tutorial = Apoyo.siguiente(entrar(correo, "secreto1"))!!
        assertEquals(DetalleTutorial::class.java.name, tutorial.component!!.className)
        assertEquals("t6", tutorial.getStringExtra("tutorialId"))
    }

    private fun recuperar(correo: String): RecuperarContrasenaActivity {
        val r = Apoyo.abrir(RecuperarContrasenaActivity::class.java).get()
        escribir(r, R.id.etCorreo to correo)
        clic(r, R.id.btnEnviarCorreo)
        return r
    }

    @Test
    fun recuperarEnviaElCorreoDeRestablecimiento() {
        val correo = Apoyo.correoNuevo()
        Apoyo.usuario(correo = correo)
        Apoyo.invitado()
        // A successful request closes the recovery screen.
        assertTrue(recuperar(correo).isFinishing)
        assertEquals("📧 Te enviamos un correo para restablecer tu contraseña", toast())
    }

    @Test
    fun recuperarAvisaCorreoDesconocidoOVacio() {
        recuperar(Apoyo.correoNuevo())
        assertEquals("❌ No existe una cuenta con ese correo", toast())
        recuperar("")
        assertEquals("⚠️ Ingresa tu correo", toast())
    }

    /**
     * Opens the change-password screen for the signed-in user, fills the current, new and
     * confirmation fields and submits. The confirmation defaults to the new password.
     */
    private fun cambiar(actual: String, nueva: String, confirmar: String = nueva): CambiarContrasenaActivity {
        val c = Apoyo.abrir(CambiarContrasenaActivity::class.java).get()
        escribir(c, R.id.etPasswordActual to actual, R.id.etNuevaContrasena to nueva, R.id.etConfirmarContrasena to confirmar)
        clic(c, R.id.btnCambiarContrasena)
        return c
    }

    @Test
    fun cambiarContrasenaDesdePerfilPermiteEntrarConLaNueva() {
        val correo = Apoyo.correoNuevo()
        Apoyo.usuario(correo = correo)
        val perfil = Apoyo.abrir(Perfil::class.java).get()
        clic(perfil, R.id.btnCambiarContrasena)
        assertEquals(CambiarContrasenaActivity::class.java.name, destino(perfil))
        assertTrue(cambiar("secreto1", "nueva123").isFinishing)
        assertEquals("✅ Contraseña actualizada", toast())
        // The new password must sign in, and the old one must no longer work.
        assertEquals(ListaTutoriales::class.java.name, destino(entrar(correo, "nueva123")))
        assertNull(destino(entrar(correo, "secreto1")))
    }

    @Test
    fun cambiarContrasenaRevisaActualLongitudYConfirmacion() {
        Apoyo.usuario()
        // The user made by Apoyo.usuario signs in with secreto1 elsewhere in this class. Each call
        // here breaks one input to trigger one check.
        cambiar("otraclave", "nueva123")
        assertEquals("❌ La contraseña actual es incorrecta", toast())
        cambiar("secreto1", "abc")
        assertEquals("🔑 La contraseña debe tener al menos 6 caracteres", toast())
        cambiar("secreto1", "nueva123", "nueva124")
        assertEquals("❌ Las contraseñas no coinciden", toast())
        cambiar("", "nueva123")
        assertEquals("⚠️ Completa todos los campos", toast())
    }

    @Test
    fun cargandoAbreElTutorialPendienteYCompletaUsuarios() {
        Apoyo.usuario()
        // A user document holding only an email shows which fields the loading screen fills in.
        Apoyo.resultado(Apoyo.db.collection("usuarios").document("incompleto").set(mapOf("email" to "Pepe.R@correo.com")))
        val registro = com.google.firebase.Timestamp.now()
        Apoyo.resultado(Apoyo.db.collection("usuarios").document("conFecha").set(mapOf("email" to "luz@correo.com", "fechaRegistro" to registro)))
        DeepLinkManager.guardarPendiente(Apoyo.app, "t8")
        val c = Apoyo.abrir(Cargando::class.java).get()
        // Advances 2500 ms of virtual time so the loading screen's routing has run.
        Apoyo.esperar(2500)
        val tutorial = Apoyo.siguiente(c)!!
        assertEquals(DetalleTutorial::class.java.name, tutorial.component!!.className)
        assertEquals("t8", tutorial.getStringExtra("tutorialId"))
        val doc = usuarioDoc("incompleto")
        assertEquals("", doc.getString("bio"))
        assertEquals("", doc.getString("oficio"))
        // peper comes from the local part Pepe.R in lower case, with the dot dropped.
        assertEquals("peper", doc.getString("username"))
        // A missing registration date is written as a positive number, while an existing Timestamp
        // is left unchanged.
        assertTrue(doc.getLong("fechaRegistro")!! > 0)
        assertEquals(registro, usuarioDoc("conFecha").getTimestamp("fechaRegistro"))
        assertEquals("luz", usuarioDoc("conFecha").getString("username"))
    }

    @Test
    fun cargandoSinPendienteVaALaListaYSinSesionAlLogin() {
        Apoyo.usuario()
        val c = Apoyo.abrir(Cargando::class.java).get()
        Apoyo.esperar(2500)
        assertEquals(ListaTutoriales::class.java.name, destino(c))
        Apoyo.invitado()
        val d = Apoyo.abrir(Cargando::class.java).get()
        Apoyo.esperar(2500)
        // Without a session, the loading screen sends the user to sign-in instead.
        assertEquals(InicioSesionActivity::class.java.name, destino(d))
    }

    @Test
    fun cerrarSesionVuelveALaBienvenidaLimpiandoLaTarea() {
        Apoyo.usuario()
        val perfil = Apoyo.abrir(Perfil::class.java).get()
        clic(perfil, R.id.btnCerrarSesion)
        assertNull(auth.currentUser)
        val main = Apoyo.siguiente(perfil)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // CLEAR_TASK on the welcome intent drops the existing task, so earlier signed-in screens
        // are not left behind it.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(perfil.isFinishing)
    }
}

