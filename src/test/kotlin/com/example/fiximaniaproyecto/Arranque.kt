/*
 * Walks the app's launch chain one activity at a time. Each pass builds the activity named by the
 * current intent, runs the main looper for three virtual seconds and dismisses a showing alert. It
 * then follows whatever that screen started. The loop ends at the first screen that starts
 * nothing, and that activity is the one printed and drawn.
 */
package com.example.fiximaniaproyecto

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app under Robolectric as Android would: the manifest's MAIN/LAUNCHER activity, the main
 * looper running so the splash routes, each screen it opens started in turn ("Ahora no" answers the
 * splash's link question, as a person without a link would). Prints the screen that is showing and
 * writes its picture to target/pantalla.png. Run: mvn -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Arranque {
    @Test
    fun arrancar() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent comes from the manifest. The !! fails the test if the package
        // declares no launchable activity.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var pantalla: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val clase = Class.forName(intent.component!!.className) as Class<Activity>
            pantalla = Robolectric.buildActivity(clase, intent).setup().get()
            println("Abierta: ${clase.name}")
            // idleFor advances Robolectric's virtual clock, so splash delays of up to three
            // seconds fire without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let {
                println("Diálogo del enlace compartido → Ahora no")
                it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            // nextStartedActivity is consumed when read. A null means this screen opened nothing,
            // so it stays as the final screen.
            intent = shadowOf(pantalla).nextStartedActivity ?: break
        }
        println("Pantalla que se muestra: ${pantalla.javaClass.name}")
        val vista = pantalla.window.decorView
        // The bitmap takes the decor view's size, and NATIVE graphics mode lets the view paint
        // into it for real.
        val imagen = Bitmap.createBitmap(vista.width, vista.height, Bitmap.Config.ARGB_8888)
        vista.draw(Canvas(imagen))
        File("target/pantalla.png").outputStream().use { imagen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Imagen: target/pantalla.png")
    }
}
