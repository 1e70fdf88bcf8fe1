/*
 * Holds helpers shared by the tutorial tests. It builds small PDF, WAV and PNG payloads, returns a
 * content Uri that Selector serves the way a file picker would, uploads straight to Storage, reads
 * a stored URL back over http, and provides two polling waits. Selector treats the Uri path as a
 * file on disk, so the temp file written by elegido and the Uri it returns must name the same
 * absolute path.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.Apoyo
import com.example.fiximaniaproyecto.R
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import java.util.UUID

/** Files the host's pickers hand back in the tutorial tests, stored files read back over http, and bounded waits. */
internal object Archivos {
    fun pdf(paginas: Int = 2): ByteArray {
        // Page objects are numbered from 3, after the catalog (1) and the page tree (2). With
        // paginas = 2, kids is "3 0 R 4 0 R" and /Count is 2.
        val kids = (0 until paginas).joinToString(" ") { "${it + 3} 0 R" }
        val objs = (0 until paginas).joinToString("\n") { "${it + 3} 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj" }
        return ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
            "2 0 obj << /Type /Pages /Kids [$kids] /Count $paginas >> endobj\n$objs\ntrailer << /Root 1 0 R >>\n%%EOF\n").toByteArray()
    }

    /** A silent WAV of the given seconds: a container the player's extractors read, so its duration is known. */
    fun video(segundos: Int = 300): ByteArray {
        // The data length is 8000 bytes per second: the default 300 seconds gives 2,400,000 bytes
        // behind a 44-byte header, and the RIFF size field is 36 + n.
        val n = 8000 * segundos
        val b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
        // Every sample is 0x80, the midpoint of 8-bit unsigned PCM, which keeps the clip silent.
        repeat(n) { b.put(0x80.toByte()) }
        return b.array()
    }

    /**
     * Encodes a blank 20x20 RGB PNG with the JVM's ImageIO rather than Android's Bitmap.
     */
    fun imagen(): ByteArray = java.io.ByteArrayOutputStream().also {
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    /** The content Uri a picker returns, served by the host's documents provider (Selector). */
    fun elegido(nombre: String, bytes: ByteArray): Uri {
        Robolectric.setupContentProvider(Selector::class.java, "selector.prueba")
        val f = File.createTempFile("elegido", "_$nombre").apply { writeBytes(bytes) }
        // The Uri path is the temp file's absolute path, which Selector opens as is. The suffix
        // _$nombre keeps the extension that decides the reported type.
        return Uri.parse("content://selector.prueba" + f.absolutePath)
    }

    /** A file already in Storage (as an earlier upload left it); returns its download URL. */
    fun guardado(carpeta: String, nombre: String, bytes: ByteArray): String {
        val f = File.createTempFile("sub", nombre).apply { writeBytes(bytes) }
        // The random UUID prefix keeps repeated uploads with the same name from replacing one
        // another.
        val ref = FirebaseStorage.getInstance().reference.child("$carpeta/${UUID.randomUUID()}_$nombre")
        Apoyo.resultado(ref.putFile(Uri.fromFile(f)))
        return Apoyo.resultado(ref.downloadUrl).toString()
    }

    /** The stored bytes served at the URL, or null when nothing is stored there. */
    fun leer(url: String): ByteArray? {
        val c = URL(url).openConnection() as HttpURLConnection
        // Any status other than 200 gives null, and the connection is disconnected either way.
        return try { if (c.responseCode == 200) c.inputStream.use { it.readBytes() } else null } finally { c.disconnect() }
    }

    fun esperar(condicion: () -> Boolean) {
        // Polls for up to 30 seconds; the final check throws IllegalStateException with "no llegó
        // a tiempo" if the condition is still false.
        val fin = System.currentTimeMillis() + 30000
        while (!condicion() && System.currentTimeMillis() < fin) {
            Thread.sleep(20)
            Apoyo.esperar(20)
        }
        check(condicion()) { "no llegó a tiempo" }
    }

    /** The row of the list showing the title, scrolled into view; null when the list has none. */
    fun fila(r: RecyclerView, titulo: String): View? {
        // Only attached children are searched, so each position is scrolled to and given time to
        // bind before its visible rows are compared by txtTitulo.
        Apoyo.esperar(100)
        for (i in 0 until r.adapter!!.itemCount) {
            r.scrollToPosition(i)
            Apoyo.esperar(100)
            (0 until r.childCount).map { r.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.txtTitulo)?.text?.toString() == titulo }?.let { return it }
        }
        return null
    }
}

/** Stand-in for the device's documents provider behind the pickers: serves a test file with the type of its extension. */
class Selector : ContentProvider() {
    override fun onCreate() = true
    /**
     * The type comes from the text after the last '.', so a path ending in ".pdf" reports
     * application/pdf.
     */
    override fun getType(uri: Uri) = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.path!!.substringAfterLast('.'))
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
}
