/*
 * Turns incoming VIEW intents into tutorial or reel IDs, stores one pending ID of each kind in
 * private SharedPreferences for later, and launches the matching screen. Both extractors accept
 * the fiximania scheme, where the host names the kind, or http/https links on two fixed hosts
 * whose path starts with /tutorial or /reel, and return the last path segment. Tutorial and reel
 * IDs use separate keys in the same preferences file, so saving one never overwrites the other.
 * Consuming removes the key, so each saved ID is returned once.
 */
package com.example.fiximaniaproyecto.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.ReelActivity

/**
 * Maneja la extracción, persistencia y redirección de deep links al abrir la app.
 */
object DeepLinkManager {
    private const val TAG = "DEEPLINK"
    private const val KEY_PENDING_ID = "pending_tutorial_id"
    private const val KEY_PENDING_REEL_ID = "pending_reel_id"
    private const val PREF = "deeplink_prefs"

    fun extraerTutorialId(intent: Intent?): String? {
        if (intent == null) {
            Log.d(TAG, "extraerTutorialId: intent es null")
            return null
        }
        if (intent.action != Intent.ACTION_VIEW) {
            Log.d(TAG, "extraerTutorialId: action no es VIEW (es ${intent.action})")
            return null
        }

        val data = intent.data ?: run {
            Log.d(TAG, "extraerTutorialId: data es null")
            return null
        }

        // Scheme and host are lowercased so matching ignores their case. The path and the returned
        // segment keep their case.
        val scheme = data.scheme?.lowercase()
        val host = data.host?.lowercase()
        Log.d(TAG, "extraerTutorialId: scheme=$scheme host=$host path=${data.path}")

        return when {
            scheme == "fiximania" && host == "tutorial" -> {
                data.lastPathSegment
            }
            (scheme == "https" || scheme == "http") &&
                (host == "app-links.example" || host == "app-hosting.example") -> {
                val path = data.path
                if (path != null && path.startsWith("/tutorial")) data.lastPathSegment else null
            }
            else -> null
        }.also { id ->
            Log.d(TAG, "extraerTutorialId: id extraído = $id")
        }
    }

    /**
     * Keeps only one pending tutorial ID: a later call replaces the earlier value.
     */
    fun guardarPendiente(context: Context, tutorialId: String) {
        Log.d(TAG, "💾 guardarPendiente: $tutorialId")
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PENDING_ID, tutorialId)
            .apply()
    }

    fun consumirPendiente(context: Context): String? {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val id = prefs.getString(KEY_PENDING_ID, null)
        Log.d(TAG, "📤 consumirPendiente: $id")
        // Removed only when present, so a second call returns null.
        if (id != null) prefs.edit().remove(KEY_PENDING_ID).apply()
        return id
    }

    /**
     * Consulta sin consumir. Útil para verificar si hay algo pendiente sin perderlo.
     */
    fun peekPendiente(context: Context): String? {
        // Reads the same key as consumirPendiente but leaves it in place.
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getString(KEY_PENDING_ID, null)
    }

    fun abrirTutorial(context: Context, tutorialId: String) {
        Log.d(TAG, "🚀 abrirTutorial: $tutorialId")
        val intent = Intent(context, DetalleTutorial::class.java).apply {
            putExtra("tutorialId", tutorialId)
            // NEW_TASK lets this start from a non-activity context. CLEAR_TOP clears any
            // activities above an existing DetalleTutorial in the task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(intent)
    }


    /**
     * Unlike extraerTutorialId, this does not require ACTION_VIEW, so any intent carrying a
     * matching data URI yields an ID.
     */
    fun extraerReelId(intent: Intent?): String? {
        if (intent == null) return null
        val data = intent.data ?: return null

        val scheme = data.scheme?.lowercase()
        val host = data.host?.lowercase()

        return when {
            scheme == "fiximania" && host == "reel" -> data.lastPathSegment
            (scheme == "https" || scheme == "http") &&
                    (host == "app-links.example" || host == "app-hosting.example") -> {
                // A matching host with no path returns null from the whole function.
                val path = data.path ?: return null
                if (path.startsWith("/reel")) data.lastPathSegment else null
            }
            else -> null
        }
    }

    fun guardarPendienteReel(context: Context, reelId: String) {
        Log.d(TAG, "💾 guardarPendienteReel: $reelId")
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putString(KEY_PENDING_REEL_ID, reelId).apply()
    }

    fun consumirPendienteReel(context: Context): String? {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val id = prefs.getString(KEY_PENDING_REEL_ID, null)
        // Removed only when present, so each stored reel ID is returned once.
        if (id != null) prefs.edit().remove(KEY_PENDING_REEL_ID).apply()
        return id
    }

    fun abrirReel(context: Context, reelId: String) {
        Log.d(TAG, "🚀 abrirReel: $reelId")
        val intent = Intent(context, ReelActivity::class.java).apply {
            // The same ID is written under both extra keys, so a reader of either key gets it.
            putExtra("TUTORIAL_ID", reelId)
            putExtra("tutorialId", reelId)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(intent)
    }
}
