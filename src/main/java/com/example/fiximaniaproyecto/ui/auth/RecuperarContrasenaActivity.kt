/*
 * Asks Firebase Auth to email a reset link to the trimmed address. A toast reports an empty field,
 * success or failure, and only success closes the screen.
 */
package com.example.fiximaniaproyecto.ui.auth

import android.os.Bundle
import android.widget.Toast
import com.example.fiximaniaproyecto.databinding.ActivityRecuperarContrasenaBinding
import com.example.fiximaniaproyecto.ui.components.MenuInferior
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidUserException

/**
 * Sends a password reset email to the address given.
 */
class RecuperarContrasenaActivity : MenuInferior() {

    private lateinit var binding: ActivityRecuperarContrasenaBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecuperarContrasenaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBottomNav()

        binding.btnEnviarCorreo.setOnClickListener {
            val correo = binding.etCorreo.text.toString().trim()
            if (correo.isEmpty()) {
                toast("⚠️ Ingresa tu correo")
                return@setOnClickListener
            }
            // An address with no account gets its own message; any other error, such as a badly
            // formatted address or no network, gets the generic one.
            FirebaseAuth.getInstance().sendPasswordResetEmail(correo)
                .addOnSuccessListener {
                    toast("📧 Te enviamos un correo para restablecer tu contraseña")
                    finish()
                }
                .addOnFailureListener { e ->
                    if (e is FirebaseAuthInvalidUserException) toast("❌ No existe una cuenta con ese correo")
                    else toast("❌ Error al enviar el correo")
                }
        }
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }
}
