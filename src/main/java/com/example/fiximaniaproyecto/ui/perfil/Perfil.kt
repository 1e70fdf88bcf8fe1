/*
 * Shows a profile screen with the user's name, email, photo and up to ten favorite tutorials, or a
 * reduced guest view. onCreate builds the layout and bottom navigation, prepares a Google sign-in
 * client, then branches on SesionHelper.esInvitado(). Guests get fixed text and disabled buttons.
 * Signed-in users get a lifecycle-bound collector on UsuarioViewModel.usuario plus a two-step
 * Firestore read of their favorites. The sign-out button checks the guest flag again at click time
 * and relies on googleSignInClient having been assigned earlier in onCreate.
 */
package com.example.fiximaniaproyecto.ui.perfil

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.ListaTutorialesAdapter
import com.example.fiximaniaproyecto.data.Tutorial
import com.example.fiximaniaproyecto.ui.auth.CambiarContrasenaActivity
import com.example.fiximaniaproyecto.ui.auth.MainActivity
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutorialesFavoritos
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutorialesMios
import com.example.fiximaniaproyecto.utils.SesionHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FieldPath
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.launch

class Perfil : MenuInferior() {
    val TAG = "PERFIL_DEBUG"

    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()
    /**
     * Created lazily on first access and scoped to this activity, so the same instance and its
     * usuario flow survive configuration changes.
     */
    private val usuarioViewModel: UsuarioViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perfil)
        setupBottomNav()

        Log.d(TAG, "🎬 Perfil onCreate. esInvitado=${SesionHelper.esInvitado()}")
        val currentUser = auth.currentUser
        Log.d(TAG, "🎬 currentUser=${currentUser?.uid}")

        val bottomNav = findViewById<BottomNavigationView>(R.id.bottomNav)
        // Pads the bar by the system-bar bottom inset so it sits above the navigation or gesture
        // area, and returns the insets unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(bottomNav) { v, insets ->
            v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            insets
        }

        // The ID token request uses the app's web client id, and the same options back the client
        // whose revokeAccess() runs at sign-out.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail().build()
        // Must run before any click can reach the sign-out listener, because reading the lateinit
        // field before assignment throws.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        if (SesionHelper.esInvitado()) {
            mostrarPerfilInvitado()
        } else {
            observarUsuario()
            cargarFavoritos()
        }

        findViewById<MaterialButton>(R.id.btnFavoritos).setOnClickListener {
            startActivity(Intent(this, ListaTutorialesFavoritos::class.java))
        }
        findViewById<MaterialButton>(R.id.btnLogros).setOnClickListener {
            startActivity(Intent(this, ListaTutorialesMios::class.java))
        }
        findViewById<MaterialButton>(R.id.btnCambiarContrasena).setOnClickListener {
            startActivity(Intent(this, CambiarContrasenaActivity::class.java))
        }
        findViewById<MaterialButton>(R.id.btnAjustes).setOnClickListener {
            startActivity(Intent(this, Configuracion::class.java))
        }
        findViewById<MaterialButton>(R.id.btnCerrarSesion).setOnClickListener {
            // Guests have no Google or Firebase session to end, so they go to the login screen
            // without clearing the task.
            if (SesionHelper.esInvitado()) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                // addOnCompleteListener fires on success or failure, so Firebase signOut and
                // navigation happen even if revoking Google access fails. The clear-task flags
                // remove this screen from the back stack.
                googleSignInClient.revokeAccess().addOnCompleteListener {
                    auth.signOut()
                    Toast.makeText(this, "Sesión cerrada", Toast.LENGTH_SHORT).show()
                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    private lateinit var googleSignInClient: GoogleSignInClient

    private fun observarUsuario() {
        Log.d(TAG, "🎬 observarUsuario() llamado")
        val imgPerfil  = findViewById<CircleImageView>(R.id.imgPerfil)
        val txtUsuario = findViewById<TextView>(R.id.txtUsuario)
        val txtCorreo  = findViewById<TextView>(R.id.txtCorreo)

        lifecycleScope.launch {
            // Collection is cancelled when the activity stops and restarts on start, so views are
            // only updated while visible and the latest value is re-applied on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                usuarioViewModel.usuario.collect { user ->
                    Log.d(TAG, "📥 Observer recibió: nombre='${user.nombre}', correo='${user.correo}', foto='${user.fotoPerfil}'")
                    // Only the first space-separated word is shown. For example, "Ana María López"
                    // becomes "Ana". A blank name, or one starting with a space, splits to an
                    // empty first element and falls back to "Usuario".
                    txtUsuario.text = user.nombre.split(" ").firstOrNull()?.takeIf { it.isNotBlank() } ?: "Usuario"
                    txtCorreo.text  = user.correo.ifBlank { "-" }

                    // An empty URL skips Glide entirely. A URL that fails to load still ends on
                    // the same icon through error().
                    if (user.fotoPerfil.isNotEmpty()) {
                        Log.d(TAG, "🖼️ Cargando foto: ${user.fotoPerfil}")
                        Glide.with(this@Perfil)
                            .load(user.fotoPerfil)
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.iconousuarioc)
                            .error(R.drawable.iconousuarioc)
                            .into(imgPerfil)
                    } else {
                        Log.d(TAG, "🖼️ Sin foto, usando placeholder")
                        imgPerfil.setImageResource(R.drawable.iconousuarioc)
                    }
                }
            }
        }
    }

    private fun mostrarPerfilInvitado() {
        val imgPerfil = findViewById<CircleImageView>(R.id.imgPerfil)
        val txtUsuario = findViewById<TextView>(R.id.txtUsuario)
        val txtCorreo = findViewById<TextView>(R.id.txtCorreo)
        imgPerfil.setImageResource(R.drawable.iconousuarioc)
        txtUsuario.text = "Invitado"
        txtCorreo.text = "Inicia sesión para ver tu perfil"
        findViewById<MaterialButton>(R.id.btnAjustes).isEnabled = false
        findViewById<MaterialButton>(R.id.btnFavoritos).isEnabled = false
        findViewById<MaterialButton>(R.id.btnCambiarContrasena).isEnabled = false
        // The relabelled button keeps the listener set in onCreate, whose guest branch opens
        // MainActivity.
        findViewById<MaterialButton>(R.id.btnCerrarSesion).text = "Iniciar sesión"
    }

    private fun cargarFavoritos() {
        // With no signed-in user the recycler is left without a layout manager or adapter.
        val userId = auth.currentUser?.uid ?: return
        val recycler = findViewById<RecyclerView>(R.id.recyclerFavoritos)
        recycler.layoutManager = LinearLayoutManager(this)
        val lista = mutableListOf<Tutorial>()
        // The adapter is given lista itself, so later clear/add calls followed by
        // notifyDataSetChanged change what it shows. The lambdas passed here do nothing.
        val adapter = ListaTutorialesAdapter(
            lista, false, userId,
            {}, { _, _ -> }, { _, _ -> }, null
        )
        recycler.adapter = adapter

        db.collection("usuarios").document(userId).collection("favoritos").get()
            .addOnSuccessListener { favDocs ->
                val ids = favDocs.documents.mapNotNull { it.id }.take(10)
                // With no favorites the second query is skipped, since a whereIn filter needs a
                // non-empty list.
                if (ids.isEmpty()) {
                    lista.clear()
                    adapter.notifyDataSetChanged()
                    return@addOnSuccessListener
                }
                // Matches tutorials by document id. Favorites whose tutorial document no longer
                // exists are simply absent from the result.
                db.collection("tutoriales").whereIn(FieldPath.documentId(), ids).get()
                    .addOnSuccessListener { docs ->
                        lista.clear()
                        // Each field that is missing or not a string becomes an empty string.
                        for (t in docs) {
                            lista.add(
                                Tutorial(
                                    id = t.id,
                                    titulo = t.getString("titulo") ?: "",
                                    descripcion = t.getString("descripcion") ?: "",
                                    videominiaturaUrl = t.getString("videominiaturaUrl") ?: "",
                                    pdfminiaturaUrl = t.getString("pdfminiaturaUrl") ?: "",
                                    categoria = t.getString("categoria") ?: "",
                                    dificultad = t.getString("dificultad") ?: ""
                                )
                            )
                        }
                        adapter.notifyDataSetChanged()
                    }
            }
    }
}
