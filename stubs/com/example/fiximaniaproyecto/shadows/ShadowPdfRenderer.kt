// Stand-in for android.graphics.pdf.PdfRenderer under Robolectric (the real one can't run there): Robolectric shadows
// that take the page count and page sizes from the file's "/Type /Page" objects and their /MediaBox (own or inherited
// through /Parent; default 612x792) and render plain white pages. Register both classes in robolectric.properties.
package com.example.fiximaniaproyecto.shadows

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @field:RealObject
    private lateinit var real: PdfRenderer
    private lateinit var entrada: ParcelFileDescriptor
    internal lateinit var paginas: List<Pair<Int, Int>>
    internal var abierta: PdfRenderer.Page? = null
    private var cerrado = false

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        entrada = input
        // Reads the whole file from its start and leaves the descriptor's position as it was.
        val stream = FileInputStream(input.fileDescriptor)
        val posicion = stream.channel.position()
        stream.channel.position(0)
        val texto = String(stream.readAllBytes(), Charsets.ISO_8859_1)
        stream.channel.position(posicion)
        // A file cut short has lost its trailer and startxref, which come last: the real renderer rejects it.
        if (!texto.contains("trailer") && !texto.contains("startxref")) throw IOException("file not in PDF format or corrupted")
        paginas = leerPaginas(texto)
    }

    @Implementation
    fun getPageCount(): Int = paginas.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        check(!cerrado) { "Already closed" }
        check(abierta == null) { "Current page not closed" }
        require(index in paginas.indices) { "Invalid page index" }
        val constructor = PdfRenderer.Page::class.java
            .getDeclaredConstructor(PdfRenderer::class.java, Int::class.javaPrimitiveType)
        constructor.isAccessible = true
        return constructor.newInstance(real, index).also { abierta = it }
    }

    @Implementation
    fun close() {
        check(!cerrado) { "Already closed" }
        cerrado = true
        entrada.close()
    }

    private fun leerPaginas(pdf: String): List<Pair<Int, Int>> {
        val objetos = Regex("(\\d+)\\s+\\d+\\s+obj\\b").findAll(pdf).toList()
        fun cuerpo(inicio: Int) = pdf.substring(inicio, pdf.indexOf("endobj", inicio).takeIf { it >= 0 } ?: pdf.length)
        fun tamano(obj: String, nivel: Int): Pair<Int, Int> {
            Regex("/MediaBox\\s*\\[([^\\]]*)\\]").find(obj)?.let { caja ->
                val n = caja.groupValues[1].trim().split(Regex("\\s+")).mapNotNull { it.toFloatOrNull() }
                if (n.size == 4) return Pair((n[2] - n[0]).toInt(), (n[3] - n[1]).toInt())
            }
            val padre = Regex("/Parent\\s+(\\d+)\\s+\\d+\\s+R").find(obj)?.groupValues?.get(1)
            val objPadre = objetos.lastOrNull { it.groupValues[1] == padre }
            return if (objPadre == null || nivel > 20) Pair(612, 792) else tamano(cuerpo(objPadre.range.first), nivel + 1)
        }
        // One entry per object number ("/Pages" doesn't match); a later revision of an object replaces the earlier one.
        val porObjeto = LinkedHashMap<String, Pair<Int, Int>>()
        Regex("/Type\\s*/Page(?![A-Za-z])").findAll(pdf).forEach { m ->
            val obj = objetos.lastOrNull { it.range.first < m.range.first } ?: return@forEach
            porObjeto[obj.groupValues[1]] = tamano(cuerpo(obj.range.first), 0)
        }
        return porObjeto.values.toList()
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var renderer: ShadowPdfRenderer
    private var indice = 0
    private var cerrada = false

    @Implementation
    fun __constructor__(pdf: PdfRenderer, index: Int) {
        renderer = Shadow.extract(pdf)
        indice = index
    }

    @Implementation
    fun getIndex(): Int = indice

    @Implementation
    fun getWidth(): Int = renderer.paginas[indice].first

    @Implementation
    fun getHeight(): Int = renderer.paginas[indice].second

    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        // Only fills the bitmap with white and ignores the clip, transform and render mode.
        // Android's Page.render draws the page's content and throws IllegalArgumentException for a
        // bitmap that is not ARGB_8888.
        destination.eraseColor(Color.WHITE)
    }

    @Implementation
    fun close() {
        check(!cerrada) { "Already closed" }
        cerrada = true
        renderer.abierta = null
    }
}
