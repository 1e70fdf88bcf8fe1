/*
 * Settings screen where a signed-in user edits their profile fields, changes or removes their
 * profile photo, and picks a light or dark theme. onCreate fills the form from the user's
 * Firestore document. Tapping the photo opens the gallery, and the chosen image goes through a
 * square uCrop crop into a cache file, which is held in nuevaImagenUri until Save. Save uploads
 * that file to Storage first and then writes every field with the new download URL; with no
 * pending image it writes the fields with the current fotoPerfilUrl. The loading overlay covers
 * both the crop and the save.
 */
package com.example.fiximaniaproyecto.ui.perfil

import android.app.DatePickerDialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.data.NotificacionesRepository
import com.example.fiximaniaproyecto.databinding.ActivityConfiguracionBinding
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.example.fiximaniaproyecto.utils.SesionHelper
import com.example.fiximaniaproyecto.utils.ThemeHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.launch

class Configuracion : MenuInferior() {

    private lateinit var binding: ActivityConfiguracionBinding

    /**
     * Cropped image waiting to be uploaded. When it is non-null, guardarCambios takes the upload
     * path. It is cleared once a download URL is obtained or when the photo is removed.
     */
    private var nuevaImagenUri: Uri? = null
    /**
     * Photo URL last read from or written to Firestore, and written back unchanged when saving
     * without a new image; an empty string means no photo.
     */
    private var fotoPerfilUrl: String = ""

    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance()
    /**
     * Used after a photo change or removal to pass the user's uid and new URL to
     * actualizarFotoEnNotificaciones.
     */
    val notificacionesRepo = NotificacionesRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Guests are turned away before anything is inflated, so no other code in this class runs
        // for them; super.onCreate still runs, as every activity must call it.
        if (SesionHelper.esInvitado()) { super.onCreate(savedInstanceState); Toast.makeText(this, "Inicia sesión para acceder a Configuración", Toast.LENGTH_SHORT).show(); finish(); return }
        // Applied before super.onCreate and inflation so the inflated views pick up the saved
        // theme.
        ThemeHelper.aplicarTema(this)
        super.onCreate(savedInstanceState)
        binding = ActivityConfiguracionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBottomNav()

        // Pads the root view by the system bar insets so content stays clear of the status and
        // navigation bars; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, insets ->
            val sys = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(sys.left, sys.top, sys.right, sys.bottom)
            insets
        }

        // The Firestore read is asynchronous, so the fields stay empty until it answers; the
        // listeners below are attached before that happens.
        cargarDatosUsuario()
        configurarSwitchesTema()

        binding.imgPerfil.setOnClickListener { abrirGaleria() }
        binding.txtEditarFoto.setOnClickListener { abrirGaleria() }
        binding.txtQuitarFoto.setOnClickListener { quitarFotoPerfil() }
        binding.inputFecha.setOnClickListener { mostrarDatePicker() }
        binding.btnGuardarFotoPerfil.setOnClickListener { guardarCambios() }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. The uri is null when the user backs out of the picker, and
     * then nothing happens.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { iniciarRecorte(it) }
    }

    /**
     * uCrop's start(this) launches through the older startActivityForResult, so its result arrives
     * here under UCrop.REQUEST_CROP. Every branch hides the overlay that iniciarRecorte showed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            val resultUri = UCrop.getOutput(data!!)
            resultUri?.let {
                nuevaImagenUri = it
                // Clearing the view first makes it drop its current drawable and load the new
                // file.
                binding.imgPerfil.setImageURI(null)
                binding.imgPerfil.setImageURI(it)
                mostrarLoading(false)
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            val error = UCrop.getError(data!!)
            Toast.makeText(this, "Error: ${error?.message}", Toast.LENGTH_SHORT).show()
            mostrarLoading(false)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_CANCELED) {
            mostrarLoading(false)
        }
    }

    private fun abrirGaleria() { pickImageLauncher.launch("image/*") }

    private fun iniciarRecorte(uri: Uri) {
        mostrarLoading(true)
        // A timestamp in the name gives each crop its own file in the cache directory.
        val destino = Uri.fromFile(File(cacheDir, "perfil_recortado_${System.currentTimeMillis()}.jpg"))
        // Reads the night bit of uiMode to choose a black or white background for the crop screen.
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        val options = UCrop.Options().apply {
            setCircleDimmedLayer(true)
            setFreeStyleCropEnabled(false)
            setHideBottomControls(true)
            setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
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
        // Forces a 1:1 frame and caps the output at 500 px per side; for example, a 2000×2000
        // selection comes back as 500×500.
        UCrop.of(uri, destino).withAspectRatio(1f, 1f).withMaxResultSize(500, 500)
            .withOptions(options).start(this)
    }

    private fun cargarDatosUsuario() {
        // With no signed-in user the form stays empty.
        val user = auth.currentUser ?: return

        // The email comes from the auth account, not from the Firestore document.
        binding.inputCorreo.setText(user.email ?: "")

        db.collection("usuarios").document(user.uid).get()
            .addOnSuccessListener { doc ->
                if (doc != null && doc.exists()) {
                    binding.inputNombre.setText(doc.getString("nombre") ?: "")
                    binding.inputUsuario.setText(doc.getString("usuario") ?: "")
                    binding.inputFecha.setText(doc.getString("fechaNacimiento") ?: "")
                    binding.inputOficio.setText(doc.getString("oficio") ?: "")
                    binding.inputBio.setText(doc.getString("bio") ?: "")

                    val foto = doc.getString("fotoPerfil") ?: ""
                    fotoPerfilUrl = foto
                    if (foto.isNotEmpty()) {
                        // Keying the cache signature on the URL means a new upload, which has a
                        // new URL, never shows an old cached image. The default icon is shown
                        // while loading and on error.
                        Glide.with(this)
                            .load(foto)
                            .circleCrop()
                            .signature(ObjectKey(foto))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.iconousuarioc)
                            .error(R.drawable.iconousuarioc)
                            .into(binding.imgPerfil)
                    } else {
                        binding.imgPerfil.setImageResource(R.drawable.iconousuarioc)
                    }
                }
            }
            .addOnFailureListener {
                Toast.makeText(this, "Error al cargar datos", Toast.LENGTH_SHORT).show() }
    }

    /**
     * Opens on today's date. DatePickerDialog months are zero-based, so the listener adds one; 5
     * March 1990 gives d=5, m=2 and the text "5/3/1990", with no zero padding.
     */
    private fun mostrarDatePicker() {
        val calendario = Calendar.getInstance()
        val year = calendario.get(Calendar.YEAR)
        val month = calendario.get(Calendar.MONTH)
        val day = calendario.get(Calendar.DAY_OF_MONTH)

        val datePicker = DatePickerDialog(this, { _, y, m, d ->
            binding.inputFecha.setText("$d/${m + 1}/$y")
        }, year, month, day)
        datePicker.show()
    }

    private fun guardarCambios() {
        val uid = auth.currentUser?.uid ?: return
        val nombreNuevo = binding.inputNombre.text.toString().trim()
        val usuarioNuevo = binding.inputUsuario.text.toString().trim()
        val fechaNacimiento = binding.inputFecha.text.toString().trim()
        val oficioNuevo = binding.inputOficio.text.toString().trim()
        val bioNueva = binding.inputBio.text.toString().trim()

        // Only name and username are required; date, trade and bio may be saved empty.
        if (nombreNuevo.isEmpty() || usuarioNuevo.isEmpty()) {
            Toast.makeText(this,
                "Completa todos los campos",
                Toast.LENGTH_SHORT).show()
            return
        }

        mostrarLoading(true)

        // If a cropped image is pending, the upload path writes the fields once it has a URL.
        // Otherwise every field is written at once along with the existing fotoPerfilUrl.
        // Firestore update fails if the document does not exist.
        nuevaImagenUri?.let { uri ->
            subirImagenFirebase(uri, nombreNuevo, usuarioNuevo, fechaNacimiento, oficioNuevo, bioNueva)
        } ?: run {
            val updates = mutableMapOf<String, Any>(
                "nombre" to nombreNuevo,
                "usuario" to usuarioNuevo,
                "fechaNacimiento" to fechaNacimiento,
                "fotoPerfil" to fotoPerfilUrl,
                "oficio" to oficioNuevo,
                "bio" to bioNueva
            )
            db.collection("usuarios").document(uid).update(updates)
                .addOnSuccessListener {
                    mostrarLoading(false)
                    Toast.makeText(
                        this,
                        "Datos actualizados",
                        Toast.LENGTH_SHORT
                    ).show() }
                .addOnFailureListener {
                    mostrarLoading(false)
                    Toast.makeText(
                        this,
                        "Error al guardar",
                        Toast.LENGTH_SHORT
                    ).show() }
        }
    }

    private fun subirImagenFirebase(uri: Uri, nombre: String, usuario: String, fechaNacimiento: String, oficio: String, bio: String) {
        val uid = auth.currentUser?.uid ?: return
        // A timestamped object name gives each upload a distinct path and therefore a distinct
        // download URL.
        val ref = storage.reference.child("usuarios/$uid/perfil_${System.currentTimeMillis()}.jpg")
        ref.putFile(uri)
            .addOnSuccessListener {
                // The URL is stored and the pending image is cleared before the Firestore write.
                // If that write then fails, the next Save skips the upload and writes this URL
                // through the plain update path.
                ref.downloadUrl.addOnSuccessListener { url ->
                    val urlStr = url.toString()
                    fotoPerfilUrl = urlStr
                    nuevaImagenUri = null

                    val updates = mutableMapOf<String, Any>(
                        "nombre" to nombre, "usuario" to usuario,
                        "fechaNacimiento" to fechaNacimiento, "fotoPerfil" to urlStr,
                        "oficio" to oficio, "bio" to bio)

                    db.collection("usuarios").document(uid).update(updates)
                        .addOnSuccessListener {
                            mostrarLoading(false)

                            // Skips both caches so the freshly uploaded image is fetched from the
                            // network.
                            Glide.with(this)
                                .load(urlStr)
                                .circleCrop()
                                .signature(ObjectKey(urlStr))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(binding.imgPerfil)

                            // Runs in lifecycleScope, so the coroutine is cancelled if the
                            // activity is destroyed; the toast below does not wait for it.
                            lifecycleScope.launch {
                                notificacionesRepo.actualizarFotoEnNotificaciones(uid, urlStr)
                            }

                            Toast.makeText(this, "Perfil actualizado", Toast.LENGTH_SHORT).show()
                        }
                        .addOnFailureListener {
                            mostrarLoading(false)
                            Toast.makeText(this, "Error al guardar en Firestore", Toast.LENGTH_SHORT).show()
                        }
                }.addOnFailureListener {
                    mostrarLoading(false)
                    Toast.makeText(this, "Error al subir imagen", Toast.LENGTH_SHORT).show() }
            }
            .addOnFailureListener {
                mostrarLoading(false)
                Toast.makeText(this, "Error al subir imagen", Toast.LENGTH_SHORT).show() }
    }

    /**
     * Takes effect at once without pressing Save, and also throws away any cropped image that has
     * not been uploaded yet.
     */
    private fun quitarFotoPerfil() {
        val uid = auth.currentUser?.uid ?: return
        nuevaImagenUri = null
        fotoPerfilUrl = ""
        binding.imgPerfil.setImageResource(R.drawable.iconousuarioc)
        // Only the fotoPerfil field is written; the other profile fields keep their stored values.
        db.collection("usuarios").document(uid).update("fotoPerfil", "")
            .addOnSuccessListener {
                lifecycleScope.launch {
                    notificacionesRepo.actualizarFotoEnNotificaciones(uid, "")
                }
                Toast.makeText(this, "Foto eliminada", Toast.LENGTH_SHORT).show()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Error al eliminar foto", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Shows or hides the spinner and the overlay together.
     */
    private fun mostrarLoading(mostrar: Boolean) {
        binding.progressFoto.visibility = if (mostrar) View.VISIBLE else View.GONE
        binding.overlay.visibility = if (mostrar) View.VISIBLE else View.GONE
    }

    // ---------------- MODO DÍA / NOCHE ----------------
    private fun configurarSwitchesTema() {
        // Highlights the stored theme's button; any other value leaves both buttons as they are in
        // the layout.
        when (ThemeHelper.obtenerTema(this)) {
            ThemeHelper.TEMA_CLARO -> seleccionarBoton(binding.btnDia)
            ThemeHelper.TEMA_OSCURO -> seleccionarBoton(binding.btnNoche)
        }
        binding.btnDia.setOnClickListener {
            ThemeHelper.guardarTema(this, ThemeHelper.TEMA_CLARO)
            seleccionarBoton(binding.btnDia)
            // Rebuilding the activity runs onCreate again, where ThemeHelper.aplicarTema applies
            // the theme just saved.
            recreate()
        }
        binding.btnNoche.setOnClickListener {
            ThemeHelper.guardarTema(this, ThemeHelper.TEMA_OSCURO)
            seleccionarBoton(binding.btnNoche)
            recreate()
        }
    }

    /**
     * Dims and deselects both buttons, then marks the chosen one fully opaque (alpha 1 against
     * 0.5) and selected, so exactly one of the two shows as active.
     */
    private fun seleccionarBoton(seleccionado: View) {
        binding.btnDia.alpha = 0.5f
        binding.btnNoche.alpha = 0.5f
        binding.btnDia.isSelected = false
        binding.btnNoche.isSelected = false
        seleccionado.alpha = 1f
        seleccionado.isSelected = true
    }
}
