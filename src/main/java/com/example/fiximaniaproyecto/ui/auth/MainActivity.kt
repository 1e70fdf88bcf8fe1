/*
 * Decides whether the user skips ahead or sees the choices. If a Firebase user is already signed
 * in, it forwards to Cargando and finishes before inflating any layout; otherwise it offers
 * log-in, sign-up and guest access. Log-in and sign-up open on top of this screen, so Back returns
 * here, while the guest path finishes it.
 */
package com.example.fiximaniaproyecto.ui.auth

import android.content.Intent
import android.os.Bundle
import com.example.fiximaniaproyecto.databinding.ActivityMainBinding
import com.example.fiximaniaproyecto.ui.components.Cargando
import com.example.fiximaniaproyecto.ui.components.InternetActivity
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutoriales
import com.google.firebase.auth.FirebaseAuth

/**
 * Welcome screen: log in, sign up or go on as a guest. A signed-in user goes straight to Cargando.
 */
class MainActivity : InternetActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FirebaseAuth.getInstance().currentUser != null) {
            startActivity(Intent(this, Cargando::class.java))
            finish()
            // Returning here skips inflation, so binding is never initialized on this path.
            return
        }
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnIniciarSesion.setOnClickListener {
            startActivity(Intent(this, InicioSesionActivity::class.java))
        }
        binding.btnRegistro.setOnClickListener {
            startActivity(Intent(this, RegistroActivity::class.java))
        }
        // A guest is simply a session without a Firebase user (SesionHelper.esInvitado), so
        // nothing is stored. A pending deep link saved by the splash stays for a later sign-in.
        binding.btnInvitado.setOnClickListener {
            startActivity(Intent(this, ListaTutoriales::class.java))
            finish()
        }
    }
}
