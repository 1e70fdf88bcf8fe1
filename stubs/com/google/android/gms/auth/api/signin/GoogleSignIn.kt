// Stand-in for Google sign-in (play-services-auth). signInIntent has the action "com.google.android.gms.auth.GOOGLE_SIGN_IN",
// answered by the host's account picker; its result Intent carries the chosen account in the String extras
// "email" (required), "displayName" and "photoUrl". The account's idToken is google://idtoken?email=…&name=…&picture=…,
// which the Firebase Auth stand-in reads.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

// The stand-in needs none of the options: the picker always gives the email, and the id token is always made.
class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

object GoogleSignIn {
    const val ACCION = "com.google.android.gms.auth.GOOGLE_SIGN_IN"

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient()

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra("email")
        return if (email.isNullOrEmpty()) Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
        else Tasks.forResult(GoogleSignInAccount(email, data.getStringExtra("displayName"), data.getStringExtra("photoUrl")?.let(Uri::parse)))
    }
}

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent get() = Intent(GoogleSignIn.ACCION)
    /**
     * Both succeed at once and change nothing, whereas the real client signs the account out and
     * revokeAccess also withdraws what was granted.
     */
    fun signOut(): Task<Void> = Tasks.forResult(null)
    fun revokeAccess(): Task<Void> = Tasks.forResult(null)
}

class GoogleSignInAccount internal constructor(val email: String?, val displayName: String?, val photoUrl: Uri?) {
    val idToken: String?
        get() = Uri.Builder().scheme("google").authority("idtoken").appendQueryParameter("email", email)
            .apply { displayName?.let { appendQueryParameter("name", it) } }
            .apply { photoUrl?.let { appendQueryParameter("picture", it.toString()) } }
            .build().toString()
}
