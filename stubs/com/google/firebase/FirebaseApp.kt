// Stand-in for Firebase core: FirebaseApp (keeps the application context) and FirebaseNetworkException.
// FirebaseException itself is the real one, from play-services-basement.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var app: FirebaseApp? = null

        /**
         * Always non-null here, while Firebase returns null when it finds no options.
         */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp =
            app ?: FirebaseApp(context.applicationContext).also { app = it }
    }
}

class FirebaseNetworkException(message: String) : FirebaseException(message)
