/*
 * Tests the user's own profile, the guest profile, the favourites list and the public profile
 * against the Firestore and Storage that Apoyo provides. Rendering uses native graphics, so
 * uploaded photos decode into real bitmaps. Data is seeded through the app's own paths: a Storage
 * upload for photos and AlternarFavoritoTransaction for saved tutorials. The tests then compare
 * screen text, bound list rows and launched intents. Live updates are checked by writing to the
 * user document after a screen is open, and anything loaded asynchronously is polled with hasta.
 */
package com.example.fiximaniaproyecto.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.auth.CambiarContrasenaActivity
import com.example.fiximaniaproyecto.ui.perfil.Configuracion
import com.example.fiximaniaproyecto.ui.perfil.Perfil
import com.example.fiximaniaproyecto.ui.perfil.PerfilPublico
import com.example.fiximaniaproyecto.ui.tutorial.AlternarFavoritoTransaction
import com.example.fiximaniaproyecto.ui.tutorial.DetalleTutorial
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutorialesFavoritos
import com.example.fiximaniaproyecto.ui.tutorial.ListaTutorialesMios
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PerfilTest {
    /**
     * A getter, so every use reads Apoyo.db at that moment.
     */
    private val db get() = Apoyo.db

    private fun texto(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The rows as the list's own adapter binds them. */
    private fun textos(rv: RecyclerView, id: Int): List<String> {
        // The unchecked cast lets every position be created and bound by hand, so all rows are
        // read even when the RecyclerView has laid none out.
        @Suppress("UNCHECKED_CAST") val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until a.itemCount).map { i ->
            a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    private fun hasta(condicion: () -> Boolean) {
        // Polls up to 200 times with a 50 ms sleep plus 20 ms of Apoyo.esperar. The final
        // assertTrue makes a timeout fail with "no ocurrió a tiempo".
        repeat(200) { if (condicion()) return; Thread.sleep(50); Apoyo.esperar(20) }
        assertTrue("no ocurrió a tiempo", condicion())
    }

    /** A PNG uploaded to Storage, as a profile photo is; returns its download URL. */
    private fun foto(uid: String): String {
        val archivo = File(Apoyo.app.cacheDir, "foto.png")
        // A 40x40 bitmap compressed to PNG gives the profile's image loading a real image to
        // decode.
        archivo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The fixed path usuarios/<uid>/perfil.png means a second upload for the same uid replaces
        // the first.
        val ref = FirebaseStorage.getInstance().reference.child("usuarios/$uid/perfil.png")
        Apoyo.resultado(ref.putFile(Uri.fromFile(archivo)))
        return Apoyo.resultado(ref.downloadUrl).toString()
    }

    /** Saves a tutorial as the detail screen's save button does. */
    private fun guardar(uid: String, tutorialId: String) = Apoyo.resultado(db.runTransaction(AlternarFavoritoTransaction(
        db.collection("tutoriales").document(tutorialId),
        db.collection("usuarios").document(uid).collection("favoritos").document(tutorialId), tutorialId)))

    @Test
    fun perfilPropioEnVivoConFavoritosYBotones() {
        val correo = Apoyo.correoNuevo()
        val uid = Apoyo.usuario("Ana María", correo)
        // The saved tutorial has categoria "laptops", which the favourites row later shows as "🏷️
        // laptops".
        guardar(uid, Apoyo.tutorial(uid, extra = mapOf("categoria" to "laptops")))
        val perfil = Apoyo.abrir(Perfil::class.java).get()
        // Only the first word of "Ana María" is shown as the name.
        assertEquals("Ana", texto(perfil, R.id.txtUsuario))
        assertEquals(correo, texto(perfil, R.id.txtCorreo))
        val img = perfil.findViewById<ImageView>(R.id.imgPerfil)
        // No photo is stored yet, so the image view holds no bitmap.
        assertFalse(img.drawable is BitmapDrawable)

        // Writing while the screen is open checks live updates: the new first name appears
        // straight away, and the downloaded photo is waited for.
        Apoyo.resultado(db.collection("usuarios").document(uid).update(mapOf("nombre" to "Beatriz Ruiz", "fotoPerfil" to foto(uid))))
        assertEquals("Beatriz", texto(perfil, R.id.txtUsuario))
        hasta { img.drawable is BitmapDrawable }

        val favoritos = perfil.findViewById<RecyclerView>(R.id.recyclerFavoritos)
        assertEquals(listOf("🏷️ laptops"), textos(favoritos, R.id.txtCategoria))
        assertEquals(listOf("Cambiar pantalla"), textos(favoritos, R.id.txtTitulo))

        // Each button must start its own activity; Apoyo.siguiente returns the intent the profile
        // launched next.
        mapOf(R.id.btnFavoritos to ListaTutorialesFavoritos::class.java, R.id.btnLogros to ListaTutorialesMios::class.java,
            R.id.btnCambiarContrasena to CambiarContrasenaActivity::class.java, R.id.btnAjustes to Configuracion::class.java
        ).forEach { (boton, destino) ->
            perfil.findViewById<MaterialButton>(boton).performClick()
            assertEquals(destino.name, Apoyo.siguiente(perfil)!!.component!!.className)
        }
    }

    @Test
    fun invitadoVePerfilFijoYNoEntraAFavoritos() {
        Apoyo.invitado()
        val perfil = Apoyo.abrir(Perfil::class.java).get()
        assertEquals("Invitado", texto(perfil, R.id.txtUsuario))
        assertEquals("Inicia sesión para ver tu perfil", texto(perfil, R.id.txtCorreo))
        assertEquals("Iniciar sesión", texto(perfil, R.id.btnCerrarSesion))
        // For a guest these three buttons are disabled.
        listOf(R.id.btnAjustes, R.id.btnFavoritos, R.id.btnCambiarContrasena)
            .forEach { assertFalse(perfil.findViewById<MaterialButton>(it).isEnabled) }

        // Opened directly by a guest, the favourites and settings screens finish at once and
        // explain why in a toast.
        val favoritos = Robolectric.buildActivity(ListaTutorialesFavoritos::class.java).setup().get()
        assertTrue(favoritos.isFinishing)
        assertEquals("Inicia sesión para ver tus favoritos", ShadowToast.getTextOfLatestToast())
        assertTrue(Robolectric.buildActivity(Configuracion::class.java).setup().get().isFinishing)
        assertEquals("Inicia sesión para acceder a Configuración", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favoritosMuestranAutorYAbrenDetalle() {
        val autor = Apoyo.usuario("Carlos")
        val fotoAutor = foto(autor)
        Apoyo.resultado(db.collection("usuarios").document(autor).update("fotoPerfil", fotoAutor))
        val tId = Apoyo.tutorial(autor, "Cambiar batería")
        // The list opened next shows Lucía's save, so it reads the account made by the latest
        // Apoyo.usuario call.
        guardar(Apoyo.usuario("Lucía"), tId)

        val lista = Apoyo.abrir(ListaTutorialesFavoritos::class.java).get()
        assertEquals("1 favoritos", texto(lista, R.id.txtContadorFavoritos))
        val rv = lista.findViewById<RecyclerView>(R.id.recyclerFavoritosLista)
        assertEquals(listOf("Cambiar batería"), textos(rv, R.id.txtTitulo))
        // The author's name is shown in lower case.
        assertEquals(listOf("carlos"), textos(rv, R.id.txtUsuario))

        // textos binds its own holders, but a click needs a laid-out child, hence the wait.
        hasta { rv.childCount == 1 }
        rv.getChildAt(0).performClick()
        val detalle = Apoyo.siguiente(lista)!!
        assertEquals(DetalleTutorial::class.java.name, detalle.component!!.className)
        assertEquals(tId, detalle.getStringExtra("tutorialId"))
        // The detail intent carries the author's photo URL along with the tutorial id.
        assertEquals(fotoAutor, detalle.getStringExtra("usuarioFoto"))
    }

    @Test
    fun masDeTreintaFavoritosSeMuestranTodos() {
        val autor = Apoyo.usuario("Carlos")
        // Thirty-one saves, one past thirty, so the counter must not stop at a batch of thirty.
        val ids = (1..31).map { Apoyo.tutorial(autor, "Tutorial $it") }
        val uid = Apoyo.usuario("Lucía")
        ids.forEach { guardar(uid, it) }
        val lista = Apoyo.abrir(ListaTutorialesFavoritos::class.java).get()
        assertEquals("31 favoritos", texto(lista, R.id.txtContadorFavoritos))
    }

    @Test
    fun perfilPublicoConTotalesYPestanas() {
        val uid = Apoyo.usuario("Pedro")
        // fechaRegistro is stored first as epoch milliseconds and later as a Timestamp of millis /
        // 1000 seconds. Both forms must render the same line.
        val alta = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 15, 12, 0) }.timeInMillis
        Apoyo.resultado(db.collection("usuarios").document(uid).update(mapOf(
            "username" to "pedror", "bio" to "Arreglo de todo", "oficio" to "Electricista", "fechaRegistro" to alta)))
        // Totals for Pedro: 3 tutorials and 3 + 5 = 8 likes. The rating is weighted by count:
        // (4.0×10 + 5.0×30) / 40 = 4.75, shown as 4.8, whereas a plain mean would give 4.5.
        // "Ajeno" and its 9 likes belong to someone else and must not count.
        Apoyo.tutorial(uid, "Uno", mapOf("likesCount" to 3L, "ratingPromedio" to 4.0, "totalRatings" to 10L))
        Apoyo.tutorial(uid, "Dos", mapOf("likesCount" to 5L, "ratingPromedio" to 5.0, "totalRatings" to 30L))
        Apoyo.tutorial(uid, "Tres")
        Apoyo.tutorial(Apoyo.usuario("Otro"), "Ajeno", mapOf("likesCount" to 9L))

        val p = Apoyo.abrir(PerfilPublico::class.java, Intent(Apoyo.app, PerfilPublico::class.java).putExtra("usuarioId", uid)).get()
        // The public name is shown in lower case, with the username prefixed by @.
        assertEquals("pedro", texto(p, R.id.txtNombrePublico))
        assertEquals("@pedror", texto(p, R.id.txtUsernamePerfil))
        assertEquals("Arreglo de todo", texto(p, R.id.txtDescripcion))
        assertEquals("🔧 Electricista", texto(p, R.id.txtOficioPerfil))
        assertEquals("📅 Miembro desde 15 de marzo de 2024", texto(p, R.id.txtFechaRegistro))
        Apoyo.resultado(db.collection("usuarios").document(uid).update("fechaRegistro", com.google.firebase.Timestamp(alta / 1000, 0)))
        val conTimestamp = Apoyo.abrir(PerfilPublico::class.java, Intent(Apoyo.app, PerfilPublico::class.java).putExtra("usuarioId", uid)).get()
        assertEquals("📅 Miembro desde 15 de marzo de 2024", texto(conTimestamp, R.id.txtFechaRegistro))
        assertEquals("3", texto(p, R.id.txtContadorTutoriales))
        assertEquals("8", texto(p, R.id.txtContadorLikes))
        assertEquals("4.8", texto(p, R.id.txtContadorRating))

        val rv = p.findViewById<RecyclerView>(R.id.recyclerTutorialesPerfil)
        val todos = textos(rv, R.id.txtTituloItem)
        assertEquals(setOf("Uno", "Dos", "Tres"), todos.toSet())
        val tabs = p.findViewById<TabLayout>(R.id.tabPerfil)
        // Tab 1 reorders the list to Dos, Uno, Tres, highest counts first. Selecting tab 0 again
        // restores the original order.
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("Dos", "Uno", "Tres"), textos(rv, R.id.txtTituloItem))
        tabs.getTabAt(0)!!.select()
        assertEquals(todos, textos(rv, R.id.txtTituloItem))
    }
}
