/*
 * Test helpers for Robolectric. Firebase task callbacks are posted to the main looper, so every
 * waiting helper runs that looper before it reads results. usuario and tutorial write test data
 * the way the app's screens do. abrir starts an activity through its full setup, and siguiente and
 * elegirAppEnSelector read and answer the intents that activity started.
 */
package com.example.fiximaniaproyecto

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.UUID
import java.util.concurrent.TimeUnit

/** Shared steps of the job tests: the main looper, accounts, Firestore data and started screens. */
object Apoyo {
    val app: android.app.Application get() = org.robolectric.RuntimeEnvironment.getApplication()
    val db get() = FirebaseFirestore.getInstance()

    /**
     * Runs everything already queued on the main looper without moving the clock; esperar also
     * advances the clock so delayed posts run.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun esperar(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    /**
     * Idles only once and fails if the task is still pending, so it suits tasks that complete
     * through the main looper; a failed task rethrows its exception into the test.
     */
    fun <T> resultado(task: Task<T>): T {
        idle()
        check(task.isComplete) { "la tarea no terminó" }
        task.exception?.let { throw it }
        return task.result
    }

    fun correoNuevo() = "u${UUID.randomUUID().toString().take(8)}@correo.com"

    /** Creates a signed-in account with its usuarios document, as the register screen leaves it. */
    fun usuario(nombre: String = "Ana", correo: String = correoNuevo()): String {
        // Signing out first means the account just created is the one left signed in.
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        val uid = resultado(auth.createUserWithEmailAndPassword(correo, "secreto1")).user!!.uid
        resultado(db.collection("usuarios").document(uid).set(mapOf(
            "usuarioId" to uid, "nombre" to nombre, "usuario" to nombre.lowercase(), "email" to correo,
            "fotoPerfil" to "", "bio" to "", "oficio" to "", "fechaRegistro" to System.currentTimeMillis()
        )))
        return uid
    }

    fun invitado() = FirebaseAuth.getInstance().signOut()

    /** Writes a tutorial as SubirTutorial does and returns its id. */
    fun tutorial(autorId: String, titulo: String = "Cambiar pantalla", extra: Map<String, Any> = emptyMap()): String {
        // document() with no path picks a new random id before the write.
        val ref = db.collection("tutoriales").document()
        // extra is added last, so its keys replace the defaults; mapOf("videoUrl" to "x") gives a
        // tutorial with a video.
        resultado(ref.set(mapOf(
            "titulo" to titulo, "descripcion" to "Guía paso a paso", "usuarioId" to autorId, "categoria" to "celulares",
            "marca" to "Samsung", "problema" to "Pantalla rota", "lugar" to "Cocina", "dificultad" to "Media",
            "duracion" to "30 min", "modelo" to "A10", "herramientas" to "Destornillador", "pasos" to "1. Abrir",
            "consejos" to "Con cuidado", "imagenUrl" to "", "videoUrl" to "", "archivoUrl" to "",
            "likesCount" to 0L, "dislikesCount" to 0L, "guardadosCount" to 0L, "compartidosCount" to 0L,
            "ratingPromedio" to 0.0, "totalRatings" to 0L,
            "ratingCount" to mapOf("1" to 0L, "2" to 0L, "3" to 0L, "4" to 0L, "5" to 0L), "fechaTutorial" to com.google.firebase.Timestamp.now(),
            "tokens" to com.example.fiximaniaproyecto.utils.TokenHelper.generarTokens(titulo)
        ) + extra))
        return ref.id
    }

    fun <T : Activity> abrir(clase: Class<T>, intent: Intent = Intent(app, clase)): ActivityController<T> {
        // setup() runs create, start, postCreate and resume and makes the activity visible; idle
        // then lets callbacks posted during those steps finish.
        val c = Robolectric.buildActivity(clase, intent).setup()
        idle()
        return c
    }

    fun siguiente(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    /**
     * Acts as the system's chooser that [a] started: it tells the picked app through the sender
     * (kept under this key on SDK 35) and returns a cancel, with no data.
     */
    fun elegirAppEnSelector(a: Activity) {
        // The !! makes the test fail at once if no chooser was started.
        val chooser = siguiente(a)!!
        chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!.sendIntent(a, 0,
            Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.mensajes", "com.mensajes.Enviar")), null, null)
        idle()
        // The cancelled result lets the activity run its own result handling after the app is
        // picked.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null)
        idle()
    }
}
