/*
 * Shows a logo that fades in and then sends the user to a screen chosen from an ID in the launch
 * intent or, if there is none, from clipboard text that has a fixed prefix. Routing waits until
 * the one-second animation ends, then reads the Firebase sign-in state. A reel ID wins over a
 * tutorial ID. A signed-out user goes to MainActivity after the ID is saved as pending through
 * DeepLinkManager. With no ID at all, a dialog that cannot be dismissed leads on to
 * enrutarConTutorial, a second dialog or enrutarNormal, and each path that opens another screen
 * also finishes this one.
 */
package com.example.fiximaniaproyecto.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.services.KeepAliveService
import com.example.fiximaniaproyecto.ui.auth.MainActivity
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.ReelActivity
import com.example.fiximaniaproyecto.utils.DeepLinkManager
import com.example.fiximaniaproyecto.utils.ThemeHelper
import com.google.firebase.auth.FirebaseAuth

class SplashActivity : InternetActivity() {

    private val TAG = "DEEPLINK"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView, so whatever theme it applies is in
        // place when the splash layout is inflated.
        ThemeHelper.aplicarTema(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Runs on every creation of the splash, before any routing decision, so the service starts
        // whether or not a link is present.
        iniciarServicioKeepAlive()

        Log.d(TAG, "🎬 Splash - onCreate")
        Log.d(TAG, "🎬 Splash - Intent action: ${intent.action}")
        Log.d(TAG, "🎬 Splash - Intent data: ${intent.data}")

        // ═══════════════════════════════════════════════════════════════════
        // Extraer IDs del deep link
        // ═══════════════════════════════════════════════════════════════════
        var tutorialIdDelLink: String? = DeepLinkManager.extraerTutorialId(intent)
        // The tutorial ID is a var because the clipboard may fill it below, while a reel ID can
        // only come from the intent.
        val reelIdDelLink: String? = DeepLinkManager.extraerReelId(intent)

        Log.d(TAG, "🎬 Splash - tutorialIdDelLink: $tutorialIdDelLink")
        Log.d(TAG, "🎬 Splash - reelIdDelLink: $reelIdDelLink")

        // ═══════════════════════════════════════════════════════════════════
        // Si no hay deep link, chequear portapapeles
        // ═══════════════════════════════════════════════════════════════════
        if (tutorialIdDelLink == null && reelIdDelLink == null) {
            // Reached only when the intent gave neither ID; a matching clipboard text always
            // becomes a tutorial ID, never a reel ID.
            tutorialIdDelLink = leerPortapapeles()
            Log.d(TAG, "🎬 Splash - tutorialIdDelLink (clipboard): $tutorialIdDelLink")
        }

        val logo = findViewById<ImageView>(R.id.logoSplash)
        // Starts fully transparent so the 1000 ms animation to alpha 1 shows as a fade-in; all
        // routing runs in withEndAction after it completes.
        logo.alpha = 0f

        logo.animate()
            .setDuration(1000)
            .alpha(1f)
            .withEndAction {
                // Estado de sesión
                val estaLogueado = FirebaseAuth.getInstance().currentUser != null

                Log.d(TAG, "🎬 Splash - estáLogueado: $estaLogueado")

                // Calcular el destino final (PRIORIDAD: deep link > flujo normal)
                val destino: Intent? = when {
                    reelIdDelLink != null && estaLogueado -> {
                        Log.d(TAG, "🎬 Splash - caso 1: logueado + reel")
                        Intent(this, ReelActivity::class.java).apply {
                            // The same reel ID is stored under both extra keys.
                            putExtra("TUTORIAL_ID", reelIdDelLink)
                            putExtra("tutorialId", reelIdDelLink)
                        }
                    }
                    reelIdDelLink != null -> {
                        Log.d(TAG, "🎬 Splash - caso 2: NO logueado + reel, guardando pendiente")
                        DeepLinkManager.guardarPendienteReel(this, reelIdDelLink)
                        Intent(this, MainActivity::class.java).apply {
                            putExtra("tutorialId", reelIdDelLink)
                            putExtra("esReel", true)
                        }
                    }
                    tutorialIdDelLink != null && estaLogueado -> {
                        Log.d(TAG, "🎬 Splash - caso 3: logueado + tutorial")
                        Intent(this, DetalleTutorial::class.java).apply {
                            putExtra("tutorialId", tutorialIdDelLink)
                        }
                    }
                    tutorialIdDelLink != null -> {
                        Log.d(TAG, "🎬 Splash - caso 4: NO logueado + tutorial, guardando pendiente")
                        DeepLinkManager.guardarPendiente(this, tutorialIdDelLink)
                        Intent(this, MainActivity::class.java).apply {
                            putExtra("tutorialId", tutorialIdDelLink)
                        }
                    }
                    else -> {
                        // Returns null so nothing is started or finished here; the splash stays
                        // open behind the dialog, which takes over routing.
                        Log.d(TAG, "🎬 Splash - caso 5: sin deep link, mostrando modal 'Pegar enlace'")
                        mostrarModalPegarEnlace()
                        null
                    }
                }

                // A null destination means the dialog is showing, so the splash must not finish
                // yet.
                if (destino != null) {
                    startActivity(destino)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    finish()
                }
            }
            .start()
    }

    // =========================================================================
    // MODALES PUENTE — Aparecen cuando no hay deep link en el intent
    // =========================================================================

    private fun mostrarModalPegarEnlace() {
        // Non-cancelable, so back or an outside tap cannot close it; only its two buttons continue
        // the flow.
        AlertDialog.Builder(this)
            .setTitle("¿Vienes de un enlace compartido?")
            .setMessage("Si alguien te compartió un tutorial de Fiximania por WhatsApp, Instagram u otra app, toca \"Pegar enlace\" y te llevamos directo.\n\nSi no funciona, vuelve a la página de Fiximania y toca \"Descargar aplicación\" otra vez para copiar el enlace.")
            .setPositiveButton("Pegar enlace") { _, _ ->
                val tutorialId = leerPortapapeles()
                if (tutorialId != null) {
                    Log.d(TAG, "📋 Tutorial recuperado desde el modal: $tutorialId")
                    enrutarConTutorial(tutorialId)
                } else {
                    mostrarModalPortapapelesVacio()
                }
            }
            .setNegativeButton("Ahora no") { _, _ ->
                Log.d(TAG, "🎬 Usuario eligió 'Ahora no' → flujo normal")
                enrutarNormal()
            }
            .setCancelable(false)
            .show()
    }

    private fun mostrarModalPortapapelesVacio() {
        // Shown when pasting found no valid ID; it is also non-cancelable and offers the web page
        // or the normal flow.
        AlertDialog.Builder(this)
            .setTitle("No encontramos un enlace")
            .setMessage("Vuelve a la página de Fiximania, toca \"Descargar aplicación\" otra vez para copiar el enlace, y luego regresa aquí.")
            .setPositiveButton("Ir a la web") { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://tutoriales-app.example"))
                startActivity(intent)
                // Only the web page is opened here, and the splash finishes without starting any
                // screen of this app.
                finish()
            }
            .setNegativeButton("Ahora no") { _, _ ->
                enrutarNormal()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Mirrors cases 3 and 4 of onCreate for a tutorial only, since clipboard text never yields a
     * reel ID.
     */
    private fun enrutarConTutorial(tutorialId: String) {
        val estaLogueado = FirebaseAuth.getInstance().currentUser != null
        val destino = if (estaLogueado) {
            Intent(this, DetalleTutorial::class.java).apply {
                putExtra("tutorialId", tutorialId)
            }
        } else {
            DeepLinkManager.guardarPendiente(this, tutorialId)
            Intent(this, MainActivity::class.java).apply {
                putExtra("tutorialId", tutorialId)
            }
        }
        startActivity(destino)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private fun enrutarNormal() {
        val prefs = getSharedPreferences("FiximaniaPrefs", Context.MODE_PRIVATE)
        // A missing key defaults to true, so a first run goes to onboarding; this class only reads
        // the flag and never writes it.
        val isFirstTime = prefs.getBoolean("isFirstTime", true)

        val targetActivity = if (isFirstTime) {
            OnboardingActivity::class.java
        } else {
            MainActivity::class.java
        }

        startActivity(Intent(this, targetActivity))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    // =========================================================================
    // UTILIDADES
    // =========================================================================

    // Lee el portapapeles y devuelve el tutorialId si el texto tiene el formato esperado.
    // Si se encuentra un ID válido, el portapapeles se limpia tras extraerlo.
    private fun leerPortapapeles(): String? {
        // Any exception is logged and turned into null, so callers treat a failed read the same as
        // an empty clipboard.
        return try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip

            if (clip != null && clip.itemCount > 0) {
                // Non-text clip items give an empty string, which fails the prefix check and
                // returns null.
                val texto = clip.getItemAt(0).text?.toString() ?: ""
                Log.d(TAG, "📋 Portapapeles contiene ${texto.length} caracteres")

                if (texto.startsWith("fiximania:tutorial:")) {
                    // Example: "fiximania:tutorial: abc123 " gives "abc123", while
                    // "fiximania:tutorial:   " trims to blank and returns null without clearing.
                    val tutorialId = texto.removePrefix("fiximania:tutorial:").trim()
                    // The clipboard is cleared only for a non-blank ID, so once an ID is used a
                    // later read returns null. API 28 and up clear it directly; older versions
                    // overwrite it with empty plain text.
                    if (tutorialId.isNotBlank()) {
                        // Limpiar el portapapeles solo después de extraer el valor
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            clipboard.clearPrimaryClip()
                        } else {
                            clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                        }
                        Log.d(TAG, "📋 Tutorial recuperado del portapapeles: $tutorialId")
                        tutorialId
                    } else null
                } else null
            } else {
                Log.d(TAG, "📋 Portapapeles vacío o sin items")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "📋 Error leyendo portapapeles", e)
            null
        }
    }

    private fun iniciarServicioKeepAlive() {
        val intent = Intent(this, KeepAliveService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForegroundService exists only from API 26, so older versions fall back to
            // startService.
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }
}
