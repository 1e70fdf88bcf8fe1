/*
 * Checks the three fields locally, then reauthenticates the current user with their email and
 * current password, and only after that succeeds calls updatePassword. The nested listeners
 * enforce this order because Firebase rejects a password change when the sign-in is not recent.
 * Every outcome shows a toast, and only a successful change closes the screen.
 */
package com.example.fiximaniaproyecto.ui.auth

import android.os.Bundle
import android.widget.Toast
import com.example.fiximaniaproyecto.databinding.ActivityCambiarContrasenaBinding
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth

/**
 * Changes the password of the signed-in user after reauthenticating with the current one.
 */
class CambiarContrasenaActivity : MenuInferior() {

    private lateinit var binding: ActivityCambiarContrasenaBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCambiarContrasenaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBottomNav()

        binding.btnCambiarContrasena.setOnClickListener {
            val actual = binding.etPasswordActual.text.toString().trim()
            val nueva = binding.etNuevaContrasena.text.toString().trim()
            val confirmar = binding.etConfirmarContrasena.text.toString().trim()
            // Checks run in order and stop at the first failure: an empty field, then a password
            // shorter than 6 (Firebase Auth's default minimum), then a mismatch.
            when {
                actual.isEmpty() || nueva.isEmpty() || confirmar.isEmpty() -> toast("⚠️ Completa todos los campos")
                nueva.length < 6 -> toast("🔑 La contraseña debe tener al menos 6 caracteres")
                nueva != confirmar -> toast("❌ Las contraseñas no coinciden")
                else -> cambiarContrasena(actual, nueva)
            }
        }
    }

    private fun cambiarContrasena(actual: String, nueva: String) {
        // Perfil disables this screen's button for guests, so a user is expected here.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        // Every reauthentication failure shows the same wrong-password message.
        user.reauthenticate(EmailAuthProvider.getCredential(user.email ?: "", actual))
            .addOnSuccessListener {
                user.updatePassword(nueva)
                    .addOnSuccessListener {
                        toast("✅ Contraseña actualizada")
                        finish()
                    }
                    .addOnFailureListener { toast("❌ Error al cambiar la contraseña") }
            }
            .addOnFailureListener { toast("❌ La contraseña actual es incorrecta") }
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }
}
