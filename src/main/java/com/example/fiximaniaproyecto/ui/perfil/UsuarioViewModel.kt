/*
 * Publishes the signed-in user's profile as a StateFlow of UsuarioUi. An auth-state listener
 * registered at construction drives it: when a user is signed in, a Firestore snapshot listener on
 * usuarios/{uid} maps each document update to UsuarioUi. On sign-out, that listener is dropped and
 * the state resets to a default UsuarioUi. Both listener fields are replaced as needed and
 * released in onCleared.
 */
package com.example.fiximaniaproyecto.ui.perfil

import android.util.Log
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UsuarioViewModel : ViewModel() {

    private val TAG = "PERFIL_DEBUG"

    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()

    /**
     * Collectors see a default UsuarioUi until the first existing document arrives.
     */
    private val _usuario = MutableStateFlow(UsuarioUi())
    val usuario: StateFlow<UsuarioUi> = _usuario.asStateFlow()

    /**
     * Holds at most one document listener, because conectarFirestore removes the old one before
     * assigning a new one.
     */
    private var listener: ListenerRegistration? = null
    private var authListener: FirebaseAuth.AuthStateListener? = null

    init {
        escucharUsuario()
    }

    private fun escucharUsuario() {

        Log.d(TAG, "\ud83c\udfac escucharUsuario() llamado")

        authListener = FirebaseAuth.AuthStateListener { firebaseAuth ->

            val user = firebaseAuth.currentUser

            Log.d(
                TAG,
                "\ud83d\udd10 AuthStateListener: user=${user?.uid}, email=${user?.email}"
            )

            if (user != null) {
                conectarFirestore(user.uid, user.email.orEmpty())
            } else {
                Log.d(TAG, "\u274c user es null \u2192 limpiando")
                // Detaching first means no later snapshot of the previous user's document
                // overwrites the reset state.
                listener?.remove()
                listener = null
                _usuario.value = UsuarioUi()
            }
        }

        auth.addAuthStateListener(authListener!!)

        // Intento inmediato por si ya está logueado
        val userActual = auth.currentUser
        Log.d(TAG, "\ud83d\udd0d currentUser al inicio: ${userActual?.uid}")

        // The auth listener may also fire for this same user, so conectarFirestore can run twice;
        // its remove-then-add keeps a single listener.
        if (userActual != null) {
            conectarFirestore(userActual.uid, userActual.email.orEmpty())
        }
    }

    private fun conectarFirestore(uid: String, email: String) {

        Log.d(TAG, "\ud83d\udd25 conectarFirestore: uid=$uid")

        listener?.remove()

        listener = db.collection("usuarios")
            .document(uid)
            .addSnapshotListener { doc, error ->

                if (error != null) {
                    Log.e(TAG, "\u274c Error Firestore: ${error.message}")
                    return@addSnapshotListener
                }

                Log.d(TAG, "\ud83d\udcc4 doc exists=${doc?.exists()}, id=${doc?.id}")

                if (doc == null || !doc.exists()) {
                    Log.w(TAG, "\u26a0\ufe0f doc no existe")
                    return@addSnapshotListener
                }

                // Each field tries the Spanish key, then the English key, then ""; a document
                // holding only "name" yields that value.
                val nombre = doc.getString("nombre")
                    ?: doc.getString("name")
                    ?: ""

                val usuario = doc.getString("usuario")
                    ?: doc.getString("username")
                    ?: ""

                val fotoUrl = doc.getString("fotoPerfil")
                    ?: doc.getString("photo")
                    ?: ""

                // Falls back to the auth account's email, which is empty when the account has
                // none.
                val correo = doc.getString("email")
                    ?: email

                Log.d(
                    TAG,
                    "\u2705 Datos: nombre='$nombre', usuario='$usuario', foto='$fotoUrl', correo='$correo'"
                )

                _usuario.value = UsuarioUi(
                    nombre = nombre,
                    usuario = usuario,
                    correo = correo,
                    fotoPerfil = fotoUrl
                )
            }
    }

    /**
     * Releases both registrations so neither keeps calling into this ViewModel after it is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        listener?.remove()
        listener = null
        authListener?.let { auth.removeAuthStateListener(it) }
        authListener = null
    }
}
