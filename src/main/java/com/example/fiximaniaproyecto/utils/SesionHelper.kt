/*
 * Reports a guest session when no Firebase user is signed in.
 */
package com.example.fiximaniaproyecto.utils

import com.google.firebase.auth.FirebaseAuth

object SesionHelper {

    fun esInvitado(): Boolean {
        return FirebaseAuth.getInstance().currentUser == null
    }

}
