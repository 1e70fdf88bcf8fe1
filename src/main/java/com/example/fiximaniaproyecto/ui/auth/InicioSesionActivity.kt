/*
 * Signs a user in with email and password or with Google, then sends them on. Email sign-in goes
 * straight to irAlInicio. The Google path goes through googleLauncher, exchanges the account's ID
 * token for a Firebase credential and, for a first-time Google user, creates usuarios/{uid} before
 * routing. irAlInicio uses any pending deep links and finishes this screen, so Back does not
 * return to the form.
 */
package com.example.fiximaniaproyecto.ui.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.databinding.ActivityInicioSesionBinding
import com.example.fiximaniaproyecto.ui.components.InternetActivity
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutoriales
import com.example.fiximaniaproyecto.utils.DeepLinkManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Log-in screen: email and password or Google. After signing in it opens a pending reel, a
 * pending tutorial or the tutorial list, like RegistroActivity after registering.
 */
class InicioSesionActivity : InternetActivity() {

    private lateinit var binding: ActivityInicioSesionBinding
    private lateinit var auth: FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires. A cancelled or failed Google picker arrives here as a failed
     * task.
     */
    private val googleLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            GoogleSignIn.getSignedInAccountFromIntent(result.data)
                .addOnSuccessListener { cuenta -> entrarConGoogle(cuenta) }
                .addOnFailureListener { toast("❌ Error al iniciar sesión con Google") }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInicioSesionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        auth = FirebaseAuth.getInstance()
        // requestIdToken with the web client id gives the account the idToken that entrarConGoogle
        // turns into a credential; requestEmail fills cuenta.email for the new profile.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail().build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        binding.btnIniciarSesion.setOnClickListener {
            val correo = binding.correo.text.toString().trim()
            // Trimmed like RegistroActivity does before creating the account.
            val pass = binding.password.text.toString().trim()
            if (correo.isEmpty() || pass.isEmpty()) {
                toast("⚠️ Completa todos los campos")
                return@setOnClickListener
            }
            // Wrong credentials and an unknown or disabled user get the same message, so the
            // screen does not reveal which one was wrong; other errors, such as network failures,
            // get the generic one.
            auth.signInWithEmailAndPassword(correo, pass)
                .addOnSuccessListener { irAlInicio() }
                .addOnFailureListener { e ->
                    when (e) {
                        is FirebaseAuthInvalidCredentialsException, is FirebaseAuthInvalidUserException ->
                            toast("❌ Correo o contraseña incorrectos")
                        else -> toast("❌ Error al iniciar sesión")
                    }
                }
        }
        // Opens the Google account picker; the result comes back through googleLauncher.
        binding.btnGoogle.setOnClickListener { googleLauncher.launch(googleSignInClient.signInIntent) }
        binding.txtOlvide.setOnClickListener {
            startActivity(Intent(this, RecuperarContrasenaActivity::class.java))
        }
        binding.txtRegistro.setOnClickListener {
            startActivity(Intent(this, RegistroActivity::class.java))
        }
    }

    private fun entrarConGoogle(cuenta: GoogleSignInAccount) {
        auth.signInWithCredential(GoogleAuthProvider.getCredential(cuenta.idToken, null))
            .addOnSuccessListener { resultado ->
                val uid = resultado.user!!.uid
                // The profile is read first so an existing user's saved data is never overwritten;
                // a document is written only when none exists.
                val ref = FirebaseFirestore.getInstance().collection("usuarios").document(uid)
                ref.get().addOnSuccessListener { doc ->
                    if (doc.exists()) {
                        irAlInicio()
                        return@addOnSuccessListener
                    }
                    val correo = cuenta.email ?: ""
                    // Same fields RegistroActivity writes; the user name comes from the email,
                    // as Cargando's migration does when "usuario" is missing.
                    val usuario = correo.substringBefore("@")
                    // The username keeps only lowercase letters and digits: "Juan.Perez_1@…" gives
                    // usuario "Juan.Perez_1" and username "juanperez1". An email with no "@" keeps
                    // its whole text.
                    val user = mapOf(
                        "usuarioId"     to uid,
                        "nombre"        to (cuenta.displayName ?: ""),
                        "usuario"       to usuario,
                        "email"         to correo,
                        "fotoPerfil"    to (cuenta.photoUrl?.toString() ?: ""),
                        "provider"      to "google.com",
                        "username"      to usuario.lowercase().replace("[^a-z0-9]".toRegex(), ""),
                        "bio"           to "",
                        "oficio"        to "",
                        "fechaRegistro" to System.currentTimeMillis()
                    )
                    ref.set(user)
                        .addOnSuccessListener { irAlInicio() }
                        .addOnFailureListener { toast("❌ Error al guardar usuario") }
                }.addOnFailureListener { toast("❌ Error al verificar usuario") }
            }
            .addOnFailureListener { toast("❌ Error al iniciar sesión con Google") }
    }

    /**
     * A pending reel wins over a pending tutorial, which then stays stored (as in RegistroActivity).
     */
    private fun irAlInicio() {
        val reelPendiente = DeepLinkManager.consumirPendienteReel(this)
        val pendiente = if (reelPendiente == null) DeepLinkManager.consumirPendiente(this) else null
        when {
            reelPendiente != null -> DeepLinkManager.abrirReel(this, reelPendiente)
            pendiente != null -> DeepLinkManager.abrirTutorial(this, pendiente)
            else -> startActivity(Intent(this, ListaTutoriales::class.java))
        }
        // finish runs on every branch, so the log-in screen leaves the back stack whichever screen
        // opens.
        finish()
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }
}
