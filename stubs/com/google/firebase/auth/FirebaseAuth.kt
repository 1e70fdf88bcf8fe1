// Stand-in for Firebase Authentication: accounts live in this process (email → password, uid, name, photo).
// Tasks complete at once; their listeners and the AuthStateListeners run on the main thread.
package com.google.firebase.auth

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

internal class Cuenta(val uid: String, val email: String, var password: String?, val nombre: String?, val foto: Uri?)

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    /**
     * Accounts and the signed-in user are kept only in memory, so every process starts signed out,
     * while Firebase keeps the user across restarts.
     */
    private val cuentas = HashMap<String, Cuenta>()
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()
    private val main = Handler(Looper.getMainLooper())

    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = intentar {
        validarCorreo(email)
        validarPassword(password)
        if (email.lowercase() in cuentas) throw FirebaseAuthUserCollisionException(
            "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        entrar(crear(email, password, null, null), true)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        intentar { entrar(verificar(EmailAuthProvider.getCredential(email, password)), false) }

    // A Google credential creates its account the first time.
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = intentar {
        // Only the email's format is checked, and no token signature or server check applies,
        // unlike Firebase.
        validarCorreo(credential.email)
        val nuevo = credential.password == null && credential.email.lowercase() !in cuentas
        if (nuevo) crear(credential.email, null, credential.nombre, credential.foto)
        entrar(verificar(credential), nuevo)
    }

    /**
     * Only checks that the account exists; unlike Firebase, no email is sent.
     */
    fun sendPasswordResetEmail(email: String): Task<Void> = hecho { buscar(email) }

    fun signOut() {
        if (currentUser != null) {
            currentUser = null
            avisar()
        }
    }

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        main.post { listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    private fun crear(email: String, password: String?, nombre: String?, foto: Uri?) =
        Cuenta(UUID.randomUUID().toString().replace("-", "").take(28), email, password, nombre, foto)
            .also { cuentas[email.lowercase()] = it }

    private fun entrar(cuenta: Cuenta, nuevo: Boolean): AuthResult {
        val user = FirebaseUser(cuenta)
        currentUser = user
        avisar()
        return AuthResult(user, AdditionalUserInfo(nuevo))
    }

    // Deleting an account also signs it out.
    internal fun borrar(cuenta: Cuenta) {
        cuentas.remove(cuenta.email.lowercase())
        if (currentUser?.uid == cuenta.uid) signOut()
    }

    private fun avisar() = listeners.forEach { l -> main.post { l.onAuthStateChanged(this) } }

    private fun buscar(email: String): Cuenta {
        validarCorreo(email)
        return cuentas[email.lowercase()] ?: throw FirebaseAuthInvalidUserException(
            "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
    }

    internal fun verificar(credential: AuthCredential): Cuenta = buscar(credential.email).also {
        if (credential.password != null && credential.password != it.password) throw FirebaseAuthInvalidCredentialsException(
            "ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
    }

    private fun validarCorreo(email: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) throw FirebaseAuthInvalidCredentialsException(
            "ERROR_INVALID_EMAIL", "The email address is badly formatted.")
    }

    companion object {
        private val instancia by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = instancia

        internal fun validarPassword(password: String) {
            if (password.length < 6) throw FirebaseAuthWeakPasswordException(
                "ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        }

        internal fun <T> intentar(accion: () -> T): Task<T> =
            try { Tasks.forResult(accion()) } catch (e: Exception) { Tasks.forException(e) }

        internal fun hecho(accion: () -> Unit): Task<Void> =
            try { accion(); Tasks.forResult(null) } catch (e: Exception) { Tasks.forException(e) }
    }
}

class FirebaseUser internal constructor(private val cuenta: Cuenta) {
    val uid: String get() = cuenta.uid
    val email: String? get() = cuenta.email
    val displayName: String? get() = cuenta.nombre
    val photoUrl: Uri? get() = cuenta.foto

    fun reauthenticate(credential: AuthCredential): Task<Void> = FirebaseAuth.hecho {
        if (FirebaseAuth.getInstance().verificar(credential) !== cuenta) throw FirebaseAuthInvalidUserException(
            "ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.")
    }

    /**
     * Never asks for a recent sign-in, while Firebase can fail delete and updatePassword with
     * FirebaseAuthRecentLoginRequiredException.
     */
    fun delete(): Task<Void> = FirebaseAuth.hecho { FirebaseAuth.getInstance().borrar(cuenta) }

    fun updatePassword(password: String): Task<Void> = FirebaseAuth.hecho {
        FirebaseAuth.validarPassword(password)
        cuenta.password = password
    }
}

class AuthResult internal constructor(val user: FirebaseUser?, val additionalUserInfo: AdditionalUserInfo?)

class AdditionalUserInfo internal constructor(val isNewUser: Boolean)

// password == null: a Google credential.
class AuthCredential internal constructor(
    internal val email: String, internal val password: String?, internal val nombre: String?, internal val foto: Uri?
)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String) = AuthCredential(email, password, null, null)
}

// The id token of the Google sign-in stand-in: google://idtoken?email=…&name=…&picture=…
object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        // An unparsable token gives an empty email, so signing in then fails as
        // ERROR_INVALID_EMAIL rather than Firebase's invalid-credential error.
        val token = runCatching { Uri.parse(idToken) }.getOrNull()
        fun dato(clave: String) = runCatching { token?.getQueryParameter(clave) }.getOrNull()
        return AuthCredential(dato("email").orEmpty(), null, dato("name"), dato("picture")?.let(Uri::parse))
    }
}

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthWeakPasswordException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthUserCollisionException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
