/*
 * Registers a new email and password account in Firebase: the form is checked locally, Auth
 * creates the account, an optional cropped profile photo is uploaded to Storage, and a profile
 * document is written to the "usuarios" Firestore collection. A photo goes from the system picker
 * through onActivityResult into the uCrop screen, and the cropped file's Uri is kept in imagenUri
 * for subirFotoYGuardar to read later. After the account is created, control runs through
 * subirFotoYGuardar (only when a photo was cropped), then guardarUsuario, then crearDocUsuario,
 * each started from the previous task's success listener. Every failure branch hides the loading
 * overlay and shows a toast. On success the activity opens a pending reel, a pending tutorial or
 * the tutorial list, then finishes.
 */
package com.example.fiximaniaproyecto.ui.auth

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.components.InternetActivity
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutoriales
import com.example.fiximaniaproyecto.utils.DeepLinkManager
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWeakPasswordException
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File

/**
 * Screen that handles sign-up; all Firebase work is asynchronous, so the loading overlay is the
 * only guard shown while a step is in flight.
 */
class RegistroActivity : InternetActivity() {

    /**
     * Request code for the gallery picker, which keeps its result apart from UCrop.REQUEST_CROP in
     * onActivityResult.
     */
    private val PICK_IMAGE = 200

    private lateinit var auth: FirebaseAuth
    private lateinit var dbFirestore: FirebaseFirestore
    private lateinit var storage: FirebaseStorage
    /**
     * Set only after a crop succeeds; while null, registration skips the upload and stores an
     * empty string as fotoPerfil.
     */
    private var imagenUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registro)

        auth = FirebaseAuth.getInstance()
        dbFirestore = FirebaseFirestore.getInstance()
        storage = FirebaseStorage.getInstance()

        val etNombre = findViewById<EditText>(R.id.etNombre)
        val etUsuario = findViewById<EditText>(R.id.etUsuario)
        val etCorreo = findViewById<EditText>(R.id.etCorreo)
        val etContraseña = findViewById<EditText>(R.id.etContraseña)
        val etConfirmar = findViewById<EditText>(R.id.etConfirmar)
        val btnShowPass = findViewById<ImageView>(R.id.btnShowPass)
        val btnShowConfirm = findViewById<ImageView>(R.id.btnShowConfirm)
        val btnRegistrar = findViewById<Button>(R.id.button4)
        val txtSeleccionarFoto = findViewById<TextView>(R.id.txtSeleccionarFoto)

        // Opens any app that can pick an image; the chosen Uri comes back to onActivityResult
        // under PICK_IMAGE.
        txtSeleccionarFoto.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, PICK_IMAGE)
        }

        // Both password fields start masked, and each eye icon's isSelected flag records whether
        // its field is shown in clear text (false means masked).
        etContraseña.transformationMethod = PasswordTransformationMethod.getInstance()
        etConfirmar.transformationMethod = PasswordTransformationMethod.getInstance()
        btnShowPass.isSelected = false
        btnShowConfirm.isSelected = false

        // Flips the selected state and swaps the transformation to match, so a second tap masks
        // the text again.
        btnShowPass.setOnClickListener {
            val visible = !btnShowPass.isSelected
            btnShowPass.isSelected = visible
            etContraseña.transformationMethod =
                if (visible) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            // Puts the cursor back at the end of the text after the transformation is swapped.
            etContraseña.setSelection(etContraseña.text.length)
        }

        btnShowConfirm.setOnClickListener {
            val visible = !btnShowConfirm.isSelected
            btnShowConfirm.isSelected = visible
            etConfirmar.transformationMethod =
                if (visible) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            etConfirmar.setSelection(etConfirmar.text.length)
        }

        // Checks run in order and the first failure shows its toast and stops. Values are trimmed
        // first, so "  12345 " becomes "12345", which has length 5 and is rejected by the
        // six-character rule; the trimmed password is also the one sent to Auth.
        btnRegistrar.setOnClickListener {
            val nombre = etNombre.text.toString().trim()
            val usuario = etUsuario.text.toString().trim()
            val correo = etCorreo.text.toString().trim()
            val pass = etContraseña.text.toString().trim()
            val confirm = etConfirmar.text.toString().trim()

            if (nombre.isEmpty() || usuario.isEmpty() || correo.isEmpty() || pass.isEmpty() || confirm.isEmpty()) {
                toast("⚠️ Completa todos los campos")
                return@setOnClickListener
            } else if (!Patterns.EMAIL_ADDRESS.matcher(correo).matches()) {
                toast("📧 Correo inválido")
                return@setOnClickListener
            } else if (pass.length < 6) {
                toast("🔑 La contraseña debe tener al menos 6 caracteres")
                return@setOnClickListener
            } else if (pass != confirm) {
                toast("❌ Las contraseñas no coinciden")
                return@setOnClickListener
            }

            // The overlay stays up until the last step of the chain succeeds or any step fails.
            mostrarLoading(true)

            // On success Auth also signs in the new account, which is why currentUser holds its
            // uid in the listener below.
            auth.createUserWithEmailAndPassword(correo, pass)
                .addOnSuccessListener {
                    val uid = auth.currentUser!!.uid
                    if (imagenUri != null) {
                        subirFotoYGuardar(uid, nombre, usuario, correo)
                    } else {
                        guardarUsuario(uid, nombre, usuario, correo, "")
                    }
                }
                .addOnFailureListener { e ->
                    mostrarLoading(false)
                    // Maps known Auth exceptions to specific messages; any other error gets the
                    // generic one.
                    when (e) {
                        is FirebaseAuthUserCollisionException ->
                            toast("📧 Este correo ya está registrado")
                        is FirebaseAuthWeakPasswordException ->
                            toast("🔑 La contraseña es demasiado débil")
                        is FirebaseAuthInvalidCredentialsException ->
                            toast("📧 El correo no es válido")
                        is FirebaseNetworkException ->
                            toast("🌐 Sin conexión a internet")
                        else -> toast("❌ Error al registrar usuario")
                    }
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Gallery result: a Uri is passed on to the cropper, and a null data Uri leaves the screen
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            val sourceUri = data?.data
            if (sourceUri != null) {
                // The overlay stays visible while the crop screen is open; the crop result, a cancel
                // or a crop error hides it.
                mostrarLoading(true)

                // The timestamp gives each crop its own file in the app's cache directory.
                val destinationUri = Uri.fromFile(
                    File(cacheDir, "foto_recortada_${System.currentTimeMillis()}.jpg")
                )

                // Masks uiMode down to its night bits so the crop screen background follows the
                // system dark theme.
                val isDarkMode = resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

                val options = UCrop.Options().apply {
                    setCircleDimmedLayer(true)
                    setFreeStyleCropEnabled(false)
                    setHideBottomControls(true)
                    // Sets which gestures the crop screen allows.
                    setAllowedGestures(
                        UCropActivity.SCALE,
                        UCropActivity.ROTATE,
                        UCropActivity.ALL
                    )
                    setToolbarColor(getColor(R.color.fiximania_orange))
                    setStatusBarColor(getColor(R.color.fiximania_orange_dark))
                    setToolbarWidgetColor(getColor(android.R.color.white))
                    setToolbarTitle("Editar foto")
                    if (isDarkMode) {
                        setRootViewBackgroundColor(getColor(android.R.color.black))
                    } else {
                        setRootViewBackgroundColor(getColor(android.R.color.white))
                    }
                    setCropFrameColor(getColor(R.color.fiximania_orange))
                    setCropGridColor(getColor(R.color.fiximania_orange))
                    setActiveControlsWidgetColor(getColor(R.color.fiximania_orange))
                }

                // Square crop capped at 500×500 pixels; uCrop returns its result to this activity
                // under UCrop.REQUEST_CROP.
                UCrop.of(sourceUri, destinationUri)
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(500, 500)
                    .withOptions(options)
                    .start(this)
            }

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Reads the cropped file's Uri from the result intent.
            val resultUri = UCrop.getOutput(data!!)
            mostrarLoading(false)
            if (resultUri != null) {
                imagenUri = resultUri
                val imageView = findViewById<ImageView>(R.id.imgSeleccionarFoto)
                // Clearing the image first makes the view reload from the new Uri.
                imageView.setImageURI(null)
                imageView.setImageURI(imagenUri)
            }

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_CANCELED) {
            mostrarLoading(false)

        } else if (resultCode == UCrop.RESULT_ERROR) {
            mostrarLoading(false)
            toast("Error al recortar imagen")
        }
    }

    /**
     * Uploads the cropped file to fotosPerfil/<uid>.jpg, so each account has a single photo path.
     * It then asks for its download URL and passes that URL on to guardarUsuario as fotoPerfil. If
     * either step fails, the new Auth account is deleted and no document is written.
     */
    private fun subirFotoYGuardar(uid: String, nombre: String, usuario: String, correo: String) {
        val referencia = storage.reference.child("fotosPerfil/$uid.jpg")
        referencia.putFile(imagenUri!!)
            .addOnSuccessListener {
                referencia.downloadUrl.addOnSuccessListener { uri ->
                    guardarUsuario(uid, nombre, usuario, correo, uri.toString())
                }.addOnFailureListener {
                    // The URL step fails after the file is already stored; only the Auth account
                    // is deleted here.
                    mostrarLoading(false)
                    auth.currentUser?.delete()
                    toast("❌ Error al obtener enlace de la foto")
                }
            }
            .addOnFailureListener { e ->
                mostrarLoading(false)
                // The new Auth account is removed, so the same email can register again.
                auth.currentUser?.delete()
                // Only a network error gets its own message; every other upload error shares one.
                when (e) {
                    is FirebaseNetworkException -> toast("🌐 Sin conexión a internet")
                    else -> toast("❌ Error al subir imagen")
                }
            }
    }

    /**
     * Before writing, this queries for any existing document whose "email" equals correo. If one
     * is found, for example from an account made another way, it shows a toast and only signs out,
     * leaving the new Auth account in place. If the query itself fails, the new account is
     * deleted.
     */
    private fun guardarUsuario(
        uid: String,
        nombre: String,
        usuario: String,
        correo: String,
        fotoUrl: String
    ) {
        dbFirestore.collection("usuarios").whereEqualTo("email", correo).get()
            .addOnSuccessListener { snapshot ->
                if (!snapshot.isEmpty) {
                    mostrarLoading(false)
                    toast("⚠️ Este correo ya está registrado")
                    auth.signOut()
                } else {
                    crearDocUsuario(uid, nombre, usuario, correo, fotoUrl)
                }
            }
            .addOnFailureListener {
                mostrarLoading(false)
                auth.currentUser?.delete()
                toast("❌ Error al verificar usuario")
            }
    }

    /**
     * Writes the profile under the document id uid. Every other field is built from the form,
     * except bio and oficio, which start empty, and provider, which is fixed to "password".
     */
    private fun crearDocUsuario(
        uid: String,
        nombre: String,
        usuario: String,
        correo: String,
        fotoUrl: String
    ) {
        // Example for "username": "Peña_99" becomes "peña_99" after lowercasing, and the regex
        // then drops "ñ" and "_", leaving "pea99"; non-ASCII letters do not survive.
        val user = mapOf(
            "usuarioId"     to uid,
            "nombre"        to nombre,
            "usuario"       to usuario,
            "email"         to correo,
            "fotoPerfil"    to fotoUrl,
            "provider"      to "password",
            // Lowercase alphanumeric form of the user name
            "username"      to usuario.lowercase().replace("[^a-z0-9]".toRegex(), ""),
            "bio"           to "",
            "oficio"        to "",
            "fechaRegistro" to System.currentTimeMillis()
        )
        // set() writes the whole map as this document's contents.
        dbFirestore.collection("usuarios").document(uid).set(user)
            .addOnSuccessListener {
                mostrarLoading(false)
                toast("🎉 Registro exitoso")

                // A pending reel link wins: when one is found the activity opens it and returns,
                // so the tutorial link is not checked.
                val reelPendiente = DeepLinkManager.consumirPendienteReel(this)
                if (reelPendiente != null) {
                    Log.d("DEEPLINK", "📝 Registro - redirigiendo a reel: $reelPendiente")
                    DeepLinkManager.abrirReel(this, reelPendiente)
                    finish()
                    return@addOnSuccessListener
                }

                // With no reel pending, a pending tutorial link is opened; otherwise the user goes
                // to the tutorial list.
                val pendiente = DeepLinkManager.consumirPendiente(this)
                if (pendiente != null) {
                    Log.d("DEEPLINK", "📝 Registro - redirigiendo a tutorial: $pendiente")
                    DeepLinkManager.abrirTutorial(this, pendiente)
                } else {
                    Log.d("DEEPLINK", "📝 Registro - sin pendiente, va a ListaTutoriales")
                    startActivity(Intent(this, ListaTutoriales::class.java))
                }
                // Finishing removes this screen from the back stack after the next screen is
                // started.
                finish()
            }
            .addOnFailureListener { e ->
                mostrarLoading(false)
                // Removes the new Auth account so the same email can try to register again.
                auth.currentUser?.delete()
                when (e) {
                    is FirebaseNetworkException -> toast("🌐 Sin conexión a internet")
                    else -> toast("❌ Error al guardar usuario")
                }
            }
    }
    /**
     * Every message uses the long duration.
     */
    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Looks up both views on each call and always shows or hides the progress bar and overlay
     * together.
     */
    private fun mostrarLoading(mostrar: Boolean) {
        val progress = findViewById<ProgressBar>(R.id.progressFoto)
        val overlay = findViewById<View>(R.id.overlayFoto)
        progress.visibility = if (mostrar) View.VISIBLE else View.GONE
        overlay.visibility = if (mostrar) View.VISIBLE else View.GONE
    }
}
